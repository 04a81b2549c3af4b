/*
 * Shows one contact-book user in one of three modes, chosen by the "key" extra: empty means add,
 * "detail" means read-only view, and any other value means edit. In view and edit modes the form
 * is filled from a serialized UserinfoBean passed as "user". Edit mode is editable only when the
 * cached user type is "1". The save button posts the form to the add or edit endpoint according to
 * the mode. The delete link asks for confirmation and then posts to the delete endpoint.
 * Department, sex and type are picked through a child activity or action sheets, which write into
 * mStrDepartmentKey, mSex and nUsertype, and the save methods validate and send those fields.
 */
package com.jaldetor.cloudsealandroid.ui.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.DepartListBean;
import com.jaldetor.cloudsealandroid.bean.GeneralReturnBean;
import com.jaldetor.cloudsealandroid.bean.UserinfoBean;
import com.jaldetor.cloudsealandroid.ui.view.ActionSheetDialog;
import com.jaldetor.cloudsealandroid.utils.EnitureFunctionUtils;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.SPUtils;
import com.jaldetor.mybase.utils.StringUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.jaldetor.mybase.utils.ValidatorUtils;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * The base activity supplies the top bar views (tvTopBarText, tvTopBarMessage) and mWaitingDialog.
 * This class puts its form into the base container through initChildView.
 */
public class UserEditActivity extends BaseActivity {

    /**
     * This container is disabled in initTopBar regardless of mode.
     */
    @BindView(R.id.ll_user_info) LinearLayout llUserInfo;
    @BindView(R.id.et_user_name) EditText etUserName;
    @BindView(R.id.et_user_phone) EditText etUserPhone;
    @BindView(R.id.et_user_duty) EditText etUserDuty;
    @BindView(R.id.et_user_email) EditText etUserEmail;
    @BindView(R.id.et_user_working_num) EditText etUserWorkingNum;
    @BindView(R.id.et_user_tel_num) EditText etUserTelNum;
    @BindView(R.id.et_user_remark) EditText etUserRemark;
    @BindView(R.id.cb_address_book_hide) CheckBox cbAddressBookHide;
    @BindView(R.id.cb_phone_num_hide) CheckBox cbPhoneNumHide;
    @BindView(R.id.tv_department_name) TextView tvDepartmentName;
    @BindView(R.id.tv_user_sex) TextView tvUserSex;
    @BindView(R.id.tv_user_type) TextView tvUserType;
    @BindView(R.id.ll_choose_comp) LinearLayout llChooseComp;
    @BindView(R.id.ll_choose_sex) LinearLayout llChooseSex;
    @BindView(R.id.ll_choose_type) LinearLayout llChooseType;
    @BindView(R.id.tv_delete) TextView tvDelete;
    @BindView(R.id.iv_choose_sex) ImageView ivChooseSex;
    @BindView(R.id.iv_choose_depart) ImageView ivChooseDepart;
    @BindView(R.id.iv_choose_type) ImageView ivChooseType;

