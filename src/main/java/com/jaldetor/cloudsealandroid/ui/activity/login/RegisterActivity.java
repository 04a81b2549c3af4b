/*
 * Drives one screen in three modes, chosen by the "key" intent extra: registering a new company,
 * joining an existing one, or resetting a password. onCreate reads the extras, and initTopBar
 * shows only the widgets for that mode. onClick routes each button press. Register and join go
 * through isRegistered, which validates the inputs and posts the phone to /phonenum/, then through
 * register, which posts to /register/ or /join/. On success it caches the returned user data in
 * preferences and moves on to WriteInfomationActivity. A password reset is a single /setpasswd/
 * request in modifyPwd. Every request is tagged with the activity so onDestroy can cancel what is
 * still in flight.
 */
package com.jaldetor.cloudsealandroid.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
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
import com.jaldetor.cloudsealandroid.bean.GeneralReturnBean;
import com.jaldetor.cloudsealandroid.bean.RegisterBean;
import com.jaldetor.cloudsealandroid.bean.UserCacheBean;
import com.jaldetor.cloudsealandroid.ui.activity.home.NewsDetailWithScrollActivity;
import com.jaldetor.cloudsealandroid.utils.EnitureFunctionUtils;
import com.jaldetor.cloudsealandroid.utils.EnitureSPUtils;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.SPUtils;
import com.jaldetor.mybase.utils.SpannableStringUtils;
import com.jaldetor.mybase.utils.StringUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.jaldetor.mybase.utils.ValidatorUtils;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * tvTopBarText, mWaitMsg, mWaitingDialog and mHandler are not declared here; they come from
 * BaseActivity.
 */
public class RegisterActivity extends BaseActivity {

  @BindView(R.id.et_regiser_phone)
  EditText etRegiserPhone;
  @BindView(R.id.tv_register_get_verification)
  TextView tvRegisterGetVerification;
  @BindView(R.id.et_register_verification)
  EditText etRegisterVerification;
  @BindView(R.id.et_register_password)
  EditText etRegisterPassword;
  @BindView(R.id.iv_change_password_type)
  ImageView ivChangePasswordType;
  @BindView(R.id.tv_register)
  TextView tvRegister;
  @BindView(R.id.tv_register_agreement)
  TextView tvRegisterAgreement;
  @BindView(R.id.tv_add)
  TextView tvAdd;
  @BindView(R.id.tv_modify)
  TextView tvModify;
  @BindView(R.id.et_company_name)
  EditText etCompanyName;
  @BindView(R.id.ll_company_name)
  LinearLayout llCompanyName;
  @BindView(R.id.et_company_code)
  EditText etCompanyCode;
  @BindView(R.id.ll_company_code)
  LinearLayout llCompanyCode;
  /**
   * Selects the mode: "register", "add", or any other value (null included), which means password
   * reset.
   */
  private String mKey;
  /**
   * Read only by the reset branch of initTopBar, where it prefills the phone field.
   */
  private String mPhoneNum;
  /**
   * Used both inside the agreement link text and as the "title" extra when the agreement page is
   * opened.
   */
  private String mAgreement;
  private boolean isPwd = false;// 是否明文显示密码

  /**
   * What code the message carries when it is sent to mHandler after a successful register or join;
   * the phone number travels as the message object.
   */
  private static final int MSG_SET_ALIAS = 1001;

