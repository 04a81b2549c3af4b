/*
 * Chooses one fragment to show from the "key" intent extra: the apply, approval or seal-use record
 * list, or DevicesFragment in one of two modes. The chosen fragment is obtained from
 * FragmentInstanceManager and shown with switchFragment. The flContainer argument is not used.
 */
package com.jaldetor.cloudsealandroid.ui.activity.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.factory.FragmentInstanceManager;
import com.jaldetor.cloudsealandroid.ui.fragment.introduce.ApplyRecordFragment;
import com.jaldetor.cloudsealandroid.ui.fragment.introduce.ApproverRecordFragment;
import com.jaldetor.cloudsealandroid.ui.fragment.introduce.DevicesFragment;
import com.jaldetor.cloudsealandroid.ui.fragment.introduce.SealUsingRecordFragment;

public class IntroduceDetailActivity extends BaseActivity {
    private String mKey;

    @Override
    public void initChildView(FrameLayout flContainer) {
        // A switch on a null String throws a NullPointerException, so the "key" extra must be
        // present. A key that matches no case leaves the screen without a fragment.
        mKey = getIntent().getStringExtra("key");

        switch (mKey) {
            case "apply_record":
                // 申请记录
                switchFragment(FragmentInstanceManager.getInstance().getFragment(ApplyRecordFragment.class));
                break;
            case "approve_record":
                // 审批记录
                switchFragment(FragmentInstanceManager.getInstance().getFragment(ApproverRecordFragment.class));
                break;
            case "search_record":
                // 用章记录
                switchFragment(FragmentInstanceManager.getInstance().getFragment(SealUsingRecordFragment.class));
                break;
            case "change_stamp":
                // 更换印章
                Fragment fragment = FragmentInstanceManager.getInstance().getFragment(DevicesFragment.class);
                Bundle bundle = new Bundle();
                bundle.putString("key", "open_lock");
                // Arguments are attached before switchFragment so that the fragment can read them
                // when it is created.
                fragment.setArguments(bundle);
                switchFragment(fragment);
                break;
            case "devices":
                // 当前设备
                Fragment fragment1 = FragmentInstanceManager.getInstance().getFragment(DevicesFragment.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("key", "devices");
                fragment1.setArguments(bundle1);
                switchFragment(fragment1);
                break;
        }
    }

    /**
     * Left empty, so this screen sets no top-bar text.
     */
    @Override
    public void initTopBar() {
    }
}
