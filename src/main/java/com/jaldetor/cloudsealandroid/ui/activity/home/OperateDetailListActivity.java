/*
 * Lists the operation records for the seal application whose id arrives in the "strSealapplyid"
 * extra, with pull-to-refresh and no paging. initTopBar reads the extras and initRV wires the
 * adapter and refresh listener; then autoRefresh triggers the first loadData. loadData posts the
 * saved token and the id, then stores the parsed UserListBean in mUserListBean, which
 * showSuccessView and onItemClick both read. Tapping a record opens OperateDetailActivity with
 * that record's Jhash. Requests are tagged with the activity and cancelled in onDestroy.
 */
package com.jaldetor.cloudsealandroid.ui.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.adapter.RVOperateDetailListAdapter;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.UserListBean;
import com.jaldetor.cloudsealandroid.bean.UserinfoBean;
import com.jaldetor.cloudsealandroid.macblock.activity.OperateDetailActivity;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.SPUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * description : 操作记录
 */
public class OperateDetailListActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener,
        OnRefreshListener {

    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;
    @BindView(R.id.rv_recyclerview)
    RecyclerView rvRecyclerview;
    private LinearLayoutManager mLinearLayoutManager;
    private RVOperateDetailListAdapter mRvOperateDetailAdapter;
    private Intent mIntent;
    private String mKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initTopBar();
        initRV();
        srlRefresh.autoRefresh();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.recyclerview_with_refresh, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        tvTopBarText.setText("操作记录");
        mIntent = getIntent();
        mKey = mIntent.getStringExtra("key");
        // strSealapplyid must be read here, before the autoRefresh in onCreate sends the first
        // request that uses it.
        strSealapplyid = mIntent.getStringExtra("strSealapplyid");
    }

    /**
     * 初始化 RecyclerView
     */
    private void initRV() {
        mLinearLayoutManager = new LinearLayoutManager(this);
        rvRecyclerview.setLayoutManager(mLinearLayoutManager);
        mRvOperateDetailAdapter = new RVOperateDetailListAdapter();
        rvRecyclerview.setAdapter(mRvOperateDetailAdapter);
        mRvOperateDetailAdapter.setOnItemClickListener(this);
        srlRefresh.setOnRefreshListener(this);
        // Only whole-list refreshes are supported, so load-more is turned off.
        srlRefresh.setEnableLoadMore(false);
    }

    /**
     * 显示加载成功的界面
     */
    private void showSuccessView() {
        // Makes the list visible again if something had hidden it.
        if (View.GONE == rvRecyclerview.getVisibility()) {
            rvRecyclerview.setVisibility(View.VISIBLE);
        }

        // An empty result installs the placeholder view, but setNewData still runs with the empty
        // list.
        if (mUserListBean.content.size() == 0) {
            mRvOperateDetailAdapter.setEmptyView(UiUtils.getEmptyView(this));
        }

        mRvOperateDetailAdapter.setNewData(mUserListBean.content);

        // 移除旧的尾布局
        mRvOperateDetailAdapter.removeAllFooterView();
        // 添加尾布局
        mRvOperateDetailAdapter.addFooterView(LayoutInflater.from(this).inflate(R.layout.footer_view, null));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Checks guard against a tap before any response has arrived, or a position beyond the
        // current content.
        if (mUserListBean != null && mUserListBean.content != null && mUserListBean.content.size() > position) {
            UserinfoBean userinfoBean = mUserListBean.content.get(position);
            Intent operateDetail = new Intent(this, OperateDetailActivity.class);
            // A missing Jhash is passed as an empty string rather than null.
            operateDetail.putExtra("Jhash", TextUtils.isEmpty(userinfoBean.Jhash) ? "" : userinfoBean.Jhash);
            startActivity(operateDetail);
        }
    }

    /**
     * 联网获取数据
     */
    private void loadData() {
        // The token saved in shared preferences under "token" is sent with every request.
        String token = SPUtils.getString(this, "token");
        String url = MyApplication.BASEURL + "/operate_record/";
        OkHttpUtils.post().url(url).addParams("token", token)
                .addParams("strSealapplyid", strSealapplyid).tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                srlRefresh.finishRefresh(false);
                // On a network failure, the error placeholder is set as the adapter's empty view.
                mRvOperateDetailAdapter.setEmptyView(UiUtils.getErrorView(OperateDetailListActivity.this));
            }

            @Override
            public void onResponse(String response, int id) {
                srlRefresh.finishRefresh();
                Logger.e("管理员列表---" + response);

                // The field is overwritten before rspcode is checked. A code of 0 redraws the
                // list; any other code shows rspinfo as a toast if it is non-empty.
                mUserListBean = GsonUtils.parseJson(response, UserListBean.class);
                if (mUserListBean.rspcode == 0) {
                    showSuccessView();
                } else if (!TextUtils.isEmpty(mUserListBean.rspinfo)) {
                    ToastUtils.showOldInfo(MyApplication.getContext(), mUserListBean.rspinfo);
                }
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Every refresh reloads the whole list with the same parameters.
        loadData();
    }

    /**
     * The last parsed response. It stays null until the first response arrives, which is why
     * onItemClick checks it.
     */
    private UserListBean mUserListBean;
    private String strSealapplyid;

    @Override
    protected void onDestroy() {
        // Cancels pending requests tagged with this activity before it is destroyed.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
