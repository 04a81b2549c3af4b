/*
 * Collects a seal-use application and submits it: the chosen seal, start and end times, a use
 * count, a file name, reason text, approvers and up to 50 images. The seal, added approvers and
 * edited image lists come back through onActivityResult, and new photos arrive through
 * takeSuccess. sealApply checks the fields and posts the application. When the server answers with
 * rspcode 0, it broadcasts an ApplyEvent and uploads every image against the returned
 * strSealapplyid. uploadImg and retryUpload share successImageList, failedImageList and
 * mStartUploadTime, and the screen closes once every image has succeeded or the two-minute retry
 * window has run out.
 */
package com.jaldetor.cloudsealandroid.ui.activity.stamp;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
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
import com.jaldetor.cloudsealandroid.adapter.RVApplyApproverListAdapter;
import com.jaldetor.cloudsealandroid.adapter.RVApplyImageListAdapter;
import com.jaldetor.cloudsealandroid.base.BaseTakephotoActivity;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.GeneralReturnBean;
import com.jaldetor.cloudsealandroid.bean.SealInfoBean;
import com.jaldetor.cloudsealandroid.bean.UserinfoBean;
import com.jaldetor.cloudsealandroid.eventmessage.ApplyEvent;
import com.jaldetor.cloudsealandroid.macblock.bean.UploadImgResultBean;
import com.jaldetor.cloudsealandroid.macblock.utils.MacUtils;
import com.jaldetor.cloudsealandroid.ui.activity.home.ManagerListActivity;
import com.jaldetor.cloudsealandroid.ui.activity.mine.AddressBookActivity;
import com.jaldetor.cloudsealandroid.utils.FileUtils;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.SPUtils;
import com.jaldetor.mybase.utils.StringUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述:用印申请
 */
