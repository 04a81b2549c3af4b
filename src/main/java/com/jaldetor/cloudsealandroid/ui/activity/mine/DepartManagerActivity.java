/*
 * Lists a company's departments and child companies in a pull-to-refresh list. An admin can add,
 * rename or delete them through one reusable input dialog, or the user can pick a department to
 * hand back to the calling screen. The field strType holds the pending operation: dialog and item
 * handlers set it, and oprateDepart or oprateCompany read it to choose the form parameters they
 * post. Each successful reply is parsed into a DepartListBean kept in mDepartListBean, which
 * showSuccessView renders. The input dialog and its views are built in onResume, so handlers that
 * touch them rely on a resume having happened first.
 */
package com.jaldetor.cloudsealandroid.ui.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.adapter.RVDepartListAdapter;
import com.jaldetor.cloudsealandroid.adapter.RVUserListAdapter;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.DepartListBean;
import com.jaldetor.cloudsealandroid.ui.activity.login.WriteInfomationActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.SingleDeviceActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.UserStampApplyActivity;
import com.jaldetor.cloudsealandroid.ui.view.ActionSheetDialog;
import com.jaldetor.cloudsealandroid.utils.EnitureFunctionUtils;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.SPUtils;
import com.jaldetor.mybase.utils.StringUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class DepartManagerActivity extends BaseActivity implements RVDepartListAdapter.OnItemClickListener, OnRefreshListener {

    @BindView(R.id.rv_recyclerview)
    RecyclerView rvRecyclerview;
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Created with an empty string and swapped into the list when there are no rows or the first
     * load fails, so it only ever carries an empty or error view.
     */
    private RVUserListAdapter mRvEmptyAdapter;
    /**
     * Operation code posted to the server. "sel" loads the list, "add", "set" and "del" act on a
     * department, and "addchildcompany" also goes through the department endpoint.
     * "setchildcompany" only routes the dialog's confirm button to oprateCompany. It starts as
     * "sel" and onRefresh resets it to "sel".
     */
    private String strType = "sel";
    /**
     * departKey is the id of the department being renamed or deleted; departName is the name read
     * from the dialog on confirm.
     */
    private String departName, departKey;
    private Dialog mDepartDialog;
    private TextView mTvDepartNotify;
    private EditText mEtDepartName, mEtCompanyName, mEtCompanyPhone;
    private RVDepartListAdapter mRvDepartListAdapter;
    /**
     * Latest list from the server, null until the first successful reply. Row positions cover
     * arrDepartment first and then arrCompany, and the item handlers index into it on that basis.
     */
    private DepartListBean mDepartListBean;
    /**
     * Taken from the launching intent's "key" extra. Empty means management mode; any other value
     * means selection mode, and the value decides which result is sent back.
     */
    public String mKey;
    private LinearLayout mLlCompany;
    /**
     * strCompanyid is the child company targeted by rename or delete; strCompanyname is the name
     * typed for a new or renamed child company.
     */
    private String strCompanyid, strCompanyname;
    private String strPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        initTopBar();
        initRV();

        // autoRefresh fires onRefresh, which posts a "sel" request, so the list loads without the
        // user pulling.
        srlRefresh.autoRefresh();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        // The screen's content is inflated into the container that BaseActivity supplies.
        View view = View.inflate(this, R.layout.fragment_recyclerview, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        mKey = getIntent().getStringExtra("key");
        if (TextUtils.isEmpty(mKey)) {
            tvTopBarText.setText("部门管理");
            String usertype = EnitureFunctionUtils.getUsertype(this);
            // Only usertype "1" gets the add button. Its handler switches the dialog to department
            // mode, hiding the company fields and clearing the name so an earlier entry does not
            // carry over.
            if (usertype.equals("1")) {
                ivAdd.setVisibility(View.VISIBLE);
                ivAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        strType = "add";
                        mLlCompany.setVisibility(View.GONE);
                        mEtDepartName.setText("");
                        mEtDepartName.setVisibility(View.VISIBLE);
                        showDepartDialog("添加新部门", null);
                    }
                });
            }
        } else {
            tvTopBarText.setText("请选择部门");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guarded by a null check inside, so later resumes reuse the same dialog and view
        // references.
        initDislogToDepart();
    }

    private void initRV() {
        rvRecyclerview.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(this));
        rvRecyclerview.setAdapter(mRvDepartListAdapter = new RVDepartListAdapter(this));
        mRvDepartListAdapter.setOnItemClickListener(this);
        // Placeholder adapter for the empty or error state; the department adapter stays in the
        // list otherwise.
        mRvEmptyAdapter = new RVUserListAdapter("");

        srlRefresh.setOnRefreshListener(this);
        // No paging parameters are ever sent, so only pull-to-refresh is enabled.
        srlRefresh.setEnableLoadMore(false);
    }

    @Override
    public void onItemClick(int position) {
        if (TextUtils.isEmpty(mKey)) {
            if ("1".equals(EnitureFunctionUtils.getUsertype(this))) {

            }
        } else {
            // In selection mode, the tapped department is put in the result with code 201 and the
            // screen closes. The position indexes arrDepartment directly.
            Intent intent = new Intent();
            if ("edit_user".equals(mKey)) {
                intent = new Intent(this, UserEditActivity.class);
            } else if ("improve_user".equals(mKey)) {
                intent = new Intent(this, WriteInfomationActivity.class);
            }
            intent.putExtra("depart", mDepartListBean.arrDepartment.get(position));
            setResult(201, intent);
            finish();
        }
    }

    @Override
    public void onItemEdit(int position) {
        // Both menu entries call back with the same row position, which editDepart and
        // editDepartManager map to a department or a child company.
        new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false).
                addSheetItem("修改部门名称", 18, ActionSheetDialog.SheetItemColor.Blue, which -> editDepart(position)).
                addSheetItem("修改部门审批流程", 18, ActionSheetDialog.SheetItemColor.Blue, which -> editDepartManager(position))
                .show();
    }

    private void editDepartManager(int position) {
        String strDepartmentkey;
        // Positions below arrDepartment.size() are departments; higher ones are child companies,
        // offset by that size. With 3 departments, position 4 maps to arrCompany.get(1).
        if (position < mDepartListBean.arrDepartment.size()) {
            strDepartmentkey = mDepartListBean.arrDepartment.get(position).strDeptId;
        } else {
            strDepartmentkey = mDepartListBean.arrCompany.get(position - mDepartListBean.arrDepartment.size()).strCompanyid;
        }
        // Opens the approver setup for this department or company id, with the mode key
        // "setDepartApprover" and main flag "1".
        Intent setApprover = new Intent(this, SetManagerListActivity.class);
        setApprover.putExtra("key", "setDepartApprover");
        setApprover.putExtra("strDepartmentkey", strDepartmentkey);
        setApprover.putExtra("strMainflag", "1");
        startActivity(setApprover);
    }

    /**
     * Sets strType before showing the dialog, because both showDepartDialog and the confirm button
     * branch on it. The same position split as in editDepartManager applies.
     */
    private void editDepart(int position) {
        if (position < mDepartListBean.arrDepartment.size()) {
            strType = "set";
            DepartListBean.ArrDepartmentBean departmentBean = mDepartListBean.arrDepartment.get(position);
            departKey = departmentBean.strDeptId;
            showDepartDialog("编辑部门", departmentBean.strDeptName);
        } else {
            strType = "setchildcompany";
            DepartListBean.ArrCompanyBean arrCompanyBean = mDepartListBean.arrCompany.get(position - mDepartListBean.arrDepartment.size());
            strCompanyid = arrCompanyBean.strCompanyid;
            showDepartDialog("修改子公司名称", arrCompanyBean.strCompanyname);
        }
    }

    @Override
    public void onItemDelete(int position) {
        // The waiting dialog is shown before either request, and both callbacks of each request
        // dismiss it.
        mWaitingDialog.show();
        if (position < mDepartListBean.arrDepartment.size()) {
            DepartListBean.ArrDepartmentBean departmentBean = mDepartListBean.arrDepartment.get(position);
            // Department deletes go through oprateDepart with strKey. Child company deletes post
            // "del" to the child-company endpoint with strCompanyid.
            strType = "del";
            departKey = departmentBean.strDeptId;
            oprateDepart();
        } else {
            DepartListBean.ArrCompanyBean arrCompanyBean = mDepartListBean.arrCompany.get(position - mDepartListBean.arrDepartment.size());
            strCompanyid = arrCompanyBean.strCompanyid;
            oprateCompany("del");
        }
    }

    private void showSuccessView() {
        // When both lists are empty, the placeholder adapter shows a generic empty view. Otherwise
        // the department adapter receives the whole bean, both lists together.
        if (mDepartListBean.arrDepartment.size() == 0 && mDepartListBean.arrCompany.size() == 0) {
            if (rvRecyclerview.getAdapter() instanceof RecyclerView.Adapter) {
                rvRecyclerview.setAdapter(mRvEmptyAdapter);
            }
            mRvEmptyAdapter.setEmptyView(UiUtils.getEmptyView(this));
        } else {
            if (rvRecyclerview.getAdapter() instanceof BaseQuickAdapter) {
                rvRecyclerview.setAdapter(mRvDepartListAdapter);
            }
            mRvDepartListAdapter.setArrDepartment(mDepartListBean);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return with no data intent, such as a cancelled pick, is ignored.
        if (data == null) {
            return;
        }
        // For the two choose keys, the "user" extra from the returned screen is passed on to this
        // screen's caller with result code 200.
        switch (mKey) {
            case "chooseApprover":
                Intent approver = new Intent(this, UserStampApplyActivity.class);
                approver.putExtra("user", data.getSerializableExtra("user"));
                setResult(200, approver);
                finish();
                break;
            case "chooseAdmin":
                Intent admin = new Intent(this, SingleDeviceActivity.class);
                admin.putExtra("user", data.getSerializableExtra("user"));
                setResult(200, admin);
                finish();
                break;
        }
    }

    /**
     * Parameters depend on strType. "add" sends strName; "set" sends strName and strKey; "del"
     * sends strKey; "addchildcompany" sends the company name and phone; "sel" sends only the token
     * and the type.
     */
    private void oprateDepart() {
        String url = MyApplication.BASEURL + "/departmentlist_new/";
        String token = SPUtils.getString(this, "token");
        PostFormBuilder builder = OkHttpUtils.post().url(url)
                .addParams("token", token)
                .addParams("strType", strType);
        if ("add".equals(strType) || "set".equals(strType)) {
            builder.addParams("strName", departName);
        }
        if ("del".equals(strType) || "set".equals(strType)) {
            builder.addParams("strKey", departKey);
        }
        if ("addchildcompany".equals(strType)) {
            builder.addParams("strCompanyname", strCompanyname);
            builder.addParams("strPhone", strPhone);
        }
        builder.build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        srlRefresh.finishRefresh(false);
                        mWaitingDialog.dismiss();
                        // A failed "sel" load replaces the list with the error view. A failed edit
                        // only shows a toast and leaves the current list on screen.
                        if (!"sel".equals(strType)) {
                            ToastUtils.showOldInfo(MyApplication.getContext(), "请求失败, 请稍后再试 ! ");
                        } else {
                            if (rvRecyclerview.getAdapter() instanceof RecyclerView.Adapter) {
                                rvRecyclerview.setAdapter(mRvEmptyAdapter);
                            }
                            mRvEmptyAdapter.setEmptyView(UiUtils.getErrorView(DepartManagerActivity.this));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("部门列表管理---" + response);
                        // finishRefresh is called on every reply, including edits that did not
                        // start a refresh.
                        srlRefresh.finishRefresh();
                        mWaitingDialog.dismiss();
                        DepartListBean departListBean = GsonUtils.parseJson(response, DepartListBean.class);
                        // rspcode 0 marks success; any other code shows the server's rspinfo text.
                        if (departListBean.rspcode == 0) {
                            // Adding a child company replaces only arrCompany in the current bean.
                            // Every other operation replaces the whole bean with the reply.
                            if ("addchildcompany".equals(strType)) {
                                mDepartListBean.arrCompany = departListBean.arrCompany;
                            } else {
                                mDepartListBean = departListBean;
                            }
                            showSuccessView();
                        } else {
                            ToastUtils.showOldInfo(MyApplication.getContext(), departListBean.rspinfo);
                        }
                    }
                });
    }

    /**
     * Posts the given type and strCompanyid to the child-company endpoint; "set" also sends the
     * new name. On success the reply replaces the whole bean, just as a full list load does.
     */
    private void oprateCompany(String type) {
        String url = MyApplication.BASEURL + "/childcompanyset/";
        String token = SPUtils.getString(this, "token");
        PostFormBuilder builder = OkHttpUtils.post().url(url)
                .addParams("token", token)
                .addParams("strType", type)
                .addParams("strCompanyid", strCompanyid);
        if ("set".equals(type)) {
            builder.addParams("strCompanyname", strCompanyname);
        }
        builder.build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        // Unlike oprateDepart, a failure here leaves the refresh layout and the
                        // list as they are.
                        mWaitingDialog.dismiss();
                        ToastUtils.showOldInfo(MyApplication.getContext(), "请求失败, 请稍后再试 ! ");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("公司列表管理---" + response);
                        mWaitingDialog.dismiss();
                        DepartListBean departListBean = GsonUtils.parseJson(response, DepartListBean.class);
                        if (departListBean.rspcode == 0) {
                            mDepartListBean = departListBean;
                            showSuccessView();
                        } else {
                            ToastUtils.showOldInfo(MyApplication.getContext(), departListBean.rspinfo);
                        }
                    }
                });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to "sel" is needed because strType may still hold the code of the last edit,
        // which would otherwise be resent.
        strType = "sel";
        oprateDepart();
    }

    /**
     * Prefills a field only when a name is given and strType is "set" or "setchildcompany". The
     * add paths pass null and set up the fields themselves before calling.
     */
    private void showDepartDialog(String title, String name) {
        mTvDepartNotify.setText(title);
        if (!TextUtils.isEmpty(name) && "set".equals(strType)) {
            mEtDepartName.setText(TextUtils.isEmpty(name) ? "" : name);
            mEtDepartName.setSelection(TextUtils.isEmpty(name) ? 0 : name.length());
            mLlCompany.setVisibility(View.GONE);
            mEtDepartName.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(name) && "setchildcompany".equals(strType)) {
            mEtCompanyName.setText(TextUtils.isEmpty(name) ? "" : name);
            mEtCompanyName.setSelection(TextUtils.isEmpty(name) ? 0 : name.length());
            mEtDepartName.setVisibility(View.GONE);
            mEtCompanyPhone.setVisibility(View.GONE);
            mLlCompany.setVisibility(View.VISIBLE);
        }
        mDepartDialog.show();
    }

    private void initDislogToDepart() {
        if (null == mDepartDialog) {
            // Built once with the app's dialog decoration and R.layout.dialog_to_depart; the view
            // references below are cached for the mode switches.
            mDepartDialog = MeUtils.zhuangShiDialog(new Dialog(this, R.style.progress_dialog), R.layout.dialog_to_depart, false);
            mTvDepartNotify = mDepartDialog.findViewById(R.id.tv_depart_notify);
            mEtDepartName = mDepartDialog.findViewById(R.id.et_depart);
            mLlCompany = mDepartDialog.findViewById(R.id.ll_company);
            mEtCompanyName = mDepartDialog.findViewById(R.id.et_company_name);
            mEtCompanyPhone = mDepartDialog.findViewById(R.id.et_company_phone);
            mDepartDialog.findViewById(R.id.btn_abolish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDepartDialog.dismiss();
                }
            });
            mDepartDialog.findViewById(R.id.btn_ensure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirm button validates the fields that match the current mode and
                    // returns early, leaving the dialog open, if a required one is empty.
                    if ("add".equals(strType) || "set".equals(strType)) {
                        if (TextUtils.isEmpty(StringUtils.getString(mEtDepartName))) {
                            ToastUtils.showOldInfo(MyApplication.getContext(), "请输入部门的名称");
                            return;
                        }
                    } else if ("addchildcompany".equals(strType)){
                        if (TextUtils.isEmpty(StringUtils.getString(mEtCompanyName))) {
                            ToastUtils.showOldInfo(MyApplication.getContext(), "请输入部门的名称");
                            return;
                        }

                        if (TextUtils.isEmpty(StringUtils.getString(mEtCompanyPhone))) {
                            ToastUtils.showOldInfo(MyApplication.getContext(), "请输入管理员手机号");
                            return;
                        }
                    }  else if ("setchildcompany".equals(strType)){
                        if (TextUtils.isEmpty(StringUtils.getString(mEtCompanyName))) {
                            ToastUtils.showOldInfo(MyApplication.getContext(), "请输入子公司名称");
                            return;
                        }
                        mDepartDialog.dismiss();
                        mWaitingDialog.show();
                        strCompanyname = StringUtils.getString(mEtCompanyName);
                        oprateCompany("set");
                        return;
                    }

                    // Every remaining mode reads all three fields and calls oprateDepart, which
                    // posts only the ones its strType needs.
                    mDepartDialog.dismiss();
                    mWaitingDialog.show();

                    departName = StringUtils.getString(mEtDepartName);
                    strCompanyname = StringUtils.getString(mEtCompanyName);
                    strPhone = StringUtils.getString(mEtCompanyPhone);
                    oprateDepart();
                }
            });
        }
    }

    /**
     * Action sheet offering either a new department or a new child company, with the item colour
     * chosen by the EnitureFunctionUtils checks. Each choice acts only once the input dialog has
     * been built in onResume.
     */
    private void showAddDialog() {
        new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                .addSheetItem("添加新部门", 18, EnitureFunctionUtils.isJaldetor() ? ActionSheetDialog.SheetItemColor.Blue :
                                EnitureFunctionUtils.isTrace() ? ActionSheetDialog.SheetItemColor.Xinhua :
                                        EnitureFunctionUtils.isXianChuang() ? ActionSheetDialog.SheetItemColor.Xianchuang : ActionSheetDialog.SheetItemColor.Lenovo,
                        which -> {
                            if (null != mDepartDialog) {
                                strType = "add";
                                mLlCompany.setVisibility(View.GONE);
                                mEtDepartName.setText("");
                                mEtDepartName.setVisibility(View.VISIBLE);
                                showDepartDialog("添加新部门", null);
                            }
                        })
                .addSheetItem("添加子公司", 18, EnitureFunctionUtils.isJaldetor() ? ActionSheetDialog.SheetItemColor.Blue :
                                EnitureFunctionUtils.isTrace() ? ActionSheetDialog.SheetItemColor.Xinhua :
                                        EnitureFunctionUtils.isXianChuang() ? ActionSheetDialog.SheetItemColor.Xianchuang :
                                                ActionSheetDialog.SheetItemColor.Lenovo
                        , which -> {
                            // Child company mode hides the department name field, clears both
                            // company fields and shows the phone field, which the rename mode
                            // hides.
                            if (null != mDepartDialog) {
                                strType = "addchildcompany";
                                mEtDepartName.setVisibility(View.GONE);
                                mEtCompanyName.setText("");
                                mEtCompanyPhone.setText("");
                                mEtCompanyPhone.setVisibility(View.VISIBLE);
                                mLlCompany.setVisibility(View.VISIBLE);
                                showDepartDialog("添加子公司", null);
                            }
                        }).show();
    }
}
