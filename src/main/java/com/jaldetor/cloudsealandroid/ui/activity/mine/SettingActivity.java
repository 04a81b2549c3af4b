/*
 * Shows the account settings screen: the cached-data size, the installed version with a badge when
 * the server has a newer build, and rows for changing the password, clearing the cache, logging
 * out and cancelling the account. When the screen opens, initTopBar reads the cache size and local
 * version code, then asks the server for its latest version. That reply fills mUpdateBean, which
 * the update dialog and download callbacks read later. Cancelling the account runs in this order:
 * a confirmation dialog, a server request to send a verification code, a code-entry dialog, then
 * the cancellation request, which clears stored credentials and returns to the login screen.
 */
package com.jaldetor.cloudsealandroid.ui.activity.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.GeneralReturnBean;
import com.jaldetor.cloudsealandroid.bean.MessageBean;
import com.jaldetor.cloudsealandroid.bean.UpdateBean;
import com.jaldetor.cloudsealandroid.ui.activity.home.NewsDetailWithScrollActivity;
import com.jaldetor.cloudsealandroid.ui.activity.login.LoginActivity;
import com.jaldetor.cloudsealandroid.utils.EnitureFunctionUtils;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
import com.jaldetor.mybase.utils.DataCleanManager;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.PackageUtils;
import com.jaldetor.mybase.utils.SPUtils;
import com.jaldetor.mybase.utils.StringUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnButtonClickListener;
import com.azhon.appupdate.listener.OnDownloadListener;
import com.azhon.appupdate.manager.DownloadManager;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

/**
 * Implements the update library's button and download listeners so that showUpdateDialog can
 * register this activity for dialog button presses and download progress.
 */
public class SettingActivity extends BaseActivity implements OnButtonClickListener, OnDownloadListener {

    @BindView(R.id.setting_tv_version)
    TextView settingTvVersion;
    @BindView(R.id.rl_update)
    RelativeLayout rlUpdate;
    @BindView(R.id.rl_written_off)
    RelativeLayout rlWrittenOff;
    @BindView(R.id.rl_exit)
    RelativeLayout rlExit;
    @BindView(R.id.tv_cache)
    TextView tvCache;
    @BindView(R.id.rl_clean_cache)
    RelativeLayout rlCleanCache;
    @BindView(R.id.tv_is_newest)
    TextView tvIsNewest;
    @BindView(R.id.iv_update)
    ImageView ivUpdate;
    @BindView(R.id.iv_cache)
    ImageView ivCache;
    @BindView(R.id.rl_change_pwd)
    RelativeLayout rlChangePwd;
    private Dialog mDialogNotify;
    private Dialog mExitDialog;
    private Dialog mWrittenOffDialog;
    /**
     * Set only by countdownOneMin; it holds the running one-minute timer that disables a text
     * view.
     */
    private CountDownTimer mCountDownTimer;// 按钮倒计时

