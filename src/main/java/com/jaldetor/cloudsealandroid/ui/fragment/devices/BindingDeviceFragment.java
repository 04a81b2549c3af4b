/*
 * Binds a device by sending an ICCID and a product ID, typed in or taken from a scan result, to
 * the add-device endpoint with the stored token, then reports the outcome in a single-button
 * dialog. A scan result arrives through the fragment arguments: analyze fills both fields and
 * starts the bind request straight away. Scanning first checks the camera and storage permissions,
 * then opens QRCodeActivity and finishes the host activity. The response callback stores
 * mStampListBean and isSuccessBind, and the dialog's button later reads them to decide whether to
 * open ImproveDeviceInfoFragment.
 */
package com.jaldetor.cloudsealandroid.ui.fragment.devices;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.BaseFragment;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.SealInfoBean;
import com.jaldetor.cloudsealandroid.bean.StampListBean;
import com.jaldetor.cloudsealandroid.factory.FragmentInstanceManager;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.QRCodeActivity;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.SPUtils;
import com.jaldetor.mybase.utils.StringUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import pub.devrel.easypermissions.EasyPermissions;

public class BindingDeviceFragment extends BaseFragment {


    @BindView(R.id.iv_choose_qrcode)
    ImageView ivChooseQrcode;
    @BindView(R.id.et_product_id)
    EditText etProductId;
    @BindView(R.id.et_things_num)
    EditText etThingsNum;
    @BindView(R.id.tv_activate_bind)
    TextView tvActivateBind;
    private Dialog mDialog;
    private BaseActivity mBaseActivity;
    /**
     * Built once on first use and reused; its text and button label are rewritten on every show.
     */
    private Dialog mNotifyDislog;
    /**
     * Checked when the view is created and again on every scan tap; all three must be granted
     * before QRCodeActivity is opened.
     */
    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    private StampListBean mStampListBean;
    /**
     * Read by the dialog button at tap time, so it always reflects the most recent response.
     */
    private boolean isSuccessBind;

