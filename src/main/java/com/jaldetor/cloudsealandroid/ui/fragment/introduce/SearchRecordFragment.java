/*
 * Sets up a condition-search screen: a tab strip that chooses authorization or monitor mode, start
 * and end time labels, a seal picked on another screen, and a time picker that writes either the
 * start or the end time. getCreateView binds the layout, then initTopBar sets the mode and a
 * default one-week window, then initPickerView builds the picker. onResume attaches the tab
 * listener, and onActivityResult takes the chosen seal. Times are held as second-count strings
 * while Date and the MeUtils formatter work in milliseconds, so the code drops or appends three
 * digits when it moves between them.
 */
package com.jaldetor.cloudsealandroid.ui.fragment.introduce;

import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.BaseFragment;
import com.jaldetor.cloudsealandroid.bean.SealInfoBean;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SearchRecordFragment extends BaseFragment {


    Unbinder unbinder;
    @BindView(R.id.tbl_check)
    TabLayout tblCheck;
    @BindView(R.id.ll_record_choose)
    LinearLayout llRecordChoose;
    @BindView(R.id.ll_record_search)
    LinearLayout llRecordSearch;
    @BindView(R.id.ll_record_control)
    LinearLayout llRecordControl;
    @BindView(R.id.tv_choose_device)
    TextView tvChooseDevice;
    @BindView(R.id.ll_choose_device)
    LinearLayout llChooseDevice;
    @BindView(R.id.tv_choose_state)
    TextView tvChooseState;
    @BindView(R.id.ll_choose_state)
    LinearLayout llChooseState;
    @BindView(R.id.ll_state)
    LinearLayout llState;
    @BindView(R.id.tv_choose_start)
    TextView tvChooseStart;
    @BindView(R.id.ll_choose_start)
    LinearLayout llChooseStart;
    @BindView(R.id.tv_choose_end)
    TextView tvChooseEnd;
    @BindView(R.id.ll_choose_end)
    LinearLayout llChooseEnd;
    @BindView(R.id.et_choose_keyword)
    EditText etChooseKeyword;
    @BindView(R.id.ll_search_conditions)
    LinearLayout llSearchConditions;
    @BindView(R.id.rv_recyclerview)
    RecyclerView rvRecyclerview;
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;
    @BindView(R.id.iv_footview)
    ImageView ivFootview;
    @BindView(R.id.tv_select)
    TextView tvSelect;
    /**
     * initTopBar sets this to "1" before any tab event, matching tab 0.
     */
    private String nUsagetype; //类型：0监控 1授权
    private String nEndtime;  //结束时间
    private String nStarttime; //开始时间
    /**
     * Read in onTimeSelect to choose the target; false sends picker results to the end-time label
     * and nEndtime.
     */
    private boolean isChooseBegin;
    private TimePickerView pvTime;
    /**
     * Request code that onActivityResult matches to recognize the reply carrying a SealInfoBean.
     */
    private final int SEAL_CODE = 201;
    private String strSealid;

    @Override
    public View getCreateView(LayoutInflater inflater, ViewGroup container) {
        // initTopBar must run after binding because it writes the time labels.
        View view = View.inflate(getContext(), R.layout.fragment_search_record_bat, null);
        unbinder = ButterKnife.bind(this, view);
        initTopBar();
        initPickerView();
        return view;
    }

    //时间选择器
    private void initPickerView() {
        pvTime = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Turns milliseconds into seconds by dropping the last three digits of the decimal
                // string, so 86400123 becomes "86400"; the remainder is cut off, not rounded.
                String cTime = date.getTime() + "";
                // A new formatter is made for each selection, and SimpleDateFormat uses the
                // device's default time zone and locale.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
                String dateNowStr = df.format(date);
                if (isChooseBegin) {
                    tvChooseDevice.setText(dateNowStr);
                    nStarttime = cTime.substring(0, cTime.length() - 3);
                } else {
                    tvChooseEnd.setText(dateNowStr);
                    nEndtime = cTime.substring(0, cTime.length() - 3);
                }
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})// 不显示秒
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(18)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleText("选择时间")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTitleColor(Color.WHITE)//标题文字颜色
                .setSubmitColor(Color.WHITE)//确定按钮文字颜色
                .setCancelColor(Color.WHITE)//取消按钮文字颜色
                .setTitleBgColor(0xFF2E8BDD)//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setLabel("  年", "月", "日", "时", "分", "秒")
                .build();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike SealUsingRecordFragment, tab 0 here maps to "1" and tab 1 to "0", so the mode
        // codes are not the tab positions.
        tblCheck.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0: //授权
                        nUsagetype = "1";
                        break;
                    case 1: //监控
                        nUsagetype = "0";
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initTopBar() {
        // Starts in mode "1" to agree with tab 0, since no tab event has arrived yet.
        nUsagetype = "1";
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.tvTopBarText.setText("条件查询");

        // The default window is the last week; MeUtils returns both bounds as second-count
        // strings, as the "000" appended below shows.
        nEndtime = MeUtils.getDateLong();
        nStarttime = MeUtils.getDateLongWeekAgo();

        // Appending "000" turns seconds back into milliseconds, so "86400" becomes 86400000 before
        // it is formatted without seconds; a non-numeric string would throw NumberFormatException.
        tvChooseStart.setText(MeUtils.getDateNoSecond(Long.valueOf(nStarttime + "000")));
        tvChooseEnd.setText(MeUtils.getDateNoSecond(Long.valueOf(nEndtime + "000")));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies without an Intent are ignored; resultCode is not checked, so any reply that has
        // data and the right request code is applied.
        if (data == null) {
            return;
        }
        if (requestCode == SEAL_CODE) {
            // The chosen seal's name is shown, and its id is kept in strSealid for the query.
            SealInfoBean sealInfo = (SealInfoBean) data.getSerializableExtra("sealInfo");
            tvChooseDevice.setText(sealInfo.strSealname);
            strSealid = sealInfo.strSealid;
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
