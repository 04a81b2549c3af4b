/*
 * Collects search conditions for authorised-use seal application records and opens a results
 * screen with them. The seal is picked in StampListActivity and returned through onActivityResult.
 * The start and end times come from one shared time picker, which isChooseBegin steers to the
 * right field. Approval statuses are fetched once from the server and shown in a lazily built
 * options picker. The select button packs only the conditions whose text fields are filled into a
 * SealInfoBean and passes it to SearchResultActivity.
 */
package com.jaldetor.cloudsealandroid.ui.fragment.introduce;

import android.content.Intent;
import android.os.Bundle;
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
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.ApprovalStateBean;
import com.jaldetor.cloudsealandroid.bean.SealInfoBean;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.SearchResultActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.StampListActivity;
import com.jaldetor.cloudsealandroid.utils.EnitureFunctionUtils;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.SPUtils;
import com.jaldetor.mybase.utils.StringUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.coder.zzq.smartshow.dialog.ChooseListDialog;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 描述：高级筛选<br>
 */
public class AccreditFilterQueryFragment extends BaseFragment {
    @BindView(R.id.ll_choose_device)
    LinearLayout llChooseDevice;
    @BindView(R.id.tv_choose_device)
    TextView tvChooseDevice;
    @BindView(R.id.ll_choose_start)
    LinearLayout llChooseStart;
    @BindView(R.id.tv_choose_start)
    TextView tvChooseStart;
    @BindView(R.id.ll_choose_end)
    LinearLayout llChooseEnd;
    @BindView(R.id.tv_choose_end)
    TextView tvChooseEnd;
    @BindView(R.id.tv_choose_state)
    TextView tvChooseState;
    @BindView(R.id.ll_choose_state)
    LinearLayout llChooseState;
    @BindView(R.id.iv_footview)
    ImageView ivFootview;
    @BindView(R.id.ll_state)
    LinearLayout llState;
    @BindView(R.id.ll_keyword)
    LinearLayout llKeyword;
    @BindView(R.id.tv_select)
    TextView tvSelect;
    @BindView(R.id.et_choose_keyword)
    EditText etChooseKeyword;
    @BindView(R.id.ll_search_conditions)
    LinearLayout llSearchConditions;

    Unbinder unbinder;
    /**
     * Holds the binding that onCreateView makes on the root view returned by the base class. It is
     * kept apart from unbinder, which binds the inflated view in getCreateView.
     */
    Unbinder unbinder1;

    private ChooseListDialog mChooseListDialog;
    private TimePickerView pvTime;
    private OptionsPickerView<String> chooseSateOptions;
    /**
     * Tells the single time-picker callback whether to fill the start fields or the end fields. It
     * is set just before the picker is shown.
     */
    private boolean isChooseBegin;
    private ApprovalStateBean mApprovalStateBean;

    private String strSealid;
    /**
     * Time values are Unix-second strings. Statusid starts empty, so an unchosen status sends "".
     */
    private String nStarttime, nEndtime, Statusid = "";
    private String mKey;
    /**
     * Parallel lists: the label at index i in mContent belongs to the id at index i in mStatusid.
     */
    private List<String> mContent, mStatusid;


    /**
     * Request code that marks a seal-picker result in onActivityResult.
     */
    private final int SEAL_CODE = 201;

    @Override
    public View getCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = View.inflate(getContext(), R.layout.fragment_filter_query, null);
        unbinder = ButterKnife.bind(this, view);