public class UserStampApplyActivity extends BaseTakephotoActivity implements BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.ll_apply_image_container)
    LinearLayout llApplyImageContainer;
    @BindView(R.id.activity_user_stamp_apply_detail)
    NestedScrollView activityUserStampApplyDetail;
    @BindView(R.id.tv_devices_type)
    TextView tvDevicesType;
    @BindView(R.id.rl_choose_seal)
    RelativeLayout rlChooseSeal;
    @BindView(R.id.tv_choose_begin)
    TextView tvChooseBegin;
    @BindView(R.id.iv_choose_stamp)
    ImageView ivChooseStamp;
    @BindView(R.id.rl_choose_begin_time)
    RelativeLayout rlChooseBeginTime;
    @BindView(R.id.tv_choose_end)
    TextView tvChooseEnd;
    @BindView(R.id.iv_choose_end)
    ImageView ivChooseEnd;
    @BindView(R.id.rl_choose_end_time)
    RelativeLayout rlChooseEndTime;
    @BindView(R.id.rv_apply_approver)
    RecyclerView rvApplyApprover;
    @BindView(R.id.tv_setting_approving)
    TextView tvSettingApproving;
    @BindView(R.id.ll_approve_container)
    LinearLayout llApproveContainer;
    @BindView(R.id.et_devices_use_count)
    EditText etDevicesUseCount;
    @BindView(R.id.et_use_file_name)
    EditText etUseFileName;
    @BindView(R.id.ll_add_image)
    LinearLayout llAddImage;
    @BindView(R.id.tv_add_image_sum)
    TextView tvAddImageSum;
    @BindView(R.id.rv_apply_image)
    RecyclerView rvApplyImage;
    @BindView(R.id.et_apply_resaons)
    EditText etApplyResaons;
    @BindView(R.id.tv_apply_submit)
    TextView tvApplySubmit;
    private GridLayoutManager mApproverGridLayoutManager;
    private RVApplyApproverListAdapter mRvApplyApproverListAdapter;
    private RVApplyImageListAdapter mRvApplyImageListAdapter;
    private GridLayoutManager mImageGridLayoutManager;
    /**
     * Approvers chosen for this application, in display order. Adapter positions 0..size-1 of the
     * approver grid map straight onto this list.
     */
    ArrayList<UserinfoBean> userList;
    /**
     * The list the approver adapter actually shows: userList followed by one or two marker entries
     * for the action tiles. It is rebuilt on every refresh.
     */
    ArrayList<UserinfoBean> userSumList;
    /**
     * Filled only while a submit is being built, and cleared in both submit callbacks so a second
     * submit does not carry over old ids.
     */
    ArrayList<String> useridList;
    /**
     * Request codes that route results in onActivityResult to the seal picker, the approver
     * pickers and the image preview.
     */
    private final int SEAL_CODE = 200;
    private final int APPROVER_CODE = 201;
    private final int IMG_CODE = 202;
    private static final String IMG_CHOOSE = "choose";
    private static final String IMG_OPERATE = "operate";
    ArrayList<String> imageList;
    /**
     * One picker serves both time rows. mChangeTime records which TextView the next picked date
     * belongs to.
     */
    private TimePickerView pvTime;
    private TextView mChangeTime;
    /**
     * Epoch seconds kept as a string. initPickerView cuts the last three digits off the
     * millisecond value, so 1234567890123 becomes "1234567890".
     */
    private String nStarttime;
    private String nEndtime;
    /**
     * Stays null until a seal is chosen. The approver grid and submit depend on it for the admin
     * list and the device id.
     */
    private SealInfoBean mSealInfoBean;
    private String strSealid;
    /**
     * 上传的文件-->未成功
     */
    Map<String, String> failedImageList = new HashMap<>();
    /**
     * 上传的文件-->成功
     */
    Map<String, String> successImageList = new HashMap<>();
    /**
     * The submit response. Its strSealapplyid ties each later image upload to the application just
     * created, so uploadImg can only run after a successful submit.
     */
    GeneralReturnBean mGeneralReturnBean;
    private int addedApprover = 0;
    int successImage = 0;
    /**
     * Set when the submit succeeds. retryUpload measures its two-minute window from this moment.
     */
    long mStartUploadTime;

    /**
     * Views must be bound before the init calls use them. initTopBar creates the lists before
     * initRVImage reads imageList in showApplyImageList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initTopBar();
        initRVImage();
        initRVApprover();
        initPickerView();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        // Inflates the form layout into the container the base activity supplies.
        View view = View.inflate(this, R.layout.activity_user_stamp_apply_detail, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        tvTopBarText.setText("用印申请");
        userList = new ArrayList<>();
        userSumList = new ArrayList<>();
        useridList = new ArrayList<>();
        imageList = new ArrayList<>();
    }

    /**
     * Five-column image grid. While fewer than 50 images are held, one extra trailing cell acts as
     * the add tile.
     */
    private void initRVImage() {
        mImageGridLayoutManager = new GridLayoutManager(this, 5);
        rvApplyImage.setLayoutManager(mImageGridLayoutManager);
        mRvApplyImageListAdapter = new RVApplyImageListAdapter(mImageGridLayoutManager);
        rvApplyImage.setAdapter(mRvApplyImageListAdapter);
        mRvApplyImageListAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            // Any position at or past imageList.size() can only be the trailing add tile. The
            // picker is asked for the remaining room, so 47 images allow 3 more.
            if (position >= imageList.size()) {
                chooseImage(50 - imageList.size());
            } else {
                // Opens the full list in preview with deletion enabled. The edited list comes back
                // under IMG_CODE and replaces imageList.
                Intent intent = new Intent(this, PreviewUsingImgActivity.class);
                intent.putStringArrayListExtra("imageList", imageList);
                intent.putExtra("position", position);
                intent.putExtra("with_delete", true);
                intent.putExtra("with_save", false);
                startActivityForResult(intent, IMG_CODE);
            }
        });
        mRvApplyImageListAdapter.setOnItemChildClickListener(this);
        showApplyImageList();
    }

    /**
     * Four-column approver grid laid out by showApplyApproverList: the approvers, then an add
     * tile, then an admin tile once a seal is chosen.
     */
    private void initRVApprover() {
        mApproverGridLayoutManager = new GridLayoutManager(this, 4);
        rvApplyApprover.setLayoutManager(mApproverGridLayoutManager);
        mRvApplyApproverListAdapter = new RVApplyApproverListAdapter(mApproverGridLayoutManager);
        rvApplyApprover.setAdapter(mRvApplyApproverListAdapter);
        mRvApplyApproverListAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            // Both action tiles need a seal, because the admin tile lists the seal's own users.
            // Taps on real approver cells fall through both branches and do nothing.
            if (mSealInfoBean == null) {
                ToastUtils.showOldInfo(this, "请先选择要申请的云章");
                return;
            }
            // With 2 approvers, position 2 is the add tile that opens the address book, and
            // position 3 is the admin tile that opens the manager list.
            if (position == userList.size()) {
                Intent intent = new Intent(this, AddressBookActivity.class);
                intent.putExtra("key", "chooseApprover");
                startActivityForResult(intent, APPROVER_CODE);
            } else if (position == userList.size() + 1) {
                Intent intent = new Intent(this, ManagerListActivity.class);
                intent.putExtra("key", "apply");
                intent.putExtra("admin", (Serializable) mSealInfoBean.arrUserinfo);
                startActivityForResult(intent, APPROVER_CODE);
            }
        });
        mRvApplyApproverListAdapter.setOnItemChildClickListener(this);
        showApplyApproverList();
    }

    @OnClick({R.id.rl_choose_seal, R.id.rl_choose_begin_time, R.id.rl_choose_end_time, R.id.tv_setting_approving, R.id.tv_apply_submit})
    public void onViewClicked(View view) {
        // Ignores rapid repeat taps before the base click handling runs.
        if (UiUtils.isFastDouleClick()) {
            return;
        }
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_setting_approving:
                break;
            case R.id.rl_choose_seal:
                Intent getStampName = new Intent(this, StampListActivity.class);
                getStampName.putExtra("key", "apply");
                startActivityForResult(getStampName, SEAL_CODE);
                break;
            case R.id.rl_choose_begin_time:
                UiUtils.hideSoftKeyboard(tvChooseBegin);
                mChangeTime = tvChooseBegin;
                pvTime.show();
                break;
            case R.id.rl_choose_end_time:
                UiUtils.hideSoftKeyboard(tvChooseBegin);
                // The end time can only be set after a start exists, so sealApply always has both
                // values to compare.
                if (TextUtils.isEmpty(nStarttime)) {
                    ToastUtils.showOldInfo(this, "请先选择开始日期");
                    return;
                }
                mChangeTime = tvChooseEnd;
                pvTime.show();
                break;
            case R.id.tv_apply_submit:
                sealApply();
                break;
            default:
        }
    }

    /**
     * list item中按钮的响应
     *
     * @param adapter
     * @param view
     * @param position
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Adapter positions equal list indexes here, because the marker tiles always sit after the
        // real entries.
        if (R.id.iv_delete_image == view.getId()) {
            imageList.remove(position);
            showApplyImageList();
        } else if (R.id.iv_delete_approver == view.getId()) {
            userList.remove(position);
            showApplyApproverList();
        }
    }

    /**
     * 上传图片
     *
     * @param path
     * @param imageorder
     */
    final void uploadImg(String path, String imageorder) {
        String url = "http://upload.example/?ADDFILEBLOCKYZ.cgi";
        final File file = new File(path);
        OkHttpUtils.post()
                .url(url)
                .addParams("psn", "YOUR_PSN")
                .addParams("mactoken", MacUtils.getMacToken(this))
                .addParams("roleid", "2,3,4")
                .addParams("imageorder", imageorder)
                .addParams("ntime", MeUtils.getDateLongMillis())
                .addParams("deviceid", mSealInfoBean.strSealid)
                .addParams("content", TextUtils.isEmpty(StringUtils.getString(etApplyResaons)) ? "2019,11,22" : StringUtils.getString(etApplyResaons))
                .addParams("randtag", MeUtils.getDateLongMillis())
                .addParams("type", "image")
                .addParams("strsealapplyid", mGeneralReturnBean.strSealapplyid)
                .addFile("file", file.getName(), file)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        successImage++;
                        Logger.e("onError---" + e.toString());
                        retryUpload(path, imageorder, e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        UploadImgResultBean uploadImgResultBean = GsonUtils.parseJson(response, UploadImgResultBean.class);
                        // On errCode 0 the path moves from the failed map to the success map.
                        // Because both maps are keyed by path, a repeated success for the same
                        // file does not raise the count.
                        if (uploadImgResultBean.errCode == 0) {
                            successImageList.put(path, imageorder);
                            if (failedImageList.containsKey(path)) {
                                failedImageList.remove(path);
                            }
                            Logger.e("图片上传---\r\nsuccessImageList:" + successImageList.size() + "\r\nfailedImageList:" + failedImageList.size() + "\r\n" + response);
                            // An empty imageList means this was the single placeholder upload from
                            // a reason-only submit, so its success ends the screen at once.
                            // Otherwise, with 3 images, the screen ends only after the third
                            // distinct path succeeds.
                            if (imageList.size() == 0) {
                                mWaitingDialog.dismiss();
                                ToastUtils.showOldInfo(MyApplication.getContext(), "申请成功, 请等待审批");
                                finish();
                            } else if (successImageList.size() == imageList.size()) {
                                mWaitingDialog.dismiss();
                                ToastUtils.showOldInfo(MyApplication.getContext(), "申请成功, 请等待审批");
                                finish();
                            }
                        } else { //失败
                            retryUpload(path, imageorder, response);
                        }
                    }
                });
    }

    /**
     * 上传失败: 2分钟内1.5秒后重传, 超时则结束
     */
    private void retryUpload(String path, String imageorder, String response) {
        // Within two minutes of mStartUploadTime, the path is recorded as failed and the same
        // upload is rescheduled 1.5 s later on the application handler. Once the window has
        // passed, the dialog closes and the screen finishes with the same message as a success.
        Logger.e("time---" + (System.currentTimeMillis() - mStartUploadTime));
        if ((System.currentTimeMillis() - mStartUploadTime) < 2 * 60 * 1000) {
            if (!failedImageList.containsKey(path)) {
                failedImageList.put(path, imageorder);
            }
            Logger.e("图片上传---\r\nsuccessImageList:" + successImageList.size() + "\r\nfailedImageList:" + failedImageList.size() + "\r\n" + response);
            MyApplication.getHandler().postDelayed(() -> {
                uploadImg(path, imageorder);
            }, 1500);
        } else {
            mWaitingDialog.dismiss();
            ToastUtils.showOldInfo(MyApplication.getContext(), "申请成功, 请等待审批");
            finish();
        }
    }

    /**
     * 用印申请
     */
    private void sealApply() {
        if (TextUtils.isEmpty(strSealid)) {
            ToastUtils.showOldInfo(this, "请选择申请的印章");
            return;
        }
        if (TextUtils.isEmpty(nStarttime) || TextUtils.isEmpty(
                nEndtime)) {
            ToastUtils.showOldInfo(this, "请选择用印时间");
            return;
        }
        // Compares epoch seconds, so an end equal to the start is also rejected.
        if (Long.valueOf(nEndtime) <= Long.valueOf(nStarttime)) {
            ToastUtils.showOldInfo(MyApplication.getContext(), "结束时间须晚于开始时间");
            return;
        }
        String nCount = StringUtils.getString(etDevicesUseCount);
        if (TextUtils.isEmpty(nCount)) {
            ToastUtils.showOldInfo(this, "请输入申请次数");
            return;
        }
        String strPurpose = StringUtils.getString(etUseFileName);
        if (TextUtils.isEmpty(strPurpose)) {
            ToastUtils.showOldInfo(this, "请输入文件名称");
            return;
        }

        // Chosen approver ids go first, then every admin id of the seal, and the whole list is
        // sent as one JSON array.
        for (UserinfoBean arrApproverBean : userList) {
            useridList.add(arrApproverBean.strUserid);
        }
        for (UserinfoBean adminBean : mSealInfoBean.arrUserinfo) {
            useridList.add(adminBean.strUserid);
        }
        // The waiting dialog stays up until the uploads finish, the retry window ends, or the
        // request fails.
        mWaitMsg.setText("正在提交");
        mWaitingDialog.show();
        String token = SPUtils.getString(this, "token");
        String url = MyApplication.BASEURL + "/sealapply_new_time/";
        OkHttpUtils.post()
                .url(url)
                .addParams("token", token)
                .addParams("strSealid", strSealid)
                .addParams("strPurpose", strPurpose)
                .addParams("nCount", nCount)
                .addParams("nCreattime", MeUtils.getDateLong())
                .addParams("arrApprover", GsonUtils.toJson(useridList))
                .addParams("nStarttime", nStarttime)
                .addParams("nEndtime", nEndtime)
                .addParams("strHastime", 1 + "")
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        useridList.clear();
                        Logger.e("onError---" + e.toString());
                        mWaitingDialog.dismiss();
                        ToastUtils.showOldInfo(MyApplication.getContext(), "请求失败, 请稍后再试 ! ");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("用印申请---" + response);
                        useridList.clear();
                        successImage = 0;
                        mGeneralReturnBean = GsonUtils.parseJson(response, GeneralReturnBean.class);
                        // Only rspcode 0 starts the image phase. Any other code shows the server's
                        // rspinfo in a dialog and keeps the form open.
                        if (mGeneralReturnBean.rspcode == 0) {//申请成功
                            EventBus.getDefault().post(new ApplyEvent());
                            //上传图片
                            mStartUploadTime = System.currentTimeMillis();
                            // Three cases follow. With no images but a reason, a drawable file is
                            // uploaded with imageorder 9. With images, each is uploaded with
                            // imageorder 1, staggered 1.5 s apart, so 3 images start at 0, 1.5 and
                            // 3 s. With neither, the screen finishes at once.
                            if (imageList.size() == 0 && !TextUtils.isEmpty(StringUtils.getString(etApplyResaons))) {
                                uploadImg(FileUtils.getDrawableFile(UserStampApplyActivity.this, R.drawable.mac_sign).getAbsolutePath(), 9 + "");
                            } else if (imageList.size() > 0) {
                                for (int i = 0; i < imageList.size(); i++) {
                                    // A per-iteration copy, because the delayed lambda needs an
                                    // effectively final index.
                                    int index = i;
                                    MyApplication.getHandler().postDelayed(() -> {
                                        uploadImg(imageList.get(index), 1 + "");
                                    }, i * 1500);
                                }
                            } else if (TextUtils.isEmpty(StringUtils.getString(etApplyResaons)) && imageList.size() == 0) {//把申请理由和图片都删除了, 申请直接成功
                                mWaitingDialog.dismiss();
                                ToastUtils.showOldInfo(MyApplication.getContext(), "申请成功, 请等待审批");
                                finish();
                            }
                        } else {
                            mWaitingDialog.dismiss();
                            showNotifyDislog(mGeneralReturnBean.rspinfo);
                        }
                    }
                });
    }

    /**
     * 选择图片的返回
     *
     * @param result
     */
    @Override
    public void takeSuccess(TResult result) {
        // Appends the compressed path of each returned image, then redraws the grid.
        for (TImage image : result.getImages()) {
            String compressPath = image.getCompressPath();
            imageList.add(compressPath);
        }
        showApplyImageList();
    }

    /**
     * At 50 or more, imageList itself is shown with no add cell. Otherwise a copy gets the
     * "img_add_image" marker appended after the real paths.
     */
    private void showApplyImageList() {
        if (50 <= imageList.size()) {
            mRvApplyImageListAdapter.setNewData(imageList);
        } else {
            List<String> stringList = new ArrayList<>();
            stringList.addAll(imageList);
            stringList.add("img_add_image");
            mRvApplyImageListAdapter.setNewData(stringList);
        }
    }

    /**
     * Marker entries carry only strName, "img_add_approver" and "img_admin", after the real
     * approvers. The admin tile appears only when a seal is chosen.
     */
    private void showApplyApproverList() {
        userSumList.clear();
        userSumList.addAll(userList);
        if (mSealInfoBean != null) {
            userSumList.add(new UserinfoBean().setStrName("img_add_approver"));
            userSumList.add(new UserinfoBean().setStrName("img_admin"));
        } else {
            userSumList.add(new UserinfoBean().setStrName("img_add_approver"));
        }
        mRvApplyApproverListAdapter.setNewData(userSumList);
    }

    private void initPickerView() {
        // Converts the picked date from milliseconds to seconds as a string. The chosen row then
        // shows the date in the two-space "yyyy-MM-dd  HH:mm" form.
        pvTime = new TimePickerBuilder(this, (date, v) -> {
            String cTime = date.getTime() + "";
            if (mChangeTime == tvChooseBegin) {
                nStarttime = cTime.substring(0, cTime.length() - 3);
            } else {
                nEndtime = cTime.substring(0, cTime.length() - 3);
            }
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
            String dateNowStr = formatter.format(date);
            mChangeTime.setText(dateNowStr);
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(18)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleText("选择时间")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTitleColor(0xFFFFFFFF)//标题文字颜色
                .setSubmitColor(0xFFFFFFFF)//确定按钮文字颜色
                .setCancelColor(0xFFFFFFFF)//取消按钮文字颜色
                .setTitleBgColor(0xFF2E8BDD)//标题背景颜色
                .setBgColor(0xFFFFFFFF)//滚轮背景颜色
                .setLabel("  年", "月", "日", "时", "分", "秒")
                .build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed to TakePhoto first so its camera and gallery flow finishes. A null
        // data, as from a cancelled picker, changes nothing after that.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case SEAL_CODE:
                // Choosing a seal replaces the approver list with the seal's default approvers.
                // Each one is tagged with the seal's strJoinapprove, or an empty string when that
                // is empty.
                mSealInfoBean = (SealInfoBean) data.getSerializableExtra("sealInfo");
                tvDevicesType.setText(mSealInfoBean.strSealname);
                strSealid = mSealInfoBean.strSealid;
                //根据印章获取审批者列表
                userList.clear();
                addedApprover = 0;
                if (mSealInfoBean.arrApprover != null && mSealInfoBean.arrApprover.size() > 0) {
                    for (UserinfoBean arrApproverBean : mSealInfoBean.arrApprover) {
                        userList.add(arrApproverBean.setJoinApprove(TextUtils.isEmpty(mSealInfoBean.strJoinapprove) ? "" : mSealInfoBean.strJoinapprove));
                    }
                }
                showApplyApproverList();
                break;
            case APPROVER_CODE:
                UserinfoBean user = (UserinfoBean) data.getSerializableExtra("user");
                // An approver already in the list, matched by strUserid, is ignored by leaving the
                // method.
                for (UserinfoBean arrApproverBean : userList) {
                    if (arrApproverBean.strUserid.equals(user.strUserid)) {
                        return;
                    }
                }
                // A newly picked approver takes strDepartmentname as its department and
                // joinApprove "0".
                userList.add(user.setStrDepartname(user.strDepartmentname).setJoinApprove("0"));
                showApplyApproverList();
                break;
            case IMG_CODE:
                // Replaces the whole list with the one edited in the preview screen.
                imageList = data.getStringArrayListExtra("imageList");
                showApplyImageList();
                break;
        }

    }

    private Dialog mNotifyDislog;

    /**
     * 显示通知弹框
     *
     * @param content
     */
    final void showNotifyDislog(String content) {
        if (mNotifyDislog == null) {
            mNotifyDislog = MeUtils.zhuangShiDialog(new Dialog(this, R.style.progress_dialog), R.layout.dialog_notify_singlebtn, false);
            mNotifyDislog.findViewById(R.id.btn_ensure).setOnClickListener(v -> mNotifyDislog.dismiss());
        }
        ((TextView) mNotifyDislog.findViewById(R.id.tv_content)).setText(content);
        mNotifyDislog.show();
    }
}
