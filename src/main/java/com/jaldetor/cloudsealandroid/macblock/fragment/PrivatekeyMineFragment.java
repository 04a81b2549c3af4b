/*
 * Shows the personal key for the logged-in account in one of three states and lets the user save
 * it locally, copy it to the clipboard, or delete the local copy. initView works out the state
 * from the "key_person_status" flag and from the value stored under the login name, then shows the
 * matching button group and texts. Every action that changes stored values calls initView again,
 * so the screen is always rebuilt from preferences. Saving from the first state also copies the
 * key and posts a clear request to the server, and the request's outcome decides which state the
 * screen lands in. Requests are tagged with the fragment so onDestroyView can cancel them before
 * the views are unbound.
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
import com.jaldetor.cloudsealandroid.utils.EnitureFunctionUtils;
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

public class PrivatekeyMineFragment extends BaseFragment {
    @BindView(R.id.tv_save_status)
    TextView tvSaveStatus;
    @BindView(R.id.et_person_key)
    EditText etPersonKey;
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rl_inside_border)
    RelativeLayout rlInsideBorder;
    @BindView(R.id.rl_outline_border)
    RelativeLayout rlOutlineBorder;
    @BindView(R.id.tv_privatekey_title)
    TextView tvPrivatekeyTitle;
    @BindView(R.id.tv_privatekey_subtitle)
    TextView tvPrivatekeySubtitle;
    @BindView(R.id.privatekey_person_input)
    LinearLayout privatekeyPersonInput;
    @BindView(R.id.privatekey_person_copy_sava)
    LinearLayout privatekeyPersonCopySava;
    @BindView(R.id.privatekey_person_copy_delete)
    LinearLayout privatekeyPersonCopyDelete;
    @BindView(R.id.ll_notify_content)
    LinearLayout llNotifyContent;

    /**
     * Both dialogs are built on first use and then reused, so their click listeners are attached
     * only once.
     */
    private Dialog mSingleDislog;
    private Dialog mDoubleDialog;
    Unbinder unbinder;
    /**
     * Holds one of the three constants below; only initView sets it, and onViewClicked reads it to
     * decide what each button does.
     */
    private int KEY_STATUS;
    private static final int KEY_STATUS_INPUTTING=0;//即将录入状态
    private static final int KEY_STATUS_INPUTTED=1;//录入后状态
    private static final int KEY_STATUS_DELETED=2;//删除后

    @Override
    public View getCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = View.inflate(getContext(), R.layout.fragment_privatekey_mine, null);
        // Binding has to happen before initView, because initView reads and writes the bound view
        // fields.
        unbinder = ButterKnife.bind(this, view);

        initView();

        return view;
    }

    private void initView() {
        // A flag of "0" means the key has not been saved yet; any other value, including null,
        // falls through to the else branch.
        if ("0".equals(EnitureSPUtils.getString(getContext(), "key_person_status"))){
            KEY_STATUS = KEY_STATUS_INPUTTING;
            //如果状态为没保存状态，就传过来的用户信息
            UserCacheBean localUserInfo = EnitureSPUtils.getLocalUserInfo(getContext());
            // Prefills the field from the cached user info only when that value is present;
            // otherwise the field keeps its current text.
            if (localUserInfo!=null&&!TextUtils.isEmpty(localUserInfo.strUsermtsign)){
                etPersonKey.setText(localUserInfo.strUsermtsign);
            }
        }else {
            // The key is stored with the login name as its preference key, so an empty value means
            // the local copy was deleted.
            if (TextUtils.isEmpty(EnitureSPUtils.getString(getContext(),
                    EnitureFunctionUtils.getLoginname(getContext())))) {
                KEY_STATUS = KEY_STATUS_DELETED;
            } else {
                KEY_STATUS = KEY_STATUS_INPUTTED;
            }
        }
        // The saved label depends only on whether a value is stored under the login name, not on
        // KEY_STATUS.
        tvSaveStatus.setVisibility(TextUtils.isEmpty(EnitureSPUtils.getString(getContext(),
                EnitureFunctionUtils.getLoginname(getContext()))) ? View.INVISIBLE : View.VISIBLE);
        // initView runs again after each action, so all three groups are hidden first; without
        // this, the previous state's group would stay visible next to the new one.
        privatekeyPersonInput.setVisibility(View.GONE);
        privatekeyPersonCopyDelete.setVisibility(View.GONE);
        privatekeyPersonCopySava.setVisibility(View.GONE);

        switch (KEY_STATUS) {
            case KEY_STATUS_INPUTTING:
                tvRight.setVisibility(View.GONE);
                tvLeft.setText("复制并保存本地");
                tvPrivatekeyTitle.setText("备份提示");

                // The subtitle width is the title's measured text width plus 20dp in pixels; for
                // example, a title measuring 120 px with dip2px(20) returning 40 gives a width of
                // 160 px.
                int privatekeyTitleWidth = (int) tvPrivatekeyTitle.getPaint().measureText("备份提示");
                int privatekeySubtitleWidth = UiUtils.dip2px(20) + privatekeyTitleWidth;
                tvPrivatekeySubtitle.setWidth(privatekeySubtitleWidth);

                privatekeyPersonCopySava.setVisibility(View.VISIBLE);

                break;
            case KEY_STATUS_INPUTTED:
                // In the saved state, the field shows the stored value rather than the cached user
                // info.
                etPersonKey.setText(EnitureSPUtils.getString(getContext(), EnitureFunctionUtils.getLoginname(getContext())));
                tvRight.setVisibility(View.VISIBLE);
                tvLeft.setText("复制");
                tvRight.setText("删除本地缓存");
                tvPrivatekeyTitle.setText("备份提示");

                int privatekeyTitleWidth1 = (int) tvPrivatekeyTitle.getPaint().measureText("备份提示");
                int privatekeySubtitleWidth1 = UiUtils.dip2px(20) + privatekeyTitleWidth1;
                tvPrivatekeySubtitle.setWidth(privatekeySubtitleWidth1);

                privatekeyPersonCopyDelete.setVisibility(View.VISIBLE);

                break;
            case KEY_STATUS_DELETED:
                tvRight.setVisibility(View.GONE);
                tvLeft.setText("录入私钥信息");
                tvPrivatekeyTitle.setText("录入提示");

                int privatekeyTitleWidth2 = (int) tvPrivatekeyTitle.getPaint().measureText("录入提示");
                int privatekeySubtitleWidth2 = UiUtils.dip2px(20) + privatekeyTitleWidth2;
                tvPrivatekeySubtitle.setWidth(privatekeySubtitleWidth2);

                privatekeyPersonInput.setVisibility(View.VISIBLE);

                break;
        }

        //内容布局重绘完成后，对右侧线进行视图的调整
        llNotifyContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first pass, so it runs once per registration
                // and listeners from repeated initView calls do not pile up.
                llNotifyContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int height = llNotifyContent.getHeight();
                ViewGroup.LayoutParams layoutParamsBg = rlInsideBorder.getLayoutParams();
                layoutParamsBg.height = height;
                rlInsideBorder.setLayoutParams(layoutParamsBg);

                ViewGroup.LayoutParams layoutParamsBg2 = rlOutlineBorder.getLayoutParams();
                layoutParamsBg2.height = height;
                rlOutlineBorder.setLayoutParams(layoutParamsBg2);
            }
        });
    }

    /**
     * The right button only acts in the saved state, because initView hides it in the other two
     * states.
     */
    @OnClick({R.id.tv_left, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                switch (KEY_STATUS) {
                    // Passing true makes the save also copy the key silently and clear the server
                    // copy.
                    case KEY_STATUS_INPUTTING://录入并保存
                        savePersonKey(true);
                        break;
                    case KEY_STATUS_INPUTTED://复制
                        copyPersonKeyToClip(true);
                        break;
                    case KEY_STATUS_DELETED://录入保存
                        savePersonKey(false);
                        break;
                }
                break;
            case R.id.tv_right:
                switch (KEY_STATUS) {
                    case KEY_STATUS_INPUTTED://删除本地缓存
                        showDoubleDialog();
                        break;
                }
                break;
        }
    }

    /**
     * When isShowInfo is false, no toast is shown; callers pass false when they give their own
     * feedback afterwards.
     */
    private void copyPersonKeyToClip(boolean isShowInfo) {
        String strPersonKey = StringUtils.getString(etPersonKey);
        // If the field is empty, the method shows a toast and returns without touching the
        // clipboard.
        if (TextUtils.isEmpty(strPersonKey)) {
            ToastUtils.showInfo("请输入私钥");
            return;
        }

        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("Label", strPersonKey);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);

        if (isShowInfo){
            ToastUtils.showInfo("已复制到剪切板");
        }
    }

    /**
     * Writes the key under the login name and sets the flag to "1" before any network call; the
     * waiting dialog is dismissed here when isClearKey is false, and otherwise in the
     * clearPersonKey callbacks.
     */
    private void savePersonKey(boolean isClearKey) {
        String strPersonKey = StringUtils.getString(etPersonKey);
        if (TextUtils.isEmpty(strPersonKey)) {
            ToastUtils.showInfo("请输入私钥");
            return;
        }

        mWaitingDialog.show();
        // Because the local write happens first, a failed server call still leaves the key stored;
        // only the flag is rolled back in onError.
        EnitureSPUtils.setString(getContext(), EnitureFunctionUtils.getLoginname(getContext()), StringUtils.getString(etPersonKey));
        EnitureSPUtils.setString(getContext(), "key_person_status", "1");

        if (isClearKey) {
            // Copies without a toast, because the success dialog or the error toast follows.
            copyPersonKeyToClip(false);
            //清空服务器数据
            clearPersonKey();
        } else {
            mWaitingDialog.dismiss();
            initView();
        }
    }

    private void clearPersonKey() {
        String token = SPUtils.getString(getContext(), "token");

        // Posts the token with flag "0"; the fragment tag lets onDestroyView cancel this request.
        String url = MyApplication.BASEURL + "/clear_macwt/";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("token", token)
                .addParams("flag", "0")
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        // Resetting the flag to "0" makes initView return to the first state, so
                        // the user can save again and retry the clear.
                        EnitureSPUtils.setString(getContext(), "key_person_status", "0");
                        mWaitingDialog.dismiss();
                        ToastUtils.showInfo("清除服务器私钥失败，请重试");
                        initView();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The response body is not inspected; any response counts as success and
                        // leads to the confirmation dialog.
                        mWaitingDialog.dismiss();
                        initView();

                        showSingleDislog();
                    }
                });
    }

    private void showSingleDislog() {
        // Built once with a dismiss-only button; the title and content are set again on every
        // show.
        if (null == mSingleDislog) {
            mSingleDislog = MeUtils.zhuangShiDialog(new Dialog(getContext(), R.style.progress_dialog), R.layout.dialog_notify_singlebtn, false);
            mSingleDislog.findViewById(R.id.btn_ensure)
                    .setOnClickListener(v -> mSingleDislog.dismiss());
        }
        ((TextView) mSingleDislog.findViewById(R.id.tv_title)).setText("复制并保存成功");
        ((TextView) mSingleDislog.findViewById(R.id.tv_content)).setText(R.string.privatekey_person_notify_copyandsave);
        mSingleDislog.show();
    }

    private void showDoubleDialog() {
        if (null == mDoubleDialog) {
            // Title and button texts are set once at creation, and the content text is set on each
            // show.
            mDoubleDialog = MeUtils.zhuangShiDialog(new Dialog(getContext(), R.style.progress_dialog), R.layout.dialog_notify_doublebtn, false);
            mDoubleDialog.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
            mDoubleDialog.findViewById(R.id.tv_content).setVisibility(View.VISIBLE);

            ((TextView) mDoubleDialog.findViewById(R.id.tv_title)).setText("删除本地缓存");
            ((TextView) mDoubleDialog.findViewById(R.id.btn_abolish)).setText("取消");
            ((TextView) mDoubleDialog.findViewById(R.id.btn_ensure)).setText("复制并删除");

            mDoubleDialog.findViewById(R.id.btn_ensure)
                    .setOnClickListener(v -> {
                        mDoubleDialog.dismiss();

                        copyPersonKeyToClip(false);

                        etPersonKey.setText("");
                        EnitureSPUtils.setString(getContext(), EnitureFunctionUtils.getLoginname(getContext()), "");

                        initView();
                    });
            mDoubleDialog.findViewById(R.id.btn_abolish)
                    .setOnClickListener(v -> mDoubleDialog.dismiss());
        }
        ((TextView) mDoubleDialog.findViewById(R.id.tv_content)).setText(R.string.privatekey_both_notify_delete);
        mDoubleDialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Requests tagged with this fragment in clearPersonKey are cancelled before unbind
        // releases the views.
        OkHttpUtils.getInstance().cancelTag(this);
        unbinder.unbind();
    }
}
