/*
 * Main screen that hosts four tab fragments, switched by clicking the children of the bottom
 * switcher container. Fragments are either restored from saved state or created fresh. Each is
 * added to the fragment manager only on first selection, and afterwards shown or hidden. On every
 * resume, a logged-in user without stored key data is sent once to PrivateKeyActivity. A new
 * "type" extra switches to the second tab once per intent, and the launcher badge is cleared.
 * Creation also posts an update check. If the server reports a newer version, the activity
 * configures the download manager and acts as its button and download listener. Two back presses
 * within two seconds exit.
 */
package com.jaldetor.cloudsealandroid.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.UpdateBean;
import com.jaldetor.cloudsealandroid.inter.MyReceiver;
import com.jaldetor.cloudsealandroid.macblock.activity.PrivateKeyActivity;
import com.jaldetor.cloudsealandroid.ui.activity.home.NewsDetailWithScrollActivity;
import com.jaldetor.cloudsealandroid.ui.fragment.tab.HomeFragment;
import com.jaldetor.cloudsealandroid.ui.fragment.tab.MessageFragment;
import com.jaldetor.cloudsealandroid.ui.fragment.tab.MineFragment;
import com.jaldetor.cloudsealandroid.ui.fragment.tab.NewsFragment;
import com.jaldetor.cloudsealandroid.utils.EnitureFunctionUtils;
import com.jaldetor.cloudsealandroid.utils.EnitureSPUtils;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.PackageUtils;
import com.jaldetor.mybase.utils.SPUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.aliyun.iot.aep.sdk.apiclient.adapter.APIGatewayHttpAdapterImpl;
import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnButtonClickListener;
import com.azhon.appupdate.listener.OnDownloadListener;
import com.azhon.appupdate.manager.DownloadManager;
import com.ibeiliao.badgenumberlibrary.BadgeNumberManager;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;

/**
 * Implements the update library's button and download listener interfaces; both are registered on
 * the configuration built in showUpdateDialog.
 */
public class MainActivity extends BaseActivity implements OnButtonClickListener, OnDownloadListener {