    /**
     * Holds the user type as a string, "0" to "3". It stays null in add mode until the type sheet
     * is used, and it is sent as the nUsertype parameter.
     */
    public String nUsertype;
    /**
     * Holds the department id sent on save. It comes from the passed bean or from the
     * DepartManagerActivity result.
     */
    public String mStrDepartmentKey;
    /**
     * Holds the mode read from the "key" extra. Both initTopBar and the save click branch on
     * whether it is empty.
     */
    private String mKey;
    /**
     * Holds the sex code: "0" is male and "1" is female, matching initSexPicker and the label
     * logic in initTopBar.
     */
    private String mSex;
    /**
     * Set only in view and edit modes. The edit request and the delete confirmation read strUserid
     * from it.
     */
    private UserinfoBean mUsersinfoBean;
    private DepartListBean mDepartListBean;
    /**
     * The delete confirmation dialog is created on first use and then reused.
     */
    private Dialog mDeleteDialog;
    private List<String> mDepartIdList, mDepartNameList;
    private List<List<String>> arrDepartment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must happen before initTopBar, because initTopBar reads and writes the bound
        // views.
        ButterKnife.bind(this);
        initTopBar();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        // 加载布局
        View view = View.inflate(this, R.layout.fragment_user_info, null);
        // The inflated user form goes into the base container, and the @BindView fields are
        // resolved from it.
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        llUserInfo.setEnabled(false);
        Intent intent = getIntent();
        mKey = intent.getStringExtra("key");
        tvTopBarMessage.setText("保存");
        tvTopBarMessage.setOnClickListener(this);
        // Add mode starts editable. The delete link is hidden after setEnable(true) has made it
        // visible, because there is no existing user to delete.
        if (TextUtils.isEmpty(mKey)) {
            setEnable(true);
            tvTopBarText.setText("添加用户");
            tvDelete.setVisibility(View.GONE);
        } else {
            if ("detail".equals(mKey)) {
                setEnable(false);
                tvTopBarText.setText("查看通讯录");
            } else {
                // Edit mode is editable only when the cached user type is "1". The phone field is
                // locked afterwards even then, and modifyUserInfo never sends a phone number.
                setEnable("1".equals(EnitureFunctionUtils.getUsertype(this)));
                tvTopBarText.setText("编辑通讯录");
                etUserPhone.setEnabled(false);
            }
            // 获取传递过来的用户信息
            mUsersinfoBean = (UserinfoBean) intent.getSerializableExtra("user");
            // The "user" extra is required in view and edit modes. If it is absent,
            // getSerializableExtra returns null and this line throws.
            etUserName.setText(mUsersinfoBean.strName);
            mStrDepartmentKey = mUsersinfoBean.strDepartmentkey;
            tvDepartmentName.setText(TextUtils.isEmpty(mUsersinfoBean.strDepartmentname) ? "" : mUsersinfoBean.strDepartmentname);
            etUserDuty.setText(TextUtils.isEmpty(mUsersinfoBean.strJob) ? "" : mUsersinfoBean.strJob);
            etUserEmail.setText(TextUtils.isEmpty(mUsersinfoBean.strEmail) ? "" : mUsersinfoBean.strEmail);
            // Any nSex other than "0", including null, is labelled female. mSex keeps the raw
            // value, so a null nSex still fails the sex check on save.
            tvUserSex.setText("0".equals(mUsersinfoBean.nSex) ? "男" : "女");
            mSex = mUsersinfoBean.nSex;
            etUserWorkingNum.setText(mUsersinfoBean.strJobnum);
            etUserTelNum.setText(mUsersinfoBean.strExtnum);
            etUserRemark.setText(mUsersinfoBean.strRemark);
            cbPhoneNumHide.setChecked("1".equals(mUsersinfoBean.strNumhide));
            // When the hide flag is "1", the field shows a fixed mask instead of the number. The
            // mask is never sent, because modifyUserInfo has no phone parameter.
            etUserPhone.setText("1".equals(mUsersinfoBean.strNumhide) ? "1********" : mUsersinfoBean.strPhone);
            cbAddressBookHide.setChecked("1".equals(mUsersinfoBean.strCommunichide));
            // The int is concatenated into its string form, for example 2 becomes "2". A value
            // outside 0 to 3 leaves the type label blank but is still sent back on save.
            nUsertype = mUsersinfoBean.nUsertype + "";
            if (mUsersinfoBean.nUsertype == 0) {
                tvUserType.setText("普通用户");
            } else if (mUsersinfoBean.nUsertype == 1) {
                tvUserType.setText("管理员");
            } else if (mUsersinfoBean.nUsertype == 2) {
                tvUserType.setText("三方决策");
            } else if (mUsersinfoBean.nUsertype == 3) {
                tvUserType.setText("超级用户");
            }
        }
    }

    /**
     * 设置各控件是否可编辑
     *
     * @param isEnable true 可编辑，false 不可编辑
     */
    private void setEnable(boolean isEnable) {
        // One flag drives the save button, the delete link, the three chooser arrows, every text
        // field, both checkboxes and the three chooser rows. Callers may override single views
        // after this call, as initTopBar does.
        tvTopBarMessage.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        tvDelete.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        ivChooseSex.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        ivChooseDepart.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        ivChooseType.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        etUserName.setEnabled(isEnable);
        etUserPhone.setEnabled(isEnable);
        etUserDuty.setEnabled(isEnable);
        etUserEmail.setEnabled(isEnable);
        etUserWorkingNum.setEnabled(isEnable);
        etUserTelNum.setEnabled(isEnable);
        etUserRemark.setEnabled(isEnable);
        cbAddressBookHide.setEnabled(isEnable);
        cbPhoneNumHide.setEnabled(isEnable);
        llChooseComp.setEnabled(isEnable);
        llChooseType.setEnabled(isEnable);
        llChooseSex.setEnabled(isEnable);
    }

    @OnClick({R.id.tv_top_bar_message, R.id.tv_delete, R.id.ll_choose_comp, R.id.ll_choose_sex, R.id.ll_choose_type})
    @Override
    public void onClick(View view) {
        // A click that arrives too soon after the previous one is dropped entirely, including the
        // base class handling.
        if (!UiUtils.isFastDouleClick()) {
            super.onClick(view);
            switch (view.getId()) {
                case R.id.tv_top_bar_message:
                    // The save target follows the mode. In "detail" mode the save button is
                    // hidden, so modifyUserInfo is reached only in edit mode.
                    if (TextUtils.isEmpty(mKey)) {
                        addUserInfo();
                    } else {
                        modifyUserInfo();
                    }
                    break;
                case R.id.ll_choose_comp:
                    // The soft keyboard is hidden before a chooser opens so it does not cover the
                    // picker.
                    UiUtils.hideSoftKeyboard(etUserName);
                    Intent intent1 = new Intent(this, DepartManagerActivity.class);
                    intent1.putExtra("key", "edit_user");
                    // Request code 200 must match the check in onActivityResult, which reads the
                    // chosen department from the returned intent.
                    startActivityForResult(intent1, 200);
                    break;
                case R.id.ll_choose_sex:
                    UiUtils.hideSoftKeyboard(etUserName);
                    initSexPicker();
                    break;
                case R.id.ll_choose_type:
                    UiUtils.hideSoftKeyboard(etUserName);
                    initTypePicker();
                    break;
                case R.id.tv_delete:
                    showDeleteDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 添加用户
     */
    private void addUserInfo() {
        // The checks run in a fixed order: name, phone, sex, duty, department, then type. The
        // first failure shows a toast and returns, and nothing is sent.
        String token = SPUtils.getString(UserEditActivity.this, "token");
        String strName = StringUtils.getString(etUserName);
        if (TextUtils.isEmpty(strName)) {

            ToastUtils.showOldInfo(this, "请输入用户的姓名");
            return;
        }

        String strPhone = StringUtils.getString(etUserPhone);
        // The phone must be non-empty and pass ValidatorUtils.isMobile. Only the add path checks
        // it, because edit never sends a phone.
        if (TextUtils.isEmpty(strPhone) || !ValidatorUtils.isMobile(strPhone)) {

            ToastUtils.showOldInfo(this, "请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(mSex)) {

            ToastUtils.showOldInfo(this, "请选择性别");
            return;
        }

        String strDuty = StringUtils.getString(etUserDuty);
        if (TextUtils.isEmpty(strDuty)) {

            ToastUtils.showOldInfo(this, "请输入职务");
            return;
        }

        if (TextUtils.isEmpty(mStrDepartmentKey)) {

            ToastUtils.showOldInfo(this, "请选择部门");
            return;
        }

        if (TextUtils.isEmpty(nUsertype)) {

            ToastUtils.showOldInfo(this, "请选择用户类型");
            return;
        }

        // The waiting dialog is shown before the post. Each callback below dismisses it.
        mWaitingDialog.show();
        String url = MyApplication.BASEURL + "/addcommonuser/";
        // Each optional text field is sent as an empty string when blank, never omitted. The
        // checkbox states are sent as "1" or "0".
        OkHttpUtils.post().url(url)
                .addParams("token", token)
                .addParams("strName", strName)
                .addParams("nSex", mSex)
                .addParams("strPhone", strPhone)
                .addParams("nUsertype", nUsertype)
                .addParams("strDepartmentkey", mStrDepartmentKey)
                .addParams("strJob", strDuty)
                .addParams("strEmail", TextUtils.isEmpty(StringUtils.getString(etUserEmail)) ? "" : StringUtils.getString(etUserEmail))
                .addParams("strJobnum", TextUtils.isEmpty(StringUtils.getString(etUserWorkingNum)) ? "" : StringUtils.getString(etUserWorkingNum))
                .addParams("strExtnum", TextUtils.isEmpty(StringUtils.getString(etUserTelNum)) ? "" : StringUtils.getString(etUserTelNum))
                .addParams("strRemark", TextUtils.isEmpty(StringUtils.getString(etUserRemark)) ? "" : StringUtils.getString(etUserRemark))
                .addParams("strNumhide", cbPhoneNumHide.isChecked() ? "1" : "0")
                .addParams("strCommunichide", cbAddressBookHide.isChecked() ? "1" : "0")
                .tag(this).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mWaitingDialog.dismiss();
                        Logger.e("onError---" + e.toString());
                        ToastUtils.showOldInfo(MyApplication.getContext(), "请求失败, 请稍后再试 ! ");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("新增用户---" + response);
                        GeneralReturnBean generalReturnBean = GsonUtils.parseJson(response, GeneralReturnBean.class);
                        mWaitingDialog.dismiss();
                        // A rspcode of 0 means success. The caller then gets result code 201 with
                        // "ischanged" true only when the new user was given type "1". On any other
                        // code, rspinfo is shown and the form stays open.
                        if (generalReturnBean.rspcode == 0) {
                            Intent intent = new Intent(UserEditActivity.this, AddressBookEditActivity.class);
                            intent.putExtra("ischanged", "1".equals(nUsertype));
                            setResult(201, intent);
                            finish();
                        } else {
                            ToastUtils.showOldInfo(MyApplication.getContext(), generalReturnBean.rspinfo);
                        }
                    }
                });
    }

    /**
     * 编辑用户信息
     */
    private void modifyUserInfo() {
        // The validation matches addUserInfo except that no phone check is made, since the edit
        // request carries no phone.
        String token = SPUtils.getString(UserEditActivity.this, "token");
        String strName = StringUtils.getString(etUserName);
        if (TextUtils.isEmpty(strName)) {

            ToastUtils.showOldInfo(this, "请输入用户的姓名");
            return;
        }
        if (TextUtils.isEmpty(mSex)) {
            ToastUtils.showOldInfo(this, "请选择性别");
            return;
        }

        String strDuty = StringUtils.getString(etUserDuty);
        if (TextUtils.isEmpty(strDuty)) {

            ToastUtils.showOldInfo(this, "请输入职务");
            return;
        }

        if (TextUtils.isEmpty(mStrDepartmentKey)) {

            ToastUtils.showOldInfo(this, "请选择部门");
            return;
        }

        if (TextUtils.isEmpty(nUsertype)) {

            ToastUtils.showOldInfo(this, "请选择用户类型");
            return;
        }
        mWaitingDialog.show();
        String url = MyApplication.BASEURL + "/edit_userinfo/";
        // The user id comes from the passed bean, with an empty string sent when it is blank.
        OkHttpUtils.post().url(url)
                .addParams("token", token)
                .addParams("strUserid", TextUtils.isEmpty(mUsersinfoBean.strUserid) ? "" : mUsersinfoBean.strUserid)
                .addParams("strName", strName)
                .addParams("nSex", mSex)
                .addParams("nUsertype", nUsertype)
                .addParams("strDepartmentkey", mStrDepartmentKey)
                .addParams("strJob", strDuty)
                .addParams("strEmail", TextUtils.isEmpty(StringUtils.getString(etUserEmail)) ? "" : StringUtils.getString(etUserEmail))
                .addParams("strJobnum", TextUtils.isEmpty(StringUtils.getString(etUserWorkingNum)) ? "" : StringUtils.getString(etUserWorkingNum))
                .addParams("strExtnum", TextUtils.isEmpty(StringUtils.getString(etUserTelNum)) ? "" : StringUtils.getString(etUserTelNum))
                .addParams("strRemark", TextUtils.isEmpty(StringUtils.getString(etUserRemark)) ? "" : StringUtils.getString(etUserRemark))
                .addParams("strNumhide", cbPhoneNumHide.isChecked() ? "1" : "0")
                .addParams("strCommunichide", cbAddressBookHide.isChecked() ? "1" : "0")
                .tag(this).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        mWaitingDialog.dismiss();
                        ToastUtils.showOldInfo(MyApplication.getContext(), "请求失败, 请稍后再试 ! ");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("修改用户---" + response);
                        GeneralReturnBean generalReturnBean = GsonUtils.parseJson(response, GeneralReturnBean.class);
                        mWaitingDialog.dismiss();
                        // The server message is shown whenever it is non-empty, on success and on
                        // failure alike. On failure the screen stays open with the entered values.
                        if (!TextUtils.isEmpty(generalReturnBean.rspinfo)) {
                            ToastUtils.showOldInfo(MyApplication.getContext(), generalReturnBean.rspinfo);
                        }
                        if (generalReturnBean.rspcode == 0) {
                            // The title is changed just before finish, while the result is
                            // prepared.
                            tvTopBarText.setText("用户信息");
                            //把结果返回给通讯录页面
                            Intent intent = new Intent(UserEditActivity.this, AddressBookActivity.class);
                            // True only when a user who was not type "1" is made "1".
                            boolean madeAdmin = "1".equals(nUsertype) && mUsersinfoBean.nUsertype != 1;
                            // The flag tells the caller that an administrator assignment took
                            // place; result code 202 marks an edit, while 201 marks an add.
                            intent.putExtra("ischanged", madeAdmin);
                            setResult(202, intent);
                            // Promoting a user who was not already type "1" to type "1"
                            // overwrites the locally cached "usertype" with "0"; later permission
                            // checks that read this cache will see the current user as "0".
                            if (madeAdmin) {//点击为管理员的时候才进行本地缓存的修改
                                SPUtils.setString(UserEditActivity.this, "usertype", "0");
                            }
                            finish();
                        }
                    }
                });
    }

    /**
     * 删除用户
     *
     * @param strUserid 要删除的用户id
     */
    private void deleteUser(String strUserid) {

        // The waiting dialog is shown first. The error callback and the non-zero response branch
        // dismiss it.
        mWaitingDialog.show();
        String token = SPUtils.getString(this, "token");
        String url = MyApplication.BASEURL + "/delcommonuser/";
        OkHttpUtils.post().url(url).addParams("token", token)
                .addParams("strUserid", strUserid)
                .tag(this).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        if (mWaitingDialog != null) {
                            mWaitingDialog.dismiss();
                        }
                        ToastUtils.showOldInfo(MyApplication.getContext(), "请求失败, 请稍后再试 ! ");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("删除用户---" + response);
                        GeneralReturnBean generalReturnBean = GsonUtils.parseJson(response, GeneralReturnBean.class);
                        // On success the activity finishes without calling setResult, so the
                        // caller receives the default cancelled result and no "ischanged" flag.
                        if (generalReturnBean.rspcode == 0) {
                            finish();
                        } else {
                            if (mWaitingDialog != null) {
                                mWaitingDialog.dismiss();
                            }
                            ToastUtils.showOldInfo(MyApplication.getContext(), generalReturnBean.rspinfo);
                        }
                    }
                });
    }

    /**
     * 用户类型选择
     */
    private void initTypePicker() {
        // The first entry is a grey title with no listener. Each following entry sets both the
        // label and nUsertype, using the same 0 to 3 mapping that initTopBar uses to build the
        // label.
        new ActionSheetDialog(this).builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("请选择用户类型", 13, ActionSheetDialog.SheetItemColor.Gray, null)
                .addSheetItem("普通用户", 18, ActionSheetDialog.SheetItemColor.Blue, which -> {
                    tvUserType.setText("普通用户");
                    nUsertype = String.valueOf(0);
                })
                .addSheetItem("管理员", 18, ActionSheetDialog.SheetItemColor.Blue, which -> {
                    tvUserType.setText("管理员");
                    nUsertype = String.valueOf(1);
                })
                .addSheetItem("三方决策", 18, ActionSheetDialog.SheetItemColor.Blue, which -> {
                    tvUserType.setText("三方决策");
                    nUsertype = String.valueOf(2);
                })
                .addSheetItem("超级用户", 18, ActionSheetDialog.SheetItemColor.Blue, which -> {
                    tvUserType.setText("超级用户");
                    nUsertype = String.valueOf(3);
                })
                .show();
    }

    /**
     * 性别选择
     */
    private void initSexPicker() {
        // The sheet offers a grey title plus two choices. Picking one sets both the visible label
        // and mSex, which both save methods require.
        new ActionSheetDialog(this).builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("请选择性别", 13, ActionSheetDialog.SheetItemColor.Gray, null)
                .addSheetItem("男", 18, ActionSheetDialog.SheetItemColor.Blue, which -> {
                    tvUserSex.setText("男");
                    mSex = String.valueOf(0);
                })
                .addSheetItem("女", 18, ActionSheetDialog.SheetItemColor.Blue, which -> {
                    tvUserSex.setText("女");
                    mSex = String.valueOf(1);
                })
                .show();
    }

    /**
     * 展示提示
     */
    private void showDeleteDialog() {

        // The dialog and its button listeners are built only once. The confirm listener reads
        // mUsersinfoBean when it is clicked, not when it is built.
        if (mDeleteDialog == null) {
            mDeleteDialog = MeUtils.zhuangShiDialog(new Dialog(this), R.layout.dialog_notify_doublebtn, false);
            TextView tvTitle = (TextView) mDeleteDialog.findViewById(R.id.tv_title);
            tvTitle.setText("确定要删除该用户么？");
            //标题
            mDeleteDialog.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
            mDeleteDialog.findViewById(R.id.btn_ensure).setOnClickListener(v -> {
                // The dialog is dismissed before the delete request starts, so the waiting dialog
                // is the only one left on screen.
                mDeleteDialog.dismiss();
                deleteUser(mUsersinfoBean.strUserid);
            });
            mDeleteDialog.findViewById(R.id.btn_abolish).setOnClickListener(v -> mDeleteDialog.dismiss());
        }
        mDeleteDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, such as when the department screen is left without returning a choice,
        // leaves the current department unchanged.
        if (data == null) {
            return;
        }
        if (requestCode == 200) {
            // Request 200 expects an ArrDepartmentBean under "depart". Its name fills the label
            // and its id becomes mStrDepartmentKey for the next save.
            DepartListBean.ArrDepartmentBean depart = (DepartListBean.ArrDepartmentBean) data.getSerializableExtra("depart");
            tvDepartmentName.setText(depart.strDeptName);
            mStrDepartmentKey = depart.strDeptId;
        }
    }

    @Override
    protected void onDestroy() {
        // The add, edit and delete requests are all tagged with this activity. Cancelling by tag
        // stops any that are still pending once the screen is destroyed.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
