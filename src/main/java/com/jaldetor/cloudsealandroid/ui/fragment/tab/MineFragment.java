/*
 * Shows the user's profile tab: name, department, job, company, a user-type label and an edit
 * icon, plus entries that open other screens. The profile is first filled from a JSON copy of
 * locally stored user info. It is then refreshed from the userinfo endpoint on every visible
 * resume; a successful reply replaces the held RegisterBean, stores the user type under "usertype"
 * in SPUtils and redraws the header. When no login is present, the request is skipped and the
 * first tab of MainActivity's bottom switcher is tapped in code instead. Taps pass a fast
 * double-click filter, and the apply and approve entries open only when stored login, user-type
 * and company values allow it.
 */
package com.jaldetor.cloudsealandroid.ui.fragment.tab;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.BaseFragment;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.RegisterBean;
import com.jaldetor.cloudsealandroid.bean.UserinfoBean;
import com.jaldetor.cloudsealandroid.macblock.activity.MineIntegralActivity;
import com.jaldetor.cloudsealandroid.macblock.activity.PrivateKeyActivity;
import com.jaldetor.cloudsealandroid.macblock.utils.MacUtils;
import com.jaldetor.cloudsealandroid.ui.activity.MainActivity;
import com.jaldetor.cloudsealandroid.ui.activity.home.IntroduceDetailActivity;
import com.jaldetor.cloudsealandroid.ui.activity.home.NewsDetailWithScrollActivity;
import com.jaldetor.cloudsealandroid.ui.activity.login.WriteInfomationActivity;
import com.jaldetor.cloudsealandroid.ui.activity.mine.AboutUsActivity;
import com.jaldetor.cloudsealandroid.ui.activity.mine.AddressBookActivity;
import com.jaldetor.cloudsealandroid.ui.activity.mine.SettingActivity;
import com.jaldetor.cloudsealandroid.ui.activity.mine.SuggestionActivity;
import com.jaldetor.cloudsealandroid.utils.EnitureFunctionUtils;
import com.jaldetor.cloudsealandroid.utils.EnitureSPUtils;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.SPUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.Call;

/**
 * 用户个人信息
 */
public class MineFragment extends BaseFragment {

    /**
     * Views injected by ButterKnife.bind in getCreateView; unbind in onDestroyView clears them, so
     * the reply handler checks tvMineName for null before drawing.
     */
    @BindView(R.id.iv_4)
    ImageView iv4;
    @BindView(R.id.iv_5)
    ImageView iv5;
    @BindView(R.id.iv_6)
    ImageView iv6;
    @BindView(R.id.iv_7)
    ImageView iv7;
    @BindView(R.id.iv_8)
    ImageView iv8;
    @BindView(R.id.iv_9)
    ImageView iv9;
    @BindView(R.id.civ_mine_icon)
    CircleImageView civMineIcon;
    @BindView(R.id.tv_mine_name)
    TextView tvMineName;
    @BindView(R.id.tv_mine_department)
    TextView tvMineDepartment;
    @BindView(R.id.iv_edit_info)
    ImageView ivEditInfo;
    @BindView(R.id.tv_mine_type)
    TextView tvMineType;
    @BindView(R.id.tv_mine_duty)
    TextView tvMineDuty;
    @BindView(R.id.rl_mine_user_integral)
    RelativeLayout rlMineUserIntegral;
    @BindView(R.id.rl_mine_user_private_key)
    RelativeLayout rlMineUserPrivateKey;
    @BindView(R.id.ll_mine_apply)
    LinearLayout llMineApply;
    @BindView(R.id.ll_mine_approve)
    LinearLayout llMineApprove;
    @BindView(R.id.ll_address_book)
    LinearLayout llAddressBook;
    @BindView(R.id.iv_qrcode)
    ImageView ivQrcode;
    @BindView(R.id.rl_mine_setting)
    RelativeLayout rlMineSetting;
    @BindView(R.id.rl_mine_eniture)
    RelativeLayout rlMineEniture;
    @BindView(R.id.rl_mine_suggestion)
    RelativeLayout rlMineSuggestion;
    @BindView(R.id.rl_mine_help)
    RelativeLayout rlMineHelp;
    @BindView(R.id.rl_company_info)
    LinearLayout rlCompanyInfo;
    @BindView(R.id.tv_company_name)
    TextView tvCompanyName;
    @BindView(R.id.tv_company_code)
    TextView tvCompanyCode;
    @BindView(R.id.rl_mine_info)
    LinearLayout rlMineInfo;
    @BindView(R.id.tv_integral)
    TextView tvIntegral;
    @BindView(R.id.tv_private_key)
    TextView tvPrivateKey;
    @BindView(R.id.iv_private_key)
    ImageView ivPrivateKey;
    @BindView(R.id.iv_integral)
    ImageView ivIntegral;

    Unbinder unbinder;
    /**
     * 成员变量
     */
    private RegisterBean mRegisterBean = new RegisterBean();
    /**
     * Set true when any userinfo reply arrives, whatever its rspcode, and reset at the start of
     * each load and on error; the edit-info tap requires it.
     */
    private boolean isLoadSuccess = false;

