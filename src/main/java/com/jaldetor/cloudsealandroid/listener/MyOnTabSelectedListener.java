/*
 * Implements all three TabLayout tab callbacks as empty bodies, so a subclass overrides only the
 * selection events it needs and ignores the rest.
 */
package com.jaldetor.cloudsealandroid.listener;

import android.support.design.widget.TabLayout;

/**
 * TabLayout.OnTabSelectedListener的空实现, 只需重写用到的方法
 */
public class MyOnTabSelectedListener implements TabLayout.OnTabSelectedListener {
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