        initTopBar();
        initPickerView();
        return view;
    }

    public void initTopBar(){
        // Loads the approval statuses asynchronously. The state row does nothing until this reply
        // has been parsed.
        getApprovalSate();
    }

    @OnClick({R.id.ll_choose_device, R.id.ll_choose_start, R.id.ll_choose_end, R.id.ll_choose_state, R.id.tv_select,})
    public void onClick(View view) {
        if (UiUtils.isFastDouleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_choose_device:
                Intent getStampName = new Intent(getContext(), StampListActivity.class);
                // Opens the seal list in its "search_record" mode. The picked seal comes back
                // under SEAL_CODE.
                getStampName.putExtra("key","search_record");
                startActivityForResult(getStampName, SEAL_CODE);
                break;
            case R.id.ll_choose_end:
                isChooseBegin = false;
                pvTime.show();
                break;
            case R.id.ll_choose_start:
                isChooseBegin = true;
                pvTime.show();
                break;
            case R.id.ll_choose_state:
                // A tap before the status reply arrives, or after the request failed, is ignored.
                if (mApprovalStateBean != null) {
                    initStatePicker();
                }
                break;
            case R.id.tv_select:
                Intent intent = new Intent(getContext(), SearchResultActivity.class);
                SealInfoBean choosedDevicesBean = new SealInfoBean();
                choosedDevicesBean.nUsagetype = "1"; //设置为授权使用
                choosedDevicesBean.strApplyflag = "1"; //设置查询为印章申请记录
                // A seal is required only for user type "0" or "1" when the user is not a device
                // keeper. For example, type "1" with no seal picked shows a toast and does not
                // navigate. Other users may search with strSealid left null.
                if((TextUtils.isEmpty(strSealid) || TextUtils.isEmpty(StringUtils.getString(tvChooseDevice)))
                        && ("0".equals(EnitureFunctionUtils.getUsertype(getContext())) || "1".equals(EnitureFunctionUtils.getUsertype(getContext()))) && !EnitureFunctionUtils.isDevicekeeper(getContext())){

                    ToastUtils.showInfo("请选择印章");
                    break;
                }else {
                    choosedDevicesBean.strSealid = strSealid;
                }
                // Each condition is sent only if its on-screen text is non-empty; otherwise it is
                // sent as "". Clearing a label therefore drops its stored value.
                choosedDevicesBean.nStarttime = TextUtils.isEmpty(StringUtils.getString(tvChooseStart)) ? "" : nStarttime;
                choosedDevicesBean.nEndtime = TextUtils.isEmpty(StringUtils.getString(tvChooseEnd)) ? "" : nEndtime;
                choosedDevicesBean.Statusid = TextUtils.isEmpty(StringUtils.getString(tvChooseState)) ? "" : Statusid;
                choosedDevicesBean.strKeyword = TextUtils.isEmpty(StringUtils.getString(etChooseKeyword)) ? "" : StringUtils.getString(etChooseKeyword);
                // The bean is passed to SearchResultActivity as a serializable extra under
                // "queryCodition".
                intent.putExtra("queryCodition", choosedDevicesBean);
                startActivity(intent);
                break;
        }
    }

    /**
     * 描述：时间选择器<br>
     */
    private void initPickerView() {
        pvTime = new TimePickerBuilder(getContext(), (date, v) -> {
            // The date is converted to epoch milliseconds as a decimal string.
            String cTime = date.getTime() + "";
            String dateNowStr = new SimpleDateFormat("yyyy-MM-dd  HH:mm").format(date);
            if (isChooseBegin) {
                tvChooseStart.setText(dateNowStr);
                // Dropping the last three digits turns milliseconds into seconds, for example
                // "123456789012" becomes "123456789".
                nStarttime = cTime.substring(0,cTime.length()-3);
            } else {
                tvChooseEnd.setText(dateNowStr);
                nEndtime = cTime.substring(0,cTime.length()-3);
            }
        }).setType(new boolean[]{true, true, true, true, true, false}).setCancelText("取消")
                .setSubmitText("确定").setContentTextSize(18).setTitleSize(20).setTitleText("选择时间")
                .setOutSideCancelable(false).isCyclic(true).setTitleColor(-1)
                .setSubmitColor(-1).setCancelColor(-1).setTitleBgColor(0xff2e8bdd)
                .setBgColor(-1).setLabel("  年", "月", "日", "时", "分", "秒")
                .build();
    }

    /**
     * 描述：选择申请状态<br>
     */
    private void initStatePicker() {
        // The picker and its lists are built once from the first status reply and reused on later
        // taps.
        if (chooseSateOptions == null) {
            mStatusid = new ArrayList<>();
            mContent = new ArrayList<>();
            if(mApprovalStateBean.statusinfo != null && mApprovalStateBean.statusinfo.size() > 0){
                for (ApprovalStateBean.StatusinfoBean statusinfoBean : mApprovalStateBean.statusinfo) {
                    mStatusid.add(statusinfoBean.Statusid);
                    mContent.add(statusinfoBean.content);
                }
            }
            chooseSateOptions = new OptionsPickerBuilder(getContext(),
                    new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            // options1 indexes both parallel lists, so the shown label and the
                            // stored Statusid always stay paired.
                            tvChooseState.setText(mContent.get(options1));
                            Statusid = mStatusid.get(options1);
                        }
                    }).setTitleText("选择审批状态").setSubCalSize(18)
                    .setTitleSize(20).setTitleColor(-1).setSubmitColor(-1).setCancelColor(-1)
                    .setTextColorCenter(0xff2e8bdd).setTitleBgColor(0xff2e8bdd).setOutSideCancelable(false)
                    .build();
            // Only one level of options is used; the second and third levels are null.
            chooseSateOptions.setPicker(mContent, null, null);
        }
        chooseSateOptions.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no data, and the current selection is kept.
        if (data == null) {
            return;
        }
        if (requestCode == SEAL_CODE) {
            // The chosen seal's name fills the label, and its id is kept for the query.
            SealInfoBean sealInfo = ((SealInfoBean) data.getSerializableExtra("sealInfo"));
            tvChooseDevice.setText(sealInfo.strSealname);
            strSealid = sealInfo.strSealid;
        }
    }

    /**
     * 描述：获得申请审批状态<br>
     */
    private void getApprovalSate() {
        SPUtils.getString(getContext(), "token");
        String url = MyApplication.BASEURL + "/query_status/";
        OkHttpUtils
                .post()
                .url(url)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    // On failure mApprovalStateBean stays null, so the state picker can never
                    // open.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("申请审批状态信息---" + response);
                        mApprovalStateBean = GsonUtils.parseJson(response, ApprovalStateBean.class);
                    }
                });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any status request still in flight before the views are unbound.
        OkHttpUtils.getInstance().cancelTag(this);
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds this fragment's fields again to the root view the base class returns, and keeps
        // that binding in unbinder1.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder1 = ButterKnife.bind(this, rootView);
        return rootView;
    }
}
