/*
 * Collects search conditions for seal records and passes them to the search result screen. The
 * caller sets the title through the "key" extra and, with nUsagetype "1", the approval state row,
 * which triggers a fetch of the state list. The user picks a seal (from another screen via
 * startActivityForResult), start and end times (from a shared time picker), an approval state
 * (from a lazily built options picker) and a keyword. The search button copies these into a
 * SealInfoBean. A field is left as "" when its visible text is blank, even if a value was picked
 * earlier.
 */
package com.jaldetor.cloudsealandroid.ui.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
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
 * @描述 筛选条件
 */
public class FilterQueryActivity extends BaseActivity {

    @BindView(R.id.iv_footview)
    ImageView ivFootview;
    @BindView(R.id.ll_choose_device)
    LinearLayout llChooseDevice;
    @BindView(R.id.ll_choose_start)
    LinearLayout llChooseStart;
    @BindView(R.id.ll_choose_end)
    LinearLayout llChooseEnd;
    @BindView(R.id.ll_choose_state)
    LinearLayout llChooseState;
    @BindView(R.id.ll_search_conditions)
    LinearLayout llSearchConditions;
    @BindView(R.id.tv_select)
    TextView tvSelect;
    @BindView(R.id.tv_choose_start)
    TextView tvChooseStart;
    @BindView(R.id.tv_choose_device)
    TextView tvChooseDevice;
    @BindView(R.id.et_choose_keyword)
    EditText etChooseKeyword;
    @BindView(R.id.tv_choose_end)
    TextView tvChooseEnd;
    @BindView(R.id.tv_choose_state)
    TextView tvChooseState;
    @BindView(R.id.ll_state)
    LinearLayout llState;

