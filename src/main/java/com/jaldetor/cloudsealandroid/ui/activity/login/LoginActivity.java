/*
 * Runs the login screen. It fills the domain, user name and password fields from stored
 * preferences, draws a locally generated captcha image, and checks the input. It then posts the
 * credentials to the typed domain plus "/login/". On success it writes user info and tokens to
 * preferences, fetches the user's signature from "/get_macwt/" when none is known yet, and checks
 * password strength before opening MainActivity. Edits to the domain field write straight into the
 * global MyApplication.BASEURL. Every request is tagged with this activity so that onDestroy can
 * cancel it.
 */
package com.jaldetor.cloudsealandroid.ui.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.jaldetor.cloudsealandroid.bean.RegisterBean;
import com.jaldetor.cloudsealandroid.bean.UserCacheBean;
import com.jaldetor.cloudsealandroid.bean.UserinfoBean;
import com.jaldetor.cloudsealandroid.inter.SimpleTextWatcher;
import com.jaldetor.cloudsealandroid.macblock.bean.CommonPersonSignBean;
import com.jaldetor.cloudsealandroid.ui.activity.MainActivity;
import com.jaldetor.cloudsealandroid.ui.activity.mine.ChangePwdActivity;
import com.jaldetor.cloudsealandroid.ui.view.ActionSheetDialog;
import com.jaldetor.cloudsealandroid.utils.EnitureFunctionUtils;
import com.jaldetor.cloudsealandroid.utils.EnitureSPUtils;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
import com.jaldetor.mybase.ui.ActivityManager;
import com.jaldetor.mybase.utils.CodeUtils;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.PackageUtils;
import com.jaldetor.mybase.utils.SPUtils;
import com.jaldetor.mybase.utils.StringUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.jaldetor.mybase.utils.ValidatorUtils;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * The login layout goes into the container that BaseActivity provides, through initChildView;
 * tvTopBarText, ivAdd, mWaitMsg, mWaitingDialog and mHandler come from the base class.
 */
public class LoginActivity extends BaseActivity {

