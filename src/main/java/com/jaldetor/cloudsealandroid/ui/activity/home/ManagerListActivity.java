/*
 * Lists administrators in a RecyclerView with pull-to-refresh. With the "key" extra set to
 * "apply", the list comes from the serializable "admin" extra and refresh is disabled. Otherwise
 * the activity refreshes at once, and each refresh posts the token and "strSealapplyid" to the
 * server and replaces the list with the admininfo of the response. Load-more is always off, so the
 * list is a single page. Requests are tagged with the activity and cancelled in onDestroy.
 */
package com.jaldetor.cloudsealandroid.ui.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.adapter.RVAdminListAdapter;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.UserListBean;
import com.jaldetor.cloudsealandroid.bean.UserinfoBean;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 描述: 管理员列表
 */
public class ManagerListActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener {
    /**
     * Both fields are set in initTopBar, and initRV reads them, so initTopBar must run first.
     */
    private Intent mIntent;
    private String mKey;

    /**
     * This field is set only outside "apply" mode, and it is sent with each server request.
     */
    private String strSealapplyid;

    /**
     * Each successful load replaces this list entirely rather than appending to it.
     */
    private List<UserinfoBean> mUserList = new ArrayList<>();
    private RVAdminListAdapter mRvAdminAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    @BindView(R.id.rv_recyclerview)
    RecyclerView rvRecyclerview;
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bound ids come from the layout that initChildView adds to the container, so that
        // layout must already be attached when bind runs.
        ButterKnife.bind(this);

        initTopBar();
        initRV();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.fragment_recyclerview, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        tvTopBarText.setText("管理员");

        mIntent = getIntent();
        mKey = mIntent.getStringExtra("key");
    }

    private void initRV() {
        rvRecyclerview.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(this));
        rvRecyclerview.setAdapter(mRvAdminAdapter = new RVAdminListAdapter());
        mRvAdminAdapter.setOnItemClickListener(this);

        if ("apply".equals(mKey)) {
            // 申请印章，无刷新
            srlRefresh.setEnableRefresh(false);
            // If the "admin" extra is missing, mUserList becomes null. showSuccessView then sets
            // no empty view and passes null to the adapter.
            mUserList = (List<UserinfoBean>) mIntent.getSerializableExtra("admin");
            showSuccessView();
        } else {
            strSealapplyid = mIntent.getStringExtra("strSealapplyid");
            srlRefresh.setOnRefreshListener(this);
            // autoRefresh triggers onRefresh, which calls loadData. That is how the first fetch
            // starts.
            srlRefresh.autoRefresh();
        }
        srlRefresh.setEnableLoadMore(false);
    }

    private void showSuccessView() {
        // 页面为空
        if (this.mUserList != null && mUserList.size() == 0)
            mRvAdminAdapter.setEmptyView(UiUtils.getEmptyView(this));

        // 绑定数据
        mRvAdminAdapter.setNewData(mUserList);
    }

    /**
     * Item taps are received but ignored.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    private void loadData() {
        String token = SPUtils.getString(this, "token");
        String url = MyApplication.BASEURL + "/apply_approve_sealadmin/";

        // Tagging the request with the activity lets onDestroy cancel it through cancelTag.
        OkHttpUtils.post()
                .url(url)
                .addParams("token", token)
                .addParams("strSealapplyid", strSealapplyid)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // finishRefresh(false) ends the spinner in the failed state. The error
                        // view replaces the empty view, and any rows already loaded stay.
                        srlRefresh.finishRefresh(false);

                        mRvAdminAdapter.setEmptyView(UiUtils.getErrorView(ManagerListActivity.this));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        srlRefresh.finishRefresh();

                        Logger.e("管理员列表---" + response);
                        UserListBean userListBean = GsonUtils.parseJson(response, UserListBean.class);
                        // rspcode 0 means success. Any other code shows rspinfo as a toast only
                        // when it is non-empty, and in every failure case the current list is
                        // kept.
                        if (userListBean.rspcode == 0) {
                            // 成功
                            mUserList = userListBean.admininfo;
                            showSuccessView();
                        } else if (!TextUtils.isEmpty(userListBean.rspinfo)) {

                            ToastUtils.showOldInfo(MyApplication.getContext(), userListBean.rspinfo);
                        }
                    }
                });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Pending admin requests are cancelled before the activity is torn down.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
