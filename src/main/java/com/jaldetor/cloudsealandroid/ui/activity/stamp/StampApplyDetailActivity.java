/*
 * Shows the detail of one seal-use application and lets the applicant or an approver act on it;
 * the intent key "apply" or "approver" picks the backend endpoint, labels and buttons. Each
 * refresh sends two requests at once. The backend detail fills mDicSealapplyBean and runs
 * refreshView. The authorization list from the Mac service fills mMacAccreditReordDetailBean and
 * runs refreshPregressView. The flags isSuccessEniture and isSuccessMac gate refreshBothView, so
 * the using-process and supplement-photo sections render only after both answers arrive. State
 * changes go through agreeApply with an nState code; an approval with a saved hand signature
 * uploads it through uploadSign before refreshing.
 */
package com.jaldetor.cloudsealandroid.ui.activity.stamp;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.adapter.RVApplyDetailApplyListAdapter;
import com.jaldetor.cloudsealandroid.adapter.RVApplyDetailSupplementListAdapter;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.AccreditResultDetailBean;
import com.jaldetor.cloudsealandroid.bean.GeneralReturnBean;
import com.jaldetor.cloudsealandroid.macblock.activity.SourceDetailActivity;
import com.jaldetor.cloudsealandroid.macblock.activity.SourceListActivity;
import com.jaldetor.cloudsealandroid.macblock.bean.MacAccreditReordDetailBean;
import com.jaldetor.cloudsealandroid.macblock.bean.MacDetailContentBean;
import com.jaldetor.cloudsealandroid.macblock.bean.MacLoadImgWithHashBean;
import com.jaldetor.cloudsealandroid.macblock.utils.MacUtils;
import com.jaldetor.cloudsealandroid.ui.activity.home.ManagerListActivity;
import com.jaldetor.cloudsealandroid.ui.activity.home.OperateDetailListActivity;
import com.jaldetor.cloudsealandroid.utils.EnitureFunctionUtils;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.SPUtils;
import com.jaldetor.mybase.utils.StringUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Registered as the pull-to-refresh listener in initTopBar, so every pull, and the autoRefresh in
 * onCreate, ends in refreshRecordData.
 */
public class StampApplyDetailActivity extends BaseActivity implements OnRefreshListener {

    /**
     * Request code for the signature screen; onActivityResult matches it to load the drawn
     * signature into the approve dialog.
     */
    private static final int ADD_SIGN = 202;
    private static final String URL = "url";
    /**
     * REMARK and IMG are the keys passed to loadDataWithHashFromMac. IMG opens the first returned
     * image in a preview. Any other key, REMARK included, shows the returned text content in the
     * notify dialog.
     */
    private static final String REMARK = "remark";
    private static final String IMG = "img";

