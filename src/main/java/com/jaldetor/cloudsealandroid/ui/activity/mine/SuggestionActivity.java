/*
 * Collects feedback text and an optional contact, posts them with the stored token to the feedback
 * endpoint, and closes the screen shortly after a successful reply. The message field scrolls
 * inside itself and has a 120-character watcher tied to a count label. A submit tap passes through
 * a fast-double-click guard before the request is built.
 */
package com.jaldetor.cloudsealandroid.ui.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.GeneralReturnBean;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.SPUtils;
import com.jaldetor.mybase.utils.StringUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.jaldetor.mybase.watcher.MaxLengthWatcher;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class SuggestionActivity extends BaseActivity {

    @BindView(R.id.tv_remark_count)
    TextView tvRemarkCount;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.et_contact)
    EditText etContact;
    @BindView(R.id.tv_suggestion_submit)
    TextView tvSuggestionSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initTopBar();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.activity_suggestion, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        tvTopBarText.setText("意见反馈");

        editText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Places the cursor at the end of any text already in the field.
        editText.setSelection(editText.getText().length(), editText.getText().length());
        editText.addTextChangedListener(new MaxLengthWatcher(120, editText, tvRemarkCount));
    }

    @Override
    @OnClick(R.id.tv_suggestion_submit)
    public void onClick(View view) {
        //防止多次点击
        if (UiUtils.isFastDouleClick()) {
            return;
        }
        super.onClick(view);
        if (view.getId() == R.id.tv_suggestion_submit) {
            submitData();
        }
    }

    private void submitData() {
        String url = MyApplication.BASEURL + "/feedback/";
        String token = SPUtils.getString(this, "token");
        String strMessage = StringUtils.getString(editText);
        String strContact = StringUtils.getString(etContact);
        // Validation runs before the waiting dialog opens, so an empty message never leaves a
        // dialog that no callback would dismiss.
        if (TextUtils.isEmpty(strMessage)) {
            ToastUtils.showOldInfo(this, "反馈内容不能为空");
            return;
        }
        mWaitingDialog.show();
        // An empty contact is sent as an explicit empty string, so the strContact parameter is
        // always present.
        if (TextUtils.isEmpty(strContact)) {
            strContact = "";
        }
        OkHttpUtils
                .post()
                .url(url)
                .addParams("token", token)// 用户的session
                .addParams("strMessage", strMessage)// 反馈内容
                .addParams("strContact", strContact)// 联系方式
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
                        Logger.e("提交反馈意见---" + response);
                        GeneralReturnBean generalReturnBean = GsonUtils.parseJson(response, GeneralReturnBean.class);
                        mWaitingDialog.dismiss();
                        // Success is judged by the exact substring "rspcode": 0 rather than by the
                        // parsed bean; the parsed rspinfo is used only for the failure toast.
                        if (response.contains("\"rspcode\": 0")) {
                            ToastUtils.showOldInfo(SuggestionActivity.this, "谢谢你的建议, 我们将持续为你改进 !");
                            // The 200 ms delay through the application handler lets the thank-you
                            // toast appear before the activity finishes.
                            MyApplication.getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 200);
                        } else {
                            ToastUtils.showOldInfo(SuggestionActivity.this, generalReturnBean.rspinfo);
                        }
                    }
                });
    }
}
