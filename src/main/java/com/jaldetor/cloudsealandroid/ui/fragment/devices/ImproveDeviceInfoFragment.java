/*
 * Shows and edits the settings of one seal device passed in under the "sealInfo" argument, and
 * sends it device commands and an unbind request over HTTP. The SealInfoBean held in mSealInfoBean
 * is the shared state. initDynamicView copies it into the views. createSealInfo copies the views
 * back into it before improveDeviceInfo posts it as JSON. refreshData replaces it with the
 * server's copy and redraws. Clicks go through onClick to child activities, the mode action sheet,
 * the confirm-then-send command dialog, or the two-stage unbind dialog with its countdowns.
 * initTopBar must run before initDynamicView, because the latter reads mSealInfoBean and
 * mBaseActivity.
 */
package com.jaldetor.cloudsealandroid.ui.fragment.devices;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.BaseFragment;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.GeneralReturnBean;
import com.jaldetor.cloudsealandroid.bean.SealInfoBean;
import com.jaldetor.cloudsealandroid.bean.StampListBean;
import com.jaldetor.cloudsealandroid.bean.StampSingleBean;
import com.jaldetor.cloudsealandroid.ui.activity.mine.SetManagerListActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.ChangeStampDetailActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.EditDeviceInfoActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.LockStateActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.SealManagerActivity;
import com.jaldetor.cloudsealandroid.ui.view.ActionSheetDialog;
import com.jaldetor.cloudsealandroid.utils.EnitureFunctionUtils;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.SPUtils;
import com.jaldetor.mybase.utils.StringUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * 完善设备信息
 */

public class ImproveDeviceInfoFragment extends BaseFragment implements OnRefreshListener, View.OnClickListener {

    @BindView(R.id.iv_footview)
    ImageView iv;
    private TextView mTvRemoveDevices;
    private TextView mTvRemoveDevicesTime;
    private TextView mTvRemoveWarn;
    private Button mBtnEnsure;
    private EditText mEtRemoveDevices;
    private BaseActivity mBaseActivity;
    private SealInfoBean mSealInfoBean;
    /**
     * Confirmation dialog for the four device commands. It is built once in initDialogAndPicker
     * and reused, and its buttons are rebound on every showOrderDialog call.
     */
    private Dialog mOrderDialog;
    /**
     * Single-button notice that showOrderDialog shows instead of the confirmation when it refuses
     * to send a command; only its tv_content text changes per case.
     */
    private Dialog mNotifyDislog;
    /**
     * Unbind dialog holding the warning text, the check-code field, the countdown label and the
     * ensure button that initRemoveDialog looks up.
     */
    private Dialog mRemoveSeal;
    /**
     * Picks the unbind stage: true means the next ensure click reveals the check-code input, false
     * means it calls removeDevices. It is reset to true on every dismissal and on a successful
     * unbind.
     */
    private boolean isFirst = true;
    /**
     * Set before opening an editing activity with plain startActivity, so onResume refetches the
     * seal on return. Cleared only when refreshData gets a usable reply.
     */
    private boolean isUpdate = false;
    private boolean isExit = false;
    /**
     * Shared by the five-second and one-minute countdowns; each start overwrites it. Dismissing or
     * cancelling the unbind dialog cancels whichever timer is current.
     */
    private CountDownTimer mCountDownTimer;
    private String strUserid;
    private String mkey;
    private ActionSheetDialog mShowManagerTypeDialog;
    private List<String> monitorData;
    private OptionsPickerView mMonitorOptions;
    private Dialog mDialog;
    /**
     * Refresh posted 3000 ms after a successful command. Kept in a field so onDestroyView can
     * remove it from the application handler.
     */
    private Runnable mRefreshAfterOrder;


    private static final String ONLY_SHOW = "9";
    /**
     * Request code for the manager list activity; any result that carries data triggers
     * refreshData.
     */
    private static final int MAY_CHANGE_ADMIN = 400;