    private Dialog mDownloadDialog;
    /**
     * Filled only when the getUpdate reply contains a zero rspcode; stays null until then, and
     * showUpdateDialog and onButtonClick read it.
     */
    private UpdateBean mUpdateBean;
    /**
     * Local version code, compared with the server's strVersion in getUpdate's reply to decide
     * whether the newer-version badge is shown.
     */
    private int mLocalVersionCode;
    /**
     * Created in showUpdateDialog; the start and downloading callbacks forward to it, so they rely
     * on that dialog having been opened first.
     */
    private DownloadManager mDownloadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to happen before initTopBar, which writes to the bound tvCache and
        // settingTvVersion views.
        ButterKnife.bind(this);
        initTopBar();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.activity_setting, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        // Besides setting the title, this starts the cache-size display and the version check, so
        // both run once when the screen is created.
        tvTopBarText.setText("通用设置");
        initCache();
        initVersion();
    }

    /**
     * 版本
     */
    private void initVersion() {
        // Stored before getUpdate sends its request, because the asynchronous reply compares the
        // server version against this value.
        mLocalVersionCode = PackageUtils.getVersionCode(this);
        settingTvVersion.setText(PackageUtils.getVersionName(this));
        //更新
        getUpdate();
    }


    /**
     * 初始化缓存
     */
    private void initCache() {
        try {
            // If measuring the cache throws, the label falls back to "0.0 B" instead of leaving
            // the layout's default text.
            tvCache.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
            tvCache.setText("0.0 B");
        }
    }

    @OnClick({R.id.rl_update, R.id.rl_written_off, R.id.rl_exit, R.id.rl_clean_cache, R.id.rl_change_pwd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_change_pwd:
                startActivity(new Intent(this, ChangePwdActivity.class));
                break;
            case R.id.rl_update:
                // The badge becomes visible only after getUpdate has parsed a newer version into
                // mUpdateBean, so its visibility also confirms that showUpdateDialog has data to
                // read.
                if (tvIsNewest.getVisibility() == View.VISIBLE) {
                    showUpdateDialog();
                } else {
                    ToastUtils.showOldInfo(MyApplication.getContext(), "当前已是最新版本");
                }
                break;
            case R.id.rl_written_off:
                // The code-entry dialog is built first but not shown; getVerification shows it
                // only after the server confirms the code was sent.
                initDislogToWrittenOff();
                initDislogNotify();
                break;
            case R.id.rl_exit:
                initExitgNotify();
                break;
            case R.id.rl_clean_cache:
                // Deleting files recursively is slow, so it runs on a worker thread; deleteDir
                // returns to the UI thread through setCleanSuccess to update the label.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        clearAllCache(SettingActivity.this);
                    }
                }).start();
                break;
            default:
                break;
        }
    }

    /**
     * Logging out stops push delivery and blanks the stored token, user id and password before
     * opening the login screen and finishing this activity.
     */
    private void exit() {
        JPushInterface.stopPush(MyApplication.getContext());//停止推送
        SPUtils.setString(this, "token", "");
        SPUtils.setString(this, "userid", "");
        SPUtils.setString(this, "passwd", "");
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }


    /**
     * 更新
     */
    private void getUpdate() {
        // The reply is parsed only if it contains the exact text "rspcode": 0 with one space after
        // the colon. For example, with a local version code of 5 and a server strVersion of 6, the
        // badge is shown; with 6 and 6 it is hidden.
        String url = MyApplication.BASEURL + "/downloaddsc/";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("strKey", "dyyz")
                .addParams("StrPlattype", "Android")//Android
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("服务器版本---" + response);
                        if (response.contains("\"rspcode\": 0")) {
                            mUpdateBean = GsonUtils.parseJson(response, UpdateBean.class);
                            //判断是否需要更新
                            if (mUpdateBean.rspcode == 0 && mLocalVersionCode < mUpdateBean.result.strVersion) {
                                tvIsNewest.setVisibility(View.VISIBLE);
                            } else {
                                tvIsNewest.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }


    /**
     * 清除缓存
     */
    public void clearAllCache(Context context) {
        // Clears the internal cache directory first, and clears the external cache only while
        // external storage reports MEDIA_MOUNTED.
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes depth-first: all children go before the directory itself, and the method returns
     * false at the first child that cannot be deleted. Each call, on the failure path too, posts
     * the "0.0 B" label through setCleanSuccess.
     */
    private boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (int i = 0, size = children.length; i < size; i++) {
                    boolean success = deleteDir(new File(dir, children[i]));
                    if (!success) {
                        setCleanSuccess();
                        return false;
                    }
                }
            }
        }
        setCleanSuccess();
        // A null directory counts as success; otherwise the result is whether this file, or this
        // directory now emptied, was deleted.
        return dir == null || dir.delete();
    }

    private void setCleanSuccess() {
        // Posts to the UI thread because deleteDir runs on the worker thread started from the
        // click handler.
        runOnUiThread(() -> tvCache.setText("0.0 B"));
    }

    private void showUpdateDialog() {
        // Opening a dialog on a finishing or destroyed activity would fail, so the method returns
        // early in that case.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        UpdateConfiguration configuration = new UpdateConfiguration()
                .setEnableLog(true)
                .setJumpInstallPage(true)
                .setDialogButtonTextColor(Color.WHITE)
                .setBreakpointDownload(true)
                .setShowNotification(true)
                .setShowBgdToast(false)
                .setForcedUpgrade("1".equals(mUpdateBean.result.strUpdate))
                .setButtonClickListener(this)
                .setOnDownloadListener(this);

        // Stored in the field so that the start and downloading callbacks can forward progress to
        // this same manager instance.
        mDownloadManager = DownloadManager.getInstance(this);
        mDownloadManager.setApkName("agxnhyz.apk")
                .setApkUrl(mUpdateBean.result.strPicturepath)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setShowNewerToast(true)
                .setConfiguration(configuration)
                .setAuthorities(PackageUtils.getPackageName(this) + ".fileprovider")
                .setApkVersionCode(TextUtils.isEmpty(mUpdateBean.result.strVersion + "") ? 379 : mUpdateBean.result.strVersion)
                .setApkVersionName(TextUtils.isEmpty(mUpdateBean.result.strVersionName) ? "3.7.9" : mUpdateBean.result.strVersionName)
                .setApkSize(TextUtils.isEmpty(mUpdateBean.result.strTotleSize) ? "19.8" : mUpdateBean.result.strTotleSize)
                .setApkDescription(TextUtils.isEmpty(mUpdateBean.result.strDiscription) ? "" : mUpdateBean.result.strDiscription.replace("\\n", "\n"))
                .download();
    }

    @Override
    public void onButtonClick(int id) {
        Logger.e("onButtonClick--" + id);
        // Only button id 2 opens the detail page, and only when the update result is present; the
        // page receives strDetailURL and a fixed title.
        if (2 == id && mUpdateBean.result != null) {
            Intent intent = new Intent(this, NewsDetailWithScrollActivity.class);
            intent.putExtra("url", mUpdateBean.result.strDetailURL);
            intent.putExtra("title", "更新内容介绍");
            startActivity(intent);
        }
    }

    @Override
    public void start() {
        // The library may call this from a background thread, so the call to the manager is posted
        // to the UI thread.
        runOnUiThread(() -> mDownloadManager.startDownload());
    }

    @Override
    public void downloading(int max, int progress) {
        // The listener receives (max, progress), but the manager is passed the values in the
        // opposite order, progress first.
        runOnUiThread(() -> mDownloadManager.dowmLoading(progress, max));
    }

    @Override
    public void downloadingNotify(String message) {
        ToastUtils.showInfo(message);
    }

    /**
     * When a download completes, nothing is done here; the install page is handled by
     * setJumpInstallPage in the configuration.
     */
    @Override
    public void done(File apk) {

    }


    @Override
    public void cancel() {

    }

    @Override
    public void error(Exception e) {

    }


    //*****************************注销************************************//

    /**
     * 注销
     */
    private void initDislogNotify() {
        // The dialog is built once and reused on later clicks. Confirming asks the server for a
        // verification code of type "3" and closes the dialog at once, without waiting for the
        // reply.
        if (mDialogNotify == null) {
            mDialogNotify = MeUtils.zhuangShiDialog(new Dialog(this), R.layout.dialog_notify_doublebtn, false);
            ((TextView) mDialogNotify.findViewById(R.id.tv_title)).setText("用户注销后将无法再次登录，用户数据将被清空，确定要注销用户吗？");
            mDialogNotify.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
            mDialogNotify.findViewById(R.id.btn_ensure).setOnClickListener(v -> {
                // 发送验证码
                getVerification(null, EnitureFunctionUtils.getLoginname(this), "3");
                mDialogNotify.dismiss();
            });
            mDialogNotify.findViewById(R.id.btn_abolish).setOnClickListener(v -> mDialogNotify.dismiss());
        }
        mDialogNotify.show();
    }


    /**
     * 退出
     */
    private void initExitgNotify() {
        // Built once and reused; confirming closes the dialog before exit() starts the login
        // screen and finishes this activity.
        if (mExitDialog == null) {
            mExitDialog = MeUtils.zhuangShiDialog(new Dialog(this), R.layout.dialog_notify_doublebtn, false);
            ((TextView) mExitDialog.findViewById(R.id.tv_title)).setText("确定要退出登录吗？");
            mExitDialog.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
            mExitDialog.findViewById(R.id.btn_ensure).setOnClickListener(v -> {
                mExitDialog.dismiss();
                exit();
            });
            mExitDialog.findViewById(R.id.btn_abolish).setOnClickListener(v -> mExitDialog.dismiss());
        }
        mExitDialog.show();
    }

    /**
     * 新建 获取验证码  注销  等功能 使用的 消息session设置
     */
    public void getVerification(TextView etRegisterVerification, String phonenum, String strType) {
        // The strCode parameter is the phone number encrypted with aes256ECB under a fixed key,
        // computed again for the request after the logged copy.
        String url = MyApplication.BASEURL + "/messages/";
        Logger.e("aes256ECB---" + EnitureFunctionUtils.aes256ECB("AES_KEY_PLACEHOLDER", phonenum));
        OkHttpUtils
                .post()
                .url(url)
                .addParams("strPhone", phonenum)// 电话号码
                .addParams("strCode", EnitureFunctionUtils.aes256ECB("AES_KEY_PLACEHOLDER", phonenum)) //验证码 电话号码 加密获得
                .addParams("strType", strType)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        ToastUtils.showOldInfo(MyApplication.getContext(), "发送失败, 稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("获取验证码---" + response);
                        MessageBean messageBean = GsonUtils.parseJson(response, MessageBean.class);
                        // When rspcode is zero, the code-entry dialog is shown if it has been
                        // built; any other code shows the server's rspinfo text as a toast.
                        if (messageBean.rspcode == 0) {
                            if (mWrittenOffDialog != null) {
                                mWrittenOffDialog.show();
                            }

                        } else {
                            ToastUtils.showOldInfo(MyApplication.getContext(), messageBean.rspinfo);
                        }

                    }


                });

    }


    /**
     * 注销 dialog
     */
    private void initDislogToWrittenOff() {
        // Built only once. The stored login name must have at least 7 characters, or substring
        // throws; for example, 12345678901 is shown as 123***8901.
        if (mWrittenOffDialog == null) {
            mWrittenOffDialog = MeUtils.zhuangShiDialog(new Dialog(this), R.layout.dialog_written_off, false);
            String phoneNum = SPUtils.getString(this, "loginname").substring(0, 3) + "***" + SPUtils.getString(this, "loginname").substring(7);
            ((TextView) mWrittenOffDialog.findViewById(R.id.tv_content)).setText("已向" + phoneNum + "发送验证码，请查收");
            EditText etCode = mWrittenOffDialog.findViewById(R.id.et_code);

            mWrittenOffDialog.findViewById(R.id.btn_abolish).setOnClickListener(v -> mWrittenOffDialog.dismiss());
            mWrittenOffDialog.findViewById(R.id.btn_ensure).setOnClickListener(v -> {
                // An empty entry only shows a prompt; writtenOffAccount is called only with a
                // non-empty code.
                String code = StringUtils.getString(etCode);
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showOldInfo(SettingActivity.this, "请输入验证码");
                } else {
                    // 注销
                    writtenOffAccount(code);
                }
            });
        }
    }

    /**
     * 验证码 一分钟倒计时
     */
    public void countdownOneMin(TextView textView) {
        textView.setEnabled(false);
        // 倒计时
        mCountDownTimer = new CountDownTimer(60100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                textView.setText("( " + millisUntilFinished / 1000 + " s )");
            }

            @Override
            public void onFinish() {
                textView.setText("发送验证码");
                textView.setEnabled(true);
            }
        }.start();
    }

    //*****************************注销************************************//
    private static final int MSG_SET_ALIAS = 1001;

    /**
     * Shows the waiting dialog, then sends the token, user id and entered code. The request is
     * tagged with this activity so that onDestroy can cancel it.
     */
    private void writtenOffAccount(String code) {
        mWaitingDialog.show();
        String token = SPUtils.getString(this, "token");
        String url = MyApplication.BASEURL + "/cancellation/";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("token", token)// 用户的session
                .addParams("strUserid", EnitureFunctionUtils.getUserid(this))// 用户的ID
                .addParams("strCheckcode", code) //验证码数据
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        mWaitingDialog.dismiss();
                        ToastUtils.showOldInfo(MyApplication.getContext(), "请求失败, 请稍后再试 ! ");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("注销---" + response);
                        GeneralReturnBean generalReturnBean = GsonUtils.parseJson(response, GeneralReturnBean.class);
                        // The waiting dialog is closed before branching, so it disappears on both
                        // success and failure.
                        mWaitingDialog.dismiss();
                        if (generalReturnBean.rspcode == 0) {
                            ToastUtils.showOldInfo(MyApplication.getContext(), "注销成功");
                            // On success, the MSG_SET_ALIAS message is sent and the stored login
                            // name, token, user id, password and user type are cleared before
                            // returning to the login screen.
                            Message msg = mHandler.obtainMessage(MSG_SET_ALIAS, null);
                            mHandler.sendMessage(msg);
                            //清除本地数据
                            SPUtils.setString(MyApplication.getContext(), "loginname", "");
                            SPUtils.setString(SettingActivity.this, "token", "");
                            SPUtils.setString(SettingActivity.this, "userid", "");
                            SPUtils.setString(SettingActivity.this, "passwd", "");
                            SPUtils.setString(SettingActivity.this, "usertype", "");
                            mWrittenOffDialog.dismiss();
                            startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                            finish();
                        } else {
                            ToastUtils.showOldInfo(MyApplication.getContext(), generalReturnBean.rspinfo);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests tagged with this activity (the version check and the cancellation
        // call) so their callbacks do not touch views after destruction.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
