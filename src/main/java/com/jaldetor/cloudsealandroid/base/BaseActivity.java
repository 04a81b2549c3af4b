/*
 * Base for every screen. onCreate drops the window title, locks portrait and installs the shared
 * layout with its top bar and content container. It then builds a waiting dialog and a login
 * prompt, and only after that calls initChildView so the subclass can add its own layout. The back
 * icon is routed through onClick, which hides the keyboard and finishes. switchFragment replaces
 * the container content with a fragment tagged by its class's simple name. onDestroy dismisses
 * either dialog if it is still showing.
 */
package com.jaldetor.cloudsealandroid.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.factory.FragmentInstanceManager;
import com.jaldetor.cloudsealandroid.ui.activity.login.LoginActivity;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.orhanobut.logger.Logger;

/**
 * 所有页面的基类: 顶部栏 + 内容容器(flContainer), 子类在initChildView中把自己的布局加入容器
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * 设置/清除极光推送别名, obj为别名, 为空时清除
     */
    private static final int MSG_SET_ALIAS = 1001;

    public RelativeLayout rlTopBar;
    public ImageView ivBack;
    public TextView tvTopBarText;
    public ImageView ivTopBarTitle;
    public TextView tvTopBarMessage;
    public ImageView ivAdd;
    public FrameLayout flContainer;

    public Dialog mWaitingDialog;
    public TextView mWaitMsg;
    public Dialog mLoginDialog;

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SET_ALIAS) {
                // msg.obj must be a String or null; any other type fails this cast.
                String alias = (String) msg.obj;
                Logger.e("设置推送别名---" + alias);
                if (TextUtils.isEmpty(alias)) {
                    // MSG_SET_ALIAS doubles as the JPush sequence number for both the delete and
                    // the set call.
                    JPushInterface.deleteAlias(getApplicationContext(), MSG_SET_ALIAS);
                } else {
                    JPushInterface.setAlias(getApplicationContext(), MSG_SET_ALIAS, alias);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 使用自己的顶部栏, 不要窗口标题栏
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // The feature request must come before super.onCreate and setContentView; AppCompat throws
        // if it is requested after content is added.
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The shared layout must be set before the findViewById calls below, which would otherwise
        // return null.
        setContentView(R.layout.activity_base);
        rlTopBar = findViewById(R.id.rl_top_bar);
        ivBack = findViewById(R.id.iv_back);
        tvTopBarText = findViewById(R.id.tv_top_bar_text);
        ivTopBarTitle = findViewById(R.id.iv_top_bar_title);
        tvTopBarMessage = findViewById(R.id.tv_top_bar_message);
        ivAdd = findViewById(R.id.iv_add);
        flContainer = findViewById(R.id.fl_container);
        ivBack.setOnClickListener(this);
        // Both dialogs exist before initChildView runs, so subclasses can use mWaitingDialog,
        // mWaitMsg and mLoginDialog during their setup.
        initWaitingDialog();
        initLoginDialog();
        initChildView(flContainer);
    }

    /**
     * 把子页面的布局加入内容容器
     */
    public abstract void initChildView(FrameLayout flContainer);

    /**
     * 设置顶部栏, 由子类在绑定控件之后调用
     */
    public abstract void initTopBar();

    private void initWaitingDialog() {
        mWaitingDialog = new Dialog(this, R.style.progress_dialog);
        mWaitingDialog.setContentView(R.layout.dialog_base_waiting);
        // Neither back nor an outside tap closes it; only code can dismiss it.
        mWaitingDialog.setCancelable(false);
        mWaitingDialog.setCanceledOnTouchOutside(false);
        mWaitMsg = mWaitingDialog.findViewById(R.id.tv_base_wait_msg);
    }

    private void initLoginDialog() {
        mLoginDialog = MeUtils.zhuangShiDialog(new Dialog(this, R.style.progress_dialog), R.layout.dialog_notify_doublebtn, false);
        ((TextView) mLoginDialog.findViewById(R.id.tv_title)).setText("提示");
        ((TextView) mLoginDialog.findViewById(R.id.tv_content)).setText("您还未登录, 请先登录");
        ((TextView) mLoginDialog.findViewById(R.id.btn_abolish)).setText("取消");
        ((TextView) mLoginDialog.findViewById(R.id.btn_ensure)).setText("去登录");
        // Cancel only closes the prompt; confirm closes it and then opens LoginActivity.
        mLoginDialog.findViewById(R.id.btn_abolish).setOnClickListener(v -> mLoginDialog.dismiss());
        mLoginDialog.findViewById(R.id.btn_ensure).setOnClickListener(v -> {
            mLoginDialog.dismiss();
            startActivity(new Intent(this, LoginActivity.class));
        });
    }

    /**
     * 在内容容器中显示fragment, 不加入回退栈
     */
    public void switchFragment(Fragment fragment) {
        // 移出缓存, 下次获取时重新创建, 避免同一实例被再次设置参数或添加
        FragmentInstanceManager.getInstance().removeFragment(fragment.getClass());
        // replace removes whatever fragment is in the container. commitAllowingStateLoss does not
        // throw after onSaveInstanceState, as a plain commit would, but the change can then be
        // lost if state is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    public void switchFragment(Fragment fragment, Bundle bundle) {
        fragment.setArguments(bundle);
        switchFragment(fragment);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            UiUtils.hideSoftKeyboard(v);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // 页面销毁时关掉还在显示的弹框, 避免窗口泄漏
        if (mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
        if (mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
        }
        super.onDestroy();
    }
}
