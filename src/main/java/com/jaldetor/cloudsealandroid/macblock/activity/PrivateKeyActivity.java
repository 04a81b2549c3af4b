/*
 * Hosts two key-entry pages, personal and company, in one container, and keeps the user here until
 * the required keys are stored locally. onCreate restores both fragments from saved state or
 * creates them, so every later call can assume both fields are non-null. initTopBar then decides
 * whether the company tab is needed and picks the first page. Tab clicks, the "完成" button and
 * start-up all go through showFragment, which hides the other page, shows or adds the chosen one
 * and recolours the tab labels. A key counts as present by its preference value: the personal key
 * is stored under the login name, the company key under KEY_COMPANY.
 */
package com.jaldetor.cloudsealandroid.macblock.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import com.jaldetor.cloudsealandroid.macblock.fragment.PrivatekeyCompanyFragment;
import com.jaldetor.cloudsealandroid.macblock.fragment.PrivatekeyMineFragment;
import com.jaldetor.cloudsealandroid.macblock.inter.MacblockConstants;
import com.jaldetor.cloudsealandroid.utils.EnitureFunctionUtils;
import com.jaldetor.cloudsealandroid.utils.EnitureSPUtils;
import com.jaldetor.mybase.utils.ToastUtils;

/**
 * 密匙管理：个人私钥，公司用户或设备保管人另有公司私钥；两个页面各自保存并清除服务器上的私钥
 */
public class PrivateKeyActivity extends BaseActivity {

    private static final String MINE_FRAGMENT_KEY = "privatekey_mine_key";
    private static final String COMPANY_FRAGMENT_KEY = "privatekey_company_key";
    /**
     * ARGB text colours for the selected and the unselected tab label.
     */
    private static final int TAB_SELECTED = 0xFF2A7BF5;
    private static final int TAB_NORMAL = 0xFF333333;

    @BindView(R.id.ll_privatekey_tab)
    LinearLayout llPrivatekeyTab;
    @BindView(R.id.tv_privatekey_mine)
    TextView tvPrivatekeyMine;
    @BindView(R.id.tv_privatekey_company)
    TextView tvPrivatekeyCompany;

    private PrivatekeyMineFragment mMineFragment;
    private PrivatekeyCompanyFragment mCompanyFragment;
    // 公司用户或设备保管人需要同时录入公司私钥
    private boolean isNeedCompanyKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // On recreation the fragment manager already holds the saved fragments, so they are
        // fetched back by key. Creating fresh ones instead would add a second copy of each page to
        // the container.
        if (savedInstanceState != null) {
            mMineFragment = (PrivatekeyMineFragment) getSupportFragmentManager().getFragment(savedInstanceState, MINE_FRAGMENT_KEY);
            mCompanyFragment = (PrivatekeyCompanyFragment) getSupportFragmentManager().getFragment(savedInstanceState, COMPANY_FRAGMENT_KEY);
        }
        if (mMineFragment == null) {
            mMineFragment = new PrivatekeyMineFragment();
        }
        if (mCompanyFragment == null) {
            mCompanyFragment = new PrivatekeyCompanyFragment();
        }
        // Called only after both fragments exist, because initTopBar calls showFragment, which
        // touches both of them.
        initTopBar();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.activity_private_key, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        tvTopBarText.setText("我的私钥");
        tvTopBarMessage.setText("完成");
        tvTopBarMessage.setVisibility(View.VISIBLE);
        tvTopBarMessage.setOnClickListener(v -> enterMain());

        isNeedCompanyKey = !"0".equals(EnitureFunctionUtils.getUsertype(this)) || EnitureFunctionUtils.isDevicekeeper(this);
        llPrivatekeyTab.setVisibility(isNeedCompanyKey ? View.VISIBLE : View.GONE);
        // 个人私钥已保存而公司私钥未保存时，直接显示公司页面
        showFragment(isNeedCompanyKey && !isEmptyKey(EnitureFunctionUtils.getLoginname(this))
                && isEmptyKey(MacblockConstants.KEY_COMPANY) ? mCompanyFragment : mMineFragment);
    }

    @OnClick({R.id.tv_privatekey_mine, R.id.tv_privatekey_company})
    public void onTabClicked(View view) {
        showFragment(view.getId() == R.id.tv_privatekey_company ? mCompanyFragment : mMineFragment);
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every added page other than the target is hidden, so only one page is visible in the
        // container at a time.
        for (Fragment other : new Fragment[]{mMineFragment, mCompanyFragment}) {
            if (other != fragment && other.isAdded()) {
                transaction.hide(other);
            }
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            // The first display adds the fragment and later displays only show it, so each page
            // keeps its state across tab switches.
            transaction.add(R.id.fl_privatekey_container, fragment);
        }
        // commitNow applies the transaction synchronously, so isAdded is already accurate on the
        // next call. Allowing state loss lets it run even after instance state has been saved.
        transaction.commitNowAllowingStateLoss();
        tvPrivatekeyMine.setTextColor(fragment == mMineFragment ? TAB_SELECTED : TAB_NORMAL);
        tvPrivatekeyCompany.setTextColor(fragment == mCompanyFragment ? TAB_SELECTED : TAB_NORMAL);
    }

    /**
     * A key counts as missing when its stored preference value is null or empty.
     */
    private boolean isEmptyKey(String key) {
        return TextUtils.isEmpty(EnitureSPUtils.getString(this, key));
    }

    /**
     * 私钥都已保存在本地后回到主页面，否则提示录入缺少的私钥
     */
    private void enterMain() {
        // The personal key is checked first, so a user missing both keys is sent to the personal
        // page. The company key is checked only when isNeedCompanyKey is true.
        if (isEmptyKey(EnitureFunctionUtils.getLoginname(this))) {
            showFragment(mMineFragment);
            ToastUtils.showInfo("请先保存个人私钥");
            return;
        }
        if (isNeedCompanyKey && isEmptyKey(MacblockConstants.KEY_COMPANY)) {
            showFragment(mCompanyFragment);
            ToastUtils.showInfo("请先录入公司私钥");
            return;
        }
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only fragments that are added are stored, because putFragment needs a fragment attached
        // to this manager. A fragment that was never added is simply created fresh again in
        // onCreate.
        if (mMineFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, MINE_FRAGMENT_KEY, mMineFragment);
        }
        if (mCompanyFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, COMPANY_FRAGMENT_KEY, mCompanyFragment);
        }
        super.onSaveInstanceState(outState);
    }
}
