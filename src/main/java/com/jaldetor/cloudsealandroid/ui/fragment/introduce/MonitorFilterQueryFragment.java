/*
 * Collects search conditions for seal-usage monitor records and opens the result screen with them.
 * Tapping the device row starts the seal list for a result, and onActivityResult puts the chosen
 * seal's name in the label and its id in strSealid. One shared date picker fills either the start
 * or the end label, as isChooseBegin says, and stores the picked day as epoch seconds. The search
 * button copies the seal id and any times that have labels into a SealInfoBean and passes it to
 * SearchResultActivity, unless the user has to pick a seal first.
 */
package com.jaldetor.cloudsealandroid.ui.fragment.introduce;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.BaseFragment;
import com.jaldetor.cloudsealandroid.bean.SealInfoBean;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.SearchResultActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.StampListActivity;
import com.jaldetor.cloudsealandroid.utils.EnitureFunctionUtils;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.StringUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;

public class MonitorFilterQueryFragment extends BaseFragment {

    Unbinder unbinder, unbinder1;
    @BindView(R.id.tv_choose_device)
    TextView tvChooseDevice;
    @BindView(R.id.ll_choose_device)
    LinearLayout llChooseDevice;
    @BindView(R.id.view_splite_line)
    View viewSpliteLine;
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
    @BindView(R.id.iv_footview)
    ImageView ivFootview;
    @BindView(R.id.tv_select)
    TextView tvSelect;
    @BindView(R.id.ll_keyword)
    LinearLayout llKeyword;

    //查询条件 PickerView
    private TimePickerView pvTime;
    /**
     * Epoch seconds as a decimal string. The picker callback writes it together with
     * tvChooseStart, so a non-empty label means this is set.
     */
    private String nStarttime;
    private String nEndtime;
    private boolean isChooseBegin; //判断，选择开始还是结束时间，true-开始
    private String strSealid;   //  印章id

    @Override
    public View getCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = View.inflate(getContext(), R.layout.fragment_filter_query, null);
        unbinder = ButterKnife.bind(this, view);
        initTopBar();
        initPickerView();
        return view;
    }

    /**
     * Request code for the seal list; onActivityResult reads a result only when it comes back with
     * this code.
     */
    private final int SEAL_CODE = 201;

    public void initTopBar() {
        // Only the device and time rows stay visible, so state and keyword never become part of
        // the query.
        llState.setVisibility(View.GONE);
        llKeyword.setVisibility(View.GONE);
    }

    @OnClick({R.id.ll_choose_device, R.id.ll_choose_start, R.id.ll_choose_end, R.id.ll_choose_state, R.id.tv_select})
    public void onClick(View view) {
        // Every bound row passes this check first; ll_choose_state has no case below, so a tap on
        // it does nothing more.
        if (UiUtils.isFastDouleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_choose_device:
                Intent getStampName = new Intent(getContext(), StampListActivity.class);
                // StampListActivity is started for a result; the seal it returns is read from the
                // 'sealInfo' extra in onActivityResult.
                getStampName.putExtra("key", "search_record");
                startActivityForResult(getStampName, SEAL_CODE);
                break;
            case R.id.ll_choose_start:
                // The flag must be set before show(), because the picker is shared and its
                // callback reads the flag to choose the field.
                isChooseBegin = true;
                pvTime.show();
                break;
            case R.id.ll_choose_end:
                isChooseBegin = false;
                pvTime.show();
                break;
            case R.id.tv_select:
                Intent intent = new Intent(getContext(), SearchResultActivity.class);
                SealInfoBean choosedDevice = new SealInfoBean();
                choosedDevice.nUsagetype = "0";
                //用户类型为0或1且非印章保管人时，必须先选择印章
                if ((TextUtils.isEmpty(strSealid) || TextUtils.isEmpty(StringUtils.getString(tvChooseDevice)))
                        && ("0".equals(EnitureFunctionUtils.getUsertype(getContext()))
                        || "1".equals(EnitureFunctionUtils.getUsertype(getContext())))
                        && !EnitureFunctionUtils.isDevicekeeper(getContext())) {
                    ToastUtils.showInfo("请选择印章");
                    return;
                }
                // Other user types and device keepers may search with no seal, and then strSealid
                // stays null.
                choosedDevice.strSealid = strSealid;
                // A time is copied only when its label shows a date, so an unset time leaves that
                // bean field unset.
                if (!TextUtils.isEmpty(StringUtils.getString(tvChooseStart))) {
                    choosedDevice.nStarttime = nStarttime;
                }

                if (!TextUtils.isEmpty(StringUtils.getString(tvChooseEnd))) {
                    choosedDevice.nEndtime = nEndtime;
                }

                // The receiving screen has to read the extra with this same 'queryCodition'
                // spelling.
                intent.putExtra("queryCodition", choosedDevice);
                startActivity(intent);
                break;
        }
    }


    /**
     * 初始化时间选择器
     */
    private void initPickerView() {
        // Runs when the user confirms a day and writes the yyyy-MM-dd label and the epoch value
        // for whichever end isChooseBegin names.
        pvTime = new TimePickerBuilder(getContext(), (date, v) -> {//选中事件回调
            String cTime = date.getTime() + "";
            String dateNowStr = (new SimpleDateFormat("yyyy-MM-dd")).format(date);
            if (isChooseBegin) {
                tvChooseStart.setText(dateNowStr);
                // Dropping the last three digits turns milliseconds into whole seconds:
                // 1500000000123 becomes "1500000000". The result screen later appends "000" to get
                // milliseconds back, rounded down to the second.
                nStarttime = cTime.substring(0, cTime.length() - 3);
            } else {
                tvChooseEnd.setText(dateNowStr);
                nEndtime = cTime.substring(0, cTime.length() - 3);
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentTextSize(18)
                .setTitleSize(20)
                .setTitleText("选择时间")
                .setOutSideCancelable(false)
                .isCyclic(true)
                .setTitleColor(Color.WHITE)
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setTitleBgColor(0xff2e8bdd)
                .setBgColor(Color.WHITE)
                .setLabel("  年", "月", "日", "", "", "")
                .build();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result intent is null when the seal list closes without setting one, as on back, so
        // the previous selection stays.
        if (data == null) {
            return;
        }
        if (requestCode == SEAL_CODE) {
            SealInfoBean mChooseDevice = (SealInfoBean) data.getSerializableExtra("sealInfo");
            tvChooseDevice.setText(mChooseDevice.strSealname);
            strSealid = mChooseDevice.strSealid;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any OkHttp requests tagged with this fragment, then clears the ButterKnife
        // bindings, which nulls the view fields.
        OkHttpUtils.getInstance().cancelTag(this);
        unbinder.unbind();
    }
}
