/*
 * Shows a seal's lock state, lock count, firmware version and its lock and unlock records. The
 * state is first drawn from the "seal" extra. loadData then posts the seal id to
 * Inter.LOCK_STATUS, both at start and whenever the top bar's "刷新" item is tapped. A successful
 * response is parsed twice: as SealLockStateBean for refreshed seal info and version, and as
 * LockStateBean for the records. mSealInfoBean is replaced by the server's copy when one is
 * returned, so later showSealState calls use the newer values.
 */
package com.jaldetor.cloudsealandroid.ui.activity.stamp;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.adapter.RVLockStateAdapter;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.LockStateBean;
import com.jaldetor.cloudsealandroid.bean.SealInfoBean;
import com.jaldetor.cloudsealandroid.bean.SealLockStateBean;
import com.jaldetor.cloudsealandroid.inter.Inter;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.SPUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 印章锁状态：当前锁状态、固件版本和开关锁记录
 */
public class LockStateActivity extends BaseActivity {

    @BindView(R.id.tv_lock_state)
    TextView tvLockState;
    @BindView(R.id.tv_lock_version)
    TextView tvLockVersion;
    @BindView(R.id.tv_lock_times)
    TextView tvLockTimes;
    @BindView(R.id.rv_lock_state)
    RecyclerView rvLockState;
    private SealInfoBean mSealInfoBean;
    private RVLockStateAdapter mRvLockStateAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initTopBar();
        initRV();
        // Draws the values from the extra right away, before the network result arrives.
        showSealState();
        loadData();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.activity_lock_state, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        tvTopBarText.setText("印章锁定");
        tvTopBarMessage.setText("刷新");
        tvTopBarMessage.setVisibility(View.VISIBLE);
        // A tap returns early when UiUtils.isFastDouleClick() is true; otherwise it reloads
        // everything.
        tvTopBarMessage.setOnClickListener(v -> {
            if (UiUtils.isFastDouleClick()) {
                return;
            }
            loadData();
        });
        // The "seal" extra is required: showSealState and loadData read it without a null check.
        mSealInfoBean = (SealInfoBean) getIntent().getSerializableExtra("seal");
    }

    private void initRV() {
        rvLockState.setLayoutManager(new LinearLayoutManager(this));
        mRvLockStateAdapter = new RVLockStateAdapter("");
        rvLockState.setAdapter(mRvLockStateAdapter);
    }

    /**
     * 锁状态取最后一次锁指令的类型: "4" 为打开印章锁, 其余为关闭
     */
    private void showSealState() {
        // The comparison is written as "4".equals, so a null nLockState reads as closed.
        tvLockState.setText("4".equals(mSealInfoBean.nLockState) ? "印章锁已打开" : "印章锁已关闭");
        // An empty or missing count is shown as "0".
        tvLockTimes.setText(TextUtils.isEmpty(mSealInfoBean.strCountlocal) ? "0" : mSealInfoBean.strCountlocal);
    }

    /**
     * 查询硬件锁状态及开关锁记录
     */
    private void loadData() {
        mWaitingDialog.show();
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
                        Logger.e("onError---" + e.toString());
                        mWaitingDialog.dismiss();
                        // On a network failure only the empty view changes; the state texts keep
                        // their last values.
                        mRvLockStateAdapter.setEmptyView(UiUtils.getErrorView(LockStateActivity.this));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("印章锁状态---" + response);
                        mWaitingDialog.dismiss();
                        // On a non-success response a toast appears if rspinfo is set, and nothing
                        // on the screen is updated.
                        if (!response.contains(Inter.SUCCESS)) {
                            LockStateBean failBean = GsonUtils.parseJson(response, LockStateBean.class);
                            if (failBean != null && !TextUtils.isEmpty(failBean.rspinfo)) {
                                ToastUtils.showOldInfo(MyApplication.getContext(), failBean.rspinfo);
                            }
                            return;
                        }
                        // 同一个返回里既有设备信息, 也有开关锁记录
                        SealLockStateBean sealLockStateBean = GsonUtils.parseJson(response, SealLockStateBean.class);
                        // Replaced only when the response includes seal info, so a response
                        // without it keeps the earlier bean.
                        if (sealLockStateBean.sealinfo != null) {
                            mSealInfoBean = sealLockStateBean.sealinfo;
                            showSealState();
                        }
                        if (sealLockStateBean.deviceinfo != null && !TextUtils.isEmpty(sealLockStateBean.deviceinfo.strVersion)) {
                            // Set only when a version string is present; for example "1.2" is
                            // shown as "V1.2".
                            tvLockVersion.setText(String.format("V%s", sealLockStateBean.deviceinfo.strVersion));
                        }
                        // The same response text is parsed a third time, this time for the record
                        // list.
                        showLockList(GsonUtils.parseJson(response, LockStateBean.class));
                    }
                });
    }

    private void showLockList(LockStateBean lockStateBean) {
        List<LockStateBean.LocalistBean> list = new ArrayList<>();
        // With records, one title row comes first, so 3 records give 4 rows. With no records, the
        // empty view is set and an empty list clears any rows shown before.
        if (lockStateBean.Localist != null && lockStateBean.Localist.size() > 0) {
            // 记录前加一行标题
            list.add(new LockStateBean.LocalistBean().setItemType(LockStateBean.LocalistBean.LOCK_TITLE));
            list.addAll(lockStateBean.Localist);
        } else {
            mRvLockStateAdapter.setEmptyView(UiUtils.getEmptyView(this));
        }
        mRvLockStateAdapter.setNewData(list);
    }

    @Override
    protected void onDestroy() {
        // Cancels requests still running under this activity's tag.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
