/*
 * Sets up process-wide services once, when the Android application starts: onCreate runs a fixed
 * sequence of initializers for push, HTTP, maps, QR scanning, pull-to-refresh widgets, the Mob SDK
 * and the Aliyun IoT stack. Some results are kept in public static fields (the activity list, the
 * API base URL and a token flag) that other classes can read. initSmartSocket sets up the IoT API
 * client, login and credential manager in every process, then stops unless it is running in the
 * main process. Only in the main process does it go on to the MQTT channel, device discovery and
 * plugin registration. When the MQTT channel reports CONNECTED, its listener calls bindAccount and
 * then initGateWayChannel.
 */
package com.jaldetor.cloudsealandroid.base;

import android.app.Activity;
import android.app.Application;
import android.os.Process;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.jaldetor.cloudsealandroid.BuildConfig;
import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.listener.ForegroundCallbacks;
import com.jaldetor.cloudsealandroid.smartsocket.SocketOALoginAdapter;
import com.jaldetor.cloudsealandroid.utils.EnitureFunctionUtils;
import com.jaldetor.mybase.base.BaseApplication;
import com.jaldetor.mybase.utils.SPUtils;
import com.jaldetor.mybase.utils.UiUtils;
import com.alibaba.sdk.android.openaccount.ConfigManager;
import com.alibaba.wireless.security.jaq.SecurityInit;
import com.aliyun.alink.alirn.RNGlobalConfig;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.api.discovery.IDeviceDiscoveryListener;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.alink.business.devicecenter.extbone.BoneAddDeviceBiz;
import com.aliyun.alink.business.devicecenter.extbone.BoneHotspotHelper;
import com.aliyun.alink.business.devicecenter.extbone.BoneLocalDeviceMgr;
import com.aliyun.alink.linksdk.channel.core.base.AError;
import com.aliyun.alink.linksdk.channel.mobile.api.IMobileConnectListener;
import com.aliyun.alink.linksdk.channel.mobile.api.IMobileRequestListener;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileChannel;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileConnectConfig;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileConnectState;
import com.aliyun.alink.linksdk.tmp.TmpSdk;
import com.aliyun.alink.linksdk.tmp.api.TmpInitConfig;
import com.aliyun.alink.linksdk.tmp.extbone.BoneSubDeviceService;
import com.aliyun.alink.linksdk.tmp.extbone.BoneThing;
import com.aliyun.alink.linksdk.tmp.extbone.BoneThingDiscovery;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.alink.page.rn.InitializationHelper;
import com.aliyun.alink.sdk.jsbridge.BonePluginRegistry;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientImpl;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Env;
import com.aliyun.iot.aep.sdk.apiclient.hook.IoTAuthProvider;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.apiclient.tracker.LogTracker;
import com.aliyun.iot.aep.sdk.connectchannel.BoneChannel;
import com.aliyun.iot.aep.sdk.credential.IoTCredentialProviderImpl;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialListener;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManage;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageError;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;
import com.aliyun.iot.aep.sdk.credential.listener.IoTTokenInvalidListener;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.plugin.BoneUserAccountPlugin;
import com.aliyun.iot.breeze.api.Config;
import com.aliyun.iot.breeze.api.Factory;
import com.aliyun.iot.breeze.api.IBreeze;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.facebook.react.FrescoPackage;
import com.mob.MobSDK;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApplication extends BaseApplication {
    /**
     * Static list that onCreate replaces with a new empty ArrayList; it is null until onCreate has
     * run.
     */
    public static List<Activity> activityList;
    /**
     * Backend API base address, chosen once by initBaseUrl during onCreate; a later change to the
     * stored domain only applies after the process restarts.
     */
    public static String BASEURL;
    /**
     * Starts true; the token-invalid listener registered in initSmartSocket sets it to false, and
     * nothing in this class sets it back.
     */
    public static boolean isIoTTokenInvalid = true;
    private static final String TAG = "MyApplication";

    @Override
    public void onCreate() {
        // BaseApplication's own onCreate runs first, before any initializer here; initBDMap and
        // the device discovery call use the inherited getContext().
        super.onCreate();
       activityList=new ArrayList<>();
        // The same debug switch also picks the API base URL in initBaseUrl, so push debug logging
        // and the endpoint choice always match.
        initDebuger(EnitureFunctionUtils.isJaldetorDebug());
        // Runs before the network and SDK set-up, so BASEURL is already set for anything those
        // steps start.
        initBaseUrl();
        initOkhttp();
        initLifeCallbacks();
        initBDMap();
        ZXingLibrary.initDisplayOpinion(this);
        initRefresh();
        MobSDK.init(this);
        // Runs last; its main-process check comes partway through, so every step before it in
        // onCreate runs in every process of the app.
        initSmartSocket();

    }

    private void initBDMap() {
        // Initializes the Baidu map SDK, then selects the BD09LL coordinate type so that map
        // coordinates use Baidu's latitude/longitude system.
        SDKInitializer.initialize(getContext());
        SDKInitializer.setCoordType(CoordType.BD09LL);
    }


    /**
     * 设置okhttp超时时间
     */
    private void initOkhttp() {
        // Connect and read timeouts are both 60000 ms (60 s); no write timeout is set, so the
        // builder's default applies.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60000L, TimeUnit.MILLISECONDS)
                .readTimeout(60000L, TimeUnit.MILLISECONDS)
                .build();
        // Installs the client globally, so every request made through OkHttpUtils shares these
        // timeouts.
        OkHttpUtils.initClient(okHttpClient);
    }

    /**
     * Only forwards the flag to initJPush.
     */
    private void initDebuger(boolean isDebug) {
        initJPush(isDebug);
    }


    private void initBaseUrl() {

        // A debug build always uses the fixed development endpoint and ignores any stored domain.
        if (EnitureFunctionUtils.isJaldetorDebug()) {
            BASEURL = "https://dev-api.example/api";
        } else {
            // Reads the saved "domain" preference, with "" as the default; a missing or empty
            // value falls back to the built-in address.
            String domain = SPUtils.getString(this, "domain", "");
            if (TextUtils.isEmpty(domain)) {
                BASEURL = "http://203.0.113.10/api";
            } else {
                // The stored value is used verbatim, with no "/api" suffix added, whereas both
                // built-in addresses already end in "/api".
                BASEURL = domain;
            }

        }


    }

    private void initJPush(boolean isDebug) {
        // Debug mode is set before init so that it applies from the start of initialization.
        JPushInterface.setDebugMode(isDebug);
        JPushInterface.init(this);
    }
    private void initRefresh() {
        //设置字段
        ClassicsHeader.REFRESH_HEADER_PULLING = "下拉刷新";
        // These labels are static fields on ClassicsHeader, so they apply to every header created
        // afterwards, including those from the creator below.
        ClassicsHeader.REFRESH_HEADER_REFRESHING = "正在刷新...";
        ClassicsHeader.REFRESH_HEADER_LOADING = "正在加载...";
        ClassicsHeader.REFRESH_HEADER_RELEASE = "释放刷新";
        ClassicsHeader.REFRESH_HEADER_FINISH = "刷新完成";
        // Lets AppCompat load vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Default initializer applied to each SmartRefreshLayout created later; views can still
        // override these settings on their own.
        SmartRefreshLayout.setDefaultRefreshInitializer((context, layout) -> {
            layout.setEnableAutoLoadMore(true);//是否启用列表惯性滑动到底部时自动加载更多
            layout.setEnableOverScrollDrag(false);//是否启用越界拖动（仿苹果效果）
            layout.setEnableOverScrollBounce(true);//是否启用越界回弹
            layout.setEnableLoadMoreWhenContentNotFull(true);//是否在列表不满一页时候开启上拉加载功能
            layout.setEnableScrollContentWhenRefreshed(true);//是否在刷新完成时滚动列表显示新的内容
            layout.setPrimaryColorsId(R.color.actionsheet_gray, android.R.color.white);
        });
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            // The 100 ms rebound duration and the primary colors are set on the layout itself, and
            // only then is the header built.
            layout.setPrimaryColorsId(R.color.spliteArea, R.color.actionsheet_gray).setReboundDuration(100);
            // Uses a translating spinner, 14 sp text for the last-update time placed 4 below the
            // title, and a fixed last-update line.
            return new ClassicsHeader(context).setSpinnerStyle(SpinnerStyle.Translate).setTextSizeTime(14).setTextTimeMarginTop(4).setLastUpdateText("电脑版请访问 http://portal.example/");
        });
        // Default footer, with the same translate spinner style and colors drawn from the same
        // palette as the header.
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate).setPrimaryColorId(R.color.spliteArea).setAccentColor(UiUtils.getColor(R.color.actionsheet_gray)));

    }


    private void initSmartSocket() {


        try {
            // The security SDK goes first; a failure is only logged and swallowed, so the rest of
            // the IoT set-up still runs.
            SecurityInit.Initialize(this);
        } catch (Exception e) {
            Logger.e("security-sdk-initialize-failed");
        }

/**
 * iot sdk初始化和检测是否初始化成功
 */
        IoTAPIClientImpl.InitializeConfig config = new IoTAPIClientImpl.InitializeConfig();
        config.host = "api.link.aliyun.com";
        config.apiEnv = Env.RELEASE;

        config.authCode = "YOUR_AUTH_CODE";
        IoTAPIClientImpl impl = IoTAPIClientImpl.getInstance();
        // The singleton is initialized before the tracker is registered and before a client is
        // obtained from the factory below.
        impl.init(this, config);
// 注册log追踪器
        impl.registerTracker(new LogTracker());

// 尝试调用网关的ping接口，检查网络请求是否ok
        IoTAPIClientFactory clientFactory = new IoTAPIClientFactory();
        IoTAPIClient client = clientFactory.getClient();

// 组装请求
        IoTRequest request = new IoTRequestBuilder()
                .setPath("/kit/debug/ping")
                .setApiVersion("1.0.0")
                .addParam("input", "测试")
                .build();
        // The ping is asynchronous and startup neither waits for it nor branches on it; the result
        // is only logged, with a non-200 code logging the message and its localized form, and 200
        // logging the returned data.
        client.send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                Logger.e("onFailure");

            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                if (200 != response.getCode()) {
                    String mesage = response.getMessage();
                    String localizedMsg = response.getLocalizedMsg();
                    Logger.e("onResponse!=200---" + mesage + "-" + localizedMsg);
                } else {
                    Logger.e("onResponse=200---" + response.getData());
                }
            }
        });


