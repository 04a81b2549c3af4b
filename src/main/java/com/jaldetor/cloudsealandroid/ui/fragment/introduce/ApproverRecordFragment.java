/*
 * Hosts the approver's records as four tabs, each a list fragment shown inside a NoScrollViewPager
 * and labelled from its arguments. It sets the host activity's top-bar title. Two header buttons
 * open the stamp list or the filter query screen with the key "approval_record".
 */
package com.jaldetor.cloudsealandroid.ui.fragment.introduce;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.BaseFragment;
import com.jaldetor.cloudsealandroid.ui.activity.home.FilterQueryActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.StampListActivity;
import com.jaldetor.cloudsealandroid.ui.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的审批Fragment
 */

public class ApproverRecordFragment extends BaseFragment {
    @BindView(R.id.tbl_check_stamp)
    TabLayout tblCheckStamp;
    @BindView(R.id.vp_check_stamp)
    NoScrollViewPager vpCheckStamp;
    Unbinder unbinder;
    @BindView(R.id.ll_record_choose)
    LinearLayout llRecordChoose;
    @BindView(R.id.ll_record_search)
    LinearLayout llRecordSearch;
    @BindView(R.id.ll_record_control)
    LinearLayout llRecordControl;

    /**
     * Rebuilt each time the view is created. The order here is the tab order, and the pager
     * adapter reads both the pages and their titles from it.
     */
    private List<Fragment> fragments;

    @Override
    public View getCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = View.inflate(getContext(), R.layout.fragment_approve, null);
        unbinder = ButterKnife.bind(this, view);
        initView();
        initFragment();
        return view;
    }

    private void initView() {
        // The host activity must be a BaseActivity; any other activity fails the cast here.
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.tvTopBarText.setText("我的审批");
    }

    @OnClick({R.id.ll_record_choose, R.id.ll_record_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_record_choose:
                Intent intent1 = new Intent(getContext(), StampListActivity.class);
                intent1.putExtra("key", "approval_record");
                startActivity(intent1);
                break;
            case R.id.ll_record_search:
                Intent intent2 = new Intent(getContext(), FilterQueryActivity.class);
                intent2.putExtra("key", "approval_record");
                // The usage type is passed as the string "1" only on the filter-query path.
                intent2.putExtra("nUsagetype","1");
                startActivity(intent2);
                break;
        }
    }

    // TODO 初始化 Fragment 的方法
    private void initFragment() {
        fragments = new ArrayList<>();
        fragments.add(setTitile(new ApproveAllRecordFragment(), "全部"));
        fragments.add(setTitile(new ApproveApprovingRecordFragment(), "待审批"));
        fragments.add(setTitile(new ApproveUsingRecordFragment(), "待用章"));
        fragments.add(setTitile(new ApproveFinishingRecordFragment(), "待结束"));

        // The child fragment manager keeps the pages inside this fragment's lifecycle. getItem
        // hands back the instances prebuilt in the list.
        vpCheckStamp.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        tblCheckStamp.setupWithViewPager(vpCheckStamp);
    }

    /**
     * Stores the tab label under "title" in a new arguments bundle, which getPageTitle reads back
     * later.
     */
    private Fragment setTitile(Fragment fragment, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The arguments are never null here, because setTitile gave every page a bundle.
            return fragments.get(position).getArguments().getString("title");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so the destroyed view hierarchy is not kept alive.
        unbinder.unbind();
    }

}
