/*
 * Shows the authenticity-check screen: it inflates a fixed layout, sets the hosting activity's
 * top-bar title to the check label and hides the top-bar message view.
 */
package com.jaldetor.cloudsealandroid.ui.fragment.introduce;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.BaseFragment;

public class IdentifyStampFragment extends BaseFragment {
    @Override
    public View getCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = View.inflate(getContext(), R.layout.fragment_identity_stamp, null);
        initTopBar();
        return view;
    }

    private void initTopBar() {
        // The cast needs the host to be a BaseActivity.
        BaseActivity activity = (BaseActivity) getActivity();
        activity.tvTopBarText.setText("鉴别真伪");
        activity.tvTopBarMessage.setVisibility(View.GONE);
    }
}
