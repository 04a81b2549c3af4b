/*
 * Lists the current user's seal applications as a paged list with pull-to-refresh and load-more,
 * and sets the host activity's title bar with a button that opens the new-application screen.
 * strOrderid is the paging cursor. "-1" fetches the first page, which replaces the stored
 * MyApproveBean; later pages are appended, and a page of fewer than 20 rows ends paging. An
 * ApplyEvent arriving on EventBus reloads from the first page. Row taps open the detail screen,
 * and the two header rows open the seal list and the filter screen. Requests are tagged with the
 * fragment and cancelled when its view is destroyed.
 */
package com.jaldetor.cloudsealandroid.ui.fragment.introduce;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.adapter.RVStampApplyAdapter;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.BaseFragment;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.MyApproveBean;
import com.jaldetor.cloudsealandroid.eventmessage.ApplyEvent;
import com.jaldetor.cloudsealandroid.ui.activity.home.FilterQueryActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.StampApplyDetailActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.StampListActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.UserStampApplyActivity;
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
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApplyRecordFragment extends BaseFragment
    implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener, OnLoadMoreListener {

  @BindView(R.id.rv_recyclerview) RecyclerView rvRecyclerview;
  @BindView(R.id.ll_record_choose) LinearLayout llRecordChoose;
  @BindView(R.id.ll_record_search) LinearLayout llRecordSearch;
  @BindView(R.id.ll_record_control) LinearLayout llRecordControl;
  @BindView(R.id.srl_refresh) SmartRefreshLayout srlRefresh;
  Unbinder unbinder;

  private LinearLayoutManager mLinearLayoutManager;
  private RVStampApplyAdapter mRvStampApplyAdapter;
  /**
   * Holds all rows loaded since the last first-page reply. Its list is given to the adapter, so
   * onItemClick positions index into it.
   */
  private MyApproveBean mMyApproveBean;
  /**
   * The paging cursor is "-1" for the first page and otherwise the id of the last row of the
   * previous full page. The reply handler reads it to choose between replace and append.
   */
  private String strOrderid = "-1";
  /**
   * Set when a page has fewer than 20 rows; onLoadMore then sends nothing. A full page,
   * onApplyEvent, or a refresh that brings a full page clears it.
   */
  private boolean allData;

  @Override public View getCreateView(LayoutInflater inflater, ViewGroup container) {

    View view = inflater.inflate(R.layout.fragment_my_apply, null);
    unbinder = ButterKnife.bind(this, view);
    // Registration is attempted on every view creation, but unregistering is done in onDestroy. A
    // view recreated while the fragment lives keeps the existing registration.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    initView();
    srlRefresh.autoRefresh();

    return view;
  }

  //接收通知，更新列表
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onApplyEvent(ApplyEvent applyEvent) {
    // The event is delivered on the main thread, where loadData and the list updates run. It calls
    // loadData directly instead of going through the refresh layout. Because registration lasts
    // until onDestroy, an event can arrive while the view is gone, and its reply is then dropped
    // by the srlRefresh check.
    strOrderid = "-1";
    allData = false; //更新加载更多
    loadData();
  }

  //初始化布局 --申请
  private void initView() {
    // The host must be a BaseActivity, because its top bar title and action button are set here.
    BaseActivity activity = (BaseActivity) getActivity();
    activity.tvTopBarText.setText("我的申请");
    activity.tvTopBarMessage.setText("用印申请");
    activity.tvTopBarMessage.setOnClickListener(
        v -> startActivity(new Intent(getContext(), UserStampApplyActivity.class)));
    activity.tvTopBarMessage.setVisibility(View.VISIBLE);

    initRV();
  }

  private void initRV() {
    rvRecyclerview.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(getContext()));
    rvRecyclerview.setAdapter(mRvStampApplyAdapter = new RVStampApplyAdapter("apply"));
    mRvStampApplyAdapter.setOnItemClickListener(this);

    // 刷新
    srlRefresh.setOnRefreshListener(this);
    // 加载
    srlRefresh.setOnLoadMoreListener(this);
  }

  @OnClick({ R.id.ll_record_choose, R.id.ll_record_search}) public void onViewClicked(View view) {
    // A second tap arriving too quickly is ignored, so one tap cannot open the same screen twice.
    if (UiUtils.isFastDouleClick()) {
      return;
    }
    switch (view.getId()) {
      case R.id.ll_record_choose: //查询印章
        Intent choose = new Intent(getContext(), StampListActivity.class);
        choose.putExtra("key", "apply_record"); //最为是否返回数据的key
        startActivity(choose);
        break;
      case R.id.ll_record_search: //搜索
        Intent search = new Intent(getContext(), FilterQueryActivity.class);
        search.putExtra("key", "apply_record"); //key不为空时，跳转后点击查询，返回界面信息
        search.putExtra("nUsagetype", "1");
        startActivity(search);
        break;
    }
  }

  // 点击事件
  @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    //查看印章申请详情
    Intent intent = new Intent(getContext(), StampApplyDetailActivity.class);
    intent.putExtra("key", "apply");
    // The id is read from the stored list at the tapped position, which matches the adapter rows
    // because both share the list.
    intent.putExtra("strSealapplyid", mMyApproveBean.dicSealapply.get(position).strSealapplyid);
    startActivity(intent);
  }

  /**
   * 请求数据成功，显示界面并赋值
   */
  private void showSuccessView() {

    // The empty view is only set when no rows have been loaded at all.
    if (mMyApproveBean.dicSealapply.size() == 0) {
      mRvStampApplyAdapter.setEmptyView(UiUtils.getEmptyView(getContext()));
    }

    mRvStampApplyAdapter.setNewData(mMyApproveBean.dicSealapply);
  }

  private void loadData() {
    //获取数据
    //获取token
    String token = SPUtils.getString(getContext(), "token");
    //获取地址
    String url = MyApplication.BASEURL + "/sealapplylist_new/";

    //请求数据
    OkHttpUtils.post()
        .url(url)
        //请求数据
        .addParams("token", token)
        .addParams("strOrderid", strOrderid)
        .tag(this)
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
            Logger.e("我的申请---" + response);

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
              if (strOrderid.equals("-1")) {
                mMyApproveBean = myApproveBean;
              } else {
                mMyApproveBean.dicSealapply.addAll(myApproveBean.dicSealapply);
              }
              // Example: a reply of 20 rows keeps paging and moves the cursor to the 20th row's
              // id. A reply of 7 rows sets allData and disables load-more without moving the
              // cursor.
              if (myApproveBean.dicSealapply.size() < 20) {
                allData = true;
                srlRefresh.setEnableLoadMore(false);
              } else {
                allData = false;
                //更新下拉id
                strOrderid = myApproveBean.dicSealapply.get(myApproveBean.dicSealapply.size() - 1).strSealapplyid;
              }
              //显示成功后界面
              showSuccessView();
            } else {
              //请求数据错误
              ToastUtils.showOldInfo(MyApplication.getContext(),myApproveBean.rspinfo);
            }
          }
        });
  }

  @Override public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    // The refresh callback can still fire after the view is unbound. In that case nothing is
    // requested.
    if (srlRefresh == null){
      return;
    }
    // This re-enables load-more, which a short page may have turned off, then restarts from the
    // first page.
    srlRefresh.setEnableLoadMore(true);
    strOrderid = "-1";

    loadData(); //加载数据
  }

  @Override public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

    // This stops a pull-up after a short page has shown that no more rows remain.
    if (allData) {
      return;
    }

    loadData(); //加载数据
  }

  /**
   * Unregistering here, rather than in onDestroyView, pairs with the isRegistered check in
   * getCreateView, so one registration spans every view the fragment creates.
   */
  @Override public void onDestroy() {
    super.onDestroy();

    //注销event事件
    EventBus.getDefault().unregister(this);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();

    // Pending requests are cancelled before unbind clears the views their callbacks use.
    OkHttpUtils.getInstance().cancelTag(this);

    unbinder.unbind();
  }
}
