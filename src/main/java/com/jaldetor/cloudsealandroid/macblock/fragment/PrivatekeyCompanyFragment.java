/*
 * Shows and manages a company private key stored in local preferences, switching the screen among
 * three states: entering a key, key saved and key removed. initView reads the "key_company_status"
 * and "key_company" values to choose KEY_STATUS, then sets the button texts, titles and save
 * marker from it. onViewClicked and the confirm dialog route every press by that same state.
 * Saving writes the key and sets the status to "1"; on the entering path it also copies the key
 * and posts a clear request to the server. Every change ends by calling initView again, so the
 * state is always recomputed from preferences rather than set by hand.
 */
package com.jaldetor.cloudsealandroid.macblock.fragment;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.BaseFragment;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.UserCacheBean;
import com.jaldetor.cloudsealandroid.utils.EnitureSPUtils;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.SPUtils;
import com.jaldetor.mybase.utils.StringUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 密匙管理 - 公司
 */

public class PrivatekeyCompanyFragment extends BaseFragment {
    /**
     * The three screen states. KEY_STATUS holds one of them and is recomputed on every initView
     * call.
     */
    private static final int KEY_STATUS_INPUTTING = 0;  //正在录入
    private static final int KEY_STATUS_INPUTTED = 1;  //录入完成
    private static final int KEY_STATUS_DELETED = 2;  //删除密钥
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.privatekey_company_input_copy_delete)
    LinearLayout privatekeyCompanyInputCopyDelete;
    @BindView(R.id.rl_inside_border)
    RelativeLayout rlInsideBorder;
    @BindView(R.id.rl_outline_border)
    RelativeLayout rlOutlineBorder;
    @BindView(R.id.tv_privatekey_title)
    TextView tvPrivatekeyTitle;
    @BindView(R.id.et_company_key)
    EditText etCompanyKey;
    @BindView(R.id.tv_save_status)
    TextView tvSaveStatus;
    @BindView(R.id.tv_privatekey_subtitle)
    TextView tvPrivatekeySubtitle;
    @BindView(R.id.ll_notify_content)
    LinearLayout llNotifyContent;
    /**
     * Comes from ButterKnife.bind in getCreateView and is released in onDestroyView.
     */
    Unbinder unbinder;

    /**
     * Set only in initView and read by both click handlers and by the confirm dialog's ensure
     * button at tap time, so any preference change must be followed by initView to keep it in
     * step.
     */
    private int KEY_STATUS;
    /**
     * Both dialogs are built lazily on first show and then reused, so their listeners are attached
     * once while their texts are set again on each show.
     */
    private Dialog mSingleDislog;
    private Dialog mDoubleDialog;

    @Override
    public View getCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = View.inflate(getContext(), R.layout.fragment_privatekey_company, null);
        // Binding must come before initView, which reads and writes the bound views.
        unbinder = ButterKnife.bind(this, view);

        initView();

        return view;
    }

    /**
     * Chooses the state from two preference values, for example: a status of "0" gives INPUTTING
     * whatever key_company holds; any other status gives DELETED when key_company is empty and
     * INPUTTED otherwise.
     */
    private void initView() {
        //密匙状态
        if ("0".equals(EnitureSPUtils.getString(getContext(), "key_company_status"))) {
            KEY_STATUS = KEY_STATUS_INPUTTING;
            UserCacheBean localUserInfo = EnitureSPUtils.getLocalUserInfo(getContext());
            // In the entering state the field is prefilled from the cached user info only when
            // strCompanymtsign is non-empty; otherwise the field keeps its current text.
            if (localUserInfo != null && !TextUtils.isEmpty(localUserInfo.strCompanymtsign)) {
                etCompanyKey.setText(localUserInfo.strCompanymtsign);
            }
        } else {
            if (TextUtils.isEmpty(EnitureSPUtils.getString(getContext(), "key_company"))) {
                KEY_STATUS = KEY_STATUS_DELETED;
            } else {
                KEY_STATUS = KEY_STATUS_INPUTTED;
            }
        }
        //保存状态
        tvSaveStatus.setVisibility(TextUtils.isEmpty(EnitureSPUtils.getString(getContext(), "key_company")) ? View.INVISIBLE : View.VISIBLE);

        //设置各个文字状态
        //右上角按钮，标题，副标题，左下按钮
        switch (KEY_STATUS) {
            case KEY_STATUS_INPUTTING:
                tvRight.setVisibility(View.GONE);
                tvLeft.setText("录入公司私钥");
                tvPrivatekeyTitle.setText("录入提示");
                // The subtitle's width is the title text's measured pixel width plus 20 dp
                // converted to pixels.
                int width1 = (int) tvPrivatekeyTitle.getPaint().measureText("录入提示") + UiUtils.dip2px(20);
                tvPrivatekeySubtitle.setWidth(width1);

                break;
            case KEY_STATUS_INPUTTED:
                // The saved state always shows the stored key, overwriting anything typed into the
                // field.
                etCompanyKey.setText(EnitureSPUtils.getString(getContext(), "key_company"));
                tvRight.setVisibility(View.VISIBLE);
                tvLeft.setText("复制");
                tvRight.setText("删除本地缓存");
                tvPrivatekeyTitle.setText("公司私钥提示");
                int width2 = (int) tvPrivatekeyTitle.getPaint().measureText("公司私钥提示") + UiUtils.dip2px(20);
                tvPrivatekeySubtitle.setWidth(width2);

                break;
            case KEY_STATUS_DELETED:
                tvRight.setVisibility(View.VISIBLE);
                tvLeft.setText("录入公司私钥");
                tvRight.setText("暂时不录入");
                tvPrivatekeyTitle.setText("录入提示");
                int width3 = (int) tvPrivatekeyTitle.getPaint().measureText("公司私钥提示") + UiUtils.dip2px(20);
                tvPrivatekeySubtitle.setWidth(width3);

                break;
        }

        //外层边框
        llNotifyContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing first keeps the callback one-shot, because the setLayoutParams calls
                // below request another layout pass that would otherwise call it again.
                llNotifyContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int height = llNotifyContent.getHeight();
                ViewGroup.LayoutParams layoutParams = rlInsideBorder.getLayoutParams();
                layoutParams.height = height;
                rlInsideBorder.setLayoutParams(layoutParams);

                ViewGroup.LayoutParams layoutParams1 = rlOutlineBorder.getLayoutParams();
                layoutParams1.height = height;
                rlOutlineBorder.setLayoutParams(layoutParams1);
            }
        });
    }

    /**
     * Left button: the entering state saves and clears the server copy, the saved state copies
     * with a toast, and the deleted state saves locally only. The right button opens the confirm
     * dialog; it is GONE in the entering state, so that state has no case there.
     */
    @OnClick({R.id.tv_left, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                switch (KEY_STATUS) {
                    //录入公司私钥
                    case KEY_STATUS_INPUTTING:
                        saveCompanyKey(true);
                        break;
                    //复制
                    case KEY_STATUS_INPUTTED:
                        copyCompanyKeyToClip(true);
                        break;
                    //录入公司私钥
                    case KEY_STATUS_DELETED:
                        saveCompanyKey(false);
                        break;
                }
                break;
            case R.id.tv_right:
                switch (KEY_STATUS) {
                    //删除本地缓存
                    case KEY_STATUS_INPUTTED:
                    //暂时不录入
                    case KEY_STATUS_DELETED:
                        showDoubleDialog();
                        break;
                }
                break;
        }
    }


    /**
     * Copies the field's current text, not the stored preference, to the clipboard as plain text.
     * An empty field only shows a prompt. isShowInfo controls only the success toast, so callers
     * with their own feedback pass false.
     */
    private void copyCompanyKeyToClip(boolean isShowInfo) {
        String strCompanyKey = StringUtils.getString(etCompanyKey);

        if (TextUtils.isEmpty(strCompanyKey)) {
            ToastUtils.showInfo("请输入公司私钥");
            return;
        }
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("Label", strCompanyKey);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
        if (isShowInfo) {
            ToastUtils.showInfo("已复制到剪切板");
        }
    }


    /**
     * isClearKey is true only from the entering state. An empty field returns before any dialog or
     * write. Otherwise both branches write the key, and the waiting dialog is dismissed either
     * right away or by clearCompanyKey's callbacks.
     */
    private void saveCompanyKey(boolean isClearKey) {
        String strCompanyKey = StringUtils.getString(etCompanyKey);
        //输入框是否为空
        if (TextUtils.isEmpty(strCompanyKey)) {
            ToastUtils.showInfo("请输入公司私钥");
            return;
        }
        mWaitingDialog.show();
        //保存在本地
        EnitureSPUtils.setString(getContext(), "key_company", StringUtils.getString(etCompanyKey));
        //修改密匙通知状态
        EnitureSPUtils.setString(getContext(), "key_company_status", "1");

        if (isClearKey) {
            // The copy happens before the request, so the key reaches the clipboard even if the
            // request fails.
            copyCompanyKeyToClip(false);
            //清除服务器私钥
            clearCompanyKey();
        } else {
            mWaitingDialog.dismiss();
            //刷新界面
            initView();

        }
    }


    /**
     * Posts the stored token with flag "1" to the clear_macwt path, tagged with this fragment so
     * onDestroyView can cancel it. Both outcomes dismiss the waiting dialog and rerun initView.
     * Only onResponse shows the success dialog, and it does so without reading the response body.
     */
    private void clearCompanyKey() {
        String token = SPUtils.getString(getContext(), "token");
        String url = MyApplication.BASEURL + "/clear_macwt/";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("token", token)
                .addParams("flag", "1")
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        mWaitingDialog.dismiss();
                        //刷新界面
                        initView();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mWaitingDialog.dismiss();
                        //刷新界面
                        initView();
                        showSingleDislog();

                    }
                });
    }

    /**
     * Built once and reused. Its ensure button only dismisses it, and the title and content are
     * reset on every call.
     */
    private void showSingleDislog() {
        if (mSingleDislog == null) {
            mSingleDislog = MeUtils.zhuangShiDialog(new Dialog(getContext(), R.style.progress_dialog), R.layout.dialog_notify_singlebtn, false);
            mSingleDislog.findViewById(R.id.btn_ensure).setOnClickListener(v -> mSingleDislog.dismiss());
        }
        ((TextView) mSingleDislog.findViewById(R.id.tv_title)).setText("复制并保存成功");
        ((TextView) mSingleDislog.findViewById(R.id.tv_content)).setText(R.string.privatekey_person_notify_copyandsave);
        mSingleDislog.show();
    }

    /**
     * Builds the two-button dialog once, making its title and content visible, then on every call
     * sets the texts for the current KEY_STATUS.
     */
    private void showDoubleDialog() {
        if (mDoubleDialog == null) {
            mDoubleDialog = MeUtils.zhuangShiDialog(new Dialog(getContext(), R.style.progress_dialog), R.layout.dialog_notify_doublebtn, false);
            mDoubleDialog.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
            mDoubleDialog.findViewById(R.id.tv_content).setVisibility(View.VISIBLE);
            mDoubleDialog.findViewById(R.id.btn_ensure).setOnClickListener(v -> {
                mDoubleDialog.dismiss();
                // The ensure action reads KEY_STATUS when tapped. In the saved state it copies the
                // key and clears the field and the stored key, leaving the status flag unchanged,
                // so the rerun initView lands in DELETED.
                if (KEY_STATUS_DELETED == KEY_STATUS) {
                    getActivity().finish();
                } else {
                    //复制公司私钥
                    copyCompanyKeyToClip(false);
                    //清空输入框
                    etCompanyKey.setText("");
                    //清空本地公司私钥
                    EnitureSPUtils.setString(getContext(), "key_company", "");
                    //刷新界面
                    initView();
                }
            });
            mDoubleDialog.findViewById(R.id.btn_abolish).setOnClickListener(v -> mDoubleDialog.dismiss());
        }

        // INPUTTING has no case because the dialog is only opened while the right button is
        // visible.
        switch (KEY_STATUS) {
            case KEY_STATUS_INPUTTED:
                ((TextView) mDoubleDialog.findViewById(R.id.tv_title)).setText("删除本地缓存");
                ((TextView) mDoubleDialog.findViewById(R.id.btn_abolish)).setText("取消");
                ((TextView) mDoubleDialog.findViewById(R.id.btn_ensure)).setText("复制并删除");
                ((TextView) mDoubleDialog.findViewById(R.id.tv_content)).setText(R.string.privatekey_both_notify_delete);
                break;
            case KEY_STATUS_DELETED:
                ((TextView) mDoubleDialog.findViewById(R.id.tv_title)).setText("暂时不录入公司私钥");
                ((TextView) mDoubleDialog.findViewById(R.id.btn_abolish)).setText("取消");
                ((TextView) mDoubleDialog.findViewById(R.id.btn_ensure)).setText("确定");
                ((TextView) mDoubleDialog.findViewById(R.id.tv_content)).setText(R.string.privatekey_company_notify_noinput);
                break;
        }

        mDoubleDialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Requests tagged with this fragment are cancelled before unbinding, because their
        // callbacks call initView, which touches the bound views.
        OkHttpUtils.getInstance().cancelTag(this);
        unbinder.unbind();
    }
}
