/*
 * Shows the results of the authorization-mode search set up in SearchResultActivity as a paged
 * list with pull-to-refresh and load-more. getCreateView binds the views, wires the list and
 * starts an automatic refresh. onRefresh resets the cursor strLastid to "-1", and loadData posts
 * the host activity's mChooseDevice filters with that cursor. A reply replaces the stored
 * MyApproveBean on the first page or is appended to it on later pages. It then advances the cursor
 * to the last row's id and redraws the list and the title count. Requests are tagged with the
 * fragment and cancelled when its view is destroyed.
 */
package com.jaldetor.cloudsealandroid.ui.fragment.introduce;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.adapter.RVStampApplyAdapter;
import com.jaldetor.cloudsealandroid.base.BaseFragment;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.MyApproveBean;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.SearchResultActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.StampApplyDetailActivity;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.SPUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class AccreditSearchResultFragment extends BaseFragment
    implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener, OnLoadMoreListener {

  @BindView(R.id.rv_recyclerview) RecyclerView rvRecyclerview;
  @BindView(R.id.srl_refresh) SmartRefreshLayout srlRefresh;
  Unbinder unbinder;

  /**
   * This is the host activity, cast in iniView. It holds the filters in mChooseDevice and the
   * title bar, so this fragment depends on being hosted by SearchResultActivity.
   */
  private SearchResultActivity mResultActivity;
  private LinearLayoutManager mLinearLayoutManager;
  private RVStampApplyAdapter mRvStampApplyAdapter;
  /**
   * Holds every row loaded since the last first-page reply, and stays null until a successful
   * reply. onResume checks for null so it does not reload before any data exists.
   */
  private MyApproveBean mMyApproveBean;
  /**
   * The paging cursor is "-1" for the first page and otherwise the id of the last row received.
   * loadData sends it, and the reply handler reads it to choose between replace and append.
   */
  private String strLastid = "-1";
  /**
   * Set when a page comes back empty, and cleared only by a later reply that has rows. While set,
   * onLoadMore sends nothing.
   */
  private boolean allData;

  @Override public View getCreateView(LayoutInflater inflater, ViewGroup container) {

    View view = inflater.inflate(R.layout.recyclerview_with_refresh, null);
    unbinder = ButterKnife.bind(this, view);

    iniView();
    initRV();
    // autoRefresh reaches onRefresh through the listener set in initRV, so initRV must run before
    // it.
    srlRefresh.autoRefresh();

    return view;
  }

  private void iniView() {
    //初始化布局
    mResultActivity = (SearchResultActivity) getActivity();
  }

  private void initRV() {
    rvRecyclerview.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(getContext()));
    rvRecyclerview.setAdapter(mRvStampApplyAdapter = new RVStampApplyAdapter("approver"));
    mRvStampApplyAdapter.setOnItemClickListener(this);

    // 刷新
    srlRefresh.setOnRefreshListener(this);
    // 加载
    srlRefresh.setOnLoadMoreListener(this);
  }

  /**
   * Back from the detail screen a row opened (the cursor is reset there), page one is loaded again,
   * so a later load-more goes on from it.
   */
  @Override public void onResume() {
    super.onResume();
    if ("-1".equals(strLastid) && mMyApproveBean != null) {
      srlRefresh.autoRefresh();
    }
  }

  /**
   * Resetting the cursor means the next reply, the reload on return, will replace the list rather
   * than extend it.
   */
  @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    strLastid = "-1";
    //查看印章申请详情
    Intent intent = new Intent(getContext(), StampApplyDetailActivity.class);
    intent.putExtra("key", "apply");
    // position indexes mMyApproveBean.dicSealapply, the same list handed to the adapter by
    // setNewData, so row positions and list indices match.
    intent.putExtra("strSealapplyid", mMyApproveBean.dicSealapply.get(position).strSealapplyid);
    startActivity(intent);
  }

  /**
   * 请求数据成功，显示界面并赋值
   */
  private void showSuccessView() {

    // The empty view is set only when no rows at all have been loaded, not when a later page is
    // empty.
    if (mMyApproveBean.dicSealapply.size() == 0) {
      mRvStampApplyAdapter.setEmptyView(UiUtils.getEmptyView(getContext()));
    }

    // The count covers all rows loaded so far, not a server total. For example, it shows 10 after
    // a first page of 10 and 14 after a second page of 4.
    mResultActivity.tvTopBarText.setText("查询结果 ( " + mMyApproveBean.dicSealapply.size() + " )");
    mRvStampApplyAdapter.setNewData(mMyApproveBean.dicSealapply);
  }

  private void loadData() {

    //初始化地址
    String url = MyApplication.BASEURL + "/searchrecord_new/";
    //获取存储的token
    String token = SPUtils.getString(getContext(), "token");
    //post请求
    PostFormBuilder postFormBuilder = OkHttpUtils.post();
    postFormBuilder.url(url)
        //请求数据
        .addParams("token", token)
        .addParams("nUsagetype", mResultActivity.mChooseDevice.nUsagetype)
        .addParams("strLastid", strLastid);

    // Optional filters are added only when non-empty, so an unset filter is left out of the form
    // rather than sent as an empty string.
    if (mResultActivity != null && mResultActivity.mChooseDevice != null) {
      if (!TextUtils.isEmpty(mResultActivity.mChooseDevice.strSealid)) {
        postFormBuilder.addParams("strSealid", mResultActivity.mChooseDevice.strSealid);
      }
      if (!TextUtils.isEmpty(mResultActivity.mChooseDevice.nStarttime)) {
        postFormBuilder.addParams("nStarttime", mResultActivity.mChooseDevice.nStarttime);
      }
      if (!TextUtils.isEmpty(mResultActivity.mChooseDevice.nEndtime)) {
        postFormBuilder.addParams("nEndtime", mResultActivity.mChooseDevice.nEndtime);
      }
      if (!TextUtils.isEmpty(mResultActivity.mChooseDevice.strApplyflag)) {
        postFormBuilder.addParams("strApplyflag", mResultActivity.mChooseDevice.strApplyflag);
      }
      if (!TextUtils.isEmpty(mResultActivity.mChooseDevice.strKeyword)) {
        postFormBuilder.addParams("strKeyword", mResultActivity.mChooseDevice.strKeyword);
      }
      if (!TextUtils.isEmpty(mResultActivity.mChooseDevice.Statusid)) {
        postFormBuilder.addParams("Statusid", mResultActivity.mChooseDevice.Statusid);
      }
    }

    // Tagging with the fragment lets onDestroyView cancel every pending call of this fragment with
    // a single cancelTag.
    postFormBuilder.tag(this)
        .build()
        .execute(new StringCallback() {
          @Override public void onError(Call call, Exception e, int id) {
            Logger.e("onError---" + e.toString());

            // 界面已销毁时不再处理
            if (srlRefresh == null) {
              return;
            }

            //请求数据错误，停止刷新
            srlRefresh.finishRefresh(false);
            srlRefresh.finishLoadMore(false);
            //显示错误界面
            mRvStampApplyAdapter.setEmptyView(UiUtils.getErrorView(getContext()));
          }

          @Override public void onResponse(String response, int id) {
            Logger.e("授权模式搜索结果--" + response);
            // 界面已销毁时不再处理
            if (srlRefresh == null) {
              return;
            }

            //请求数据成功，停止刷新
            srlRefresh.finishRefresh();
            srlRefresh.finishLoadMore();
            //解析json文件
            MyApproveBean myApproveBean = GsonUtils.parseJson(response, MyApproveBean.class);
            //更新数据
            if (myApproveBean.rspcode == 0) {
              //判断出界面的数据
              if (strLastid.equals("-1")) {
                mMyApproveBean = myApproveBean;
              } else {
                mMyApproveBean.dicSealapply.addAll(myApproveBean.dicSealapply);
              }
              // Only an empty page ends paging here. A page of 3 rows still moves the cursor and
              // allows one more request, and that request's empty reply disables load-more.
              if (myApproveBean.dicSealapply.size() == 0) {
                allData = true;
                srlRefresh.setEnableLoadMore(false);
              } else {
                allData = false;
                //更新下拉id
                strLastid =
                    myApproveBean.dicSealapply.get(myApproveBean.dicSealapply.size() - 1).strSealapplyid;
              }
              //显示成功后界面
              showSuccessView();
            } else {
              //请求数据错误
              if (!TextUtils.isEmpty(myApproveBean.rspinfo)) {
                ToastUtils.showOldInfo(MyApplication.getContext(), myApproveBean.rspinfo);
              }
            }
          }
        });
  }

  @Override public void onRefresh(@NonNull RefreshLayout refreshLayout) {

    // This re-enables load-more, which an earlier empty page may have turned off, before the first
    // page is fetched again.
    srlRefresh.setEnableLoadMore(true);
    strLastid = "-1";

    loadData(); //加载数据
  }

  @Override public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

    // This stops a pull-up from sending a request after the server has already returned an empty
    // page.
    if (allData) {
      return;
    }

    loadData(); //加载数据
  }

  @Override public void onDestroyView() {
    super.onDestroyView();

    // Pending requests are cancelled before unbind clears the views their callbacks would touch.
    OkHttpUtils.getInstance().cancelTag(this);

    unbinder.unbind();
  }
}