    @Override
    public View getCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_binding_device, null);
        ButterKnife.bind(this, view);
        // Must run after ButterKnife.bind, because analyze inside initTopBar writes into the bound
        // EditTexts and may start a request.
        initTopBar();
        initPerimssion();
        return view;
    }

    public void initTopBar() {
        // The host must be a BaseActivity; the top bar views, the waiting dialog and
        // switchFragment all come from it.
        mBaseActivity = (BaseActivity) getActivity();
        mBaseActivity.tvTopBarText.setText("绑定云章");
        mBaseActivity.tvTopBarMessage.setText("扫描二维码");
        mBaseActivity.tvTopBarMessage.setVisibility(View.VISIBLE);

        //分析扫描结果
        Bundle arguments = getArguments();
        // Runs while the view is being created, so a valid scan result passed in the arguments
        // binds without any tap.
        analyze(arguments);

        mBaseActivity.tvTopBarMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps so the scanner is not launched twice.
                if (UiUtils.isFastDouleClick())
                    return;

                if (EasyPermissions.hasPermissions(getContext(), perms)) {
                    // Already have permission, do the thing
                    Intent intent = new Intent(getContext(), QRCodeActivity.class);
                    startActivity(intent);
                    // Finishes the host activity after launching the scanner, so this screen is
                    // not kept behind it.
                    mBaseActivity.finish();
                } else {// Do not have permissions, request them now
                    // Only asks for the permissions; the user has to tap again afterwards for this
                    // listener to open the scanner.
                    EasyPermissions.requestPermissions(getActivity(), "这是扫描二维码所必须的权限", 0, perms);
                }
            }
        });
    }

    private void initPerimssion() {

        // Asks up front, only when at least one permission is missing, so the first scan tap can
        // usually go straight to the scanner.
        if (!EasyPermissions.hasPermissions(getContext(), perms)) {
            EasyPermissions.requestPermissions(getActivity(), "这是扫描二维码所必须的权限", 0, perms);
        }
    }

    @OnClick({R.id.iv_choose_qrcode, R.id.tv_activate_bind})
    public void onClick(View view) {
        if (UiUtils.isFastDouleClick())
            return;
        switch (view.getId()) {
            case R.id.iv_choose_qrcode:

                if (EasyPermissions.hasPermissions(getContext(), perms)) {
                    // Already have permission, do the thing
                    Intent intent = new Intent(getContext(), QRCodeActivity.class);
                    startActivity(intent);
                    mBaseActivity.finish();
                } else {// Do not have permissions, request them now
                    EasyPermissions.requestPermissions(getActivity(), "这是扫描二维码所必须的权限", 0, perms);
                }
                break;
            case R.id.tv_activate_bind:
                bindDevices();
                break;
        }
    }


    /**
     * 绑定云章
     */
    private void bindDevices() {
        // Sent as a form field along with the two IDs.
        String token = SPUtils.getString(getContext(), "token");
        String iccId = StringUtils.getString(etThingsNum);
        // ICCID is checked before the product ID, so when both are empty only the ICCID prompt
        // appears.
        if (TextUtils.isEmpty(iccId)) {
            ToastUtils.showOldInfo(getContext(), "请输入物联卡号");
            return;
        }
        String sealId = StringUtils.getString(etProductId);
        if (TextUtils.isEmpty(sealId)) {
            ToastUtils.showOldInfo(getContext(), "请输入产品ID");
            return;
        }
        // Dismissed in both onError and onResponse, so it never outlives the request.
        mBaseActivity.mWaitingDialog.show();
        String url = MyApplication.BASEURL + "/adddevice/";
        OkHttpUtils.post().url(url)
                .addParams("token", token)
                .addParams("strIccid", iccId)
                .addParams("strSealid", sealId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        mBaseActivity.mWaitingDialog.dismiss();
                        ToastUtils.showOldInfo(MyApplication.getContext(), "请求失败, 请稍后再试 ! ");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("设备绑定---" + response);
                        mBaseActivity.mWaitingDialog.dismiss();

                        // A null bound view is taken to mean the view is gone; the waiting dialog
                        // is already dismissed above, so returning here only skips the UI work.
                        if (ivChooseQrcode == null) {
                            return;
                        }

                        // Kept in a field because the dialog's button later reads devices from it.
                        mStampListBean = GsonUtils.parseJson(response, StampListBean.class);

                        // A rspcode of 0 means success; null is passed because the success text is
                        // fixed inside showNotifydDislog.
                        if (mStampListBean.rspcode == 0) {
                            isSuccessBind = true;
                            showNotifydDislog(null);
                        } else {
                            isSuccessBind = false;
                            // On failure with an empty rspinfo no dialog is shown, so the user
                            // sees only the waiting dialog close.
                            if (!TextUtils.isEmpty(mStampListBean.rspinfo)) {
                                showNotifydDislog(mStampListBean.rspinfo);
                            }
                        }
                    }
                });

    }

    /**
     * 分析结果
     *
     * @param bundle
     */
    private void analyze(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // getInt returns 0 when the key is absent, which matches neither branch, so nothing
        // happens.
        int result_type = bundle.getInt("result_type");
        /**
         * 结果返回为文本类型
         */
        if (result_type == 1) {
            String text = bundle.getString("result_string");
            // The scanned text must hold exactly one "jaldetor" separator. For example, "X jaldetor Y"
            // without the spaces splits into ICCID "X" and product ID "Y". Any other count is
            // silently ignored.
            String[] split = text.split("jaldetor");
            if (split.length == 2) {
                // bindDevices still validates both parts; for example, "jaldetorY" splits into an
                // empty ICCID and "Y", so it shows the ICCID prompt instead of sending. A trailing
                // separator, as in "Xjaldetor", gives a length of 1 because split drops trailing
                // empty strings.
                etThingsNum.setText(split[0]);
                etProductId.setText(split[1]);

                //发送网络请求
                bindDevices();
            }

        } else {
            /**
             * 解析失败
             */
            if (result_type == 2) {
                // Type 2 marks a failed scan; the user is told to retry or enter the values by
                // hand.
                Logger.e("解析失败---");
                ToastUtils.showOldInfo(getContext(), "解析失败, 请稍后再试或者手动输入");
            }
        }
    }

    /**
     * 展示通知提示框
     */
    private void showNotifydDislog(String tipStr) {
        // Without a context the dialog cannot be built; if it was never created, nothing is shown.
        if (mNotifyDislog == null && getContext() != null) {
            mNotifyDislog = MeUtils.zhuangShiDialog(new Dialog(getContext(), R.style.progress_dialog),
                    R.layout.dialog_notify_singlebtn, false);
            mNotifyDislog.findViewById(R.id.btn_ensure).setOnClickListener(v -> {
                mNotifyDislog.dismiss();
                if (isSuccessBind) {
                    //切换到云章完善信息页面; 没有返回 devices 时用输入的数据
                    Bundle bundle = new Bundle();
                    SealInfoBean sealInfoBean;
                    // Falls back to the typed field values when the response carries no devices.
                    if (mStampListBean.devices == null || mStampListBean.devices.size() <= 0) {
                        sealInfoBean = new SealInfoBean();
                        sealInfoBean.strSealid = StringUtils.getString(etProductId);
                        sealInfoBean.strIccid = StringUtils.getString(etThingsNum);
                    } else {
                        // Only the first returned device is passed on.
                        sealInfoBean = mStampListBean.devices.get(0);
                    }
                    // Tells the next screen that it is completing a new device, not editing an
                    // existing one.
                    sealInfoBean.operateType = "add";
                    bundle.putSerializable("sealInfo", sealInfoBean);
                    // Opens the info screen first, then pops this fragment off the back stack so
                    // Back does not return to the bind form.
                    mBaseActivity.switchFragment(FragmentInstanceManager.getInstance().getFragment(ImproveDeviceInfoFragment.class), bundle);
                    if (getFragmentManager() != null)
                        getFragmentManager().popBackStack();
                }
            });
        }

        if (mNotifyDislog != null) {
            // Both texts are reset on every call because the same dialog instance serves both
            // success and failure.
            if (isSuccessBind) {
                ((TextView) mNotifyDislog.findViewById(R.id.tv_content)).setText("绑定成功, 去完善云章信息！");
                ((Button) mNotifyDislog.findViewById(R.id.btn_ensure)).setText("下一步");
            } else {
                ((TextView) mNotifyDislog.findViewById(R.id.tv_content)).setText(tipStr);
                ((Button) mNotifyDislog.findViewById(R.id.btn_ensure)).setText("确定");
            }
            mNotifyDislog.show();
        }
    }

    @Override
    public void onDestroy() {
        // Hides the scan link that initTopBar made visible, so it does not stay on the shared top
        // bar after this fragment is destroyed.
        mBaseActivity.tvTopBarMessage.setVisibility(View.GONE);
        super.onDestroy();
    }
}
