/*
 * Shows an about screen: its layout goes into the base activity's container, the title bar text is
 * set, a version label is filled, and an update query is sent to the server on creation. Five
 * tappable entries either open a web page activity with a URL and title, or dial a support number
 * after a permission check. The update reply is kept in mUpdateBean, which the
 * function-introduction entry reads later, so that entry does nothing until a successful reply has
 * arrived.
 */
package com.jaldetor.cloudsealandroid.ui.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.UpdateBean;
import com.jaldetor.cloudsealandroid.ui.activity.home.NewsDetailWithScrollActivity;
import com.jaldetor.mybase.utils.GsonUtils;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import pub.devrel.easypermissions.EasyPermissions;

public class AboutUsActivity extends BaseActivity {

    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.ll_function_introduction)
    LinearLayout llFunctionIntroduction;
    @BindView(R.id.tv_net)
    TextView tvNet;
    @BindView(R.id.tv_hot_line)
    TextView tvHotLine;
    @BindView(R.id.tv_hardware_agreement)
    TextView tvHardwareAgreement;
    @BindView(R.id.tv_register_agreement)
    TextView tvRegisterAgreement;
    /**
     * Stays null until a reply passes the rspcode check in getUpdate; a failed request or another
     * code leaves it null.
     */
    private UpdateBean mUpdateBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding happens after super.onCreate, so the views the annotated fields name must be in
        // the window by then.
        ButterKnife.bind(this);

        //初始化顶部bar
        initTopBar();
        //设置当前版本
        getLocalVersion();
        //获取版本更新信息
        getUpdate();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        // Inflated with no parent and then added by hand into the container the caller passes in.
        View childView = View.inflate(this, R.layout.activity_about_us, null);
        flContainer.addView(childView);
    }

    @Override
    public void initTopBar() {
        tvTopBarText.setText("关于我们");
    }

    @OnClick({R.id.ll_function_introduction, R.id.tv_net, R.id.tv_hot_line, R.id.tv_register_agreement, R.id.tv_hardware_agreement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_function_introduction://跳转到功能更新介绍
                // All three checks must pass; for example, if the update request failed,
                // mUpdateBean is null and the tap is ignored without any message.
                if (mUpdateBean != null && mUpdateBean.result != null && !TextUtils.isEmpty(mUpdateBean.result.strDetailURL)) {
                    Intent intent1 = new Intent(AboutUsActivity.this, NewsDetailWithScrollActivity.class);
                    intent1.putExtra("url", mUpdateBean.result.strDetailURL);
                    intent1.putExtra("title", "更新内容介绍");
                    startActivity(intent1);
                }
                break;
            case R.id.tv_net://跳转到公司官网
                // Every web entry opens the same activity and passes its content through the "url"
                // and "title" extras.
                Intent intent = new Intent(AboutUsActivity.this, NewsDetailWithScrollActivity.class);
                intent.putExtra("title", "官方网站");
                intent.putExtra("url", "http://www.official-site.example");
                startActivity(intent);
                break;
            case R.id.tv_hot_line://拨打客服电话
                callServices();
                break;
            case R.id.tv_register_agreement://跳转到注册协议
                Intent intent2 = new Intent(AboutUsActivity.this, NewsDetailWithScrollActivity.class);
                intent2.putExtra("url", "http://203.0.113.10/files/update/multEniturOrivacy.html");
                intent2.putExtra("title", "云章用户注册协议");
                startActivity(intent2);
                break;
            case R.id.tv_hardware_agreement://跳转到硬件协议
                Intent intent3 = new Intent(AboutUsActivity.this, NewsDetailWithScrollActivity.class);
                intent3.putExtra("url", "http://203.0.113.10/files/update/multEniturAgreement.html");
                intent3.putExtra("title", "云章智能硬件隐私政策");
                startActivity(intent3);
                break;
        }
    }

    /**
     * 打客服电话
     */
    private void callServices() {
        // CALL_PHONE is needed because ACTION_CALL places the call directly instead of only
        // opening the dialer.
        String[] perms = {Manifest.permission.CALL_PHONE};
        //检查打电话的权限
        if (EasyPermissions.hasPermissions(this, perms)) {
            //检查权限成功，跳转到拨打电话界面
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            Uri uri = Uri.parse("tel:" + "000-00000000");
            intent.setData(uri);
            startActivity(intent);
        } else {//检查权限失败，申请权限
            // Request code 0; this path does not dial, so the number is called only on a later tap
            // once the permission has been granted.
            EasyPermissions.requestPermissions(this, "这是拨打电话所必须的权限", 0, perms);
        }

    }

    /**
     * 获取本地APP的版本号
     */
    private void getLocalVersion() {

        PackageManager packageManager;//包管理--通过包管理获取安装包
        PackageInfo packageInfo;//获取包信息--通过包信息获取版本号，版本名

        try {
            packageManager = getPackageManager();//得到包管理
            // Flag 0 asks for no extra package data; the exception is thrown only if the app's own
            // package name is not found, and then the label keeps its layout text.
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;//版本名
            tvVersion.setText("4.0-v1.0");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 版本更新
     */
    private void getUpdate() {
        // The endpoint path is appended to the shared base address held by MyApplication.
        String url = MyApplication.BASEURL + "/downloaddsc/";
        //创建一个 okHttp应用对象，创建者模式
        OkHttpUtils.post()
                .url(url)
                .addParams("strKey", "dyyz")
                .addParams("StrPlattype", "Android")
                .tag(this)
                .build()
                .connTimeOut(6000)
                .readTimeOut(6000)
                .writeTimeOut(6000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the error is only logged, and mUpdateBean keeps whatever
                        // value it had.
                        Logger.e("onError---" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("服务器版本---" + response);
                        //请求成功时保存更新信息
                        if (response.contains("\"rspcode\": 0")) {
                            mUpdateBean = GsonUtils.parseJson(response, UpdateBean.class);
                        }
                    }
                });
    }

}