    /**
     * nType values sent to /sendorder/ by adjustDevice, chosen per row in onClick.
     */
    private static final String OPEN_USB = "9";//usb开启,关闭
    private static final String SHUTDOWN = "7";//关机
    private static final String RESET = "11";//恢复出厂
    private static final String UPDATE = "12";//固件更新
    @BindView(R.id.iv_firmware_new_version)
    ImageView ivFirmwareNewVersion;
    @BindView(R.id.rl_devices_pattern)
    RelativeLayout rlDevicesPattern;
    @BindView(R.id.rl_device_name)
    RelativeLayout rlDeviceName;
    @BindView(R.id.cb_seal_using)
    CheckBox cbSealUsing;
    @BindView(R.id.rl_seal_using)
    RelativeLayout rlSealUsing;
    @BindView(R.id.rl_no_network)
    RelativeLayout rlNoNetwork;
    @BindView(R.id.rl_location)
    RelativeLayout rlLocation;
    @BindView(R.id.rl_lock_times)
    RelativeLayout rlLockTimes;
    @BindView(R.id.rl_applyer_control)
    RelativeLayout rlApplyerControl;
    @BindView(R.id.tv_set_manager)
    TextView tvSetManager;
    @BindView(R.id.rl_set_manager)
    RelativeLayout rlSetManager;
    @BindView(R.id.rl_firmware_update)
    RelativeLayout rlFirmwareUpdate;
    @BindView(R.id.rl_open_usb)
    RelativeLayout rlOpenUsb;
    @BindView(R.id.rl_reset)
    RelativeLayout rlReset;
    @BindView(R.id.rl_power_off)
    RelativeLayout rlPowerOff;
    @BindView(R.id.rl_power)
    RelativeLayout rlPower;
    @BindView(R.id.tv_lock_times)
    TextView tvLockTimes;
    @BindView(R.id.tv_firmware_version)
    TextView tvFirmwareVersion;
    @BindView(R.id.tv_version_introduce)
    TextView tvVersionIntroduce;
    @BindView(R.id.rl_set_approver)
    RelativeLayout rlSetApprover;
    @BindView(R.id.tv_no_network)
    TextView tvNoNetwork;
    @BindView(R.id.cb_offline)
    CheckBox cbOffline;
    @BindView(R.id.cb_applyer_control)
    CheckBox cbApplyerControl;
    @BindView(R.id.iv_device_pattern)
    ImageView ivDevicePattern;
    @BindView(R.id.tv_device_pattern)
    TextView tvDevicePattern;
    @BindView(R.id.et_devices_name)
    TextView tvDevicesName;
    @BindView(R.id.ll_adjust_container)
    LinearLayout llAdjustContainer;
    @BindView(R.id.tv_remove_devices)
    TextView tvRemoveDevices;
    @BindView(R.id.tv_devices_id)
    TextView tvDevicesId;
    @BindView(R.id.tv_devices_iot_num)
    TextView tvDevicesIotNum;
    @BindView(R.id.tv_set_approver)
    TextView tvSetApprover;
    @BindView(R.id.rl_low_battery)
    RelativeLayout rlLowBattery;
    @BindView(R.id.tv_inprove_ensure)
    TextView tvInproveEnsure;
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;
    @BindView(R.id.iv_devices_name)
    ImageView ivDevicesName;
    @BindView(R.id.cb_low_battery)
    CheckBox cbLowBattery;
    @BindView(R.id.cb_power)
    CheckBox cbPowerOff;
    /**
     * Released in onDestroyView; it holds the binding made in getCreateView.
     */
    Unbinder unbinder;
    Unbinder unbinder1;


