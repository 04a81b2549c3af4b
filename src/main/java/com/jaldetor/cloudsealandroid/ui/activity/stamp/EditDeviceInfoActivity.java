/*
 * Edits the name of one seal device, passed in as the serializable "seal" extra. The screen shows
 * the device id and prefills the current name. The top bar's "保存" item calls saveDeviceName. It
 * rejects an empty name, writes the name and the current user id into the bean, and posts the
 * whole bean as JSON with strOperation "update". Success is judged by whether the response text
 * contains Inter.SUCCESS. On success the screen shows a toast and finishes; otherwise it shows the
 * server's rspinfo, if there is one. Requests carry this activity as their tag, which onDestroy
 * cancels.
 */
package com.jaldetor.cloudsealandroid.ui.activity.stamp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.SealInfoBean;
import com.jaldetor.cloudsealandroid.bean.StampSingleBean;
import com.jaldetor.cloudsealandroid.inter.Inter;
import com.jaldetor.cloudsealandroid.utils.EnitureFunctionUtils;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.SPUtils;
import com.jaldetor.mybase.utils.StringUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 修改设备名称：保存后返回设备信息页面，设备信息页面在 onResume 中重新加载
 */
public class EditDeviceInfoActivity extends BaseActivity {

    @BindView(R.id.tv_edit_devices_id)
    TextView tvEditDevicesId;
    @BindView(R.id.et_edit_devices_name)
    EditText etEditDevicesName;
    private SealInfoBean mSealInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initTopBar();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.activity_edit_device_info, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        tvTopBarText.setText("设备名称");
        tvTopBarMessage.setText("保存");
        tvTopBarMessage.setVisibility(View.VISIBLE);
        // The "seal" extra is required: both this method and saveDeviceName use the bean without a
        // null check.
        mSealInfoBean = (SealInfoBean) getIntent().getSerializableExtra("seal");
        tvEditDevicesId.setText(mSealInfoBean.strSealid);
        if (!TextUtils.isEmpty(mSealInfoBean.strSealname)) {
            etEditDevicesName.setText(mSealInfoBean.strSealname);
            // Places the cursor after the prefilled name so typing continues at its end.
            etEditDevicesName.setSelection(mSealInfoBean.strSealname.length());
        }
    }

    @OnClick({R.id.tv_top_bar_message})
    @Override
    public void onClick(View view) {
        // Returns early when UiUtils.isFastDouleClick() reports true, before even the base class
        // handles the click.
        if (UiUtils.isFastDouleClick()) {
            return;
        }
        // The base class still receives the click before the save item is checked.
        super.onClick(view);
        if (view.getId() == R.id.tv_top_bar_message) {
            saveDeviceName();
        }
    }

    /**
     * 与设备信息页面相同, 以完整的设备信息更新, 只改名称
     */
    private void saveDeviceName() {
        String name = StringUtils.getString(etEditDevicesName);
        // An empty name stops here, before the bean is changed or the dialog is shown.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showOldInfo(this, "请输入设备名称");
            return;
        }
        mSealInfoBean.strSealname = name;
        // Both fields go into the bean because the server receives the full bean as JSON in the
        // sealinfo parameter.
        mSealInfoBean.strUserid = EnitureFunctionUtils.getUserid(this);
        mWaitingDialog.show();
        OkHttpUtils
                .post()
                .url(MyApplication.BASEURL + Inter.SEALINFO)
                .addParams("token", SPUtils.getString(this, Inter.TOKEN))
                .addParams("strSealid", mSealInfoBean.strSealid)
                .addParams("strOperation", "update")
                .addParams("sealinfo", new Gson().toJson(mSealInfoBean))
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
                        Logger.e("修改设备名称---" + response);
                        mWaitingDialog.dismiss();
                        // Parsed before the success check; the check itself tests the raw text for
                        // Inter.SUCCESS, not the parsed bean.
                        StampSingleBean stampSingleBean = GsonUtils.parseJson(response, StampSingleBean.class);
                        if (response.contains(Inter.SUCCESS)) {
                            // Shows the server's rspinfo when it has one and "保存成功" otherwise,
                            // then closes the screen.
                            ToastUtils.showSuccess(TextUtils.isEmpty(stampSingleBean.rspinfo) ? "保存成功" : stampSingleBean.rspinfo);
                            finish();
                        } else if (stampSingleBean != null && !TextUtils.isEmpty(stampSingleBean.rspinfo)) {
                            ToastUtils.showOldInfo(MyApplication.getContext(), stampSingleBean.rspinfo);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancels requests still running under this activity's tag before the base class tears
        // down.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
