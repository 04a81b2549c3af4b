/*
 * Sets the hosting activity's top-bar title to the "more" label and builds no view of its own,
 * since getCreateView returns null. The host must be a BaseActivity for the cast to work.
 */
package com.jaldetor.cloudsealandroid.ui.fragment.introduce;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.BaseFragment;

public class MoreFragment extends BaseFragment {
    @Override
    public View getCreateView(LayoutInflater inflater, ViewGroup container) {
        initTopBar();
        return null;
    }

    private void initTopBar() {
        BaseActivity activity = (BaseActivity) getActivity();
        activity.tvTopBarText.setText("更多");
    }
}