    @BindView(R.id.iv_default_domain)
    ImageView ivDefaultDomain;
    @BindView(R.id.et_login_domain)
    EditText etLoginDomain;
    @BindView(R.id.et_login_username)
    EditText etLoginUsername;
    @BindView(R.id.iv_login_clear_username)
    ImageView ivLoginClearUsername;
    @BindView(R.id.et_login_password)
    EditText etLoginPassword;
    @BindView(R.id.iv_change_password_type)
    ImageView ivChangePasswordType;
    @BindView(R.id.tv_login_forget_password)
    TextView tvLoginForgetPassword;
    @BindView(R.id.et_login_verification)
    EditText etLoginVerification;
    @BindView(R.id.iv_login_verification)
    ImageView ivLoginVerification;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.cb_is_remember_password)
    CheckBox cbIsRememberPassword;
    @BindView(R.id.rl_domain)
    LinearLayout rlDomain;

    /**
     * True while the password is shown as plain text; the eye icon in onClick flips it.
     */
    private boolean isPwd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTopBar reads the bound views, so binding has to run before it.
        ButterKnife.bind(this);
        initTopBar();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        // Inflated with no parent and then added to the container handed in by the base class.
        View view = View.inflate(this, R.layout.activity_login, null);
        flContainer.addView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //清除token
        EnitureSPUtils.setString(this,"token","");
    }

    @Override
    public void initTopBar() {
        tvTopBarText.setText("用户登录");
        // These values are the ones saved after the last successful login (see the end of
        // onResponse); they are empty if no login has succeeded yet.
        String loginname = SPUtils.getString(this, "loginname");
        String passwd =SPUtils.getString(this, "passwd");
        // The field is filled before the watcher below is attached, so this initial setText does
        // not write back to BASEURL.
        etLoginDomain.setText(MyApplication.BASEURL);
        etLoginUsername.setText(loginname);
        etLoginPassword.setText(passwd);
        refreshVerificationCode();

        ivAdd.setImageResource(R.drawable.loginset);
        ivAdd.setVisibility(View.VISIBLE);
        // The settings icon toggles the domain row between VISIBLE and GONE.
        ivAdd.setOnClickListener(v -> rlDomain.setVisibility(rlDomain.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));

        etLoginDomain.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every keystroke overwrites the global BASEURL, so other code sees the typed
                // domain even before a login succeeds.
                MyApplication.BASEURL = s.toString();
            }
        });
    }

    /**
     * 刷新验证码
     */
    private void refreshVerificationCode() {
        // Each call makes CodeUtils generate a new code and its image; login() compares the input
        // against the latest code from getCode().
        ivLoginVerification.setImageBitmap(CodeUtils.getInstance().createBitmap());
    }

    @Override
    @OnClick({R.id.iv_default_domain, R.id.iv_login_clear_username, R.id.iv_change_password_type, R.id.tv_login_forget_password, R.id.iv_login_verification, R.id.tv_register, R.id.tv_login, R.id.cb_is_remember_password})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_default_domain:
                // Fills a fixed default domain and moves the cursor to the end. Because the
                // watcher is attached, this also updates BASEURL.
                etLoginDomain.setText("http://203.0.113.10/api");
                etLoginDomain.setSelection(etLoginDomain.getText().length());
                break;
            case R.id.iv_login_clear_username:
                etLoginUsername.setText("");
                break;
            case R.id.iv_change_password_type:
                if (isPwd) {
                    ivChangePasswordType.setImageResource(R.drawable.eye_gray);
                    etLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Changing the transformation method resets the cursor, so it is moved back to
                    // the end of the text.
                    etLoginPassword.setSelection(StringUtils.getString(etLoginPassword).length());
                    isPwd = false;
                } else {
                    ivChangePasswordType.setImageResource(R.drawable.eye_blue);
                    etLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etLoginPassword.setSelection(StringUtils.getString(etLoginPassword).length());
                    isPwd = true;
                }
                break;
            case R.id.iv_login_verification:
                refreshVerificationCode();
                break;
            case R.id.tv_register:
                // Builds an action sheet whose first, gray row has no click action. The two rows
                // added below both open RegisterActivity, with "key" set to "add" or "register",
                // and close this screen.
                ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("如需加入企业请联系企业管理员", 13, ActionSheetDialog.SheetItemColor.Gray, null);

                ActionSheetDialog.SheetItemColor color;
                // The first matching flavour check picks the item colour, with Lenovo as the
                // fallback; the second item repeats the same chain inline.
                if (EnitureFunctionUtils.isJaldetor()) {
                    //安固信
                    color = ActionSheetDialog.SheetItemColor.Blue;
                } else if (EnitureFunctionUtils.isTrace()) {
                    //信华
                    color = ActionSheetDialog.SheetItemColor.Xinhua;
                } else if (EnitureFunctionUtils.isXianChuang()) {
                    //现闯
                    color = ActionSheetDialog.SheetItemColor.Xianchuang;
                } else {
                    //联想
                    color = ActionSheetDialog.SheetItemColor.Lenovo;
                }
                dialog.addSheetItem("加入我的企业", 18, color, which -> {
                    Intent resigter = new Intent(LoginActivity.this, RegisterActivity.class);
                    resigter.putExtra("key", "add");
                    startActivity(resigter);
                    finish();
                }).addSheetItem("注册一个新企业", 18, EnitureFunctionUtils.isJaldetor() ? ActionSheetDialog.SheetItemColor.Blue :
                        EnitureFunctionUtils.isTrace() ? ActionSheetDialog.SheetItemColor.Xinhua :
                                EnitureFunctionUtils.isXianChuang() ? ActionSheetDialog.SheetItemColor.Xianchuang :
                                        ActionSheetDialog.SheetItemColor.Lenovo, which -> {
                    Intent resigter = new Intent(LoginActivity.this, RegisterActivity.class);
                    resigter.putExtra("key", "register");
                    startActivity(resigter);
                    finish();
                }).show();
                break;
            case R.id.tv_login:
                // Catches exceptions thrown while login() validates input or builds the request,
                // dismisses the waiting dialog if one exists, and shows a generic failure toast.
                try {
                    login();
                } catch (Exception e) {
                    if (mWaitingDialog != null) {
                        mWaitingDialog.dismiss();
                    }
                    Logger.e("catch---" + e.toString());
                    ToastUtils.showOldInfo(MyApplication.getContext(), "请求失败, 请稍后再试 ! ");
                }
                break;
            case R.id.tv_login_forget_password:
                // "Forgot password" reuses RegisterActivity with key "changePwd" and passes the
                // typed user name as "phoneNum". This screen stays open.
                Intent changePwd = new Intent(LoginActivity.this, RegisterActivity.class);
                changePwd.putExtra("key", "changePwd");
                changePwd.putExtra("phoneNum", StringUtils.getString(etLoginUsername));
                startActivity(changePwd);
                break;
        }
    }

    /**
     * 登录
     */
    private void login() {
        // The checks run in order: domain, user name, password, captcha present, captcha matches.
        // The first failure shows a toast and returns. Only a wrong captcha draws a new one. The
        // match ignores case, so input "ab3d" passes against the code "AB3D".
        String domain = StringUtils.getString(etLoginDomain);
        String loginname = StringUtils.getString(etLoginUsername);
        String passwd = StringUtils.getString(etLoginPassword);
        String verification = StringUtils.getString(etLoginVerification);
        if (TextUtils.isEmpty(domain)) {
            ToastUtils.showOldInfo(this, "请输入域名");
            return;
        } else {
            Logger.e("domain---" + domain);
        }
        if (TextUtils.isEmpty(loginname)) {
            ToastUtils.showOldInfo(this, "用户名不能为空");
            return;
        }
        if (TextUtils.isEmpty(passwd)) {
            ToastUtils.showOldInfo(this, "密码不能为空");
            return;
        }
        if (TextUtils.isEmpty(verification)) {
            ToastUtils.showOldInfo(this, "请输入验证码");
            return;
        }
        if (!verification.equalsIgnoreCase(CodeUtils.getInstance().getCode())) {
            ToastUtils.showOldInfo(this, "验证码输入错误");
            refreshVerificationCode();
            return;
        }
        // The waiting dialog is shown before the request; the error path and the failure path
        // dismiss it directly, and the success path does so before savaDataSuccess or inside
        // loadSign.
        mWaitMsg.setText("正在登录");
        mWaitingDialog.show();

        Logger.e(loginname);
        String url = domain +"/login/";
        OkHttpUtils.post().url(url)
                .addParams("strName", loginname)
                .addParams("strPasswd", MeUtils.getMePwd(passwd))
                .addParams("strKey", "dyyz")
                .addParams("strPlattype", "Android")
                .addParams("strAlgebra", "3.0")
                .addParams("strVersion", "" + PackageUtils.getVersionCode(LoginActivity.this))
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (mWaitingDialog == null) return;
                        mWaitingDialog.dismiss();
                        // Network or HTTP failure: the waiting dialog is dismissed and a
                        // single-button notice is shown.
                        Logger.e("onError---" + e.toString());
                        showNotifyDislog("连接失败, 请稍后再试 ! ");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("登录---" + response);
                        RegisterBean registerBean = GsonUtils.parseJson(response, RegisterBean.class);
                        // Success is judged on the raw text, which must contain exactly
                        // "\"rspcode\": 0", including the space; the parsed bean is used only for
                        // its fields.
                        if (response.contains("\"rspcode\": 0")) {
                            MyApplication.BASEURL = StringUtils.getString(etLoginDomain);
                            // Sends MSG_SET_ALIAS to the base class's handler, with the login name
                            // as the message object.
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, loginname));
                            //添加用户信息
                            EnitureSPUtils.setLocalUserInfo(LoginActivity.this, GsonUtils.toJson(GsonUtils.parseJson(GsonUtils.toJson(registerBean.userinfo), UserCacheBean.class)));
                            // For user type 1, company status becomes "1" when a "key_company"
                            // preference exists and "0" otherwise. Both branches set person status
                            // the same way, from a preference keyed by the login name itself.
                            if (1 == registerBean.userinfo.nUsertype) {
                                //1表示企业账号
                                EnitureSPUtils.setString(LoginActivity.this, "key_company_status", TextUtils.isEmpty(SPUtils.getString(LoginActivity.this, "key_company")) ? "0" : "1");
                                EnitureSPUtils.setString(LoginActivity.this, "key_person_status", TextUtils.isEmpty(SPUtils.getString(LoginActivity.this, loginname)) ? "0" : "1");
                            } else {
                                //个人账号
                                EnitureSPUtils.setString(LoginActivity.this, "key_person_status", TextUtils.isEmpty(SPUtils.getString(LoginActivity.this, loginname)) ? "0" : "1");
                            }
                            // Missing tokens are stored as empty strings rather than null.
                            SPUtils.setString(LoginActivity.this, "mac_user_token", TextUtils.isEmpty(registerBean.userinfo.strUsertoken) ? "" : registerBean.userinfo.strUsertoken);
                            SPUtils.setString(LoginActivity.this, "mac_company_token", TextUtils.isEmpty(registerBean.userinfo.strCompanymtoken) ? "" : registerBean.userinfo.strCompanymtoken);
                            SPUtils.setString(LoginActivity.this, "token", registerBean.token);
                            SPUtils.setString(LoginActivity.this, "domain", domain);
                            SPUtils.setString(LoginActivity.this, "userid", registerBean.userinfo.strUserid);
                            SPUtils.setString(LoginActivity.this, "loginname", loginname);
                            // The raw password is kept here, and initTopBar fills it back in on
                            // the next visit.
                            SPUtils.setString(LoginActivity.this, "passwd", passwd);
                            SPUtils.setString(LoginActivity.this, "usertype", registerBean.userinfo.nUsertype + "");
                            SPUtils.setString(LoginActivity.this, "device_keeper", registerBean.userinfo.device_keeper);
                            // If a signature is already known, either from an EnitureSPUtils entry
                            // under the login name or from strUsermtsign in userinfo, the
                            // "/get_macwt/" call is skipped. Otherwise loadSign keeps the waiting
                            // dialog open until it finishes.
                            if (!TextUtils.isEmpty(EnitureSPUtils.getString(LoginActivity.this, loginname)) || !TextUtils.isEmpty(registerBean.userinfo.strUsermtsign)) {
                                if (mWaitingDialog == null) return;
                                mWaitingDialog.dismiss();
                                //data数组已存在或是UserinfoBean中就有
                                savaDataSuccess();
                            } else {
                                loadSign(registerBean.userinfo);
                            }
                        } else {
                            if (mWaitingDialog == null) return;
                            mWaitingDialog.dismiss();
                            // A failed login draws a new captcha, so the next attempt needs fresh
                            // input; the server's rspinfo text is shown.
                            refreshVerificationCode();
                            showNotifyDislog(registerBean.rspinfo);
                        }
                    }
                });
    }

    /**
     * 存在无data即未保存的数据， 使用密保中心中数据接口，接口地址/get_macwt
     */
    private void loadSign(UserinfoBean userinfo) {
        // The domain is read again from the field, and the token is read through EnitureSPUtils
        // rather than from the SPUtils key written just before.
        String domain = StringUtils.getString(etLoginDomain);
        String url = domain + "/get_macwt/";
        OkHttpUtils.post().url(url)
                .addParams("token", EnitureSPUtils.getString(LoginActivity.this, "token"))
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (mWaitingDialog == null) return;
                        mWaitingDialog.dismiss();
                        Logger.e("onError---" + e.toString());
                        showNotifyDislog("连接失败, 请稍后再试 ! ");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("获取token---" + response);
                        if (mWaitingDialog == null) return;
                        mWaitingDialog.dismiss();
                        CommonPersonSignBean commonPersonSignBean = GsonUtils.parseJson(response, CommonPersonSignBean.class);
                        // The cached user info is updated with the signature, and mac_user_token
                        // is overwritten, only when the response carries a non-empty signature. In
                        // every case the flow then continues to savaDataSuccess.
                        if (!TextUtils.isEmpty(commonPersonSignBean.strUsermtsign)) {
                            //用户签名
                            UserCacheBean localUserInfo = EnitureSPUtils.getLocalUserInfo(LoginActivity.this);
                            localUserInfo.strUsermtsign = commonPersonSignBean.strUsermtsign;
                            EnitureSPUtils.setLocalUserInfo(LoginActivity.this, GsonUtils.toJson(localUserInfo));
                            //用户自身的Token
                            SPUtils.setString(LoginActivity.this, "mac_user_token", TextUtils.isEmpty(commonPersonSignBean.strUsertoken) ? "" : commonPersonSignBean.strUsertoken);
                        }
                        savaDataSuccess();
                    }
                });
    }

    /**
     * Runs ValidatorUtils.isPassword on the password field's current text. A failing password
     * shows the two-button warning; a passing one goes straight to MainActivity.
     */
    private void savaDataSuccess() {
        //判断密码安全级别，不安全则提示修改密码，否则进入主页面
        if (!ValidatorUtils.isPassword(StringUtils.getString(etLoginPassword))) {
            //密码安全性较低，请及时修改
            showPassWDDislog("系统检测到您的密码过于简单，请在3个月内修改密码！");
        } else {
            enterMainActivity();
        }
    }

    /**
     * Created on first use and reused after that; only the content text changes from one call to
     * the next.
     */
    private Dialog mNotifyDislog;

    /**
     * 显示提示信息的Dislog
     *
     * @param content 要显示的内容
     */
    private void showNotifyDislog(String content) {
        if (mNotifyDislog == null) {
            mNotifyDislog = MeUtils.zhuangShiDialog(new Dialog(this, R.style.progress_dialog), R.layout.dialog_notify_singlebtn, false);
            mNotifyDislog.findViewById(R.id.btn_ensure).setOnClickListener(v -> mNotifyDislog.dismiss());
        }
        ((TextView) mNotifyDislog.findViewById(R.id.tv_content)).setText(content);
        mNotifyDislog.show();
    }

    /**
     * Created once and reused. "立即修改" opens ChangePwdActivity with key "login" and leaves this
     * screen open. "稍后修改" dismisses the dialog and continues to MainActivity.
     */
    private Dialog mNotifyPassWDDislog;

    private void showPassWDDislog(String content) {
        if (mNotifyPassWDDislog == null) {
            mNotifyPassWDDislog = MeUtils.zhuangShiDialog(new Dialog(this, R.style.progress_dialog), R.layout.dialog_notify_doublebtn, false);
            // The title is hidden and the content shown, so only the message text appears above
            // the two buttons.
            mNotifyPassWDDislog.findViewById(R.id.tv_title).setVisibility(View.GONE);
            mNotifyPassWDDislog.findViewById(R.id.tv_content).setVisibility(View.VISIBLE);
            ((TextView) mNotifyPassWDDislog.findViewById(R.id.btn_abolish)).setText("稍后修改");
            ((TextView) mNotifyPassWDDislog.findViewById(R.id.btn_ensure)).setText("立即修改");
            mNotifyPassWDDislog.findViewById(R.id.btn_ensure).setOnClickListener(v -> {
                mNotifyPassWDDislog.dismiss();
                //立即修改密码，进入修改密码页面
                Intent intent = new Intent(LoginActivity.this, ChangePwdActivity.class);
                intent.putExtra("key", "login");
                startActivity(intent);
            });
            mNotifyPassWDDislog.findViewById(R.id.btn_abolish).setOnClickListener(v -> {
                mNotifyPassWDDislog.dismiss();
                enterMainActivity();
            });
        }
        ((TextView) mNotifyPassWDDislog.findViewById(R.id.tv_content)).setText(content);
        mNotifyPassWDDislog.show();
    }

    /**
     * 进入主页面的操作
     */
    private void enterMainActivity() {
        // Any MainActivity still tracked by ActivityManager is finished before a new one starts,
        // then this screen closes.
        ActivityManager.getInstance().finishActivity(MainActivity.class);
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Message code that onResponse sends to mHandler, with the login name, after a successful
     * login.
     */
    private static final int MSG_SET_ALIAS = 1001;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any login or "/get_macwt/" request still pending under this activity's tag.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