    /**
     * ButterKnife fills these fields during the bind call in onCreate, so none of them may be
     * touched before that call.
     */
    @BindView(R.id.tv_applyer)
    TextView tvApplyer;
    @BindView(R.id.tv_devices)
    TextView tvDevices;
    @BindView(R.id.tv_devices_code)
    TextView tvDevicesCode;
    @BindView(R.id.tv_apply_sum)
    TextView tvApplySum;
    @BindView(R.id.tv_apply_remian)
    TextView tvApplyRemian;
    @BindView(R.id.tv_apply_reasons)
    TextView tvApplyReasons;
    @BindView(R.id.tv_apply_starttime)
    TextView tvApplyStarttime;
    @BindView(R.id.tv_apply_endtime)
    TextView tvApplyEndtime;
    @BindView(R.id.ll_apply_container)
    LinearLayout llApplyContainer;
    @BindView(R.id.iv_apply_sum)
    ImageView ivApplySum;
    @BindView(R.id.tv_apply_image_sum)
    TextView tvApplyImageSum;
    /**
     * The first two apply-image hashes are shown as tappable text; tapping one opens its source
     * detail. The "more" view appears only when there are over two images.
     */
    @BindView(R.id.tv_apply_image_sum_hash1)
    TextView tvApplyImageSumHash1;
    @BindView(R.id.tv_apply_image_sum_hash2)
    TextView tvApplyImageSumHash2;
    @BindView(R.id.tv_apply_image_sum_hash_more)
    TextView tvApplyImageSumHashMore;
    @BindView(R.id.rv_apply_image)
    RecyclerView rvApplyImage;
    @BindView(R.id.ll_supplement_container)
    LinearLayout llSupplementContainer;
    @BindView(R.id.tv_supplement_image_sum)
    TextView tvSupplementImageSum;
    @BindView(R.id.ll_supplement_image_hash_container)
    LinearLayout llSupplementImageHashContainer;
    @BindView(R.id.tv_supplement_image_hash_introduce)
    TextView tvSupplementImageHashIntroduce;
    @BindView(R.id.tv_supplement_image_sum_hash1)
    TextView tvSupplementImageSumHash1;
    @BindView(R.id.tv_supplement_image_sum_hash2)
    TextView tvSupplementImageSumHash2;
    @BindView(R.id.tv_supplement_image_sum_hash_more)
    TextView tvSupplementImageSumHashMore;
    @BindView(R.id.rv_supplement_image)
    RecyclerView rvSupplementImage;
    @BindView(R.id.ll_using_container)
    LinearLayout llUsingContainer;
    @BindView(R.id.tv_using_image_sum)
    TextView tvUsingImageSum;
    @BindView(R.id.ll_using_image)
    LinearLayout llUsingImage;
    @BindView(R.id.ll_approver_container)
    LinearLayout llApproverContainer;
    @BindView(R.id.nsv_scrollview)
    NestedScrollView nsvScrollview;
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;
    @BindView(R.id.tv_agree)
    TextView tvAgree;
    @BindView(R.id.tv_disagree)
    TextView tvDisagree;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.ll_detail)
    LinearLayout llDetail;
    @BindView(R.id.tv_approve_state)
    TextView tvApproveState;
    @BindView(R.id.tv_remark)
    TextView tvRemark;
    @BindView(R.id.ll_using_image_sum)
    LinearLayout llUsingImageSum;
    @BindView(R.id.iv_seal)
    ImageView ivSeal;
    @BindView(R.id.iv_footview)
    ImageView ivFootview;
    @BindView(R.id.ll_detail_bottom)
    LinearLayout llDetailBottom;
    @BindView(R.id.rl_supplement_image_hash_container)
    RelativeLayout rlSupplementImageHashContainer;
    @BindView(R.id.ll_apply_starttime)
    LinearLayout llApplyStarttime;
    @BindView(R.id.ll_apply_endtime)
    LinearLayout llApplyEndtime;
    @BindView(R.id.ll_detail_top)
    LinearLayout llDetailTop;
    @BindView(R.id.rl_operate_record_container)
    RelativeLayout rlOperateRecordContainer;
    @BindView(R.id.ll_applyer_operate)
    LinearLayout llApplyerOperate;
    @BindView(R.id.ll_approver_operate)
    LinearLayout llApproverOperate;
    @BindView(R.id.rl_operate_detail)
    RelativeLayout rlOperateDetail;
    @BindView(R.id.ll_apply_image_hash_container)
    LinearLayout llApplyImageHashContainer;

    private GridLayoutManager mApplyGridLayoutManager;
    private RVApplyDetailApplyListAdapter mRvApplyImageListAdapter;
    private GridLayoutManager mSupplementGridLayoutManager;
    private RVApplyDetailSupplementListAdapter mRvSupplementImageListAdapter;
    /**
     * Holds "apply" or "approver" from the launching intent. Every mode branch compares against
     * it, so it must be set in initTopBar before the dialogs are built or data is loaded.
     */
    public String mKey;
    /**
     * Id of the application, read from the intent and sent by both detail requests before any bean
     * is loaded.
     */
    private String strSealapplyid;
    private boolean mIsManeger;
    /**
     * Action code that agreeApply sends: "1" agree, "2" disagree, "3" cancel, "4" forced finish
     * from the finish dialog, and "5" start or stop using. "5" sends strAppflg instead of a state.
     */
    private String nState;
    /**
     * Approve, reject or cancel dialog, built once in onCreate; each button that opens it first
     * sets nState, so the confirm button knows which action to send.
     */
    private Dialog mDialog;
    private LinearLayout mLlAddSign;
    private RelativeLayout mRlSignDisplay;
    private ImageView mIvSign;
    /**
     * Signature image read back after the signature screen returns; uploadSign attaches it, and it
     * is only set in the same branch that can make mIsSave true.
     */
    private File mFile;
    /**
     * Null until the first successful backend detail response; the click handlers and most render
     * methods read it without a check.
     */
    private AccreditResultDetailBean.DicSealapplyBean mDicSealapplyBean;
    private final int ADD_IMG = 201;
    /**
     * Becomes true only when the signature screen reports a save. It is reset by the delete button
     * and before uploading, so one signature is uploaded at most once per approval.
     */
    private boolean mIsSave;   // 签名后是否保存下来
    /**
     * Remembers which image set ("apply" or "supplement") was last opened for preview or the full
     * list.
     */
    public String mPreviewKey;
    private Dialog mFinishDialog;
    /**
     * Also decides which approver row hides its trailing arrow in showApproverState.
     */
    private int showedApprover = 0;  //显示了几条审批信息
    private Dialog mNotifyDislog;
    private MacAccreditReordDetailBean mMacAccreditReordDetailBean;
    /**
     * This flag and the next are reset together in refreshRecordData and set by their own
     * successful response. The later of the two responses finishes the refresh and lets
     * refreshBothView render.
     */
    private boolean isSuccessMac;
    private boolean isSuccessEniture;
    /**
     * Grid data for supplement photos, rebuilt on each render. It holds one hash per photo plus
     * the marker "img_add_image" that the adapter draws as the add button.
     */
    private List<String> supplementImageList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding must come first because initTopBar and the dialog builders below touch bound
        // views.
        ButterKnife.bind(this);

        initTopBar();
        // Runs after initTopBar because the dialog texts and the visibility of the signature area
        // depend on mKey.
        initDislogToAgree();
        initFinishDialog();

        // Shows the refresh header and triggers the onRefresh listener registered in initTopBar,
        // which starts both detail requests.
        srlRefresh.autoRefresh();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {

        // Inflated with no parent and then added to the container the base activity supplies, so
        // the layout fills the base frame below its top bar.
        View view = View.inflate(this, R.layout.activity_stamp_apply_detail, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {

        Intent intent = getIntent();
        mKey = intent.getStringExtra("key");

        // 从申请或者审批列表传递过来
        tvTopBarText.setText("apply".equals(mKey) ? "用印申请" : "用印审批");
        // The top-bar message view is routed to onClick, where its text decides between re-apply
        // and start or stop using.
        tvTopBarMessage.setOnClickListener(this);

        strSealapplyid = intent.getStringExtra("strSealapplyid");

        srlRefresh.setOnRefreshListener(this);
        // The detail is a single record, so only pull-to-refresh is enabled.
        srlRefresh.setEnableLoadMore(false);
        // The supplement grid sits inside a NestedScrollView; turning off its own nested scrolling
        // leaves scrolling to the outer view.
        rvSupplementImage.setNestedScrollingEnabled(false);
    }

    @Override
    @OnClick({R.id.rl_operate_detail, R.id.tv_agree, R.id.tv_disagree, R.id.tv_cancel, R.id.ll_using_image_sum,
            R.id.tv_apply_image_sum, R.id.tv_apply_image_sum_hash1, R.id.tv_apply_image_sum_hash2,
            R.id.tv_apply_image_sum_hash_more, R.id.tv_supplement_image_sum,
            R.id.tv_supplement_image_sum_hash1, R.id.tv_supplement_image_sum_hash2, R.id.tv_supplement_image_sum_hash_more,
            R.id.tv_remark, R.id.tv_top_bar_message})
    public void onClick(View v) {

        // Drops a second tap that comes too soon after the first, before the base handler or any
        // request runs.
        if (UiUtils.isFastDouleClick()) {
            return;
        }
        // Lets the base class handle its own views first; the switch below handles this screen's
        // ids.
        super.onClick(v);

        switch (v.getId()) {
            // 查看操作详情
            case R.id.rl_operate_detail:

                Intent intent = new Intent(this, OperateDetailListActivity.class);
                // Uses the loaded bean's id, so this tap needs a completed backend detail load.
                intent.putExtra("strSealapplyid", mDicSealapplyBean.strSealapplyid);
                startActivity(intent);

                break;
            // 同意
            case R.id.tv_agree:

                // Users whose type is "2" get no dialog at all; the same guard repeats for
                // disagree and cancel.
                if (EnitureFunctionUtils.getUsertype(this).equals("2")) {
                    return;
                }

                // The dialog opens only while the application is pending (state 0); the confirm
                // button later reads the nState chosen here.
                if (mDicSealapplyBean.nState == 0) {
                    nState = "1";
                    mDialog.show();
                }
                break;
            // 不同意
            case R.id.tv_disagree:

                if (EnitureFunctionUtils.getUsertype(this).equals("2")) {
                    return;
                }
                if (mDicSealapplyBean.nState == 0) {
                    nState = "2";
                    mDialog.show();
                }
                break;
            // 取消申请
            case R.id.tv_cancel:

                if (EnitureFunctionUtils.getUsertype(this).equals("2")) {
                    return;
                }

                if (mDicSealapplyBean.nState == 0) {
                    nState = "3";
                    mDialog.show();
                }
                break;

            // 点击查看申请id的所有图片
            case R.id.tv_apply_image_sum:

                showAllImage(0, "apply");
                break;

            // 点击查看申请图片hash的溯源详情
            case R.id.tv_apply_image_sum_hash1:

                // The visible hash text is passed as the url extra of the source-detail screen; an
                // empty row (for example, a second hash when there is one image) is ignored.
                if (!TextUtils.isEmpty(StringUtils.getString(tvApplyImageSumHash1))) {
                    putHashInSourceDetail(StringUtils.getString(tvApplyImageSumHash1));
                }

                break;

            case R.id.tv_apply_image_sum_hash2:

                if (!TextUtils.isEmpty(StringUtils.getString(tvApplyImageSumHash2))) {
                    putHashInSourceDetail(StringUtils.getString(tvApplyImageSumHash2));
                }

                break;
            case R.id.tv_apply_image_sum_hash_more:

                // Passes the whole apply-image record list from the Mac response to the list
                // screen; nothing opens when that list is absent or empty.
                if (mMacAccreditReordDetailBean.data != null) {
                    if (mMacAccreditReordDetailBean.data.Content1 != null && mMacAccreditReordDetailBean.data.Content1.size() > 0) {

                        Intent applyImgList = new Intent(this, SourceListActivity.class);
                        applyImgList.putExtra("hashList", (Serializable) mMacAccreditReordDetailBean.data.Content1);
                        startActivity(applyImgList);
                    }
                }

                break;

            // 点击查看所有补拍图
            case R.id.tv_supplement_image_sum:

                showAllImage(0, "supplement");
                break;

            // 点击查看补拍图hash的溯源详情
            case R.id.tv_supplement_image_sum_hash1:

                // Supplement hashes behave like the apply hashes: the row text becomes the url of
                // the source-detail screen.
                String url1 = StringUtils.getString(tvSupplementImageSumHash1);

                if (!TextUtils.isEmpty(url1)) {
                    putHashInSourceDetail(url1);
                }

                break;

            case R.id.tv_supplement_image_sum_hash2:

                String url2 = StringUtils.getString(tvSupplementImageSumHash2);

                if (!TextUtils.isEmpty(url2)) {
                    putHashInSourceDetail(url2);
                }

                break;

            case R.id.tv_supplement_image_sum_hash_more:

                // Same as the apply "more" row, using the supplement records in Content3.
                if (mMacAccreditReordDetailBean.data != null) {
                    if (mMacAccreditReordDetailBean.data.Content3 != null && mMacAccreditReordDetailBean.data.Content3.size() > 0) {

                        Intent applyImgList = new Intent(this, SourceListActivity.class);
                        applyImgList.putExtra("hashList", (Serializable) mMacAccreditReordDetailBean.data.Content3);
                        startActivity(applyImgList);
                    }
                }

                break;

            // 查看用印过程
            case R.id.ll_using_image_sum:
                Intent allist = new Intent(this, SealUsingActivity.class);
                // The whole application bean travels as "sealinfo", so the using-process screen
                // sees the same snapshot this screen rendered.
                allist.putExtra("sealinfo", mDicSealapplyBean);
                startActivity(allist);

                break;

            // 点击查看备注
            case R.id.tv_remark:

                if (mMacAccreditReordDetailBean != null && mMacAccreditReordDetailBean.data != null) {
                    // The remark value is sent as hash1 with the REMARK key. The service's
                    // returned text content then appears in the notify dialog, and an empty remark
                    // sends no hash at all.
                    loadDataWithHashFromMac(TextUtils.isEmpty(mMacAccreditReordDetailBean.data.remark) ? "" : mMacAccreditReordDetailBean.data.remark, "", REMARK);
                }

                break;

            // 点击结束用印、开始用印
            case R.id.tv_top_bar_message:

                // In apply mode an expired application (state 5) shows "重新申请"; tapping it starts a
                // new application and closes this detail.
                if (5 == mDicSealapplyBean.nState && "apply".equals(mKey)) {
                    startActivity(new Intent(this, UserStampApplyActivity.class));
                    finish();
                } else if (mDicSealapplyBean.nState == 1 && ("1".equals(mDicSealapplyBean.strAdmin) || "1".equals(mDicSealapplyBean.strApplyReview))) {
                    // 在已通过的申请点击开始或结束用印
                    if ("开始用印".equals(StringUtils.getString(tvTopBarMessage))) {
                        // The label tells the current phase. showProgressState shows "结束用印" when
                        // strAppflg is "0", so strAppflg "1" shows "开始用印", a tap sends "0", and
                        // after the refresh the label reads "结束用印".
                        mDicSealapplyBean.strAppflg = "0";
                    } else {
                        mDicSealapplyBean.strAppflg = "1";
                    }

                    // "5" makes agreeApply send only the toggled strAppflg, with no reason or
                    // timestamp.
                    nState = "5";
                    agreeApply(null);
                }
                break;
        }
    }

    // 打开hash的溯源区块详情
    private void putHashInSourceDetail(String url) {
        // The source-detail screen gets a fixed title and the hash as its url extra.
        Intent sourceDetail = new Intent(this, SourceDetailActivity.class);
        sourceDetail.putExtra("title", "溯源区块详情");
        sourceDetail.putExtra("url", url);
        startActivity(sourceDetail);
    }

    // 刷新Eniture页面
    private void refreshView() {

        // The detail layout starts hidden and is revealed by whichever of the two responses
        // renders first.
        if (View.GONE == llDetail.getVisibility()) {
            llDetail.setVisibility(View.VISIBLE);
        }

        // 无时间限制时隐藏起止时间
        llApplyStarttime.setVisibility("0".equals(mDicSealapplyBean.strHastime) ? View.GONE : View.VISIBLE);
        llApplyEndtime.setVisibility("0".equals(mDicSealapplyBean.strHastime) ? View.GONE : View.VISIBLE);

        tvDevices.setText(mDicSealapplyBean.strName);
        tvDevicesCode.setText(mDicSealapplyBean.strSealid);
        // Count fields come straight from the backend bean; showProgressState later parses
        // nValidcount as an integer.
        tvApplySum.setText(mDicSealapplyBean.nCount);
        tvApplyRemian.setText(mDicSealapplyBean.nValidcount);
        tvApplyer.setText(mDicSealapplyBean.strApplicant);
        tvApplyReasons.setText(mDicSealapplyBean.strPurpose);
        // 申请人的的开始时间和结束时间
        tvApplyStarttime.setText(MeUtils.getDate(Long.valueOf(TextUtils.isEmpty(mDicSealapplyBean.nStarttime) ? "0" : mDicSealapplyBean.nStarttime + "000")));
        tvApplyEndtime.setText(MeUtils.getDate(Long.valueOf(TextUtils.isEmpty(mDicSealapplyBean.nStarttime) ? "0" : mDicSealapplyBean.nEndtime + "000")));

        // Status label and top-bar button come first; the approver list and the action rows below
        // depend on the same bean.
        showProgressState();
        // 审批流程
        if (mDicSealapplyBean.arrApprover != null) {
            showApproverState();
        }
        if ("apply".equals(mKey)) {
            // 若申请人id等于用户id, 且有一个审批状态为待审批并且还没到期这个时候才起作用, 便显示取消按钮
            boolean b = !isApprovedFisnished() && EnitureFunctionUtils.getUserid(this).equals(mDicSealapplyBean.strSealApplyerId);
            rlOperateRecordContainer.setVisibility(b ? View.VISIBLE : View.GONE);
        } else {
            // An approver sees the action row only while isApprovedFisnished reports the current
            // user may act.
            rlOperateRecordContainer.setVisibility(isApprovedFisnished() ? View.GONE : View.VISIBLE);
        }

        // Only one of the two action rows is visible at a time: cancel for the applicant, agree
        // and disagree for an approver.
        llApplyerOperate.setVisibility("apply".equals(mKey) ? View.VISIBLE : View.GONE);
        llApproverOperate.setVisibility("approver".equals(mKey) ? View.VISIBLE : View.GONE);
        // If the Mac response arrived first, this call is the one that renders the using-process
        // and supplement sections.
        refreshBothView();
    }

    // 刷新进度控件页面
    private void refreshPregressView() {

        // 显示详情布局
        if (View.GONE == llDetail.getVisibility()) {
            llDetail.setVisibility(View.VISIBLE);
        }

        // A missing Mac bean or data (for example, a failed first load) hides the apply, using and
        // supplement sections instead of drawing them.
        if (mMacAccreditReordDetailBean != null && mMacAccreditReordDetailBean.data != null) {
            // 备注
            tvRemark.setText(TextUtils.isEmpty(mMacAccreditReordDetailBean.data.remark) ? "" : mMacAccreditReordDetailBean.data.remark);

            // 申请图片处理
            mApplyGridLayoutManager = new GridLayoutManager(this, 4);
            rvApplyImage.setLayoutManager(mApplyGridLayoutManager);
            mRvApplyImageListAdapter = new RVApplyDetailApplyListAdapter(mApplyGridLayoutManager, "");
            rvApplyImage.setAdapter(mRvApplyImageListAdapter);

            // 点击了一组图之一，进行图片预览
            mRvApplyImageListAdapter.setOnItemClickListener((adapter, view, position) -> {
                // The waiting dialog stays up until the hash lookup answers; a record's hash is
                // preferred and hash1 is the fallback.
                mWaitingDialog.show();
                loadDataWithHashFromMac(TextUtils.isEmpty(mMacAccreditReordDetailBean.data.Content1.get(position).hash) ?
                        mMacAccreditReordDetailBean.data.Content1.get(position).hash1 :
                        mMacAccreditReordDetailBean.data.Content1.get(position).hash, "", IMG);
            });

            if (mMacAccreditReordDetailBean.data != null && mMacAccreditReordDetailBean.data.Content1 != null && mMacAccreditReordDetailBean.data.Content1.size() > 0) {

                // 显示前两个hash
                mRvApplyImageListAdapter.setNewData(mMacAccreditReordDetailBean.data.Content1);
                // With three apply images, both hash rows show plus "more". With one image, the
                // second row gets empty text and is hidden.
                tvApplyImageSumHash1.setText(TextUtils.isEmpty(mMacAccreditReordDetailBean.data.Content1.get(0).hash) ?
                        mMacAccreditReordDetailBean.data.Content1.get(0).hash1 : mMacAccreditReordDetailBean.data.Content1.get(0).hash);
                tvApplyImageSumHash2.setText(mMacAccreditReordDetailBean.data.Content1.size() < 2 ? "" :
                        TextUtils.isEmpty(mMacAccreditReordDetailBean.data.Content1.get(1).hash) ?
                                mMacAccreditReordDetailBean.data.Content1.get(1).hash1 : mMacAccreditReordDetailBean.data.Content1.get(1).hash);
                tvApplyImageSumHash2.setVisibility(mMacAccreditReordDetailBean.data.Content1.size() > 1 ? View.VISIBLE : View.GONE);
                tvApplyImageSumHashMore.setVisibility(mMacAccreditReordDetailBean.data.Content1.size() > 2 ? View.VISIBLE : View.GONE);

                llApplyContainer.setVisibility(View.VISIBLE);
                // Inside this branch Content1 is non-empty, so the "view all" text is always
                // visible here.
                tvApplyImageSum.setVisibility(mMacAccreditReordDetailBean.data.Content1.size() > 0 ? View.VISIBLE : View.GONE);
            } else {
                llApplyContainer.setVisibility(View.GONE);
            }

            // 补拍照片Hash值处理
            mSupplementGridLayoutManager = new GridLayoutManager(this, 4);
            rvSupplementImage.setLayoutManager(mSupplementGridLayoutManager);
            // Passes the same "img_add_image" marker that initSupplementImageView puts into
            // supplementImageList, so the adapter can tell the add cell from a photo.
            mRvSupplementImageListAdapter = new RVApplyDetailSupplementListAdapter(mSupplementGridLayoutManager, "img_add_image");
            rvSupplementImage.setAdapter(mRvSupplementImageListAdapter);

            // 点击补拍图片进行预览，点击添加按钮去补拍
            mRvSupplementImageListAdapter.setOnItemClickListener((adapter, view, position) -> {

                // The last grid cell is the add button. With three photos the list is [h0, h1, h2,
                // marker], and tapping position 3 gives 3+1 == 4, which opens the supplement
                // screen.
                if (position + 1 == supplementImageList.size()) {
                    toSupplementImage();
                    return;
                }

                // With eight or more photos, index 7 holds the marker instead of a hash.
                // Applicants and admins go to the supplement screen; others preview Content3's
                // eighth record, which still has its real hash.
                if (position == 7) {
                    if ("apply".equals(mKey) || "1".equals(mDicSealapplyBean.strAdmin)) {
                        toSupplementImage();
                    } else {
                        mWaitingDialog.show();
                        loadDataWithHashFromMac(TextUtils.isEmpty(mMacAccreditReordDetailBean.data.Content3.get(position).hash) ?
                                mMacAccreditReordDetailBean.data.Content3.get(position).hash1 :
                                mMacAccreditReordDetailBean.data.Content3.get(position).hash, "", IMG);
                    }

                } else {
                    mWaitingDialog.show();
                    loadDataWithHashFromMac(TextUtils.isEmpty(mMacAccreditReordDetailBean.data.Content3.get(position).hash) ?
                            mMacAccreditReordDetailBean.data.Content3.get(position).hash1 :
                            mMacAccreditReordDetailBean.data.Content3.get(position).hash, "", IMG);
                }
            });

            // Rendering the using and supplement sections needs both responses, so this call does
            // nothing until the backend detail has also succeeded.
            refreshBothView();
        } else {
            llApplyContainer.setVisibility(View.GONE);
            llUsingContainer.setVisibility(View.GONE);
            llSupplementContainer.setVisibility(View.GONE);
        }
    }

    private void refreshBothView() {

        // Runs from both response paths. The early return makes the later of the two responses the
        // one that draws, and it needs the backend bean for state checks.
        if (!isSuccessMac || !isSuccessEniture || mDicSealapplyBean == null) {
            return;
        }

        // Content2 holds the using-process records; without them the whole using section is
        // hidden.
        if (mMacAccreditReordDetailBean.data != null && mMacAccreditReordDetailBean.data.Content2 != null && mMacAccreditReordDetailBean.data.Content2.size() > 0) {
            // 用印过程Hash值处理
            showUsingImagetDisplay(mMacAccreditReordDetailBean.data.Content2);
            llUsingContainer.setVisibility(View.VISIBLE);
            // Always visible in this branch because Content2 is non-empty.
            llUsingImageSum.setVisibility(mMacAccreditReordDetailBean.data.Content2.size() > 0 ? View.VISIBLE : View.GONE);
        } else {
            llUsingContainer.setVisibility(View.GONE);
        }

        // Supplement rendering comes last because it reads both the state from the backend bean
        // and the Content3 records.
        initSupplementImageView();
    }

    private void initSupplementImageView() {

        // 申请被拒绝或取消申请，补拍照片不可见
        if (2 == mDicSealapplyBean.nState || 3 == mDicSealapplyBean.nState) {
            llSupplementContainer.setVisibility(View.GONE);
            return;
        }

        // The list is a field reused across refreshes, so it is emptied before rebuilding to avoid
        // doubled entries.
        supplementImageList.clear();

        // 如果是申请，则始终显示补拍控件
        if ("apply".equals(mKey)) {
            if (mMacAccreditReordDetailBean.data != null && mMacAccreditReordDetailBean.data.Content3 != null && mMacAccreditReordDetailBean.data.Content3.size() > 0) {
                for (MacDetailContentBean contentBean : mMacAccreditReordDetailBean.data.Content3) {
                    supplementImageList.add(TextUtils.isEmpty(contentBean.hash) ? contentBean.hash1 : contentBean.hash);
                }

                // The marker never adds past eight cells. With 10 photos the list stays at 10
                // entries and entry 7 becomes the marker; with 5 photos the marker is appended as
                // entry 5, giving size 6.
                if (supplementImageList.size() > 7) {
                    supplementImageList.set(7, "img_add_image");
                } else {
                    supplementImageList.add("img_add_image");
                }
                // 显示前两个hash
                tvSupplementImageSumHash1.setText(TextUtils.isEmpty(supplementImageList.get(0)) ? supplementImageList.get(0) : supplementImageList.get(0));
                tvSupplementImageSumHash2.setText(mMacAccreditReordDetailBean.data.Content3.size() < 2 ? "" :
                        TextUtils.isEmpty(supplementImageList.get(1)) ? supplementImageList.get(1) : supplementImageList.get(1));
                // These thresholds count the marker. With one photo the list has two entries, so
                // the second row is visible with empty text; "more" appears from two photos on.
                tvSupplementImageSumHash2.setVisibility(supplementImageList.size() > 1 ? View.VISIBLE : View.GONE);
                tvSupplementImageSumHashMore.setVisibility(supplementImageList.size() > 2 ? View.VISIBLE : View.GONE);

                // 查看所有点击可见
                tvSupplementImageSum.setVisibility(mMacAccreditReordDetailBean.data.Content3.size() > 0 ? View.VISIBLE : View.GONE);
                rlSupplementImageHashContainer.setVisibility(View.VISIBLE);
            } else {
                tvSupplementImageSum.setVisibility(View.GONE);
                rlSupplementImageHashContainer.setVisibility(View.GONE);
                // With no photos the applicant still gets a one-cell grid holding only the add
                // button.
                supplementImageList.add("img_add_image");
            }

            mRvSupplementImageListAdapter.setNewData(supplementImageList);
            // In apply mode the section is shown for every state except rejected or cancelled.
            llSupplementContainer.setVisibility(View.VISIBLE);

        } else {
            // Same list build as apply mode: one hash per record, then the marker either replaces
            // entry 7 or is appended.
            if (mMacAccreditReordDetailBean.data != null && mMacAccreditReordDetailBean.data.Content3 != null && mMacAccreditReordDetailBean.data.Content3.size() > 0) {
                for (MacDetailContentBean contentBean : mMacAccreditReordDetailBean.data.Content3) {
                    supplementImageList.add(TextUtils.isEmpty(contentBean.hash) ? contentBean.hash1 : contentBean.hash);
                }

                if (supplementImageList.size() > 7) {
                    supplementImageList.set(7, "img_add_image");
                } else {
                    supplementImageList.add("img_add_image");
                }
            }

            // 若补拍照片有内容, 或者是管理员, 则显示控件容器
            if (mMacAccreditReordDetailBean.data != null && mMacAccreditReordDetailBean.data.Content3 != null && mMacAccreditReordDetailBean.data.Content3.size() > 0) {
                // 显示前两个hash
                tvSupplementImageSumHash1.setText(TextUtils.isEmpty(supplementImageList.get(0)) ? supplementImageList.get(0) : supplementImageList.get(0));
                tvSupplementImageSumHash2.setText(mMacAccreditReordDetailBean.data.Content3.size() < 2 ? "" :
                        TextUtils.isEmpty(supplementImageList.get(1)) ? supplementImageList.get(1) : supplementImageList.get(1));
                // Here the thresholds are one higher than in apply mode. With two photos the list
                // is [h0, h1, marker] (size 3), so the second row shows and "more" stays hidden.
                tvSupplementImageSumHash2.setVisibility(supplementImageList.size() > 2 ? View.VISIBLE : View.GONE);
                tvSupplementImageSumHashMore.setVisibility(supplementImageList.size() > 3 ? View.VISIBLE : View.GONE);
                mRvSupplementImageListAdapter.setNewData(supplementImageList);

                // 查看所有点击可见
                tvSupplementImageSum.setVisibility(mMacAccreditReordDetailBean.data.Content3.size() > 0 ? View.VISIBLE : View.GONE);
                rlSupplementImageHashContainer.setVisibility(View.VISIBLE);
            } else {
                tvSupplementImageSum.setVisibility(View.GONE);
                rlSupplementImageHashContainer.setVisibility(View.GONE);

                // With no supplement photos, only an admin gets the section, as a lone add button;
                // other approvers see nothing.
                if ("1".equals(mDicSealapplyBean.strAdmin)) {
                    supplementImageList.add("img_add_image");
                    mRvSupplementImageListAdapter.setNewData(supplementImageList);
                    llSupplementContainer.setVisibility(View.VISIBLE);
                } else {
                    llSupplementContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    private void toSupplementImage() {
        Intent intent = new Intent(this, SupplementPicActivity.class);
        // The application id and seal id go to the supplement screen, with an empty string when
        // the seal id is missing.
        intent.putExtra("strSealapplyid", mDicSealapplyBean.strSealapplyid);
        intent.putExtra("strSealid", TextUtils.isEmpty(mDicSealapplyBean.strSealid) ? "" : mDicSealapplyBean.strSealid);
        // ADD_IMG returns through onActivityResult, which refreshes both sources only when the
        // result carries an intent.
        startActivityForResult(intent, ADD_IMG);
    }

    private void showUsingImagetDisplay(List<MacDetailContentBean> arrSealHistory) {

        // Old rows are removed first, because each refresh rebuilds the using list from scratch.
        llUsingImage.removeAllViews();

        if (arrSealHistory == null || arrSealHistory.size() == 0) {
            return;
        }

        for (int i = 0; i < arrSealHistory.size(); i++) {
            MacDetailContentBean arrSealHistoryBean = arrSealHistory.get(i);
            View item = View.inflate(this, R.layout.item_apply_detail_using, null);

            ((TextView) item.findViewById(R.id.tv_using_size)).setText(String.format("%s/%s", arrSealHistory.size() - i, mDicSealapplyBean.nCount));
            ((TextView) item.findViewById(R.id.tv_using_time)).setText(arrSealHistoryBean.addtime);
            ((TextView) item.findViewById(R.id.tv_applyer)).setText(mDicSealapplyBean.strApplicant);
            ((TextView) item.findViewById(R.id.tv_location)).setText(!TextUtils.isEmpty(arrSealHistoryBean.hash) ? arrSealHistoryBean.hash :
                    (TextUtils.isEmpty(arrSealHistoryBean.hash1) ? "" : arrSealHistoryBean.hash1));
            // The lambda needs an effectively final copy of the loop index to open the matching
            // record.
            int finalI = i;
            item.findViewById(R.id.tv_check_using_detail).setOnClickListener(view -> {
                Intent intent = new Intent(this, SealMonitorDetailActivity.class);
                intent.putExtra("sealInfoBean", arrSealHistory.get(finalI));
                startActivity(intent);
            });

            llUsingImage.addView(item);
        }
    }

    // 通过hash加载图片或内容
    private void loadDataWithHashFromMac(String hash1, String hash2, String key) {

        // Each call is signed with the Mac token and sign from MacUtils. A hash is added only when
        // non-empty, so callers pass "" for hash2 to leave it out.
        PostFormBuilder postFormBuilder = OkHttpUtils
                .post()
                .url("https://chain.example/api/Chapterusedata/sourceDetails")
                .addParams("macToken", MacUtils.getMacToken(this))
                .addParams("sign", MacUtils.getMacSign(this));
        if (!TextUtils.isEmpty(hash1)) {
            postFormBuilder.addParams("hash1", hash1);
        }
        if (!TextUtils.isEmpty(hash2)) {
            postFormBuilder.addParams("hash2", hash2);
        }

        // Only the message is set here; image lookups show the dialog before calling, while the
        // remark lookup does not.
        mWaitMsg.setText("正在获取数据");
        // Tagging with the activity groups the request under this screen's tag in OkHttpUtils.
        postFormBuilder.tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("onError---" + e.toString());
                // The callback may arrive after the dialog reference is gone, so it returns before
                // touching it.
                if (mWaitingDialog == null) {
                    return;
                }

                mWaitingDialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("获取溯源详情：" + key + "---" + response);

                if (mWaitingDialog == null) {
                    return;
                }

                mWaitingDialog.dismiss();

                MacLoadImgWithHashBean macLoadImgWithHashBean = GsonUtils.parseJson(response, MacLoadImgWithHashBean.class);
                // Status 1 means the lookup succeeded; only the first Content entry is used, as an
                // image or as text depending on the key.
                if (1 == macLoadImgWithHashBean.status) {

                    if (IMG.equals(key)) {

                        if (macLoadImgWithHashBean.data != null && macLoadImgWithHashBean.data.Content != null && macLoadImgWithHashBean.data.Content.size() > 0 && !TextUtils.isEmpty(macLoadImgWithHashBean.data.Content.get(0).img)) {

                            ArrayList<String> imageList = new ArrayList<>();
                            imageList.add(macLoadImgWithHashBean.data.Content.get(0).img);
                            Intent intent = new Intent(StampApplyDetailActivity.this, PreviewUsingImgActivity.class);
                            intent.putStringArrayListExtra("imageList", imageList);
                            startActivity(intent);
                        }

                    } else {


                        if (macLoadImgWithHashBean.data != null && macLoadImgWithHashBean.data.Content != null && macLoadImgWithHashBean.data.Content.size() > 0 && !TextUtils.isEmpty(macLoadImgWithHashBean.data.Content.get(0).content)) {

                            showNofityDialog(macLoadImgWithHashBean.data.Content.get(0).content);
                        }
                    }

                } else {

                    // A failure message is toasted only for image lookups; remark failures stay
                    // silent.
                    if (IMG.equals(key) && !TextUtils.isEmpty(macLoadImgWithHashBean.message)) {
                        ToastUtils.showInfo(macLoadImgWithHashBean.message);
                    }
                }

            }
        });
    }

    // 预览申请或补拍的图片
    public void displayImageClick(int position, String key) {

        // The key picks the first entry of either SealApplyimg or SealReshoot. Its original-image
        // list is handed over, and position sets which image the preview opens on.
        mPreviewKey = key;
        Intent intent = new Intent(this, PreviewUsingImgActivity.class);

        switch (key) {
            // 点击申请的图片
            case "apply":

                // With no apply-image group the preview is not opened; the supplement branch
                // guards the same way.
                if (mDicSealapplyBean.SealApplyimg == null) {
                    return;
                }
                intent.putStringArrayListExtra("imageList", (ArrayList<String>) mDicSealapplyBean.SealApplyimg.get(0).arrOriginal);
                intent.putExtra("position", position);
                startActivity(intent);
                break;
            // 点击补拍的图片
            case "supplement":

                if (mDicSealapplyBean.SealReshoot == null) {
                    return;
                }
                intent.putStringArrayListExtra("imageList", (ArrayList<String>) mDicSealapplyBean.SealReshoot.get(0).arrOriginal);
                intent.putExtra("position", position);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    // 显示所有图片
    public void showAllImage(int position, String key) {

        // The whole bean and the key go to the full-list screen, which chooses which image set to
        // list from the key.
        mPreviewKey = key;
        Intent intent = new Intent(this, ShowAllPicActivity.class);
        intent.putExtra("sealinfo", mDicSealapplyBean);
        intent.putExtra("key", key);
        startActivity(intent);
    }

    // 判断申请或者审批是否能点击
    private boolean isApprovedFisnished() {

        // 已审批完成的申请不能点击
        if ("apply".equals(mKey)) {
            // 若该申请不是待审批状态
            if (mDicSealapplyBean.nState != 0) {
                Logger.e("已被处理，无法取消");
                return true;
            }

            // 若申请超过有效期就不能点击了
            if ("1".equals(mDicSealapplyBean.strHastime) && Long.valueOf(MeUtils.getDateLong()) > Long.valueOf(mDicSealapplyBean.nEndtime)) {
                Logger.e("时间已过");
                return true;
            }

        } else {
            // 若该申请不是待审批状态
            if (mDicSealapplyBean.nState != 0) {
                Logger.e("已被处理，无需审批");
                return true;
            }

            // 若用印时间已经结束也不让审批了
            if ("1".equals(mDicSealapplyBean.strHastime) && Long.valueOf(MeUtils.getDateLong()) > Long.valueOf(mDicSealapplyBean.nEndtime)) {
                Logger.e("用印时间已经结束后不可点击");
                return true;
            }

            // Only the first row still in state "0" matters, because each branch inside returns.
            // If no row is pending, the method falls through to false.
            for (AccreditResultDetailBean.DicSealapplyBean.ArrApproverBean arrApproverBean : mDicSealapplyBean.arrApprover) {
                if ("0".equals(arrApproverBean.nState)) {

                    // 还未轮到当前用户审批
                    if ("0".equals(arrApproverBean.strAdminflag) && !arrApproverBean.strUserid.equals(EnitureFunctionUtils.getUserid(this))) {
                        Logger.e("还未轮到你审批");
                        return true;

                        // 当前轮到管理员审批，但该用户不是管理员
                    } else if ("1".equals(arrApproverBean.strAdminflag) &&
                            "0".equals(mDicSealapplyBean.strAdmin)) {
                        Logger.e("轮到管理员审批了，但你不是admin");
                        return true;
                    } else {
                        Logger.e("轮到你审批");
                        return false;
                    }
                }
            }
        }

        Logger.e("可以审批");
        return false;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A pull starts the same two-source reload as every other refresh.
        refreshRecordData();
    }

    // 同意审批或者驳回
    private void agreeApply(EditText etAgreeRemark) {

        // Only the dialog path passes an editor. The finish and start-or-stop paths pass null and
        // send no reason anyway.
        String strReason = "";
        if (etAgreeRemark != null) {
            strReason = StringUtils.getString(etAgreeRemark);

            if (TextUtils.isEmpty(strReason)) {
                strReason = "";
            }
        }

        // The dialog is dismissed by the error paths here or by the detail reloads that follow.
        mWaitingDialog.show();
        String token = SPUtils.getString(this, "token");
        String url = MyApplication.BASEURL + "/reviewsealapply_new_time/";

        PostFormBuilder postFormBuilder = OkHttpUtils.post()
                .url(url)
                .addParams("token", token)
                .addParams("strSealapplyid", mDicSealapplyBean.strSealapplyid);

        // Start or stop sends only strAppflg; every other action sends nState with the current
        // time.
        if ("5".equals(nState)) {
            postFormBuilder.addParams("strAppflg", mDicSealapplyBean.strAppflg);
        } else {
            postFormBuilder.addParams("nState", nState).addParams("nTime", MeUtils.getDateLong());
        }

        // A reason is sent only for agree, disagree and cancel; the forced finish ("4") and start
        // or stop ("5") omit it.
        if ("1".equals(nState) || "2".equals(nState) || "3".equals(nState)) {
            postFormBuilder.addParams("strReason", strReason);
        }

        postFormBuilder.tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("onError---" + e.toString());
                // Skips dismissing and toasting when the dialog or window is no longer available.
                if (mWaitingDialog == null || getWindowManager() == null) {
                    return;
                }

                mWaitingDialog.dismiss();
                ToastUtils.showOldInfo(MyApplication.getContext(), "请求失败, 请稍后再试 ! ");
            }

            @Override
            public void onResponse(String response, int id) {

                Logger.e("审批结果---" + nState + response);
                GeneralReturnBean generalReturnBean = GsonUtils.parseJson(response, GeneralReturnBean.class);

                if (generalReturnBean.rspcode == 0) {
                    // After a successful agree or disagree with a saved signature, the flag is
                    // cleared and the signature is uploaded. The return avoids a second reload,
                    // since uploadSign's response reloads.
                    if ((nState.equals("1") || nState.equals("2")) && mIsSave) {
                        mIsSave = false;
                        uploadSign();
                        return;
                    }

                } else {
                    // A rejected request toasts the server message, and the reload below still
                    // runs to show the current state.
                    mWaitingDialog.dismiss();
                    ToastUtils.showOldInfo(MyApplication.getContext(), generalReturnBean.rspinfo);
                }
                refreshRecordData();
            }
        });

    }

    // 上传手签图片
    private void uploadSign() {
        Logger.e("上传手签名---");
        // mFile is set in the same onActivityResult branch that can make mIsSave true, so this
        // upload always has a file.
        Logger.e("uploadSignmFile.toString()---" + mFile.toString().hashCode());
        String token = SPUtils.getString(this, "token");
        String url = MyApplication.BASEURL + "/upload/";

        // Multipart upload tagged as an image with order "6" for this application, sent by the
        // current user with a timestamp; the file part is named "file".
        OkHttpUtils
                .post()
                .url(url)
                .addParams("token", token)
                .addParams("type", "image")
                .addParams("strSealapplyid", mDicSealapplyBean.strSealapplyid)
                .addParams("imageOrder", "6")
                .addFile("file", "jpg", mFile)
                .addParams("nTime", MeUtils.getDateLong())
                .addParams("uploadBy", EnitureFunctionUtils.getUserid(this))
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        mWaitingDialog.dismiss();
                        Logger.e("onError---" + e.toString());
                        ToastUtils.showOldInfo(MyApplication.getContext(), "请求失败, 请稍后再试 ! ");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("图片上传---" + response);
                        // Reloads whatever the response says; the waiting dialog closes when both
                        // detail responses have answered.
                        refreshRecordData();
                    }
                });
    }

    // 刷记录
    private void refreshRecordData() {
        // Both flags are cleared before the requests start, so refreshBothView waits for two fresh
        // answers and not one left from the last refresh.
        isSuccessEniture = false;
        isSuccessMac = false;
        loadDetailDataFromEniture();
        loadDetailDataFromMac();
    }

    // 刷新详情数据
    private void loadDetailDataFromEniture() {
        String token = SPUtils.getString(this, "token");
        String url = MyApplication.BASEURL;

        // Applicants and approvers read the same record from different backend detail endpoints.
        if (mKey.equals("apply")) {
            url += "/apply_detail/";
        } else {
            url += "/approve_detail/";
        }

        OkHttpUtils
                .post()
                .url(url)
                .addParams("token", token)
                .addParams("strSealapplyid", strSealapplyid)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        // Marks the pull as failed; the Mac flag is unchanged, so the sections
                        // from the last render stay.
                        srlRefresh.finishRefresh(false);
                        mWaitingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Logger.e("刷新申请或者审批详情---" + response);
                        // The refresh header and waiting dialog close only when the Mac response
                        // has already succeeded; otherwise that callback closes them.
                        isSuccessEniture = true;
                        if (isSuccessMac) {
                            srlRefresh.finishRefresh();
                            mWaitingDialog.dismiss();
                        }
                        AccreditResultDetailBean accreditResultDetailBean = GsonUtils.parseJson(response, AccreditResultDetailBean.class);

                        // A non-zero rspcode keeps the previous bean and only toasts the server
                        // message.
                        if (accreditResultDetailBean.rspcode == 0) {

                            mDicSealapplyBean = accreditResultDetailBean.dicSealapply;
                            refreshView();
                        } else {
                            ToastUtils.showOldInfo(MyApplication.getContext(), accreditResultDetailBean.rspinfo);
                        }
                    }
                });
    }

    // 刷新MAC详情数据
    private void loadDetailDataFromMac() {

        // Requests the first page of 20 authorization records for this application.
        String url = "https://chain.example/api/Chapterusedata/authorizList";

        OkHttpUtils
                .post()
                .url(url)
                .addParams("macToken", MacUtils.getMacToken(this))
                .addParams("strSealapplyid", strSealapplyid)
                .addParams("sign", MacUtils.getMacSign(this))
                .addParams("pageevery", "20")
                .addParams("page", "1")
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        srlRefresh.finishRefresh(false);
                        mWaitingDialog.dismiss();

                        // Re-renders even on error. With no earlier data this hides the sections;
                        // otherwise the previous Mac bean is drawn again.
                        refreshPregressView();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Logger.e("刷新公链详情---" + response);
                        isSuccessMac = true;
                        if (isSuccessEniture) {
                            srlRefresh.finishRefresh();
                            mWaitingDialog.dismiss();
                        }
                        // The parsed bean replaces the old one whatever its content;
                        // refreshPregressView then checks data for null.
                        mMacAccreditReordDetailBean = GsonUtils.parseJson(response, MacAccreditReordDetailBean.class);

                        refreshPregressView();
                    }
                });
    }

    // 初始化同意Dialog
    private void initDislogToAgree() {

        // Built once, so the mKey read in initTopBar fixes its texts for the life of the screen.
        mDialog = MeUtils.zhuangShiDialog(new Dialog(this), R.layout.dialog_to_agree, true);

        TextView tvTitle = mDialog.findViewById(R.id.tv_title);
        Button btnEnture = mDialog.findViewById(R.id.btn_ensure);
        Button btnAbolish = mDialog.findViewById(R.id.btn_abolish);
        EditText etAgreeRemark = mDialog.findViewById(R.id.et_agree_remark);
        RelativeLayout rlSign = mDialog.findViewById(R.id.rl_sign);
        mRlSignDisplay = mDialog.findViewById(R.id.rl_sign_display);
        mLlAddSign = mDialog.findViewById(R.id.ll_add_sign);
        mIvSign = mDialog.findViewById(R.id.iv_sign);
        ImageView ivDeleteSign = mDialog.findViewById(R.id.iv_delete_sign);


        // Applicants get a confirm-or-cancel prompt with no signature area. Approvers get a single
        // confirm button under a reply title and can attach a hand signature.
        if ("apply".equals(mKey)) {
            rlSign.setVisibility(View.GONE);
            btnEnture.setText("确定");
            btnAbolish.setText("取消");
            tvTitle.setText("确定取消该申请吗");
        } else {
            mDialog.findViewById(R.id.view_line).setVisibility(View.GONE);
            btnAbolish.setVisibility(View.GONE);
            btnEnture.setText("确定");
            tvTitle.setText("批复");
        }

        // 取消
        btnAbolish.setOnClickListener(view -> mDialog.dismiss());
        // 确定
        btnEnture.setOnClickListener(view -> {
            mDialog.dismiss();
            agreeApply(etAgreeRemark);
        });

        // 点击添加签名按钮
        mLlAddSign.setOnClickListener(v -> initPerimssion());

        // 点击删除签名按钮
        ivDeleteSign.setOnClickListener(v -> {
            // Deleting the preview clears mIsSave, so a later approval skips the upload.
            mIsSave = false;
            mRlSignDisplay.setVisibility(View.GONE);
            mLlAddSign.setVisibility(View.VISIBLE);
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A screen that returns without an intent is ignored, so a cancelled supplement or
        // signature screen changes nothing.
        if (data == null) {
            return;
        }

        switch (requestCode) {
            // 补拍照片回来
            case ADD_IMG:
                refreshRecordData();
                break;
            // 添加签名回来
            case ADD_SIGN:
                // The signature screen reports whether it saved; the file path is fixed in the
                // external storage root.
                mIsSave = data.getBooleanExtra("isSave", false);
                mLlAddSign.setVisibility(View.GONE);
                mRlSignDisplay.setVisibility(View.VISIBLE);
                mFile = new File(Environment.getExternalStorageDirectory(), "signature.png");
                // Memory and disk caching are both skipped, so a redrawn signature at the same
                // path is not served from Glide's cache.
                Glide.with(this).load(mFile).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(mIvSign);
                Logger.e("mFile.toString()---" + mFile.toString().hashCode());
                break;
        }
    }


    // 显示审批状态
    private void showApproverState() {

        // Rows are rebuilt from scratch on each render.
        llApproverContainer.removeAllViews();

        AccreditResultDetailBean.DicSealapplyBean.ArrApproverBean arrApproverBeanLast = null;

        // 显示了几条审批信息
        showedApprover = 0;
        // Rows whose strApproveflag is "2" are neither counted nor drawn; the count decides which
        // row hides its arrow.
        for (AccreditResultDetailBean.DicSealapplyBean.ArrApproverBean bean : mDicSealapplyBean.arrApprover) {
            if (!"2".equals(bean.strApproveflag)) {
                showedApprover++;
            }
        }

        for (int i = 0; i < mDicSealapplyBean.arrApprover.size(); i++) {
            AccreditResultDetailBean.DicSealapplyBean.ArrApproverBean arrApproverBean = mDicSealapplyBean.arrApprover.get(i);

            // 审批用印授权信息
            // 0 未审批
            // 1 同意用印授权
            // 2 不同意用印授权
            // 3 被申请人取消用印授权
            // 4 被申请人结束用印授权
            // 5 用印授权已经过期

            if (!"2".equals(arrApproverBean.strApproveflag)) {
                View item = View.inflate(this, R.layout.item_approver_progress, null);

                // 若该条数据里面有管理员，则显示管理员内容，否则显示审批人名字
                if ("1".equals(arrApproverBean.strAdminflag)) {

                    ((TextView) (item.findViewById(R.id.tv_approver_name))).setText("0".equals(arrApproverBean.nState) ? "管理员" : ("管理员（" + arrApproverBean.strName + "）"));
                    // Admin rows show a name only once the step is handled and open the manager
                    // list for this application when tapped.
                    item.findViewById(R.id.iv_all_manager).setVisibility(View.VISIBLE);
                    item.setOnClickListener(v -> {
                        Intent intent = new Intent(this, ManagerListActivity.class);
                        intent.putExtra("key", "detail");
                        intent.putExtra("strSealapplyid", mDicSealapplyBean.strSealapplyid);
                        startActivity(intent);
                    });

                } else {
                    ((TextView) (item.findViewById(R.id.tv_approver_name))).setText(arrApproverBean.strName);
                }

                // 若是最后一条审批数据
                item.findViewById(R.id.iv_approver_next).setVisibility(i + 1 == showedApprover ? View.GONE : View.VISIBLE);

                // A reminder can appear only on a pending row, in apply mode, while the
                // application is pending and time-limited and before nEndtime.
                if ("0".equals(arrApproverBean.nState)) {
                    // 若当前操作的是申请AND当前的申请状态为待审批AND当前的申请时间未到期,才可以让你点击去to告知管理员或者审批人审批
                    if (mKey.equals("apply") &&
                            mDicSealapplyBean.nState == 0 &&
                            "1".equals(mDicSealapplyBean.strHastime) &&
                            Long.valueOf(MeUtils.getDateLong()) < Long.valueOf(mDicSealapplyBean.nEndtime)) {

                        // After the first row, the reminder goes on a pending row whose previous
                        // visible row is no longer pending, which is the step currently awaited.
                        if (arrApproverBeanLast != null) {
                            if (!"0".equals(arrApproverBeanLast.nState) || "6".equals(arrApproverBeanLast.nState)) {
                                item.findViewById(R.id.tv_message_remind).setVisibility(View.VISIBLE);
                                item.findViewById(R.id.tv_message_remind).setOnClickListener(v -> {
                                    mWaitingDialog.show();
                                    remindApprove();
                                });
                            }
                        } else {
                            if (!"6".equals(arrApproverBean.nState)) {
                                item.findViewById(R.id.tv_message_remind).setVisibility(View.VISIBLE);
                                item.findViewById(R.id.tv_message_remind).setOnClickListener(v -> {
                                    mWaitingDialog.show();
                                    remindApprove();
                                });
                            }
                        }

                    }
                } else {
                    // 审批时间
                    (item.findViewById(R.id.tv_approver_time)).setVisibility(View.VISIBLE);
                    ((TextView) (item.findViewById(R.id.tv_approver_time))).setText(MeUtils.getDate(Long.valueOf(arrApproverBean.nTime + "000")));

                    // 审批备注
                    if (!TextUtils.isEmpty(arrApproverBean.strRemark)) {
                        item.findViewById(R.id.tv_approver_remark).setVisibility(View.VISIBLE);
                        ((TextView) (item.findViewById(R.id.tv_approver_remark))).setText(arrApproverBean.strRemark);
                    }

                    // A signed approval shows a signature link that previews the first stored
                    // picture path.
                    if (arrApproverBean.arrPicturepath != null && arrApproverBean.arrPicturepath.size() != 0) {
                        // 显示签名
                        item.findViewById(R.id.ll_sign_name).setVisibility(View.VISIBLE);
                        item.findViewById(R.id.ll_sign_name).setOnClickListener(v -> {
                            ArrayList<String> imageList = new ArrayList<>();
                            imageList.add(arrApproverBean.arrPicturepath.get(0));
                            displayImage(imageList, 0);
                        });
                    }

                }

                TextView tvApproveState = ((TextView) (item.findViewById(R.id.tv_approver_state)));
                // The approver state is a string; "6" and "7" change only the text and keep the
                // layout's default color.
                switch (arrApproverBean.nState) {
                    // 审批状态
                    // 0:待审批
                    //1:已通过
                    //2:不同意
                    //3:已取消
                    //4:已结束
                    //5:已过期
                    case "0":
                        tvApproveState.setText("待审批");
                        tvApproveState.setTextColor(UiUtils.getColor(R.color.textWait));
                        break;
                    case "1":
                        tvApproveState.setText("已通过");
                        tvApproveState.setTextColor(UiUtils.getColor(R.color.textGreen));
                        break;
                    case "2":
                        tvApproveState.setText("不同意");
                        tvApproveState.setTextColor(UiUtils.getColor(R.color.red));
                        break;
                    case "3":
                        tvApproveState.setText("已取消");
                        tvApproveState.setTextColor(UiUtils.getColor(R.color.red));
                        break;
                    case "4":
                        tvApproveState.setText("已结束");
                        tvApproveState.setTextColor(UiUtils.getColor(R.color.red));
                        break;
                    case "5":
                        tvApproveState.setText("已过期");
                        tvApproveState.setTextColor(UiUtils.getColor(R.color.red));
                        break;
                    case "6":
                        tvApproveState.setText("发起申请");
                        break;
                    case "7":
                        tvApproveState.setText("点击开始用印");
                        break;
                }

                // Updated only for drawn rows, so the reminder check compares against the previous
                // visible row.
                arrApproverBeanLast = arrApproverBean;

                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llApproverContainer.addView(item, linearLayoutParams);
            }
        }
    }

    // 显示进度
    private void showProgressState() {
        // Sets the overall status label and decides what the top-bar button offers; onClick reads
        // the same state when that button is tapped.
        switch (mKey) {
            case "apply":
                switch (mDicSealapplyBean.nState) {
                    case 0:
                        tvApproveState.setText("待审批");
                        tvApproveState.setTextColor(UiUtils.getColor(R.color.textWait));
                        tvTopBarMessage.setVisibility(View.GONE);
                        break;
                    case 1:
                        tvApproveState.setText("已通过");
                        tvApproveState.setTextColor(UiUtils.getColor(R.color.textGreen));
                        // The applicant may start or stop using only with strApplyReview "1" and a
                        // positive remaining count parsed from nValidcount.
                        if ("1".equals(mDicSealapplyBean.strApplyReview) && Integer.valueOf(mDicSealapplyBean.nValidcount) > 0) {
                            tvTopBarMessage.setText("0".equals(mDicSealapplyBean.strAppflg) ? "结束用印" : "开始用印");
                            tvTopBarMessage.setVisibility(View.VISIBLE);
                        } else {
                            tvTopBarMessage.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        tvApproveState.setText("不同意");
                        tvApproveState.setTextColor(UiUtils.getColor(R.color.red));
                        tvTopBarMessage.setVisibility(View.GONE);
                        break;
                    case 3:
                        tvApproveState.setText("已取消申请");
                        tvApproveState.setTextColor(UiUtils.getColor(R.color.red));
                        tvTopBarMessage.setVisibility(View.GONE);
                        break;
                    case 4:
                        tvApproveState.setText("已结束用印");
                        tvApproveState.setTextColor(UiUtils.getColor(R.color.red));
                        tvTopBarMessage.setVisibility(View.GONE);
                        break;
                    case 5:
                        tvApproveState.setText("已过期");
                        tvApproveState.setTextColor(UiUtils.getColor(R.color.red));
                        // An expired application turns the top-bar button into re-apply, which
                        // onClick handles for state 5 in apply mode.
                        tvTopBarMessage.setText("重新申请");
                        tvTopBarMessage.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            case "approver":
                switch (mDicSealapplyBean.nState) {
                    case 0:
                        tvApproveState.setText("待审批");
                        tvApproveState.setTextColor(UiUtils.getColor(R.color.textWait));
                        tvTopBarMessage.setVisibility(View.GONE);
                        break;
                    case 1:
                        tvApproveState.setText("已通过");
                        tvApproveState.setTextColor(UiUtils.getColor(R.color.textGreen));
                        // On the approver side, start or stop requires the admin flag "1" instead
                        // of strApplyReview.
                        if ("1".equals(mDicSealapplyBean.strAdmin) && Integer.valueOf(mDicSealapplyBean.nValidcount) > 0) {
                            tvTopBarMessage.setText("0".equals(mDicSealapplyBean.strAppflg) ? "结束用印" : "开始用印");
                            tvTopBarMessage.setVisibility(View.VISIBLE);
                        } else {
                            tvTopBarMessage.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        tvApproveState.setText("不同意");
                        tvApproveState.setTextColor(UiUtils.getColor(R.color.red));
                        tvTopBarMessage.setVisibility(View.GONE);
                        break;
                    case 3:
                        tvApproveState.setText("已取消申请");
                        tvApproveState.setTextColor(UiUtils.getColor(R.color.red));
                        tvTopBarMessage.setVisibility(View.GONE);
                        break;
                    case 4:
                        tvApproveState.setText("已结束用印");
                        tvApproveState.setTextColor(UiUtils.getColor(R.color.red));
                        tvTopBarMessage.setVisibility(View.GONE);
                        break;
                    case 5:
                        tvApproveState.setText("已过期");
                        tvApproveState.setTextColor(UiUtils.getColor(R.color.red));
                        tvTopBarMessage.setVisibility(View.GONE);
                        break;
                }
                break;
        }
    }

    private void remindApprove() {
        String token = SPUtils.getString(this, "token");

        String url = MyApplication.BASEURL + "/sendmsg/";

        // Asks the backend to remind the pending approver for this application; the click listener
        // shows the waiting dialog and both callbacks dismiss it.
        OkHttpUtils
                .post()
                .url(url)
                .addParams("token", token)
                .addParams("strSealapplyid", mDicSealapplyBean.strSealapplyid)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        mWaitingDialog.dismiss();
                        ToastUtils.showOldInfo(MyApplication.getContext(), "请求失败, 请稍后再试 ! ");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("提醒审批---" + response);
                        mWaitingDialog.dismiss();
                        GeneralReturnBean generalReturnBean = GsonUtils.parseJson(response, GeneralReturnBean.class);
                        if (generalReturnBean.rspcode == 0) {

                            ToastUtils.showOldInfo(StampApplyDetailActivity.this, "审批提醒已发送");

                        } else {
                            ToastUtils.showOldInfo(StampApplyDetailActivity.this, generalReturnBean.rspinfo);
                        }
                    }
                });
    }

    // 获取手机存储权限
    final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private void initPerimssion() {
        // With permissions held, the signature screen opens for ADD_SIGN; otherwise
        // EasyPermissions asks with a rationale and request code 0.
        if (EasyPermissions.hasPermissions(this, permissions)) {
            Logger.e("有权限了");
            Intent intent = new Intent(this, AddSignatureActivity.class);

            startActivityForResult(intent, ADD_SIGN);

        } else {

            EasyPermissions.requestPermissions(this, "存储权限\r\n\r\n这是添加手签名所必须的权限\r\n", 0, permissions);
        }
    }

    // 预览图片
    public void displayImage(ArrayList<String> imageList, int position) {

        // Request code 1000 has no case in onActivityResult, so that result only passes through
        // the base call.
        Intent intent = new Intent(this, PreviewUsingImgActivity.class);
        intent.putStringArrayListExtra("imageList", imageList);
        intent.putExtra("position", position);
        startActivityForResult(intent, 1000);
    }

    private void showNofityDialog(String message) {
        // Created on first use and then reused; each call only swaps the content text before
        // showing it.
        if (mNotifyDislog == null) {
            mNotifyDislog = MeUtils.zhuangShiDialog(new Dialog(this, R.style.progress_dialog), R.layout.dialog_notify_singlebtn, false);
            mNotifyDislog.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
            ((TextView) (mNotifyDislog.findViewById(R.id.tv_title))).setText("备注");
            mNotifyDislog.findViewById(R.id.tv_content).setVisibility(View.VISIBLE);
            ((TextView) (mNotifyDislog.findViewById(R.id.btn_ensure))).setText("确定");
            mNotifyDislog.findViewById(R.id.btn_ensure).setOnClickListener(v -> mNotifyDislog.dismiss());
        }

        ((TextView) (mNotifyDislog.findViewById(R.id.tv_content))).setText(message);
        mNotifyDislog.show();
    }

    private void initFinishDialog() {
        // Reuses a write-off layout with its code row hidden, leaving only the warning text and
        // two buttons.
        mFinishDialog = MeUtils.zhuangShiDialog(new Dialog(this, R.style.progress_dialog), R.layout.dialog_to_written_off, false);
        mFinishDialog.findViewById(R.id.rl_code).setVisibility(View.GONE);
        TextView tvContent = mFinishDialog.findViewById(R.id.tv_content);
        tvContent.setVisibility(View.VISIBLE);
        tvContent.setText("点击确定即强制用印结束, 申请人将结束此次用印过程!");
        mFinishDialog.findViewById(R.id.btn_abolish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFinishDialog.dismiss();
            }
        });

        mFinishDialog.findViewById(R.id.btn_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirming sends the forced finish code "4" with no reason, then the normal
                // reload follows.
                nState = "4";
                mFinishDialog.dismiss();
                agreeApply(null);
            }
        });
    }
}
