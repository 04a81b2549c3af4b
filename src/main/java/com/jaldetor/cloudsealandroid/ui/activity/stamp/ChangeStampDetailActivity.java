/*
 * Lets the user open and close a seal device's lock and watch its state. The SealInfoBean passed
 * as "seal" drives the screen. initTopBar reads it and sets a RESULT_OK result up front.
 * showSealState paints name, battery and lock state, and enables only the button that fits the
 * current state. refreshLockState replaces the bean with the server's latest copy. A lock click
 * first passes user-type, battery and device-mode checks. sendLockOrder then posts the command
 * and, on success, waits three seconds before querying the lock again, so the buttons follow the
 * device. Refusals and server errors appear in one reusable notice dialog built in
 * initNotifyDislog.
 */
package com.jaldetor.cloudsealandroid.ui.activity.stamp;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.GeneralReturnBean;
import com.jaldetor.cloudsealandroid.bean.SealInfoBean;
import com.jaldetor.cloudsealandroid.bean.SealLockStateBean;
import com.jaldetor.cloudsealandroid.inter.Inter;
import com.jaldetor.cloudsealandroid.utils.EnitureFunctionUtils;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.SPUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 安装/更换印章：打开印章锁放入或取出印章, 完成后关闭印章锁。
 * 设备信息页面以 "edit" 打开(安装印章), 云章列表以一键开锁打开
 */
public class ChangeStampDetailActivity extends BaseActivity {

    /**
     * Command codes sent as nType. OPEN_LOCK also serves as the nLockState value that means the
     * lock is open.
     */
    private static final String OPEN_LOCK = "4";//打开印章锁
    private static final String CLOSE_LOCK = "3";//关闭印章锁