    @Override
    public View getCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_imporve_device_info, null);
        unbinder = ButterKnife.bind(this, view);
        initTopBar();
        initDynamicView();
        initDialogAndPicker();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches only when an edit screen was opened from here, so a plain resume makes no
        // request.
        if (isUpdate) {
            refreshData();
        }
    }

    /**
     * Stores the host activity, wires the top bar message to the seal edit screen and reads the
     * seal from the fragment arguments. The arguments must hold a SealInfoBean under "sealInfo",
     * or every later field read fails.
     */
    public void initTopBar() {
        mBaseActivity = (BaseActivity) getActivity();
        mBaseActivity.tvTopBarMessage.setText("安装印章");

        mBaseActivity.tvTopBarMessage.setOnClickListener(v -> {
            // Users whose user type is "2" get no edit action from the top bar.
            if ("2".equals(EnitureFunctionUtils.getUsertype(getContext()))) {
                return;
            }

            Intent editInfo = new Intent(getContext(), ChangeStampDetailActivity.class);
            // Marks the bean for the edit activity before passing it. The result comes back under
            // request code 300 to onActivityResult.
            mSealInfoBean.operateType = "edit";
            editInfo.putExtra("seal", mSealInfoBean);
            startActivityForResult(editInfo, 300);
        });

        mSealInfoBean = (SealInfoBean) getArguments().getSerializable("sealInfo");
        tvDevicesId.setText(mSealInfoBean.strSealid);
        tvDevicesIotNum.setText(mSealInfoBean.strIccid);
        initDynamicView();
        // Pull-to-refresh calls onRefresh. Load-more is turned off because the screen shows a
        // single device.
        srlRefresh.setOnRefreshListener(this);
        srlRefresh.setEnableLoadMore(false);
    }

    /**
     * Copies mSealInfoBean into the views and derives the mode label and row visibility from it.
     * It runs again after every successful refresh, so it sets each view outright instead of
     * relying on earlier state.
     */
    private void initDynamicView() {
        mBaseActivity.tvTopBarText.setText("设备信息");
        // The edit entry in the top bar is hidden when strMainflag is "2"; showOrderDialog also
        // refuses commands in that case.
        mBaseActivity.tvTopBarMessage.setVisibility("2".equals(mSealInfoBean.strMainflag) ? View.GONE
                : View.VISIBLE);
        tvRemoveDevices.setVisibility(View.VISIBLE);
        tvDevicesName.setText(mSealInfoBean.strSealname);
        strUserid = EnitureFunctionUtils.getUserid(getContext());
        // Derives the mode label in priority order: strModelRule "1" gives "授权模式", else
        // strNoNetingWorking "2" gives "脱机模式", else nUsagetype "1" gives "授权模式", else "监控模式". For
        // example, rule "0", offline flag "1" and usage "0" fall through to "监控模式".
        tvDevicePattern.setText("1".equals(mSealInfoBean.strModelRule) ? "授权模式" :
                "2".equals(mSealInfoBean.strNoNetingWorking)?"脱机模式" : ("1".equals(mSealInfoBean.nUsagetype) ? "授权模式" : "监控模式"));
        cbPowerOff.setChecked(mSealInfoBean.bOnlinewarn);
        cbLowBattery.setChecked(mSealInfoBean.bPowerwarn);
        cbSealUsing.setChecked("1".equals(mSealInfoBean.nSealwarn));
        // The offline box is ticked only for strNoNetingWorking "1". The "2" case is expressed
        // through the mode label instead.
        cbOffline.setChecked("1".equals(mSealInfoBean.strNoNetingWorking));
        cbApplyerControl.setChecked("1".equals(mSealInfoBean.strApplyReview));
        // Row visibility is keyed off the label text just set: the offline-use row appears only
        // for "监控模式" and the applicant-review row only for "授权模式", while "脱机模式" hides both.
        rlNoNetwork.setVisibility("监控模式".equals(StringUtils.getString(tvDevicePattern)) ? View.VISIBLE : View.GONE);
        rlApplyerControl.setVisibility("授权模式".equals(StringUtils.getString(tvDevicePattern)) ? View.VISIBLE : View.GONE);
        tvLockTimes.setText(mSealInfoBean.strCountlocal);
        tvSetManager.setText(mSealInfoBean.strUserName);
        tvFirmwareVersion.setText(String.format("（V%s）", mSealInfoBean.strFirmwareVer));
        // upgrade "1" shows the new-version marker and the update prompt; any other value reads as
        // up to date. upgrade must be non-null here.
        ivFirmwareNewVersion.setVisibility(mSealInfoBean.upgrade.equals("1") ? View.VISIBLE : View.GONE);
        tvVersionIntroduce.setText(mSealInfoBean.upgrade.equals("1") ? "点击更新" : "已最新");
    }

    private void initDialogAndPicker() {
        initOrderDialog();
        initNotifyDislog();
        initRemoveDialog();
    }

    /**
     * Single handler for all bound clicks. It drops rapid repeats, ignores every click for user
     * type "2", then dispatches by view id.
     */
    @Override
    @OnClick({
            R.id.cb_applyer_control, R.id.cb_low_battery, R.id.cb_power, R.id.rl_devices_pattern, R.id.rl_device_name, R.id.rl_location, R.id.rl_set_manager,
            R.id.rl_firmware_update, R.id.rl_lock_times, R.id.rl_open_usb, R.id.rl_reset, R.id.rl_power_off, R.id.tv_remove_devices, R.id.rl_set_approver, R.id.cb_offline, R.id.cb_seal_using
    })
    public void onClick(View view) {
        if (UiUtils.isFastDouleClick()) {
            return;
        }

        if ("2".equals(EnitureFunctionUtils.getUsertype(getContext()))) {
            return;
        }

        switch (view.getId()) {
            case R.id.rl_devices_pattern://设备模式
                showManagerType();
                break;
            case R.id.rl_device_name://修改设备名称
                // Flags a refresh for onResume, since the edit screen is started without a result.
                isUpdate = true;
                Intent editinfo = new Intent(getContext(), EditDeviceInfoActivity.class);
                editinfo.putExtra("seal", mSealInfoBean);
                startActivity(editinfo);
                break;
            case R.id.cb_low_battery:
            case R.id.cb_seal_using:
            case R.id.cb_offline:
            case R.id.cb_applyer_control:
            // Any checkbox toggle resends the whole bean, rebuilt from the states of all five
            // boxes, not just the one clicked.
            case R.id.cb_power://保存所有按钮状态
                improveDeviceInfo();
                break;
            case R.id.rl_location:
                isUpdate = true;
                Intent manager = new Intent(getContext(), SealManagerActivity.class);
                manager.putExtra("seal", mSealInfoBean);
                startActivity(manager);
                break;
            case R.id.rl_lock_times://印章锁定
                Intent lockstate = new Intent(getContext(), LockStateActivity.class);
                lockstate.putExtra("seal", mSealInfoBean);
                startActivity(lockstate);
                break;
            case R.id.rl_set_manager://印章管理员
                Intent setAdmin = new Intent(getContext(), SetManagerListActivity.class);
                setAdmin.putExtra("key", "setAdmin");
                setAdmin.putExtra("seal", mSealInfoBean);
                setAdmin.putExtra("strMainflag", mSealInfoBean.strMainflag);
                // Started for result so that onActivityResult refetches the manager name when the
                // list returns with data.
                startActivityForResult(setAdmin, MAY_CHANGE_ADMIN);
                break;
            case R.id.rl_set_approver://印章审批人
                Intent setApprover = new Intent(getContext(), SetManagerListActivity.class);
                setApprover.putExtra("key", "setSealApprover");
                setApprover.putExtra("seal", mSealInfoBean);
                setApprover.putExtra("strMainflag", mSealInfoBean.strMainflag);
                startActivity(setApprover);
                break;
            case R.id.rl_firmware_update://固件更新
                // Only upgrade "0" is stopped with a toast here; any other value goes on to the
                // confirmation dialog.
                if ("0".equals(mSealInfoBean.upgrade)) {
                    ToastUtils.showOldInfo(getContext(), "已经是最新版本");
                    return;
                }
                showOrderDialog(UPDATE, "固件更新过程中请勿操作云章, 确定现在固件升级吗? ");
                break;
            case R.id.rl_open_usb://开启usb接口
                showOrderDialog(OPEN_USB, "为保障云章正常运行 , USB拔出后请将云章重启和关机 !");
                break;
            case R.id.rl_power_off://关机
                showOrderDialog(SHUTDOWN, "确定关机 ? ");
                break;
            case R.id.rl_reset://恢复出厂设置
                showOrderDialog(RESET, "恢复出厂设置将删除该云章所有的数据! 确定执行该操作?");
                break;
            case R.id.tv_remove_devices://解绑设备
                // Starts the unbind flow at its warning stage. The dialog exists once
                // getCreateView has built it.
                if (mRemoveSeal != null) {
                    countdownFiveSecound();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Enables or disables the four command rows. While they are disabled they ignore clicks, so a
     * second command cannot be started while one request is in flight.
     */
    private void setAdjustEnable(boolean isEnable) {
        rlOpenUsb.setEnabled(isEnable);
        rlReset.setEnabled(isEnable);
        rlFirmwareUpdate.setEnabled(isEnable);
        rlPowerOff.setEnabled(isEnable);
    }

    //完善设备信息
    private void improveDeviceInfo() {
        // Posts the bean rebuilt from the views to /sealinfo/ with operation "update". On rspcode
        // 0 it refetches so the views match what the server stored; otherwise it shows rspinfo
        // when present.
        String token = SPUtils.getString(getContext(), "token");
        // An empty device name blocks the save before any request or waiting dialog.
        if (TextUtils.isEmpty(StringUtils.getString(tvDevicesName))) {
            ToastUtils.showOldInfo(getContext(), "请先编辑设备名称");
            return;
        }
        mWaitingDialog.show();
        String url = MyApplication.BASEURL + "/sealinfo/";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("token", token)
                .addParams("strSealid", StringUtils.getString(tvDevicesId))
                .addParams("strOperation", "update")
                .addParams("sealinfo", createSealInfo())
                .tag(this)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        mWaitingDialog.dismiss();
                        ToastUtils.showOldInfo(MyApplication.getContext(),
                                "请求失败, 请稍后再试 !");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("完善设备信息---" + response);
                        // Only rspcode and rspinfo of the parsed StampSingleBean are read; the
                        // redraw comes from refreshData, not from this reply.
                        StampSingleBean stampListBean = GsonUtils.parseJson(response, StampSingleBean.class);
                        mWaitingDialog.dismiss();
                        if (stampListBean.rspcode == 0) {
                            ToastUtils.showSuccess(stampListBean.rspinfo);
                            refreshData();
                        } else if (stampListBean.rspinfo != null) {
                            ToastUtils.showOldInfo(MyApplication.getContext(), stampListBean.rspinfo);
                        }
                    }
                });
    }

    /**
     * Writes the current view state back into mSealInfoBean, changing the shared bean, then
     * serialises the whole bean with Gson. "授权模式" maps to nUsagetype "1" and anything else to "0".
     * strNoNetingWorking becomes "2" for "脱机模式", "1" for "监控模式" with the offline box ticked, else
     * "0". Example: "监控模式" with the box ticked yields "0" and "1", which initDynamicView reads
     * back as "监控模式" when strModelRule is not "1".
     */
    @NonNull
    private String createSealInfo() {
        mSealInfoBean.strSealname = StringUtils.getString(tvDevicesName);
        mSealInfoBean.strUserid = strUserid;
        String monitorMode = StringUtils.getString(tvDevicePattern);
        mSealInfoBean.nUsagetype = "授权模式".equals(monitorMode) ? "1" : "0";
        mSealInfoBean.strNoNetingWorking = "脱机模式".equals(monitorMode)?"2":("监控模式".equals(monitorMode)&&cbOffline.isChecked() ? "1"
                : "0");
        mSealInfoBean.nSealwarn = cbSealUsing.isChecked() ? "1" : "0";
        mSealInfoBean.strApplyReview = cbApplyerControl.isChecked() ? "1" : "0";
        mSealInfoBean.bPowerwarn = cbLowBattery.isChecked();
        mSealInfoBean.bOnlinewarn = cbPowerOff.isChecked();
        return new Gson().toJson(mSealInfoBean);
    }

    //调节设备,包含固件更新,开启usb,关机,恢复出厂设置
    private void adjustDevice(final String nType) {
        // The rows stay disabled until one of the callbacks re-enables them.
        setAdjustEnable(false);
        mWaitingDialog.show();
        String token = SPUtils.getString(getContext(), "token");
        String url = MyApplication.BASEURL + "/sendorder/";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("token", token)
                .addParams("nType", nType)
                .addParams("strSealid", mSealInfoBean.strSealid)
                .tag(this)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        setAdjustEnable(true);
                        mWaitingDialog.dismiss();
                        ToastUtils.showOldInfo(MyApplication.getContext(),
                                "请求失败, 请稍后再试 !");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("发送设备指令---" + nType + "---" + response);
                        GeneralReturnBean generalReturnBean = GsonUtils.parseJson(response, GeneralReturnBean.class);
                        if (generalReturnBean.rspcode == 0) {
                            // Kept in a field so onDestroyView can remove it if the view goes away
                            // during the 3000 ms delay.
                            mRefreshAfterOrder = new Runnable() {
                                @Override
                                public void run() {
                                    mWaitingDialog.dismiss();
                                    ToastUtils.showOldInfo(MyApplication.getContext(), "指令发送成功");
                                    refreshData();
                                }
                            };
                            MyApplication.getHandler().postDelayed(mRefreshAfterOrder, 3000);
                        } else {
                            ToastUtils.showOldInfo(MyApplication.getContext(), generalReturnBean.rspinfo);
                            mWaitingDialog.dismiss();
                        }
                        setAdjustEnable(true);
                    }
                });
    }

    //解绑设备
    private void removeDevices() {
        // Second stage of the unbind flow: sends the typed check code to /unbinddevice/. On
        // rspcode 0 it resets the stage flag, closes the dialog and finishes the host activity.
        // Otherwise it shows rspinfo and leaves the dialog open for another try.
        String token = SPUtils.getString(getContext(), "token");
        String strCheckcode = StringUtils.getString(mEtRemoveDevices);
        // An empty code stops here without a request or waiting dialog.
        if (TextUtils.isEmpty(strCheckcode)) {
            ToastUtils.showOldInfo(getContext(), "请输入验证码");
            return;
        }
        mWaitingDialog.show();
        String url = MyApplication.BASEURL + "/unbinddevice/";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("token", token)
                .addParams("strSealid", mSealInfoBean.strSealid)
                .addParams("strCheckcode", strCheckcode)
                .tag(this)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        mWaitingDialog.dismiss();
                        ToastUtils.showOldInfo(MyApplication.getContext(),
                                "请求失败, 请稍后再试 !");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("设备解绑---" + response);
                        GeneralReturnBean generalReturnBean = GsonUtils.parseJson(response, GeneralReturnBean.class);
                        mWaitingDialog.dismiss();
                        if (generalReturnBean.rspcode == 0) {
                            isFirst = true;
                            mRemoveSeal.dismiss();
                            getActivity().finish();
                        } else {
                            ToastUtils.showOldInfo(MyApplication.getContext(), generalReturnBean.rspinfo);
                        }
                    }
                });
    }

    //刷新数据
    private void refreshData() {

        // Fetches this seal from /adminseallist/. When rspcode is 0 and the list is non-empty, it
        // replaces mSealInfoBean with the first entry and redraws. Both callbacks end the
        // pull-to-refresh animation and close the host activity's waiting dialog.
        String token = SPUtils.getString(getContext(), "token");
        String url = MyApplication.BASEURL + "/adminseallist/";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("token", token)
                .addParams("strSealid", mSealInfoBean.strSealid)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // srlRefresh is checked because ButterKnife sets bound fields to null on
                        // unbind.
                        if (srlRefresh != null) {
                            srlRefresh.finishRefresh();
                        }
                        mBaseActivity.mWaitingDialog.dismiss();
                        Logger.e("onError---" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (srlRefresh != null) {
                            srlRefresh.finishRefresh();
                        }
                        Logger.e("单个设备详情---" + response);
                        StampListBean stampListBean = GsonUtils.parseJson(response, StampListBean.class);
                        mBaseActivity.mWaitingDialog.dismiss();
                        if (stampListBean.rspcode == 0
                                && stampListBean.sealinfo.size() > 0) {
                            // isUpdate is cleared only on a usable reply, so a failed refresh is
                            // retried on the next onResume after an edit.
                            isUpdate = false;
                            mSealInfoBean = stampListBean.sealinfo.get(0);
                            initDynamicView();
                        }
                    }
                });
    }

    //解绑弹出框, 是否确定解绑Dialog和提示框
    private void initRemoveDialog() {
        // Builds the unbind dialog once and wires its controls. The ensure button is a two-stage
        // switch on isFirst: the first click swaps the warning text for the check-code field and a
        // send-code label, and the next click calls removeDevices.
        mRemoveSeal = MeUtils.zhuangShiDialog(new Dialog(getContext(), R.style.progress_dialog),
                R.layout.dialog_remove_devices, false);
        mRemoveSeal.setContentView(R.layout.dialog_remove_devices);

        mBtnEnsure = mRemoveSeal.findViewById(R.id.btn_ensure);
        Button btnAbolish = mRemoveSeal.findViewById(R.id.btn_abolish);
        mTvRemoveWarn = mRemoveSeal.findViewById(R.id.tv_remove_warn);
        mTvRemoveDevices = mRemoveSeal.findViewById(R.id.tv_remove_devices);
        mEtRemoveDevices = mRemoveSeal.findViewById(R.id.et_remove_devices);
        mTvRemoveDevicesTime = mRemoveSeal.findViewById(R.id.tv_remove_devices_time_five);

        mTvRemoveDevicesTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label stays unclickable while the one-minute countdown runs, so no new code
                // can be requested from it during that time.
                mTvRemoveDevicesTime.setClickable(false);
                // Requests a verification code for the login name. The countdown starts right away
                // without waiting for the request's outcome.
                EnitureFunctionUtils.getVerification(null,
                        EnitureFunctionUtils.getLoginname(getContext()), "2");
                countdownOneMin();
            }
        });

        mRemoveSeal.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal returns the dialog to its first stage and stops the running
                // countdown, so reopening starts fresh from countdownFiveSecound.
                isFirst = true;
                mCountDownTimer.cancel();
            }
        });

        btnAbolish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRemoveSeal.dismiss();
                mCountDownTimer.cancel();
            }
        });

        mBtnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFirst) {
                    isFirst = false;
                    mTvRemoveDevices.setVisibility(View.GONE);
                    mTvRemoveWarn.setVisibility(View.GONE);
                    mEtRemoveDevices.setVisibility(View.VISIBLE);
                    mTvRemoveDevicesTime.setText("发送验证码");
                    mTvRemoveDevicesTime.setClickable(true);
                    mTvRemoveDevicesTime.setVisibility(View.VISIBLE);
                } else {
                    removeDevices();
                }
            }
        });
    }

    //固件升级/开启usb/关机/恢复出厂
    private void showOrderDialog(String nType, String suggestion) {
        // Guards device commands. It returns silently when the dialog is missing or strMainflag is
        // "2". It shows a notice instead when strNoNetingWorking is "2" or "1", or when
        // nRunningstate is "4". Otherwise it shows the confirmation text. The checks run in that
        // order, so strNoNetingWorking "2" gets its notice even when nRunningstate is also "4".
        if (mOrderDialog == null) {
            return;
        }
        if ("2".equals(mSealInfoBean.strMainflag)) {
            return;
        }
        if ("2".equals(mSealInfoBean.strNoNetingWorking)) {
            if (mNotifyDislog == null) {
                return;
            }
            ((TextView) mNotifyDislog.findViewById(R.id.tv_content)).setText
                    ("该设备已开启脱机模式,暂时无法发送指令,可将脱网模式关闭后再使用,谢谢!");
            mNotifyDislog.show();
            return;
        }

        if ("1".equals(mSealInfoBean.strNoNetingWorking)) {
            if (mNotifyDislog == null) {
                return;
            }
            ((TextView) mNotifyDislog.findViewById(R.id.tv_content)).setText
                    ("该设备已开启离线可用,暂时无法发送指令,可将离线可用关闭后再使用,谢谢!");
            mNotifyDislog.show();
            return;
        }
        if ("4".equals(mSealInfoBean.nRunningstate)) {
            if (mNotifyDislog == null) {
                return;
            }
            ((TextView) mNotifyDislog.findViewById(R.id.tv_content)).setText
                    ("该设备尚未开机,请开机后再尝试该操作,谢谢!");
            mNotifyDislog.show();
            return;
        }
        ((TextView) mOrderDialog.findViewById(R.id.tv_content)).setText(suggestion);
        mOrderDialog.show();
        Button btnAbolish = mOrderDialog.findViewById(R.id.btn_abolish);
        Button btnEnsure = mOrderDialog.findViewById(R.id.btn_ensure);
        // Listeners are rebound on every show, so the ensure lambda captures this call's nType and
        // replaces the one from the previous call.
        btnAbolish.setOnClickListener(v -> mOrderDialog.dismiss());
        btnEnsure.setOnClickListener(v -> {
            mOrderDialog.dismiss();
            adjustDevice(nType);
        });
    }

    //单按钮提示dialog
    private void initNotifyDislog() {
        // Single-button notice built once. The title is made visible, and the button only
        // dismisses the dialog.
        mNotifyDislog = MeUtils.zhuangShiDialog(new Dialog(getContext(), R.style.progress_dialog),
                R.layout.dialog_notify_singlebtn, false);
        mNotifyDislog.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
        Button btnEnsure = mNotifyDislog.findViewById(R.id.btn_ensure);
        btnEnsure.setText("确定");
        btnEnsure.setOnClickListener(v -> mNotifyDislog.dismiss());
    }

    //发送指令确认dialog
    private void initOrderDialog() {
        // Reuses the dialog_to_written_off layout with rl_code hidden and the content text shown.
        // Its buttons are bound later, in showOrderDialog.
        mOrderDialog = MeUtils.zhuangShiDialog(new Dialog(getContext(), R.style.progress_dialog),
                R.layout.dialog_to_written_off, false);
        mOrderDialog.findViewById(R.id.rl_code).setVisibility(View.GONE);
        mOrderDialog.findViewById(R.id.tv_content).setVisibility(View.VISIBLE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        switch (requestCode) {
            case 300:
                // Request 300 is the edit screen opened from initTopBar: isExit true finishes the
                // host activity, otherwise the seal is refetched.
                boolean isExit = data.getBooleanExtra("isExit", false);
                if (isExit) {
                    mBaseActivity.finish();
                } else {
                    refreshData();
                }
                break;
            case MAY_CHANGE_ADMIN:
                refreshData();
                break;
            default:
                break;
        }
    }

    //五秒
    public void countdownFiveSecound() {
        // First stage of the unbind flow. It resets the dialog to its warning view, shows it with
        // ensure disabled, and enables ensure when the timer finishes. 5100 ms with 1000 ms ticks
        // makes the label read 5, 4, 3, 2, 1 s, because millisUntilFinished / 1000 truncates. The
        // extra 100 ms keeps each reading from falling one second short.
        if (mRemoveSeal == null) {
            return;
        }
        mEtRemoveDevices.setVisibility(View.GONE);
        mTvRemoveWarn.setVisibility(View.VISIBLE);
        mTvRemoveDevices.setVisibility(View.VISIBLE);
        mTvRemoveDevicesTime.setText("");
        mTvRemoveDevicesTime.setVisibility(View.VISIBLE);
        mTvRemoveDevicesTime.setClickable(false);
        mTvRemoveWarn.setHint("警告! 解绑后, 处于未绑定状态的设备将无法正常使用！");
        mTvRemoveDevices.setHint("是否确定 ?");
        // Ensure stays disabled for the whole countdown, so the check-code stage cannot be reached
        // before five seconds pass.
        mBtnEnsure.setEnabled(false);
        mRemoveSeal.show();
        mCountDownTimer = new CountDownTimer(5100, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mTvRemoveDevicesTime.setHint("( " + millisUntilFinished / 1000 + " s )");
            }

            @Override
            public void onFinish() {
                mTvRemoveDevicesTime.setVisibility(View.GONE);
                mBtnEnsure.setEnabled(true);
            }
        }.start();
    }

    //一分钟
    public void countdownOneMin() {
        // Runs the 60-second wait after a code request. 60100 ms with 1000 ms ticks shows 60 down
        // to 1, then restores the send-code text and makes the label clickable again. It
        // overwrites mCountDownTimer, and by then the five-second timer has already finished,
        // since the label only becomes clickable after ensure is enabled.
        mTvRemoveWarn.setVisibility(View.GONE);
        mTvRemoveDevicesTime.setVisibility(View.VISIBLE);
        mCountDownTimer = new CountDownTimer(60100, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The text is cleared each tick so the hint carrying the seconds is what shows.
                mTvRemoveDevicesTime.setText("");
                mTvRemoveDevicesTime.setHint("( " + millisUntilFinished / 1000 + " s )");
            }

            @Override
            public void onFinish() {
                mTvRemoveDevicesTime.setText("发送验证码");
                mTvRemoveDevicesTime.setClickable(true);
            }
        }.start();
    }

    /**
     * Shows an action sheet with a gray title item and three mode items coloured by the
     * EnitureFunctionUtils checks. Picking a mode sets the label and row visibility, then saves at
     * once through improveDeviceInfo, which maps the label back to bean fields.
     */
    private void showManagerType() {
        ActionSheetDialog dialog = new ActionSheetDialog(getContext())
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("请选择使用模式", 13, ActionSheetDialog.SheetItemColor.Gray, null)
                .addSheetItem("监控模式", 18,
                        EnitureFunctionUtils.isJaldetor() ? ActionSheetDialog.SheetItemColor.Blue
                                : EnitureFunctionUtils.isTrace() ?
                                ActionSheetDialog.SheetItemColor.Xinhua :
                                EnitureFunctionUtils.isXianChuang() ? ActionSheetDialog.SheetItemColor.Xianchuang :
                                        ActionSheetDialog.SheetItemColor.Lenovo, (i) -> {
                            tvDevicePattern.setText("监控模式");
                            // Choosing "监控模式" ticks the offline box, so the save sends
                            // strNoNetingWorking "1" unless the user later unticks it.
                            cbOffline.setChecked(true);
                            rlNoNetwork.setVisibility(View.VISIBLE);
                            rlApplyerControl.setVisibility(View.GONE);
                            improveDeviceInfo();
                        })
                .addSheetItem("授权模式", 18,
                        EnitureFunctionUtils.isJaldetor() ? ActionSheetDialog.SheetItemColor.Blue
                                : EnitureFunctionUtils.isTrace() ?
                                ActionSheetDialog.SheetItemColor.Xinhua :
                                EnitureFunctionUtils.isXianChuang() ? ActionSheetDialog.SheetItemColor.Xianchuang :
                                        ActionSheetDialog.SheetItemColor.Lenovo, (i) -> {
                            tvDevicePattern.setText("授权模式");
                            // "授权模式" leaves the offline box as it was, but createSealInfo ignores
                            // the box outside "监控模式" and sends "0".
                            rlNoNetwork.setVisibility(View.GONE);
                            rlApplyerControl.setVisibility(View.VISIBLE);
                            improveDeviceInfo();
                        })
                .addSheetItem("脱机模式", 18,
                        EnitureFunctionUtils.isJaldetor() ? ActionSheetDialog.SheetItemColor.Blue
                                : EnitureFunctionUtils.isTrace() ?
                                ActionSheetDialog.SheetItemColor.Xinhua :
                                EnitureFunctionUtils.isXianChuang() ? ActionSheetDialog.SheetItemColor.Xianchuang :
                                        ActionSheetDialog.SheetItemColor.Lenovo, (i) -> {
                            tvDevicePattern.setText("脱机模式");
                            rlNoNetwork.setVisibility(View.GONE);
                            rlApplyerControl.setVisibility(View.GONE);
                            improveDeviceInfo();
                        })
                .show();
    }

    /**
     * Pull-to-refresh refetches the seal; refreshData ends the animation in both of its callbacks.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels requests tagged with this fragment and removes the pending post-command refresh,
        // so no callback runs against the views after unbind.
        OkHttpUtils.getInstance().cancelTag(this);
        if (mRefreshAfterOrder != null) {
            MyApplication.getHandler().removeCallbacks(mRefreshAfterOrder);
        }
        unbinder.unbind();
    }
}