    @Override
    public View getCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = View.inflate(getContext(), R.layout.fragment_mine, null);
        unbinder = ButterKnife.bind(this, view);

        // Serializes the locally stored user info to JSON and parses it back, converting it to the
        // UserinfoBean type that the view code reads.
        mRegisterBean.userinfo = GsonUtils.parseJson(GsonUtils.toJson(EnitureSPUtils.getLocalUserInfo(getContext())), UserinfoBean.class);

        initTopBar();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads on every resume while shown, not only the first.
        if (!isHidden()) {
            loadData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing the tab again only redraws the header from the held bean; no request is made.
        if (!hidden) {
            initTopBar();
        }
    }

    private void initTopBar() {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.tvTopBarText.setText("我的");
            baseActivity.ivBack.setVisibility(View.GONE);
            baseActivity.ivAdd.setVisibility(View.GONE);
            baseActivity.ivTopBarTitle.setVisibility(View.GONE);
            baseActivity.tvTopBarText.setVisibility(View.VISIBLE);
        }
        // The shared activity list kept by MyApplication is emptied whenever this tab's top bar is
        // set.
        if (MyApplication.activityList.size() > 0) {
            MyApplication.activityList.clear();
        }
        initDynamicView();
    }

    private void initDynamicView() {
        if (mRegisterBean == null || mRegisterBean.userinfo == null) {
            return;
        }
        // interfaceControlTypes "1" hides the edit icon; any other value, null included, shows it.
        ivEditInfo.setVisibility("1".equals(mRegisterBean.userinfo.interfaceControlTypes) ? View.GONE : View.VISIBLE);
        tvMineName.setText(mRegisterBean.userinfo.strName);
        // Example: nUsertype 2 gives the 三方决策 label; any value other than 0, 1 or 2 falls through
        // to 超级用户.
        tvMineType.setText(mRegisterBean.userinfo.nUsertype == 0 ? "普通用户" :
                mRegisterBean.userinfo.nUsertype == 1 ? "管理员" :
                        mRegisterBean.userinfo.nUsertype == 2 ? "三方决策" : "超级用户");
        tvMineDepartment.setText(mRegisterBean.userinfo.strDepartmentname);
        tvMineDuty.setText(mRegisterBean.userinfo.strJob);
        tvCompanyName.setText(mRegisterBean.userinfo.strCompanyname);
        tvCompanyCode.setText(mRegisterBean.userinfo.strCompanycode);
    }

    private void showSuccessView() {
        if (mRegisterBean == null || mRegisterBean.userinfo == null) return;
        tvMineName.setText(mRegisterBean.userinfo.strName);
        tvMineDepartment.setText(mRegisterBean.userinfo.strDepartmentname);
        // The label is first set from EnitureFunctionUtils.getUsertype, compared as strings, but
        // initDynamicView below sets it again from nUsertype, so that value is the one left on
        // screen.
        tvMineType.setText("0".equals(EnitureFunctionUtils.getUsertype(getContext())) ? "普通用户" :
                "1".equals(EnitureFunctionUtils.getUsertype(getContext())) ? "管理员" :
                        "2".equals(EnitureFunctionUtils.getUsertype(getContext())) ? "三方决策" : "超级用户");

        initDynamicView();
    }

    @OnClick({R.id.iv_edit_info, R.id.ll_mine_apply, R.id.ll_mine_approve, R.id.ll_address_book, R.id.rl_mine_setting, R.id.rl_mine_eniture,
            R.id.rl_mine_help, R.id.rl_mine_suggestion, R.id.rl_mine_user_integral, R.id.rl_mine_user_private_key, R.id.iv_qrcode})
    public void onClick(View view) {
        // Drops taps that UiUtils reports as coming too soon after the previous one.
        if (UiUtils.isFastDouleClick()) return;
        switch (view.getId()) {
            //二维码
            case R.id.iv_qrcode:
                break;
            //编辑个人信息
            case R.id.iv_edit_info:
                // Editing needs a finished load and a parsed userinfo; the UserinfoBean goes to
                // WriteInfomationActivity as the extra "user", with "key" set to changeInfo.
                if (!isLoadSuccess || mRegisterBean == null || mRegisterBean.userinfo == null) return;
                Intent writeInfoIntent = new Intent(getContext(), WriteInfomationActivity.class);
                writeInfoIntent.putExtra("key", "changeInfo");
                writeInfoIntent.putExtra("user", mRegisterBean.userinfo);
                startActivity(writeInfoIntent);
                break;
            //我的申请(申请记录、使用权限申请)
            case R.id.ll_mine_apply:
                // With A = no stored value under the login name, B = user type "0" and not a
                // device keeper, and C = no stored key_company, the screen opens unless A, or (not
                // B and C). Example: type "1" with no key_company is blocked; a type "0"
                // non-keeper with a value stored under the login name opens it.
                if (!(TextUtils.isEmpty(EnitureSPUtils.getString(getContext(), EnitureFunctionUtils.getLoginname(getContext()))) ||
                        !("0".equals(EnitureFunctionUtils.getUsertype(getContext())) && !EnitureFunctionUtils.isDevicekeeper(getContext())) &&
                                TextUtils.isEmpty(EnitureSPUtils.getString(getContext(), "key_company")))) {
                    Intent record = new Intent(getContext(), IntroduceDetailActivity.class);
                    record.putExtra("key", "apply_record");
                    startActivity(record);
                }
                break;
            //我的审批(审批记录、使用权限审批)
            case R.id.ll_mine_approve:
                // Same gate as the apply entry; only the record key passed to
                // IntroduceDetailActivity differs.
                if (!(TextUtils.isEmpty(EnitureSPUtils.getString(getContext(), EnitureFunctionUtils.getLoginname(getContext()))) ||
                        !("0".equals(EnitureFunctionUtils.getUsertype(getContext())) && !EnitureFunctionUtils.isDevicekeeper(getContext())) &&
                                TextUtils.isEmpty(EnitureSPUtils.getString(getContext(), "key_company")))) {
                    Intent record = new Intent(getContext(), IntroduceDetailActivity.class);
                    record.putExtra("key", "approve_record");
                    startActivity(record);
                }
                break;
            //通信录
            case R.id.ll_address_book:
                startActivity(new Intent(getContext(), AddressBookActivity.class));
                break;
            //关于我们
            case R.id.rl_mine_eniture:
                // Opens only when EnitureFunctionUtils.isJaldetor returns true; otherwise the tap
                // does nothing.
                if (EnitureFunctionUtils.isJaldetor()) {
                    startActivity(new Intent(getContext(), AboutUsActivity.class));
                }
                break;
            //帮助
            case R.id.rl_mine_help:
                Intent instruction = new Intent(getContext(), NewsDetailWithScrollActivity.class);
                // A fixed help page shown by NewsDetailWithScrollActivity under the given title.
                instruction.putExtra("url", "https://help.example/appshowfile/helpintro.html");
                instruction.putExtra("title", "帮助中心");
                startActivity(instruction);
                break;
            //设置
            case R.id.rl_mine_setting:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            //意见反馈
            case R.id.rl_mine_suggestion:
                startActivity(new Intent(getContext(), SuggestionActivity.class));
                break;
            //我的积分
            case R.id.rl_mine_user_integral:
                Intent intent = new Intent(getContext(), MineIntegralActivity.class);
                intent.putExtra("title", "我的积分");
                // The MAC token from MacUtils is appended as the macToken query parameter of the
                // points page.
                intent.putExtra("url", "http://points.example/home/Index/index?macToken=" + MacUtils.getMacToken(getContext()));
                startActivity(intent);
                break;
            //我的私钥
            case R.id.rl_mine_user_private_key:
                startActivity(new Intent(getContext(), PrivateKeyActivity.class));
                break;
            default:
                break;
        }
    }

    private void loadData() {
        // Cleared first, so the edit tap stays blocked until this request answers.
        isLoadSuccess = false;
        if (!EnitureFunctionUtils.isLogin()) {
            //跳转登录
            MainActivity mainActivity = ((MainActivity) getActivity());
            mainActivity.onClickListener.onClick(mainActivity.mainBottomeSwitcherContainer.getChildAt(0));
            return;
        }
        //请求服务器，加载数据
        String token = SPUtils.getString(getContext(), "token");
        final String url = MyApplication.BASEURL + "/userinfo/";
        // strOperation "select" reads the profile; the tag lets onDestroyView cancel the call.
        OkHttpUtils.post().url(url)
                .tag(this)
                .addParams("token", token)
                .addParams("strOperation", "select")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        isLoadSuccess = false;
                        Logger.e("onError---" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("刷新个人信息---" + response);
                        // Marked as loaded on any reply, before the code is checked.
                        isLoadSuccess = true;
                        // Replaced before the code check, so a failed reply's bean is held as
                        // well, and its rspinfo supplies the toast text.
                        mRegisterBean = GsonUtils.parseJson(response, RegisterBean.class);
                        // Success is tested on the raw text containing "rspcode": 0 with exactly
                        // one space after the colon, not on the parsed field; other replies show
                        // rspinfo as a toast.
                        if (response.contains("\"rspcode\": 0")) {
                            // Stores nUsertype as a decimal string, so 1 becomes "1".
                            SPUtils.setString(getContext(), "usertype", "" + mRegisterBean.userinfo.nUsertype); //nUsertype 用户类型  0--->普通用户  1--->管理员  2--->三方决策
                            // tvMineName is null after unbind, so a reply that arrives after the
                            // view is gone skips drawing.
                            if (tvMineName != null) {
                                showSuccessView();
                            }
                        } else {
                            ToastUtils.showOldInfo(MyApplication.getContext(), mRegisterBean.rspinfo);
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the tagged userinfo request, then unbinds the views.
        OkHttpUtils.getInstance().cancelTag(this);
        unbinder.unbind();
    }


}
