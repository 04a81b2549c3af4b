/*
 * Hosts DevicesFragment in the base activity's container and forwards the launching intent's key
 * extra to it; initTopBar adds nothing.
 */
package com.jaldetor.cloudsealandroid.ui.activity.stamp;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.factory.FragmentInstanceManager;
import com.jaldetor.cloudsealandroid.ui.fragment.introduce.DevicesFragment;

public class StampListActivity extends BaseActivity {

    private String mKey;

    @Override
    public void initTopBar() {

    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        // Copies only the key extra. If the intent lacks it, getStringExtra returns null and the
        // bundle carries null.
        bundle.putString("key", intent.getStringExtra("key"));

        //调用切换交换方法，展示数据
        switchFragment(FragmentInstanceManager.getInstance().getFragment(DevicesFragment.class),
                bundle);
    }


}