    @BindView(R.id.fl_container_main)
    FrameLayout flContainerMain;
    @BindView(R.id.main_bottome_switcher_container)
    public LinearLayout mainBottomeSwitcherContainer;
    private HomeFragment mHomeFragment;
    private MessageFragment mMessageFragment;
    private NewsFragment mNewsFragment;
    private MineFragment mMineFragment;
    /**
     * List position is the tab index: entry i pairs with child i of the bottom switcher, so the
     * order home, message, news, mine must match the layout.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    /**
     * Bundle keys for saving and restoring the fragment instances; they must not change between
     * onSaveInstanceState and onCreate.
     */
    private static final String HOME_FRAGMENT_KEY = "home_fragment_key";
    private static final String MESSAGE_FRAGMENT_KEY = "message_fragment_key";
    private static final String NEWS_FRAGMENT_KEY = "devices_fragment_key";
    private static final String MINE_FRAGMENT_KEY = "mine_fragment_key";

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long mTimes;
    /**
     * Set once the key screen has been launched and not cleared in this class, so the redirect in
     * onResume happens at most once per activity instance.
     */
    private boolean isEnterPrivateKey = false;
    /**
     * Records the last handled "type" extra; onCreate checks it to decide whether to select the
     * first tab.
     */
    public String mType;
    private com.azhon.appupdate.manager.DownloadManager mDownloadManager;
    private UpdateBean mUpdateBean;
    /**
     * Reference to the intent whose "type" extra was already acted on, so repeated onResume calls
     * on the same intent do not switch tabs again.
     */
    private Intent mHandledTypeIntent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Only fragments that were added get saved, so getFragment can return null for tabs never
        // opened; those get fresh instances, and the list keeps the same tab order.
        if (savedInstanceState != null) {
            mHomeFragment = (HomeFragment) getSupportFragmentManager().getFragment(savedInstanceState, HOME_FRAGMENT_KEY);
            if (mHomeFragment == null) {
                mHomeFragment = new HomeFragment();
            }
            mMessageFragment = (MessageFragment) getSupportFragmentManager().getFragment(savedInstanceState, MESSAGE_FRAGMENT_KEY);
            if (mMessageFragment == null) {
                mMessageFragment = new MessageFragment();
            }
            mNewsFragment = (NewsFragment) getSupportFragmentManager().getFragment(savedInstanceState, NEWS_FRAGMENT_KEY);
            if (mNewsFragment == null) {
                mNewsFragment = new NewsFragment();
            }
            mMineFragment = (MineFragment) getSupportFragmentManager().getFragment(savedInstanceState, MINE_FRAGMENT_KEY);
            if (mMineFragment == null) {
                mMineFragment = new MineFragment();
            }
            addToList(mHomeFragment);
            addToList(mMessageFragment);
            addToList(mNewsFragment);
            addToList(mMineFragment);
        } else {
            initFragment();
        }
        setListener();
        // Selects tab 0 through the shared click listener; index 0 passes the login check, so this
        // works for logged-out users too.
        if (TextUtils.isEmpty(mType)) {
            onClickListener.onClick(mainBottomeSwitcherContainer.getChildAt(0));
        }
        // The update check runs on every creation, including recreation after a configuration
        // change.
        getUpdate();
    }

    private void addToList(Fragment fragment) {
        if (fragment != null) {
            mFragments.add(fragment);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets the next onResume read the new intent's "type" extra.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.e("域名是---" + MyApplication.BASEURL);
        Logger.e("appkey---dyyz");
        // Redirects when no value is stored under the login name, or when the user type is not "0"
        // or the user is a device keeper and no "key_company" value is stored. The return skips
        // tab handling and the badge reset for this resume.
        if (!isEnterPrivateKey && EnitureFunctionUtils.isLogin()) {
            if (TextUtils.isEmpty(EnitureSPUtils.getString(MainActivity.this, EnitureFunctionUtils.getLoginname(this))) ||
                    ((!"0".equals(EnitureFunctionUtils.getUsertype(this)) || EnitureFunctionUtils.isDevicekeeper(this)) && TextUtils.isEmpty(EnitureSPUtils.getString(MainActivity.this, "key_company")))) {
                isEnterPrivateKey = true;
                startActivity(new Intent(this, PrivateKeyActivity.class));
                return;
            }
        }
        String type = getIntent().getStringExtra("type");
        // Compares intent references, not contents: an intent with the same extras delivered
        // through onNewIntent is a new object and is handled again.
        if (!TextUtils.isEmpty(type) && getIntent() != mHandledTypeIntent) {
            mHandledTypeIntent = getIntent();
            // Goes through the click listener, so the second tab still gets the login check.
            onClickListener.onClick(mainBottomeSwitcherContainer.getChildAt(1));
            mType = type;
        }

        // Reset the launcher badge count, except on Xiaomi devices
        if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            // The static receiver counter is zeroed together with the launcher badge, so later
            // increments start from 0.
            MyReceiver.badgeNum = 0;
            BadgeNumberManager.from(this).setBadgeNumber(0);
        }
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.activity_main, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        // Back arrow hidden on this screen.
        ivBack.setVisibility(View.GONE);
    }

    private void initFragment() {
        Logger.e("包名---" + EnitureFunctionUtils.getPackageName());
        Logger.e("APPKEY---" + APIGatewayHttpAdapterImpl.getAppKey(MyApplication.getContext(), "114d"));

        // Each assignment also fills the matching field, in tab order.
        mFragments.add(mHomeFragment = new HomeFragment());
        mFragments.add(mMessageFragment = new MessageFragment());
        mFragments.add(mNewsFragment = new NewsFragment());
        mFragments.add(mMineFragment = new MineFragment());
    }

    private void setListener() {
        // Each switcher child is cast to FrameLayout, so every child of that container must be one
        // or this throws ClassCastException.
        int childCount = mainBottomeSwitcherContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            FrameLayout childAt = (FrameLayout) mainBottomeSwitcherContainer.getChildAt(i);
            childAt.setOnClickListener(onClickListener);
        }
    }

    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // indexOfChild returns -1 for a view that is not a direct child; changeFragment(-1)
            // would then hide every added fragment and show none.
            int index = mainBottomeSwitcherContainer.indexOfChild(v);
            // Logged-out users can open only the first tab; any other tab shows the base class's
            // login dialog instead.
            if (!EnitureFunctionUtils.isLogin() && index != 0) {
                mLoginDialog.show();
            } else {
                changeFragment(index);
            }
        }
    };

    /**
     * Updates the tab views, then in one transaction shows or first adds the selected fragment and
     * hides the other added ones. Fragments never selected stay unadded. commitAllowingStateLoss
     * lets this run even after state has been saved, at the cost of losing the change if the
     * activity is then restored.
     */
    public void changeFragment(int index) {
        changeUi(index);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = mFragments.get(i);
            if (i == index) {
                if (fragment.isAdded()) {
                    fragmentTransaction.show(fragment);
                } else {
                    fragmentTransaction.add(R.id.fl_container_main, fragment);
                }
            } else {
                if (fragment.isAdded()) {
                    fragmentTransaction.hide(fragment);
                }
            }
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * The selected tab is disabled and all others enabled; a disabled view does not fire its click
     * listener, so tapping the current tab does nothing.
     */
    private void changeUi(int index) {
        int childCount = mainBottomeSwitcherContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mainBottomeSwitcherContainer.getChildAt(i);
            if (i == index) {
                setEnable(childAt, false);
            } else {
                setEnable(childAt, true);
            }
        }
    }

    /**
     * Applies the state to the whole subtree, so icons and labels inside a tab follow their
     * container.
     */
    private void setEnable(View item, boolean b) {
        item.setEnabled(b);
        if (item instanceof ViewGroup) {
            int childCount = ((ViewGroup) item).getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = ((ViewGroup) item).getChildAt(i);
                setEnable(childAt, b);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handled only when the fragment back stack is empty. Example: press at t shows the toast
        // and stores t; a press at t+1500 finishes, while one at t+2500 shows the toast again.
        // After finish, the event still goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - mTimes > 2000) {
                ToastUtils.showOldInfo(this, "再按一次退出程序");
                mTimes = System.currentTimeMillis();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only added fragments can be stored with putFragment; unadded ones come back as new
        // instances in onCreate.
        if (mHomeFragment != null && mHomeFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, HOME_FRAGMENT_KEY, mHomeFragment);
        }
        if (mMessageFragment != null && mMessageFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, MESSAGE_FRAGMENT_KEY, mMessageFragment);
        }
        if (mNewsFragment != null && mNewsFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, NEWS_FRAGMENT_KEY, mNewsFragment);
        }
        if (mMineFragment != null && mMineFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, MINE_FRAGMENT_KEY, mMineFragment);
        }
        super.onSaveInstanceState(outState);
    }

    private void getUpdate() {
        String url = MyApplication.BASEURL + "/downloaddsc/";
        // Posts the update query with 6-second connect, read and write timeouts, tagged with this
        // activity.
        OkHttpUtils.post().url(url)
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
                        Logger.e("onError---" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("服务器版本---" + response);
                        // A raw substring test with that exact spacing gates parsing; the parsed
                        // rspcode is then checked again. Forced updates ("1") prompt on every
                        // check; others at most once per day, compared against the day stored
                        // under "updateapp". Example: local code 5, server 6, strUpdate "0", and
                        // today already stored means no dialog.
                        if (response.contains("\"rspcode\": 0")) {
                            mUpdateBean = GsonUtils.parseJson(response, UpdateBean.class);
                            if (mUpdateBean.rspcode == 0 && PackageUtils.getVersionCode(MainActivity.this) < mUpdateBean.result.strVersion) {
                                if ("1".equals(mUpdateBean.result.strUpdate)) {
                                    showUpdateDialog();
                                } else {
                                    String updateString = SPUtils.getString(MainActivity.this, "updateapp");
                                    String today = MeUtils.getToday();
                                    if (!today.equals(updateString)) {
                                        showUpdateDialog();
                                    }
                                }
                            }
                        }
                    }
                });
    }

    private void showUpdateDialog() {
        // The response arrives asynchronously and may land after the activity is closing, so no
        // dialog is built then.
        if (isFinishing() || isDestroyed()) return;
        // Storing today here is what limits non-forced prompts to one per day in getUpdate.
        SPUtils.setString(this, "updateapp", MeUtils.getToday());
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
        // The download manager is a shared instance held in mDownloadManager for the progress
        // callbacks below. Empty server fields fall back to built-in defaults, and literal
        // backslash-n sequences in the description become real line breaks.
        mDownloadManager = com.azhon.appupdate.manager.DownloadManager.getInstance(this);
        mDownloadManager.setApkName("agxnhyz.apk")
                .setApkUrl(mUpdateBean.result.strPicturepath)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setShowNewerToast(true)
                .setConfiguration(configuration)
                .setAuthorities(PackageUtils.getPackageName(this) +
                        ".fileprovider")
                .setApkVersionCode((TextUtils.isEmpty("" + mUpdateBean.result.strVersion) ? 379 : mUpdateBean.result.strVersion))
                .setApkVersionName(TextUtils.isEmpty(mUpdateBean.result.strVersionName) ? "3.7.9" : mUpdateBean.result.strVersionName)
                .setApkSize(TextUtils.isEmpty(mUpdateBean.result.strTotleSize) ? "19.8" : mUpdateBean.result.strTotleSize)
                .setApkDescription(TextUtils.isEmpty(mUpdateBean.result.strDiscription) ? "" : mUpdateBean.result.strDiscription.replace("\\n", "\n"))
                .download();
    }

    @Override
    public void start() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDownloadManager.startDownload();
            }
        });
    }

    @Override
    public void downloading(final int max, final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDownloadManager.dowmLoading(progress, max);
            }
        });
    }

    @Override
    public void done(File apk) {

    }

    @Override
    public void downloadingNotify(String notify) {
        // Shows the library's status text as a toast.
        ToastUtils.showInfo(notify);
    }

    @Override
    public void cancel() {

    }

    @Override
    public void error(Exception e) {

    }

    @Override
    public void onButtonClick(int id) {
        // Other button ids are only logged; mUpdateBean was set before the dialog could appear,
        // and the page opened uses strDetailURL with a fixed title.
        Logger.e("onButtonClick--" + id);
        // Button id 2 opens the update detail page
        if (2 == id) {
            if (mUpdateBean.result != null) {
                Intent intent = new Intent(this, NewsDetailWithScrollActivity.class);
                intent.putExtra("url", mUpdateBean.result.strDetailURL);
                intent.putExtra("title", "更新内容介绍");
                startActivity(intent);
            }
        }
    }

}