    @BindView(R.id.tv_change_devices_name)
    TextView tvChangeDevicesName;
    @BindView(R.id.tv_change_devices_id)
    TextView tvChangeDevicesId;
    @BindView(R.id.tv_change_power)
    TextView tvChangePower;
    @BindView(R.id.tv_change_lock_state)
    TextView tvChangeLockState;
    @BindView(R.id.tv_open_lock)
    TextView tvOpenLock;
    @BindView(R.id.tv_close_lock)
    TextView tvCloseLock;
    private SealInfoBean mSealInfoBean;
    /**
     * Single-button notice dialog reused for every message; showNotifyDislog replaces its content
     * text before each show.
     */
    private Dialog mNotifyDislog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Must run first, because it loads mSealInfoBean, which showSealState and refreshLockState
        // both read.
        initTopBar();
        initNotifyDislog();
        showSealState();
        refreshLockState();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.activity_change_stamp_detail, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        mSealInfoBean = (SealInfoBean) getIntent().getSerializableExtra("seal");
        // operateType "edit" titles the screen for installing a seal. Any other value, including
        // null, gives the one-key unlock title.
        tvTopBarText.setText("edit".equals(mSealInfoBean.operateType) ? "安装印章" : "一键开锁");
        tvTopBarMessage.setText("完成");
        tvTopBarMessage.setVisibility(View.VISIBLE);
        tvTopBarMessage.setOnClickListener(v -> finish());
        tvChangeDevicesId.setText(mSealInfoBean.strSealid);
        // 无论从哪里退出, 设备信息页面收到 isExit 为 false 后都重新加载设备信息
        Intent intent = new Intent();
        intent.putExtra("isExit", false);
        setResult(RESULT_OK, intent);
    }

    private void showSealState() {
        // Falls back to strName when strSealname is empty. Battery shows, for example, "80%" for
        // nPower "80", and stays blank when nPower is empty.
        tvChangeDevicesName.setText(TextUtils.isEmpty(mSealInfoBean.strSealname) ? mSealInfoBean.strName : mSealInfoBean.strSealname);
        tvChangePower.setText(TextUtils.isEmpty(mSealInfoBean.nPower) ? "" : mSealInfoBean.nPower + "%");
        // Only nLockState "4" counts as open. Any other value, including null, is treated as
        // closed, which leaves only the open button enabled. The disabled button is dimmed to half
        // opacity.
        boolean isOpen = OPEN_LOCK.equals(mSealInfoBean.nLockState);
        tvChangeLockState.setText(isOpen ? "印章锁已打开" : "印章锁已关闭");
        tvOpenLock.setEnabled(!isOpen);
        tvOpenLock.setAlpha(isOpen ? 0.5f : 1f);
        tvCloseLock.setEnabled(isOpen);
        tvCloseLock.setAlpha(isOpen ? 1f : 0.5f);
    }

    @OnClick({R.id.tv_open_lock, R.id.tv_close_lock})
    public void onViewClicked(View view) {
        // Double taps are dropped so that one tap sends at most one command.
        if (UiUtils.isFastDouleClick()) {
            return;
        }
        // 与设备信息页面一致, 用户类型 "2" 不能操作设备
        if ("2".equals(EnitureFunctionUtils.getUsertype(this))) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_open_lock:
                // 电量不足时打开的锁可能无法再关闭
                if (!EnitureFunctionUtils.canOpenLock(mSealInfoBean)) {
                    showNotifyDislog("云章电量不足15%, 请充电后再打开印章锁, 谢谢!");
                    return;
                }
                sendLockOrder(OPEN_LOCK);
                break;
            case R.id.tv_close_lock:
                // Closing has no battery check and goes straight to the device-mode checks.
                sendLockOrder(CLOSE_LOCK);
                break;
        }
    }

    /**
     * 发送开关印章锁指令, 设备脱机、离线可用或未开机时不发送
     */
    private void sendLockOrder(String nType) {
        // strNoNetingWorking "2" and "1" are checked before nRunningstate "4", and any of the
        // three stops the command. Each case shows its own notice, and no request is made.
        if ("2".equals(mSealInfoBean.strNoNetingWorking)) {
            showNotifyDislog("该设备已开启脱机模式,暂时无法发送指令,可将脱网模式关闭后再使用,谢谢!");
            return;
        }
        if ("1".equals(mSealInfoBean.strNoNetingWorking)) {
            showNotifyDislog("该设备已开启离线可用,暂时无法发送指令,可将离线可用关闭后再使用,谢谢!");
            return;
        }
        if ("4".equals(mSealInfoBean.nRunningstate)) {
            showNotifyDislog("该设备尚未开机,请开机后再尝试该操作,谢谢!");
            return;
        }
        // The waiting dialog stays up until the error callback, a failed response or the delayed
        // task dismisses it.
        mWaitingDialog.show();
        OkHttpUtils
                .post()
                .url(MyApplication.BASEURL + Inter.SENDORDER)
                .addParams("token", SPUtils.getString(this, Inter.TOKEN))
                .addParams("nType", nType)
                .addParams("strSealid", mSealInfoBean.strSealid)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        mWaitingDialog.dismiss();
                        ToastUtils.showOldInfo(MyApplication.getContext(), "请求失败, 请稍后再试 !");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("开关印章锁---" + nType + "---" + response);
                        // Success is detected by searching the raw body for Inter.SUCCESS, not by
                        // parsing it.
                        if (response.contains(Inter.SUCCESS)) {
                            // 给设备执行指令的时间, 之后再查询锁状态
                            MyApplication.getHandler().postDelayed(() -> {
                                // The delayed task can fire after the user has left. It stops when
                                // the activity is finishing, so it does not refresh a closing
                                // screen.
                                if (isFinishing()) {
                                    return;
                                }
                                mWaitingDialog.dismiss();
                                ToastUtils.showOldInfo(MyApplication.getContext(), "指令发送成功");
                                // The waiting dialog covers the whole 3000 ms pause and is
                                // dismissed just before the fresh state is requested.
                                refreshLockState();
                            }, 3000);
                        } else {
                            mWaitingDialog.dismiss();
                            GeneralReturnBean generalReturnBean = GsonUtils.parseJson(response, GeneralReturnBean.class);
                            // If the body does not parse or rspinfo is empty, the failure shows
                            // nothing beyond the dismissed dialog.
                            if (generalReturnBean != null && !TextUtils.isEmpty(generalReturnBean.rspinfo)) {
                                showNotifyDislog(generalReturnBean.rspinfo);
                            }
                        }
                    }
                });
    }

    /**
     * 查询印章锁当前状态
     */
    private void refreshLockState() {
        OkHttpUtils
                .post()
                .url(MyApplication.BASEURL + Inter.LOCK_STATUS)
                .addParams("token", SPUtils.getString(this, Inter.TOKEN))
                .addParams("strSealid", mSealInfoBean.strSealid)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed state query is only logged, and the screen keeps the last state
                        // it showed.
                        Logger.e("onError---" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("印章锁状态---" + response);
                        // Bodies without the success marker leave the current bean and views
                        // unchanged.
                        if (!response.contains(Inter.SUCCESS)) {
                            return;
                        }
                        SealLockStateBean sealLockStateBean = GsonUtils.parseJson(response, SealLockStateBean.class);
                        if (sealLockStateBean.sealinfo != null) {
                            // The server copy replaces the whole bean, so the caller's operateType
                            // is carried over by hand. Without this, the field would hold whatever
                            // the server copy contains.
                            String operateType = mSealInfoBean.operateType;
                            mSealInfoBean = sealLockStateBean.sealinfo;
                            mSealInfoBean.operateType = operateType;
                            showSealState();
                        }
                    }
                });
    }

    private void initNotifyDislog() {
        mNotifyDislog = MeUtils.zhuangShiDialog(new Dialog(this, R.style.progress_dialog),
                R.layout.dialog_notify_singlebtn, false);
        // The layout's title view is made visible, and the single button only dismisses the
        // dialog.
        mNotifyDislog.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
        Button btnEnsure = mNotifyDislog.findViewById(R.id.btn_ensure);
        btnEnsure.setText("确定");
        btnEnsure.setOnClickListener(v -> mNotifyDislog.dismiss());
    }

    private void showNotifyDislog(String content) {
        ((TextView) mNotifyDislog.findViewById(R.id.tv_content)).setText(content);
        mNotifyDislog.show();
    }

    @Override
    protected void onDestroy() {
        // Tagged lock requests are cancelled so late responses are not delivered, and a dialog
        // still showing is dismissed before the window goes away.
        OkHttpUtils.getInstance().cancelTag(this);
        if (mNotifyDislog != null && mNotifyDislog.isShowing()) {
            mNotifyDislog.dismiss();
        }
        super.onDestroy();
    }
}