/**
 * 登录初始化
 */
        ConfigManager.getInstance().setSecGuardImagePostfix("YOUR_AUTH_CODE");
        // The adapter is initialized for the "online" environment before LoginBusiness.init
        // receives it, using the same environment string.
        SocketOALoginAdapter adapter = new SocketOALoginAdapter(this);
        adapter.init("online", "YOUR_AUTH_CODE");
        LoginBusiness.init(this, adapter, "online");

        /**
         * 调用凭证Manage初始化
         */
        IoTCredentialManageImpl.init("YOUR_APP_KEY");
        // The credential manager must be initialized with the app key before getInstance is
        // called; its provider is registered under the name "iotAuth".
        IoTAuthProvider provider = new IoTCredentialProviderImpl(IoTCredentialManageImpl.getInstance(this));
        IoTAPIClientImpl.getInstance().registerIoTAuthProvider("iotAuth", provider);
        /**
         * 登录过期失败回调
         */
        IoTCredentialManageImpl.getInstance(this).setIotTokenInvalidListener(new IoTTokenInvalidListener() {
            @Override
            public void onIoTTokenInvalid() {
                // The flag is set to false when the token is reported invalid.
                isIoTTokenInvalid = false;
            }
        });

        /**
         * MQTT
         */
        // 仅在主进程中继续初始化
        if (!getPackageName().equals((ThreadTools.getProcessName(this, Process.myPid())))) {
            // Compares the package name with the current process name; any other process returns
            // here and skips MQTT, Breeze, discovery, TMP, React Native set-up, plugin
            // registration and the credential fetch.
            return;
        }
        MobileConnectConfig mobileConnectConfig = new MobileConnectConfig();
        mobileConnectConfig.appkey = "YOUR_APP_KEY";
        mobileConnectConfig.securityGuardAuthcode = "YOUR_AUTH_CODE";
        // Uses the configured channel host instead of letting the SDK choose one.
        mobileConnectConfig.autoSelectChannelHost = false;
        IMobileConnectListener listener = new IMobileConnectListener() {
            @Override
            public void onConnectStateChange(MobileConnectState mobileConnectState) {

                Logger.e("onConnectStateChange(), state = " + mobileConnectState.toString());
                /**
                 * 绑定iot token
                 */
                if (MobileConnectState.CONNECTED.equals(mobileConnectState)) {
                    bindAccount(MyApplication.this);
                    initGateWayChannel(MyApplication.this);
                }

            }
        };
        // Connecting is asynchronous; binding happens later, in the listener above.
        MobileChannel.getInstance().startConnect(MyApplication.this,mobileConnectConfig,listener);

        IBreeze breeze = Factory.createBreeze(this);
        // A debug build gets debug mode, logging and VERBOSE level; a release build gets WARN
        // level.
        breeze.configure(new Config.Builder()
                .debug(BuildConfig.DEBUG)
                .log(BuildConfig.DEBUG)
                .logLevel(BuildConfig.DEBUG ? Log.VERBOSE : Log.WARN)
                .build());

        // Discovers over every DiscoveryType value; found devices are only logged, one line for
        // the discovery type and one per device.
        LocalDeviceMgr.getInstance().startDiscovery(getContext(), EnumSet.allOf(DiscoveryType.class), null, new IDeviceDiscoveryListener() {
            @Override
            public void onDeviceFound(DiscoveryType discovery, List<DeviceInfo> deviceInfoList) {
                Logger.e("startDiscovery"+discovery.getDescription());
                for (DeviceInfo deviceInfo:deviceInfoList){
                    Logger.e("onDeviceFound---"+deviceInfo.toString());
                }

            }
        });



        TmpInitConfig config1 = new TmpInitConfig(2);
        TmpSdk.init(this,config1);
        TmpSdk.getDeviceManager().discoverDevices(null, 5000L, null);


        String env = "production";
        String tmpsUrl = "release";
        String tmpsXtoken = "zh-CN";
        InitializationHelper.initialize(this,tmpsUrl,env,tmpsXtoken);
        RNGlobalConfig.addBizPackage(new FrescoPackage());
        /*初始化插件接口*/
        BonePluginRegistry.register("BoneUserAccount", BoneUserAccountPlugin.class);
        BonePluginRegistry.register("BoneThing", BoneThing.class);
        BonePluginRegistry.register("BoneSubDeviceService", BoneSubDeviceService.class);
        BonePluginRegistry.register("BoneThingDiscovery", BoneThingDiscovery.class);
        BonePluginRegistry.register("BoneAddDeviceBiz", BoneAddDeviceBiz.class);
        BonePluginRegistry.register("BoneLocalDeviceMgr", BoneLocalDeviceMgr.class);
        BonePluginRegistry.register("BoneHotspotHelper", BoneHotspotHelper.class);
        BonePluginRegistry.register("BoneChannel", BoneChannel.class);

        IoTCredentialManage ioTCredentialManage = IoTCredentialManageImpl.getInstance(this);
        // Only asks for the credential when an instance exists; the return value is not kept here.
        if(ioTCredentialManage != null){
            ioTCredentialManage.getIoTCredential();
        }

    }

    private void initLifeCallbacks() {
        // The object returned by ForegroundCallbacks.init is the one registered, so it receives
        // every activity lifecycle event from then on.
        ForegroundCallbacks foregroundCallbacks = ForegroundCallbacks.init(this);
        registerActivityLifecycleCallbacks(foregroundCallbacks);
    }


    private void bindAccount(Application application) {
        // Without a logged-in user nothing is bound; the next CONNECTED event tries again.
        if (false == LoginBusiness.isLogin()) {

            return;
        }
        IoTCredentialManageImpl ioTCredentialManage = IoTCredentialManageImpl.getInstance(application);
        if (ioTCredentialManage == null) {
            return;
        }

        // A cached IoT token is bound straight away; the success and failure results are only
        // logged.
        if (!TextUtils.isEmpty(ioTCredentialManage.getIoTToken())) {
            MobileChannel.getInstance().bindAccount(ioTCredentialManage.getIoTToken(), new IMobileRequestListener() {
                @Override
                public void onSuccess(String s) {
                    Logger.e("mqtt bindAccount onSuccess ");
                }

                @Override
                public void onFailure(AError aError) {
                    Logger.e("mqtt bindAccount onFailure aError = " + aError.getMsg());
                }
            });
        } else {
            // With no cached token, the credential is refreshed first and the new iotToken is
            // bound; a failed refresh is logged and nothing is bound.
            ioTCredentialManage.asyncRefreshIoTCredential(new IoTCredentialListener() {
                @Override
                public void onRefreshIoTCredentialSuccess(IoTCredentialData ioTCredentialData) {
                    MobileChannel.getInstance().bindAccount(ioTCredentialData.iotToken, new IMobileRequestListener() {
                        @Override
                        public void onSuccess(String s) {
                            Logger.e("mqtt bindAccount onSuccess");
                        }

                        @Override
                        public void onFailure(AError aError) {
                            Logger.e("mqtt bindAccount onFailure aError = " + aError.getMsg());
                        }
                    });
                }

                @Override
                public void onRefreshIoTCredentialFailed(IoTCredentialManageError ioTCredentialManageError) {
                    Logger.e("mqtt bindAccount onFailure");
                }
            });
        }
    }

    private void initGateWayChannel(Application application) {
        String gwClientId = MobileChannel.getInstance().getClientId();
        // With no client id yet, the method returns before the split.
        if (TextUtils.isEmpty(gwClientId)) {
            return;
        }
        // Splits on "&": for example, "a&b" gives the prefix "a" and the suffix "b".
        final String gwClientIdSuffix = gwClientId.split("&")[1];
        final String gwClientIdPrefix = gwClientId.split("&")[0];

    }

}
