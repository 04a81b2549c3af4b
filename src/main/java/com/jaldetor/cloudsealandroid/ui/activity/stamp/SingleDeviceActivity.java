/*
 * Picks a device fragment from the "key" extra. With "add" the binding fragment gets every extra
 * of the launching intent. With "edit" the info fragment gets a new bundle holding only the
 * "sealInfo" object and the key "edit". Any other or missing key shows no fragment.
 */
package com.jaldetor.cloudsealandroid.ui.activity.stamp;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.bean.SealInfoBean;
import com.jaldetor.cloudsealandroid.factory.FragmentInstanceManager;
import com.jaldetor.cloudsealandroid.ui.fragment.devices.BindingDeviceFragment;
import com.jaldetor.cloudsealandroid.ui.fragment.devices.ImproveDeviceInfoFragment;

/**
 * 第一次添加设备,和更新设备信息
 */

public class SingleDeviceActivity extends BaseActivity {


    @Override
    public void initChildView(FrameLayout flContainer) {
        Intent intent = getIntent();
        String key = intent.getStringExtra("key");

        if ("add".equals(key)) {
            // All of the intent's extras, "key" included, are passed on unchanged.
            switchFragment(FragmentInstanceManager.getInstance().getFragment(BindingDeviceFragment.class),intent.getExtras());
        } else if ("edit".equals(key)) {
            SealInfoBean sealinfoBean = (SealInfoBean) intent.getSerializableExtra("sealInfo");
            // A fresh bundle is built, so only these two entries reach the edit fragment.
            Bundle bundle = new Bundle();
            bundle.putSerializable("sealInfo", sealinfoBean);
            bundle.putString("key", "edit");
            switchFragment(FragmentInstanceManager.getInstance().getFragment(ImproveDeviceInfoFragment.class), bundle);
        }
    }

    @Override
    public void initTopBar() {
    }
}
