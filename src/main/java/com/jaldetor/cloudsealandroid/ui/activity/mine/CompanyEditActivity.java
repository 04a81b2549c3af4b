/*
 * Adds, edits or deletes a child company, using the shared depart-or-company layout with only its
 * company section shown. An empty "key" extra means add mode. Otherwise the "user" extra supplies
 * a UserinfoBean whose dept name, phone and dept id prefill the form and identify the company. The
 * top-bar save button routes to addCompany or setCompany, which validate both fields, set strType
 * and send the request. Delete goes through a confirmation dialog and then the same
 * childcompanyset endpoint as edit, with strType "del". Adding posts to departmentlist_new
 * instead, and a zero rspcode closes the screen.
 */
package com.jaldetor.cloudsealandroid.ui.activity.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.DepartListBean;
import com.jaldetor.cloudsealandroid.bean.UserinfoBean;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.SPUtils;
import com.jaldetor.mybase.utils.StringUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class CompanyEditActivity extends BaseActivity {

    @BindView(R.id.ll_depart_info)
    LinearLayout llDepartInfo;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.et_depart_name)
    EditText etDepartName;
    @BindView(R.id.ll_company_info)
    LinearLayout llCompanyInfo;
    @BindView(R.id.et_company_name)
    EditText etCompanyName;
    @BindView(R.id.ll_company_manager)
    LinearLayout llCompanyManager;
    @BindView(R.id.et_manager_phone_num)
    EditText etManagerPhoneNum;


    /**
     * Mode flag from the intent: null or empty means add, any other value means edit.
     */
    private String mKey;
    /**
     * Action sent to the server; it also decides which optional params the request builders
     * attach, so it must be assigned before addCompanyInfo or oprateCompanyInfo runs.
     */
    private String strType;
    /**
     * Name and phone are captured from the form at validation time and sent as params by the
     * request methods.
     */
    private String strCompanyname;
    private String strPhone;
    /**
     * Company id for edit and delete, taken from strUserDeptId; it stays null in add mode, where
     * only addCompanyInfo runs and never sends it.
     */
    private String strCompanyid;
    /**
     * Created lazily on the first delete click and reused afterwards.
     */
    private Dialog mDeleteDialog;
    private UserinfoBean mEditDepartInfo;//要编辑的部门信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initTopBar();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.activity_edit_depart_or_company, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        mKey = getIntent().getStringExtra("key");
        tvDelete.setText("删除");
        if (TextUtils.isEmpty(mKey)) {//跳转过来的，说明是添加子公司
            tvTopBarText.setText("添加子公司");
            tvDelete.setVisibility(View.GONE);
        } else {//传过来了部门信息，说明是编辑子公司
            // Edit mode requires the "user" extra to be a UserinfoBean, since the lines below
            // dereference it directly.
            mEditDepartInfo = (UserinfoBean) getIntent().getSerializableExtra("user");
            tvTopBarText.setText("编辑子公司");
            tvDelete.setVisibility(View.VISIBLE);
            etCompanyName.setText(mEditDepartInfo.strUserDeptName);
            etManagerPhoneNum.setText(mEditDepartInfo.strPhone);
            // The manager phone is editable only when the company has none yet: a non-empty
            // prefilled number disables the field, while an empty one leaves it enabled to be
            // filled in.
            etManagerPhoneNum.setEnabled(TextUtils.isEmpty(StringUtils.getString(etManagerPhoneNum)));
            strCompanyid = mEditDepartInfo.strUserDeptId;
        }
        tvTopBarMessage.setText("保存");
        // ButterKnife's @OnClick already set a listener during bind; this call replaces it with
        // the activity itself, whose overridden onClick is the same method, so a tap still runs
        // onClick once.
        tvTopBarMessage.setOnClickListener(this);
        tvTopBarMessage.setVisibility(View.VISIBLE);
        llCompanyInfo.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.tv_delete, R.id.tv_top_bar_message})
    @Override
    public void onClick(View view) {
        // Repeated taps inside UiUtils' fast-click window are dropped before anything else runs,
        // which keeps a double tap from sending two requests.
        if (UiUtils.isFastDouleClick()) {
            return;
        }
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_delete:
                // strType is set before the dialog opens because its confirm button calls
                // oprateCompanyInfo directly, and that method reads strType.
                strType = "del";
                showDeleteDialog();
                break;
            case R.id.tv_top_bar_message:
                if (TextUtils.isEmpty(mKey)) {//跳转过来的，说明是添加子公司
                    addCompany();
                } else {//传过来了部门信息，说明是编辑子公司
                    setCompany();
                }
                break;
        }
    }

    /**
     * addCompany and setCompany run identical checks; they differ only in the strType they set and
     * the request method they call.
     */
    private void addCompany() {
        strCompanyname = StringUtils.getString(etCompanyName);
        if (TextUtils.isEmpty(strCompanyname)) {
            ToastUtils.showInfo("请输入子公司名称");
            return;
        }
        strPhone = StringUtils.getString(etManagerPhoneNum);
        if (TextUtils.isEmpty(strPhone)) {
            ToastUtils.showInfo("请输入管理员手机号");
            return;
        }
        strType = "addchildcompany";
        addCompanyInfo();
    }

    private void setCompany() {
        strCompanyname = StringUtils.getString(etCompanyName);
        if (TextUtils.isEmpty(strCompanyname)) {
            ToastUtils.showInfo("请输入子公司名称");
            return;
        }
        strPhone = StringUtils.getString(etManagerPhoneNum);
        if (TextUtils.isEmpty(strPhone)) {
            ToastUtils.showInfo("请输入管理员手机号");
            return;
        }
        strType = "set";
        oprateCompanyInfo();
    }

    private void addCompanyInfo() {
        mWaitingDialog.show();
        String urlStr = MyApplication.BASEURL + "/departmentlist_new/";
        String token = SPUtils.getString(this, "token");
        PostFormBuilder builder = OkHttpUtils
                .post()
                .url(urlStr)
                .addParams("token", token)
                .addParams("strType", strType);
        // This method is reached only from addCompany, so the check always passes and the name and
        // phone are always attached.
        if ("addchildcompany".equals(strType)){
            builder.addParams("strCompanyname", strCompanyname);
            builder.addParams("strPhone", strPhone);
        }
        builder.build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        mWaitingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("部门列表管理---" + response);
                        mWaitingDialog.dismiss();
                        DepartListBean mDepartListBean = GsonUtils.parseJson(response, DepartListBean.class);
                        // rspcode 0 closes the screen; any other code shows rspinfo and keeps the
                        // form open for another try.
                        if (mDepartListBean.rspcode == 0) {
                            finish();
                        } else {
                            ToastUtils.showOldInfo(MyApplication.getContext(), mDepartListBean.rspinfo);
                        }
                    }
                });
    }

    private void oprateCompanyInfo() {
        mWaitingDialog.show();
        String urlStr = MyApplication.BASEURL + "/childcompanyset/";
        String token = SPUtils.getString(this, "token");
        PostFormBuilder builder = OkHttpUtils
                .post()
                .url(urlStr)
                .addParams("token", token)
                .addParams("strType", strType)
                .addParams("strCompanyid", strCompanyid);
        // For "del" only token, type and company id are sent; name and phone are added only for
        // "set".
        if ("set".equals(strType)) {
            builder.addParams("strCompanyname", strCompanyname);
            builder.addParams("strPhone", strPhone);
        }
        builder.build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        mWaitingDialog.dismiss();
                        ToastUtils.showOldInfo(MyApplication.getContext(), "请求失败, 请稍后再试 ! ");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("公司列表管理---" + response);
                        mWaitingDialog.dismiss();
                        DepartListBean mDepartListBean = GsonUtils.parseJson(response, DepartListBean.class);
                        if (mDepartListBean.rspcode == 0) {
                            finish();
                        } else {
                            ToastUtils.showOldInfo(MyApplication.getContext(), mDepartListBean.rspinfo);
                        }
                    }
                });
    }

    private void showDeleteDialog() {
        if (mDeleteDialog == null) {
            // The dialog is built once from the two-button layout through MeUtils.zhuangShiDialog;
            // later delete taps reuse it.
            mDeleteDialog = MeUtils.zhuangShiDialog(new Dialog(this), R.layout.dialog_notify_doublebtn, false);
            TextView mTvTitle = mDeleteDialog.findViewById(R.id.tv_title);
            mTvTitle.setText("确定要删除该子公司么？");
            mDeleteDialog.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
            mDeleteDialog.findViewById(R.id.btn_ensure).setOnClickListener(v -> {
                mDeleteDialog.dismiss();
                // strType is already "del" here, set by the delete click before the dialog was
                // shown.
                oprateCompanyInfo();
            });
            mDeleteDialog.findViewById(R.id.btn_abolish).setOnClickListener(v -> mDeleteDialog.dismiss());
        }
        mDeleteDialog.show();
    }

    @Override
    protected void onDestroy() {
        OkHttpUtils.getInstance().cancelTag(this);//取消该类上的所有请求
        super.onDestroy();
    }
}
