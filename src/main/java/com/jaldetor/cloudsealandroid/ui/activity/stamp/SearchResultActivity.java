/*
 * Reads the search condition from the "queryCodition" extra, sets the title and shows one of two
 * result fragments obtained from FragmentInstanceManager. An nUsagetype of "0" selects the monitor
 * results fragment, and any other value selects the accredit results fragment. If the condition is
 * missing, no fragment is shown.
 */
package com.jaldetor.cloudsealandroid.ui.activity.stamp;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.bean.SealInfoBean;
import com.jaldetor.cloudsealandroid.factory.FragmentInstanceManager;
import com.jaldetor.cloudsealandroid.ui.fragment.introduce.AccreditSearchResultFragment;
import com.jaldetor.cloudsealandroid.ui.fragment.introduce.MonitorSearchResultFragment;

/**
 * 根据查询条件查询到的结果界面
 */

public class SearchResultActivity extends BaseActivity {

    /**
     * Holds the search condition read from the launching intent; it stays null when the extra is
     * absent.
     */
    public SealInfoBean mChooseDevice;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        Intent intent = getIntent();
        //获取传递过来的对象
        mChooseDevice = (SealInfoBean) intent.getSerializableExtra("queryCodition");
        initTopBar();
        if (mChooseDevice != null) {
            // Calling equals on the constant means a null nUsagetype falls to the accredit branch
            // instead of throwing.
            if ("0".equals(mChooseDevice.nUsagetype)) {
                switchFragment(FragmentInstanceManager.getInstance().getFragment(MonitorSearchResultFragment.class));
            } else {
                switchFragment(FragmentInstanceManager.getInstance().getFragment(AccreditSearchResultFragment.class));
            }

        }

    }

    @Override
    public void initTopBar() {
        tvTopBarText.setText("查询中···");
    }
}
