/*
 * Shows a two-page record screen: a tab strip tied to a pager that holds a monitor-mode and an
 * authorization-mode filter fragment, plus two clickable rows that open other activities.
 * getCreateView inflates and binds the layout, then initView sets the top-bar title and a tab
 * listener, then initFragment builds the page list and adapter. initView has to run after binding
 * because it touches tblCheck. The tab listener keeps nUsagetype in step with the selected page,
 * and onViewClicked reads that field to choose the extras it sends. The binder kept from
 * getCreateView is released in onDestroyView.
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
import com.jaldetor.cloudsealandroid.listener.MyOnTabSelectedListener;
import com.jaldetor.cloudsealandroid.ui.activity.home.FilterQueryActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.StampListActivity;
import com.jaldetor.cloudsealandroid.ui.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class SealUsingRecordFragment extends BaseFragment {


    /**
     * Kept from getCreateView so that onDestroyView can release the bound views; it is null until
     * the view is created.
     */
    Unbinder unbinder;
    @BindView(R.id.tbl_check)
    TabLayout tblCheck;
    @BindView(R.id.ll_record_choose)
    LinearLayout llRecordChoose;
    @BindView(R.id.ll_record_search)
    LinearLayout llRecordSearch;
    @BindView(R.id.ll_record_control)
    LinearLayout llRecordControl;
    @BindView(R.id.vp_record)
    NoScrollViewPager vpRecord;
    /**
     * Page list shared by initFragment and MyPagerAdapter; index 0 is monitor mode and index 1 is
     * authorization mode, matching the tab positions that set nUsagetype.
     */
    private List<Fragment> fragments;
    private BaseActivity mBaseActivity;
    /**
     * Record mode sent with the click intents: "0" for tab 0 and "1" for tab 1; it starts at "0"
     * to match page 0.
     */
    private String nUsagetype = "0";

    @Override
    public View getCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = View.inflate(getContext(), R.layout.fragment_search_record, null);
        unbinder = ButterKnife.bind(this, view);
        initView();
        initFragment();
        return view;
    }

    private void initView() {
        // Casts the host to BaseActivity to reach its top bar; a host of any other type throws
        // ClassCastException here.
        mBaseActivity = (BaseActivity) getActivity();
        mBaseActivity.tvTopBarText.setText("记录查询");
        tblCheck.addOnTabSelectedListener(new MyOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any other position leaves nUsagetype unchanged; with two pages, only 0 and 1
                // occur.
                switch (tab.getPosition()) {
                    case 0:
                        nUsagetype = "0";
                        break;
                    case 1:
                        nUsagetype = "1";
                        break;
                }
            }
        });
    }

    private void initFragment() {
        fragments = new ArrayList<>();
        MonitorFilterQueryFragment filterQueryFragment = new MonitorFilterQueryFragment();
        fragments.add(setTitile(filterQueryFragment, "监控模式记录"));
        AccreditFilterQueryFragment accreditRecordFragment = new AccreditFilterQueryFragment();
        fragments.add(setTitile(accreditRecordFragment, "授权模式记录"));
        // getChildFragmentManager scopes the pages to this fragment, and the adapter reads the
        // same fragments list, so the list must be filled before setAdapter.
        vpRecord.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        // setupWithViewPager builds the tabs from the adapter's page titles, which is why each
        // page carries its title in its arguments.
        tblCheck.setupWithViewPager(vpRecord);
    }

    /**
     * Stores the tab title in a new arguments Bundle under "title", replacing any arguments the
     * fragment had, and returns the same fragment so it can go straight into add.
     */
    private Fragment setTitile(Fragment fragment, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }


    @OnClick({R.id.ll_record_choose, R.id.ll_record_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_record_choose://查看所有记录的印章
                // Both branches open StampListActivity and differ only in the "key" extra; an
                // nUsagetype other than "0" or "1" opens nothing.
                switch (nUsagetype) {
                    case "0":
                        Intent monitor_record = new Intent(getContext(), StampListActivity.class);
                        monitor_record.putExtra("key", "monitor_record");
                        startActivity(monitor_record);
                        break;
                    case "1":
                        Intent accredit_record = new Intent(getContext(), StampListActivity.class);
                        accredit_record.putExtra("key", "accredit_record");
                        startActivity(accredit_record);
                        break;
                }
                break;
            case R.id.ll_record_search://查询
                // The current mode travels as the "nUsagetype" extra, so with the second tab
                // selected the query screen opens with "1".
                Intent intent = new Intent(getContext(), FilterQueryActivity.class);
                intent.putExtra("key", "using_record");
                intent.putExtra("nUsagetype", nUsagetype);
                startActivity(intent);
                break;
        }
    }

    /**
     * FragmentStatePagerAdapter may save and drop page state as the user moves between pages, but
     * getItem hands back the instance kept in fragments for that position.
     */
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
            // Reads the title stored by setTitile; a page without those arguments would throw
            // NullPointerException here.
            return fragments.get(position).getArguments().getString("title");
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view references once the view is gone; a second call throws
        // IllegalStateException from the binding's unbind.
        unbinder.unbind();
    }
}
