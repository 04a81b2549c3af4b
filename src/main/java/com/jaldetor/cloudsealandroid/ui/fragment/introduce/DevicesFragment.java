/*
 * Lists seals fetched from the server. The "key" argument picks the top-bar title, the endpoint,
 * the adapter mode and what a tapped row does. A tap either opens another screen or returns the
 * chosen seal to the calling activity and finishes it. Loading starts on the first visible resume,
 * on later resumes, when the fragment is unhidden and after a result with data. mIsLoading lets
 * only one request run at a time, and there is no paging.
 */
package com.jaldetor.cloudsealandroid.ui.fragment.introduce;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.adapter.RVDevicesAdapter;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.BaseFragment;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.SealInfoBean;
import com.jaldetor.cloudsealandroid.bean.StampListBean;
import com.jaldetor.cloudsealandroid.ui.activity.home.IntroduceDetailActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.ChangeStampDetailActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.QRCodeActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.SealAccreditListActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.SealMonitorListActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.SingleDeviceActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.UserStampApplyActivity;
import com.jaldetor.cloudsealandroid.utils.EnitureFunctionUtils;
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

public class DevicesFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener {
    @BindView(R.id.rv_recyclerview)
    RecyclerView rvRecyclerview;
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;
    Unbinder unbinder;
    private RVDevicesAdapter mRvDevicesAdapter;
    // key 来源于调用的页面
    private String mKey = "";
    private LinearLayoutManager mLinearLayoutManager;
    private StampListBean mStampListBean;
    private BaseActivity mBaseActivity;
    /**
     * Set while a request is out, so overlapping triggers such as a resume and a refresh collapse
     * into a single request.
     */
    private boolean mIsLoading;
    private Bundle mBundle;

    @Override
    public View getCreateView(LayoutInflater inflater, ViewGroup container) {
        View rootView = View.inflate(getContext(), R.layout.recyclerview_with_refresh, null);
        unbinder = ButterKnife.bind(this, rootView);
        initTopBar();
        initRV();
        return rootView;
    }

    private boolean isFirst = true;

