/*
 * Lets the signed-in user change their password. Two password fields each have an eye icon that
 * toggles plain or masked text, and a confirm button validates the input and posts the old and new
 * passwords to the change-password endpoint. The intent extra "key" sets the mode in initTopBar.
 * With "login", a warning appears when the stored password fails ValidatorUtils.isPassword, and a
 * successful change clears the stored password and token so the user must log in again. In any
 * other mode the new password is saved locally instead. BaseActivity's waiting dialog is shown
 * before the request and dismissed in both callbacks.
 */
package com.jaldetor.cloudsealandroid.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.GeneralReturnBean;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.SPUtils;
import com.jaldetor.mybase.utils.StringUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.jaldetor.mybase.utils.ValidatorUtils;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ChangePwdActivity extends BaseActivity {

    @BindView(R.id.et_old_password)
    EditText etOldPassword;
    @BindView(R.id.iv_old_type)
    ImageView ivOldType;
    @BindView(R.id.et_new_password)
    EditText etNewPassword;
    @BindView(R.id.iv_new_type)
    ImageView ivNewType;
    @BindView(R.id.tv_confirm_pwd)
    TextView tvConfirmPwd;
    @BindView(R.id.tv_warn)
    TextView tvWarn;

    /**
     * Each flag records whether its field currently shows plain text; every eye click flips the
     * flag, the icon and the transformation method together, so the three must stay in step.
     */
    private boolean isOldPwd = false;
    private boolean isNewPwd = false;
    /**
     * Mode from the intent's "key" extra, set in initTopBar and read again in onResponse; "login"
     * is the only value checked, and anything else, null included, takes the normal path.
     */
    private String mKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Runs after ButterKnife.bind because it touches tvWarn, which is null until binding.
        initTopBar();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.activity_change_pwd, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        tvTopBarText.setText("密码修改");
        Intent intent = getIntent();
        if (intent != null) {
            mKey = getIntent().getStringExtra("key");
            // The warning shows only in "login" mode and only when the password saved under
            // "passwd" fails the same validator used for new passwords.
            tvWarn.setVisibility("login".equals(mKey) && !ValidatorUtils.isPassword(SPUtils.getString(this, "passwd")) ? View.VISIBLE : View.GONE);
        }
    }

    @OnClick({R.id.iv_old_type, R.id.iv_new_type, R.id.tv_confirm_pwd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_old_type:
                if (isOldPwd) {//是否显示密码
                    ivOldType.setImageResource(R.drawable.eye_gray);
                    etOldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Setting a new transformation method moves the cursor, so it is put back at
                    // the end of the current text.
                    etOldPassword.setSelection(StringUtils.getString(etOldPassword).length());
                    isOldPwd = false;
                } else {
                    ivOldType.setImageResource(R.drawable.eye_blue);
                    etOldPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etOldPassword.setSelection(StringUtils.getString(etOldPassword).length());
                    isOldPwd = true;
                }
                break;
            case R.id.iv_new_type:
                if (isNewPwd) {//是否显示密码
                    ivNewType.setImageResource(R.drawable.eye_gray);
                    etNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etNewPassword.setSelection(StringUtils.getString(etNewPassword).length());
                    isNewPwd = false;
                } else {
                    ivNewType.setImageResource(R.drawable.eye_blue);
                    etNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etNewPassword.setSelection(StringUtils.getString(etNewPassword).length());
                    isNewPwd = true;
                }
                break;
            case R.id.tv_confirm_pwd:
                modifyPwd();
                break;
        }
    }
    /**
     * Validation failures return before the waiting dialog is shown, so nothing needs dismissing
     * on those paths; both passwords go through MeUtils.getMePwd before being posted with the
     * token.
     */
    private void modifyPwd() {
        final String strOldPasswd = StringUtils.getString(etOldPassword);
        if (TextUtils.isEmpty(strOldPasswd)) {
            ToastUtils.showInfo("请输入原密码");
            return;
        }
        final String strNewPasswd = StringUtils.getString(etNewPassword);
        // Only the new password is held to the rule in the toast; the old one just has to be
        // non-empty, and whether it matches is left to the server's rspcode.
        if (TextUtils.isEmpty(strNewPasswd) || !ValidatorUtils.isPassword(strNewPasswd)) {
            ToastUtils.showInfo("请输入正确的密码(密码长度8-20位且须包含大写、小写、数字、特殊符号中的任意3种)");
            return;
        }
        mWaitMsg.setText("正在修改密码");
        mWaitingDialog.show();
        String token = SPUtils.getString(this, "token");
        String urlStr = MyApplication.BASEURL + "/changepasswd/";
        OkHttpUtils
                .post()
                .url(urlStr)
                .addParams("token", token)
                .addParams("strOldPasswd", MeUtils.getMePwd(strOldPasswd))
                .addParams("strNewPasswd", MeUtils.getMePwd(strNewPasswd))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mWaitingDialog.dismiss();
                        Logger.e("onError---" + e.toString());
                        ToastUtils.showOldInfo(MyApplication.getContext(), "请求失败, 请稍后再试 ! ");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("修改密码---" + response);
                        GeneralReturnBean mModifyPasswordBean = GsonUtils.parseJson(response, GeneralReturnBean.class);
                        mWaitingDialog.dismiss();
                        // rspcode 0 is the only success value; any other code shows the server's
                        // rspinfo and keeps the screen open for another try.
                        if (mModifyPasswordBean.rspcode == 0) {
                            if("login".equals(mKey)){//密码不符合规范，退出登陆，重新登陆
                                SPUtils.setString(ChangePwdActivity.this,"passwd","");
                                SPUtils.setString(ChangePwdActivity.this, "token","");//token失效后本地清空，到桌面再点一下重新进入APP需要重新登陆
                            }else {
                                // Outside login mode, "passwd" is replaced with the new plain
                                // text, so later reads of it, such as the warning check in
                                // initTopBar, see the new value.
                                SPUtils.setString(ChangePwdActivity.this,"passwd",strNewPasswd);
                            }
                            ToastUtils.showOldInfo(MyApplication.getContext(),"密码修改成功");
                            finish();
                        } else {
                            ToastUtils.showOldInfo(MyApplication.getContext(), mModifyPasswordBean.rspinfo);
                        }
                    }
                });
    }
}