  /**
   * True after the register button and false after the join button. onClick sets it before calling
   * isRegistered, which reads it twice: once to decide whether the company fields must be
   * validated, and again inside the asynchronous /phonenum/ callback to pick the endpoint.
   */
  private boolean clickRegister;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
    Intent intent = getIntent();
    mKey = intent.getStringExtra("key");
    mPhoneNum = intent.getStringExtra("phoneNum");
    mAgreement = "云章用户注册协议";
    // initTopBar dereferences the bound views, so it must run after ButterKnife.bind above.
    initTopBar();
  }

  /**
   * 初始化子内容
   *
   * @param flContainer
   */
  @Override
  public void initChildView(FrameLayout flContainer) {
    // Inflated with no parent and then added to the container that the base class supplies.
    View view = View.inflate(this, R.layout.activity_register, null);
    flContainer.addView(view);
  }

  /**
   * 初始化头布局
   */
  @Override
  public void initTopBar() {
    // mKey is checked for null before equals, so a missing extra drops into the reset branch
    // rather than throwing.
    if (mKey != null && mKey.equals("register")) {
      tvTopBarText.setText("注册新企业");
      tvRegister.setVisibility(View.VISIBLE);
      tvRegisterAgreement.setVisibility(View.VISIBLE);
      tvRegisterAgreement.setText(SpannableStringUtils.
          getBuilder("点击注册即同意").
          append("《" + mAgreement + "》").
          setForegroundColor(getResources().getColor(R.color.colorPrimaryDark)).
          create());

    } else if (mKey != null && mKey.equals("add")) {
      tvTopBarText.setText("加入企业");
      tvAdd.setVisibility(View.VISIBLE);
      tvRegisterAgreement.setVisibility(View.VISIBLE);
      llCompanyName.setVisibility(View.VISIBLE);
      llCompanyCode.setVisibility(View.VISIBLE);
      tvRegisterAgreement.setText(SpannableStringUtils.
          getBuilder("点击注册即同意").
          append("《" + mAgreement + "》").
          setForegroundColor(getResources().getColor(R.color.colorPrimaryDark)).
          create());

    } else {
      // Reset mode shows no agreement and only the modify button, so tvModify being visible later
      // marks this mode.
      tvTopBarText.setText("找回密码");
      tvModify.setVisibility(View.VISIBLE);
      etRegiserPhone.setText(mPhoneNum);
    }
  }

  @OnClick({R.id.iv_back, R.id.tv_register_get_verification, R.id.tv_register,
      R.id.tv_register_agreement, R.id.tv_add, R.id.tv_modify, R.id.iv_change_password_type})
  @Override
  public void onClick(View view) {
    // The base handler runs first for every bound id, including iv_back, which has no case below.
    super.onClick(view);
    switch (view.getId()) {
      case R.id.tv_register:
        // The flag must be set before isRegistered runs, because both the validation and the later
        // callback read it.
        clickRegister = true;
        isRegistered();
        break;
      case R.id.tv_add:
        clickRegister = false;
        isRegistered();
        break;
      case R.id.tv_modify:
        modifyPwd();
        break;
      case R.id.tv_register_get_verification:
        String phoneNum = StringUtils.getString(etRegiserPhone);//获取电话号码
        if (TextUtils.isEmpty(phoneNum) || !ValidatorUtils.isMobile(phoneNum)) {
          ToastUtils.showOldInfo(MyApplication.getContext(), "请输入正确的手机号");
          return;
        }
        // The third argument is "1" when tvModify is visible (reset mode) and "0" in register or
        // join mode.
        if (tvModify.getVisibility() == View.VISIBLE) {
          EnitureFunctionUtils.getVerification(null, phoneNum, "1");
        } else {
          EnitureFunctionUtils.getVerification(null, phoneNum, "0");
        }
        // The countdown starts as soon as the request is issued, whatever the request's outcome.
        UiUtils.countdownOneMin(tvRegisterGetVerification);
        break;
      case R.id.tv_register_agreement:
        // Opens the agreement page, passing its address and the agreement title as extras.
        Intent intent = new Intent(RegisterActivity.this, NewsDetailWithScrollActivity.class);
        String AGREEMENT = "http://203.0.113.10/files/update/multEniturOrivacy.html";
        intent.putExtra("url", AGREEMENT);
        intent.putExtra("title", mAgreement);
        startActivity(intent);
        break;
      case R.id.iv_change_password_type:  //切换密码明文显示
        // isPwd tracks the current state: each tap swaps the icon and the transformation, then
        // puts the cursor after the last character.
        if (isPwd) {
          ivChangePasswordType.setImageResource(R.drawable.eye_gray);
          etRegisterPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
          etRegisterPassword.setSelection(StringUtils.getString(etRegisterPassword).length());
          isPwd = false;
        } else {
          ivChangePasswordType.setImageResource(R.drawable.eye_blue);
          etRegisterPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
          etRegisterPassword.setSelection(StringUtils.getString(etRegisterPassword).length());
          isPwd = true;
        }

        break;
    }
  }

  /**
   * Checks the phone, the code, the password and then (only when joining) the company name and
   * code, in that order. The first failure shows a toast and returns before any request is made.
   * For example, a join with a blank company name stops at that check and nothing is sent.
   */
  private void isRegistered() {
    final String phoneNum = StringUtils.getString(etRegiserPhone);//获取电话号码
    if (TextUtils.isEmpty(phoneNum) || !ValidatorUtils.isMobile(phoneNum)) {
      ToastUtils.showOldInfo(MyApplication.getContext(), "请输入正确的手机号");
      return;
    }
    final String checkcode = StringUtils.getString(etRegisterVerification);//获取验证码
    if (TextUtils.isEmpty(checkcode)) {
      ToastUtils.showOldInfo(MyApplication.getContext(), "请输入验证码");
      return;
    }
    final String passwd = StringUtils.getString(etRegisterPassword);//获取密码
    if (TextUtils.isEmpty(passwd) || !ValidatorUtils.isPassword(passwd)) {
      ToastUtils.showInfo("请输入正确的密码(密码长度8-20位且须包含大写、小写、数字、特殊符号中的任意3种)");
      return;
    }

    if (!clickRegister) {
      String companyName = StringUtils.getString(etCompanyName);
      if (TextUtils.isEmpty(companyName)) {
        ToastUtils.showOldInfo(MyApplication.getContext(), "企业名称不能为空");
        return;
      }

      String companyCode = StringUtils.getString(etCompanyCode);

      if (TextUtils.isEmpty(companyCode) || !ValidatorUtils.isCode(companyCode)) {
        ToastUtils.showOldInfo(MyApplication.getContext(), "请输入正确的企业编码");
        return;
      }
    }

    // Only register sets the wait text; join shows the dialog with whatever text it already holds.
    if (clickRegister) {
      mWaitMsg.setText("正在注册");
    }
    // The dialog stays open across both chained requests and is dismissed in every error or
    // failure branch of each.
    mWaitingDialog.show();
    String url = MyApplication.BASEURL + "/phonenum/";
    OkHttpUtils
        .post()
        .url(url)
        .addParams("strPhone", phoneNum)
        .addParams("strKey", "dyyz")
        .tag(this)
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
            Logger.e("是否注册过---" + response);
            GeneralReturnBean generalReturnBean = GsonUtils.parseJson(response, GeneralReturnBean.class);
            // rspcode 0 lets the chain continue, and the dialog stays up for the second request;
            // any other code shows rspinfo and stops.
            if (generalReturnBean.rspcode == 0) {
              if (clickRegister) {
                register(phoneNum, checkcode, passwd, "/register/");
              } else {
                register(phoneNum, checkcode, passwd, "/join/");
              }
            } else {
              ToastUtils.showOldInfo(MyApplication.getContext(), generalReturnBean.rspinfo);
              mWaitingDialog.dismiss();
            }
          }
        });

  }

  /**
   * type is the endpoint path, either "/register/" or "/join/", and is also matched below to
   * decide whether company fields are sent.
   */
  private void register(final String phoneNum, final String checkcode, final String passwd, final String type) {
    String url = MyApplication.BASEURL + type;

    PostFormBuilder builder = OkHttpUtils
        .post()
        .url(url)
        .addParams("strPhone", phoneNum)//手机号码
        .addParams("strPasswd", MeUtils.getMePwd(passwd))//密码
        .addParams("strCheckcode", checkcode)//验证码
        .addParams("strKey", "dyyz");//密钥

    // The company fields are read from the EditTexts at this moment, not from the values that
    // isRegistered checked.
    if (type.equals("/join/")) {
      builder.addParams("strCompanyCode", StringUtils.getString(etCompanyCode))
          .addParams("strCompanyName", StringUtils.getString(etCompanyName));
    }

    Logger.e(phoneNum + "---" + type);

    builder.tag(this)
        .build()
        .connTimeOut(120000L)
        .readTimeOut(120000L)
        .writeTimeOut(120000L)
        .execute(new StringCallback() {
          @Override
          public void onError(Call call, Exception e, int id) {
            mWaitingDialog.dismiss();
            Logger.e("onError---" + e.toString());
            ToastUtils.showOldInfo(MyApplication.getContext(), "请求失败, 请稍后再试 ! ");
          }

          @Override
          public void onResponse(String response, int id) {
            Logger.e("注册或加入新企业---" + type + response);
            RegisterBean registerBean = GsonUtils.parseJson(response, RegisterBean.class);
            // Dismissed before rspcode is checked, so both the success and the failure outcomes
            // close it.
            mWaitingDialog.dismiss();
            if (registerBean.rspcode == 0) {
              //存储推送Id
              mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, phoneNum));
              //存储用户信息
              SPUtils.setString(RegisterActivity.this, "domain", MyApplication.BASEURL);
              // Serializes userinfo to JSON and parses it back as UserCacheBean, so Gson keeps
              // only the fields whose names match that class. The result is then serialized again
              // for storage.
              String userinfo = GsonUtils.toJson(registerBean.userinfo);
              UserCacheBean userCacheBean = GsonUtils.parseJson(userinfo, UserCacheBean.class);
              String user = GsonUtils.toJson(userCacheBean);
              EnitureSPUtils.setLocalUserInfo(RegisterActivity.this, user);
              // A new account starts with both status flags at "0" and an empty company entry.
              EnitureSPUtils.setString(RegisterActivity.this, "key_company_status", "0");
              EnitureSPUtils.setString(RegisterActivity.this, "key_person_status", "0");
              EnitureSPUtils.setString(RegisterActivity.this, "key_company", "");
              // TextUtils.isEmpty also treats null as empty, so a missing token is stored as ""
              // rather than null.
              SPUtils.setString(RegisterActivity.this, "mac_user_token", TextUtils.isEmpty(registerBean.userinfo.strUsertoken) ? "" : registerBean.userinfo.strUsertoken);
              SPUtils.setString(RegisterActivity.this, "mac_company_token", TextUtils.isEmpty(registerBean.userinfo.strCompanymtoken) ? "" : registerBean.userinfo.strCompanymtoken);
              SPUtils.setString(RegisterActivity.this, "loginname", phoneNum);
              SPUtils.setString(RegisterActivity.this, "passwd", passwd);
              SPUtils.setString(RegisterActivity.this, "token", registerBean.token);
              SPUtils.setString(RegisterActivity.this, "userid", registerBean.userinfo.strUserid);
              SPUtils.setString(RegisterActivity.this, "usertype", registerBean.userinfo.nUsertype + "");
              SPUtils.setString(RegisterActivity.this, "device_keeper", registerBean.userinfo.device_keeper);
              // The userinfo object is passed as an extra, so its type must be Serializable or
              // Parcelable.
              Intent intent = new Intent(RegisterActivity.this, WriteInfomationActivity.class);
              intent.putExtra("key", "writeInfo");
              intent.putExtra("user", registerBean.userinfo);
              startActivity(intent);
              // Finishing removes this screen, so going back from the next screen does not return
              // to the form.
              finish();
            } else {
              ToastUtils.showOldInfo(MyApplication.getContext(), registerBean.rspinfo);
            }
          }
        });
  }

  /**
   * Posts the phone, the code and the transformed password to /setpasswd/ in one request, with no
   * /phonenum/ step. On success it shows a toast and finishes back to the previous screen.
   */
  private void modifyPwd() {
    final String phonenum = StringUtils.getString(etRegiserPhone);
    if (TextUtils.isEmpty(phonenum)) {
      ToastUtils.showOldInfo(MyApplication.getContext(), "请输入正确的手机号");
      return;
    }
    final String checkcode = StringUtils.getString(etRegisterVerification);
    if (TextUtils.isEmpty(checkcode)) {
      ToastUtils.showOldInfo(MyApplication.getContext(), "验证码不能为空");
      return;
    }
    final String passwd = StringUtils.getString(etRegisterPassword);//获取密码
    if (TextUtils.isEmpty(passwd) || !ValidatorUtils.isPassword(passwd)) {
      ToastUtils.showInfo("请输入正确的密码(密码长度8-20位且须包含大写、小写、数字、特殊符号中的任意3种)");
      return;
    }
    mWaitMsg.setText("正在修改密码");
    mWaitingDialog.show();
    String url = MyApplication.BASEURL + "/setpasswd/";
    OkHttpUtils
        .post()
        .url(url)
        .addParams("strPhone", phonenum)
        .addParams("strCheckcode", checkcode)
        .addParams("strPasswd", MeUtils.getMePwd(passwd))
        .tag(this)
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
            GeneralReturnBean generalReturnBean = GsonUtils.parseJson(response, GeneralReturnBean.class);
            // Dismissed before rspcode is checked, so the dialog closes on both outcomes.
            mWaitingDialog.dismiss();
            if (generalReturnBean.rspcode == 0) {
              ToastUtils.showOldInfo(MyApplication.getContext(), "密码修改成功");
              finish();
            } else {
              ToastUtils.showOldInfo(MyApplication.getContext(), generalReturnBean.rspinfo);
            }
          }
        });
  }

  @Override
  protected void onDestroy() {
    //在这里取消请求
    OkHttpUtils.getInstance().cancelTag(this);
    // Without cancelTag, a pending callback could dismiss the dialog or start an activity after
    // this one is destroyed.
    super.onDestroy();
  }


}