    @Override
    public void onResume() {
        super.onResume();
        // A hidden instance skips loading on resume; onHiddenChanged loads it when it is shown.
        if(!isHidden()){
            if (isFirst) {
                srlRefresh.autoRefresh();
                isFirst = false;
            } else {
                loadData();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Being shown again re-applies this fragment's title and add button on the activity's
        // shared top bar, then reloads.
        if (!hidden) {
            initTopBar();
            loadData();
        }
    }

    private void initTopBar() {
        mBaseActivity = (BaseActivity) getActivity();
        // The arguments must carry "key", because later code calls equals on mKey directly.
        mKey = getArguments().getString("key");
        if ("devices".equals(mKey)) {
            mBaseActivity.tvTopBarText.setText("云章");
            // TODO 根据用户等级设置云章添加按钮的隐藏
            mBaseActivity.ivAdd.setVisibility("2".equals(EnitureFunctionUtils.getUsertype(getContext())) ? View.GONE : View.VISIBLE);
            mBaseActivity.ivAdd.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), QRCodeActivity.class);
                startActivity(intent);
            });
        } else {
            mBaseActivity.tvTopBarText.setText("请选择云章");
        }
    }

    private void initRV() {
        rvRecyclerview.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(getContext()));
        // The "devices" key maps to an empty adapter mode; every other key is passed through
        // unchanged.
        rvRecyclerview.setAdapter(mRvDevicesAdapter = new RVDevicesAdapter("devices".equals(mKey) ? "" : mKey));
        mRvDevicesAdapter.setOnItemClickListener(this);
        srlRefresh.setOnRefreshListener(this);
        // Each request returns the whole list, so only pull-to-refresh is wired.
        srlRefresh.setEnableLoadMore(false);
    }

    // TODO 列表点击事件——根据不同的页面进入不同的页面
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the same sealinfo list that was handed to the adapter.
        SealInfoBean sealinfoBean = mStampListBean.sealinfo.get(position);
        if ("devices".equals(mKey)) {    // 云章
            Intent intent = new Intent(getContext(), SingleDeviceActivity.class);
            intent.putExtra("key", "edit");
            intent.putExtra("sealInfo", sealinfoBean);
            // Request code 200. onActivityResult reloads whenever data comes back, whatever the
            // request code.
            startActivityForResult(intent, 200);
        } else if ("monitor_record".equals(mKey)) {  // 记录查看
            Intent intent = new Intent(getContext(), SealMonitorListActivity.class);
            intent.putExtra("sealInfo", sealinfoBean);
            startActivity(intent);
        } else if ("accredit_record".equals(mKey) || "apply_record".equals(mKey) || "approval_record".equals(mKey)) { // 授权记录
            Intent intent = new Intent(getContext(), SealAccreditListActivity.class);
            intent.putExtra("sealInfo", sealinfoBean);
            intent.putExtra("key", "using_record");
            startActivity(intent);
        } else if ("open_lock".equals(mKey)) {  // 一键开锁
            Intent intent = new Intent(getContext(), ChangeStampDetailActivity.class);
            intent.putExtra("seal", sealinfoBean);
            startActivity(intent);
        } else if ("apply".equals(mKey)) { // 章申请
            Intent intent = new Intent(getContext(), UserStampApplyActivity.class);
            intent.putExtra("sealInfo", sealinfoBean);
            // setResult returns this intent to the caller with result code 200, then finishes the
            // host. The caller reads "sealInfo" from it.
            mBaseActivity.setResult(200, intent);
            mBaseActivity.finish();
        } else if ("search_record".equals(mKey)||"search_record_all".equals(mKey)) {    // 记录查询——把选中的云章返回给调用页面
            Intent intent = new Intent(getContext(), IntroduceDetailActivity.class);
            intent.putExtra("sealInfo", sealinfoBean);
            mBaseActivity.setResult(200, intent);
            mBaseActivity.finish();
        }
    }

    // TODO 请求数据成功
    private void showSuccessView() {
        if (mStampListBean.sealinfo.size() == 0) {
            mRvDevicesAdapter.setEmptyView(UiUtils.getEmptyView(getContext()));
        }
        mRvDevicesAdapter.setNewData(mStampListBean.sealinfo);
        // Clearing old footers first keeps repeated loads from stacking one footer per load.
        mRvDevicesAdapter.removeAllFooterView();
        mRvDevicesAdapter.addFooterView(getFooterView());
    }

    // TODO 获取云章列表并请求数据
    private void loadData() {
        if (mIsLoading)
            return;
        mIsLoading = true;
        String token = SPUtils.getString(getContext(), "token");
        String url = MyApplication.BASEURL;
        // "apply" uses selseallist_new, and the three record keys use company_device. Every other
        // key, including "devices", "monitor_record", "open_lock" and "search_record", falls
        // through to adminseallist.
        if (mKey.equals("apply")) {
            url += "/selseallist_new/";
        } else if ("apply_record".equals(mKey) || "approval_record".equals(mKey) || "search_record_all".equals(mKey)) {
            url+="/company_device/";
        }else {
            url+="/adminseallist/";
        }
        OkHttpUtils.post()
                .url(url)
                .addParams("token", token)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // mIsLoading is cleared before this null check, so a late callback
                        // after the view is destroyed still leaves the flag clear.
                        mIsLoading = false;
                        if (srlRefresh == null)
                            return;
                        Logger.e("onError---" + e.toString());
                        srlRefresh.finishRefresh(false);
                        mRvDevicesAdapter.setEmptyView(UiUtils.getErrorView(getContext()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (srlRefresh == null)
                            return;
                        Logger.e("设备列表---" + response);
                        srlRefresh.finishRefresh();
                        mIsLoading = false;
                        StampListBean stampListBean = GsonUtils.parseJson(response, StampListBean.class);
                        // Success replaces the whole list; otherwise the server's rspinfo is shown
                        // as a toast.
                        if (stampListBean.rspcode == 0) {
                            mStampListBean = stampListBean;
                            showSuccessView();
                        } else {
                            ToastUtils.showOldInfo(MyApplication.getContext(), stampListBean.rspinfo);
                        }
                    }
                });
    }

    // TODO 列表footer的添加
    private View getFooterView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.footer_view, null);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen closed without result data causes no reload.
        if (data == null)
            return;
        loadData();
    }

    @Override
    public void onDestroyView() {
        OkHttpUtils.getInstance().cancelTag(this);
        unbinder.unbind();
        super.onDestroyView();
    }
}
