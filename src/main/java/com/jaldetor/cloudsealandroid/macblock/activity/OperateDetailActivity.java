/*
 * Fetches and lists the on-chain record behind one operation. initTopBar sets the title and also
 * reads the "Jhash" extra into mJhash, so it must run before loadData. loadData either shows the
 * empty view at once, or posts the hash with the PSN and MAC token while a waiting dialog is up. A
 * reply with errCode 0 and a non-empty content list is rendered as label/value rows built by
 * addRow. Every other outcome, including a network error, switches to the empty text.
 */
package com.jaldetor.cloudsealandroid.macblock.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.macblock.bean.OperateDetailBean;
import com.jaldetor.cloudsealandroid.macblock.inter.MacblockConstants;
import com.jaldetor.cloudsealandroid.macblock.inter.MacblockInter;
import com.jaldetor.cloudsealandroid.macblock.utils.MacUtils;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 操作记录详情：按操作记录的 Jhash 从区块链取回上链内容
 */
public class OperateDetailActivity extends BaseActivity {

    @BindView(R.id.ll_operate_detail)
    LinearLayout llOperateDetail;
    @BindView(R.id.tv_operate_empty)
    TextView tvOperateEmpty;
    /**
     * Hash of the operation's chain record, taken from the "Jhash" extra. Null or empty means
     * there is nothing to query.
     */
    private String mJhash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initTopBar();
        // Must follow initTopBar, which is where mJhash gets filled.
        loadData();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.activity_operate_detail, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        tvTopBarText.setText("操作详情");
        mJhash = getIntent().getStringExtra("Jhash");
    }

    /**
     * 通过hash获取上链内容
     */
    private void loadData() {
        // 操作记录没有上链hash时无可查询的内容
        if (TextUtils.isEmpty(mJhash)) {
            showEmptyView();
            return;
        }
        // The waiting dialog is shown only when a request is really sent, and both callbacks
        // dismiss it.
        mWaitMsg.setText("正在获取数据");
        mWaitingDialog.show();
        OkHttpUtils
                .post()
                .url(MacblockInter.HASHGETCONTENT)
                .addParams("psn", MacblockConstants.MAC_PSN)
                .addParams("mactoken", MacUtils.getMacToken(this))
                .addParams("hash", mJhash)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        // If the waiting dialog field is null, the callback returns here and no
                        // view is changed.
                        if (mWaitingDialog == null) return;
                        mWaitingDialog.dismiss();
                        showEmptyView();
                        ToastUtils.showInfo("请求失败, 请稍后再试 !");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("操作记录详情---" + response);
                        if (mWaitingDialog == null) return;
                        mWaitingDialog.dismiss();
                        OperateDetailBean operateDetailBean = GsonUtils.parseJson(response, OperateDetailBean.class);
                        // errCode 0 alone is not enough. An errCode 0 reply whose content list is
                        // null or empty still shows the empty view, and so does a body that does
                        // not parse.
                        if (operateDetailBean != null && operateDetailBean.errCode == 0
                                && operateDetailBean.content != null && operateDetailBean.content.size() > 0) {
                            showSuccessView(operateDetailBean);
                        } else {
                            showEmptyView();
                            // The server's Msg is toasted only when it is present. A body that
                            // fails to parse shows the empty view with no toast.
                            if (operateDetailBean != null && !TextUtils.isEmpty(operateDetailBean.Msg)) {
                                ToastUtils.showInfo(operateDetailBean.Msg);
                            }
                        }
                    }
                });
    }

    private void showEmptyView() {
        llOperateDetail.setVisibility(View.GONE);
        tvOperateEmpty.setVisibility(View.VISIBLE);
    }

    private void showSuccessView(OperateDetailBean operateDetailBean) {
        // Clearing first stops rows from an earlier render piling up. Each content entry then adds
        // nine rows in a fixed order, so two entries give eighteen rows.
        llOperateDetail.removeAllViews();
        for (OperateDetailBean.ContentBean contentBean : operateDetailBean.content) {
            addRow("区块哈希", contentBean.hash);
            addRow("上一区块哈希", contentBean.parenthash);
            // Numeric fields go through String.valueOf to match addRow's String parameter.
            addRow("区块高度", String.valueOf(contentBean.jheight));
            addRow("上链时间", contentBean.addtime);
            addRow("数据主体", contentBean.mainbody);
            addRow("链ID", contentBean.chianid);
            addRow("内容", contentBean.amount);
            addRow("内容长度", String.valueOf(contentBean.wordlength));
            addRow("数量", contentBean.allnum);
        }
        llOperateDetail.setVisibility(View.VISIBLE);
        tvOperateEmpty.setVisibility(View.GONE);
    }

    private void addRow(String name, String value) {
        View row = View.inflate(this, R.layout.item_operate_detail_row, null);
        ((TextView) row.findViewById(R.id.tv_row_name)).setText(name);
        ((TextView) row.findViewById(R.id.tv_row_value)).setText(TextUtils.isEmpty(value) ? "" : value);
        llOperateDetail.addView(row);
    }

    @Override
    protected void onDestroy() {
        // Cancels the tagged hash query so its callbacks are not delivered after the activity is
        // gone.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