    /**
     * Filled only from the seal picker result in onActivityResult. The search requires it for
     * every user type except "2" and "3".
     */
    private String strSealid;
    /**
     * Tells the shared time picker which field the chosen time belongs to: true for start, false
     * for end.
     */
    private boolean isChooseBegin;
    private TimePickerView pvTime;
    /**
     * Epoch seconds as a string, taken from the picked date's milliseconds by dropping the last
     * three digits; nEndtime follows the same rule.
     */
    private String nStarttime;
    private String nEndtime;
    private ChooseListDialog mChooseListDialog;
    private OptionsPickerView<String> chooseSateOptions;
    /**
     * Approval state id picked in the options picker. It stays "" until the user picks one.
     */
    private String Statusid = "";
    /**
     * mContent holds the labels and mStatusid holds the ids, index for index. The picker shows
     * mContent, and a selection at index i reads the id at the same index i.
     */
    private List<String> mContent;
    private List<String> mStatusid;
    /**
     * Stays null until getApprovalSate gets a response. Until then, tapping the state row does
     * nothing.
     */
    private ApprovalStateBean mApprovalStateBean;
    private String nUsagetype;
    /**
     * The "key" extra, which selects the title here and the seal list mode and apply flag in
     * onClick.
     */
    private String mKey;
    private final int SEAL_CODE = 201;//选择印章界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initTopBar();
        initPickerView();
    }


    @Override
    public void initChildView(FrameLayout flContainer) {
        //将具体的子类布局加到帧布局容器中
        View view = View.inflate(this, R.layout.fragment_filter_query, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        mKey = getIntent().getStringExtra("key");
        // Each of the three known keys sets the same title. Any other key leaves the title as it
        // was.
        switch (mKey) {
            case "using_record":
                tvTopBarText.setText("条件查询");
                break;
            case "apply_record":
                tvTopBarText.setText("条件查询");
                break;
            case "approval_record":
                tvTopBarText.setText("条件查询");
                break;
        }
        String type = getIntent().getStringExtra("nUsagetype");
        // The state row is shown, and the state list requested, only when the extra is exactly
        // "1". A missing, empty or other value hides the row and stores "0".
        if (!TextUtils.isEmpty(type) && "1".equals(type)) {
            nUsagetype = "1";
            llState.setVisibility(View.VISIBLE);
            //申请审批状态信息
            getApprovalSate();
        }else {
            nUsagetype = "0";
            llState.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.ll_choose_device, R.id.ll_choose_end, R.id.ll_choose_start, R.id.ll_choose_state,
            R.id.tv_select})
    @Override
    public void onClick(View view) {
        //防止短时间多次点击
        if (UiUtils.isFastDouleClick()) return;
        // The fast-click guard returns before super.onClick, so a rejected click does not reach
        // the base class either.
        super.onClick(view);
        Intent intent;
        switch (view.getId()) {
            case R.id.ll_choose_device:
                //印章
                intent = new Intent(this, StampListActivity.class);
                // With "using_record" the seal list opens in "search_record" mode; every other key
                // opens it in "search_record_all" mode.
                intent.putExtra("key", "using_record".equals(mKey) ? "search_record" : "search_record_all");
                startActivityForResult(intent, SEAL_CODE);
                break;
            case R.id.ll_choose_start:
                // Both time rows share one picker. This flag, set before show, decides which field
                // the callback fills.
                isChooseBegin = true;
                pvTime.show();
                break;
            case R.id.ll_choose_end:
                isChooseBegin = false;
                pvTime.show();
                break;
            case R.id.ll_choose_state:
                // The state picker opens only after the state list has loaded.
                if (mApprovalStateBean != null) {
                    initStatePicker();
                }
                break;

            case R.id.tv_select:
                intent = new Intent(this, SearchResultActivity.class);
                SealInfoBean choosedDevicesBean = new SealInfoBean();
                //当前是使用情况的条件查询，使用类型为1.
                choosedDevicesBean.nUsagetype = "1";
                // apply_record maps to "1", approval_record to "0", and any other key to "".
                choosedDevicesBean.strApplyflag = "apply_record".equals(mKey) ? "1" :
                        "approval_record".equals(mKey) ? "0" : "";
                // For user types other than "2" and "3", the search stops with a toast unless both
                // a seal id and a visible seal name are present.
                if (!"2".equals(EnitureFunctionUtils.getUsertype(this)) && !"3".equals(EnitureFunctionUtils.getUsertype(this))) {
                    //不是高级管理员/三级管理员判断，要检查必填项
                    if (TextUtils.isEmpty(strSealid) || TextUtils.isEmpty(StringUtils.getString(tvChooseDevice))) {
                        ToastUtils.showInfo("请选择印章");
                        return;
                    }
                }
                choosedDevicesBean.strSealid = strSealid;
                // The time is sent only while its text view shows a value. A blank label sends ""
                // even if a time was picked earlier.
                choosedDevicesBean.nStarttime = TextUtils.isEmpty(StringUtils.getString(tvChooseStart)) ?
                        "" : nStarttime;
                choosedDevicesBean.nEndtime = TextUtils.isEmpty(StringUtils.getString(tvChooseEnd)) ?
                        "" : nEndtime;
                choosedDevicesBean.Statusid = TextUtils.isEmpty(StringUtils.getString(tvChooseState)) ?
                        "" : Statusid;
                choosedDevicesBean.strKeyword = TextUtils.isEmpty(StringUtils.getString(etChooseKeyword)) ?
                        "" : StringUtils.getString(etChooseKeyword);
                // The bean travels as the "queryCodition" extra; the result screen reads that key.
                intent.putExtra("queryCodition", choosedDevicesBean);
                startActivity(intent);
                break;
        }
    }

    private void initPickerView() {
        // One picker serves both time fields. The type array shows year, month, day, hour and
        // minute, but not seconds.
        pvTime = new TimePickerBuilder(this, (date, v) -> {
            // The string form of the millisecond timestamp, cut down to seconds below.
            String cTime = date.getTime() + "";// 毫秒时间戳
            // The two string parts join with two spaces between the date and the time.
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd " +
                    " HH:mm");
            String dateNowStr = dateformat.format(date);

            if (isChooseBegin) {
                tvChooseStart.setText(dateNowStr);
                // Dropping the last three characters turns milliseconds into whole seconds, so a
                // 13-digit value such as 1234567890123 becomes 1234567890.
                nStarttime = cTime.substring(0, cTime.length() - 3);//切割时间戳
            } else {
                tvChooseEnd.setText(dateNowStr);
                nEndtime = cTime.substring(0, cTime.length() - 3);//切割时间戳
            }

        })
                .setType(new boolean[]{true, true, true, true, true, false})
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
                .setTitleBgColor(0xFF2E8BDD)
                .setBgColor(Color.WHITE)
                .setLabel("  年", "月", "日", "时", "分", "秒")
                .build();
    }

    private void initStatePicker() {
        // The picker and its lists are built once, from the first loaded state list, and reused on
        // every later tap.
        if (chooseSateOptions == null) {
            mStatusid = new ArrayList<>();
            mContent = new ArrayList<>();
            // A null or empty statusinfo leaves both lists empty, so the picker shows no options.
            if (mApprovalStateBean.statusinfo != null && mApprovalStateBean.statusinfo.size() > 0) {
                for (ApprovalStateBean.StatusinfoBean statusinfoBean : mApprovalStateBean.statusinfo) {
                    mStatusid.add(statusinfoBean.Statusid);
                    mContent.add(statusinfoBean.content);
                }
            }
            chooseSateOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // Out-of-range indexes are ignored, so an empty list never reaches get.
                    if (options1 < 0 || options1 >= mContent.size()) return;
                    tvChooseState.setText(mContent.get(options1));
                    Statusid = mStatusid.get(options1);
                }
            })
                    .setTitleText("选择审批状态")
                    .setSubCalSize(18)

                    .setTitleSize(20)
                    .setTitleColor(Color.WHITE)
                    .setSubmitColor(Color.WHITE)
                    .setCancelColor(Color.WHITE)
                    .setTextColorCenter(0xFF2E8BDD)
                    .setTitleBgColor(0xFF2E8BDD)
                    .setOutSideCancelable(false)//点击外部不关闭
                    .build();

            // Only the first level is filled, which makes the picker a single-column list.
            chooseSateOptions.setPicker(mContent, null, null);
        }
        chooseSateOptions.show();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent, as when the seal screen closes without returning data, changes
        // nothing.
        if (data == null) {
            return;
        }
        if (requestCode == SEAL_CODE) {
            //选择印章界面回调
            SealInfoBean sealInfo = (SealInfoBean) data.getSerializableExtra("sealInfo");
            // The result must carry a SealInfoBean under "sealInfo"; its name fills the label and
            // its id fills strSealid.
            tvChooseDevice.setText(sealInfo.strSealname);
            strSealid = sealInfo.strSealid;
        }
    }

    /**
     * 申请审批状态信息
     */
    private void getApprovalSate() {
        SPUtils.getString(this, "token");
        // Posts to the base URL plus "/query_status/" with no parameters, tagged with this
        // activity so onDestroy can cancel it.
        String url = MyApplication.BASEURL + "/query_status/";
        OkHttpUtils
                .post()//
                .url(url)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("申请审批状态信息---" + response);
                        // Parses the body into the bean that initStatePicker later turns into
                        // picker options.
                        mApprovalStateBean = GsonUtils.parseJson(response,
                                ApprovalStateBean.class);
                    }
                });
    }
    @Override
    protected void onDestroy() {
        // Cancels the status request if it is still running, so its callback does not reach a
        // destroyed screen.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
