/*
 * Shows a paged list of seal-usage records for one seal application and opens a detail screen when
 * a record is tapped. The application comes from the "sealinfo" extra. onCreate binds the views,
 * reads that extra, wires the list and starts a pull-to-refresh. A refresh resets page to 1 and
 * posts a request; load-more posts the same request for the current page. The reply callback
 * either replaces the kept response (page 1) or appends its Content2 rows to it. It then advances
 * page, or marks the end with a footer and disables load-more. The adapter and item clicks both
 * read the kept response's Content2 list.
 */
package com.jaldetor.cloudsealandroid.ui.activity.stamp;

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
import com.jaldetor.cloudsealandroid.adapter.RVSealUsingListAdapter;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.AccreditResultDetailBean;
import com.jaldetor.cloudsealandroid.macblock.bean.MacAccreditReordDetailBean;
import com.jaldetor.cloudsealandroid.macblock.utils.MacUtils;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * The activity itself is the item-tap, refresh and load-more listener; initRV registers it for all
 * three.
 */
public class SealUsingActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener, OnLoadMoreListener {


    @BindView(R.id.rv_recyclerview)
    RecyclerView rvRecyclerview;
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;
    private String strSealapplyid;
    private RVSealUsingListAdapter mRvSealUsingListAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Combined result of every page loaded so far. It stays null until the first successful page-1
     * reply, and later pages are appended into its Content2 list.
     */
    private MacAccreditReordDetailBean mMacAccreditReordDetailBean;
    private List<AccreditResultDetailBean.DicSealapplyBean.ArrSealHistoryBean> mArrSealHistoryBeanList;
    private AccreditResultDetailBean.DicSealapplyBean mDicSealapplyBean;
    /**
     * Page number sent with the next request. onRefresh resets it to 1, and it rises only after a
     * successful reply that carried rows. For example, a page 1 with 20 rows makes it 2, while an
     * empty page 3 leaves it at 3.
     */
    private int page=1;
    /**
     * Becomes true when a successful reply has no rows, or a later page fails; onLoadMore then
     * stops requesting.
     */
    private boolean allData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initRV and autoRefresh, since both use the bound views.
        ButterKnife.bind(this);
        // Besides the title, this reads the "sealinfo" bean that initRV passes to the adapter and
        // the request uses, so it has to come first.
        initTopBar();
        initRV();
        // Fires onRefresh, which requests page 1.
        srlRefresh.autoRefresh();
    }


    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.recyclerview_with_refresh, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        tvTopBarText.setText("图片总览");
        mDicSealapplyBean = (AccreditResultDetailBean.DicSealapplyBean) getIntent().getSerializableExtra("sealinfo");
    }

    private void initRV() {
        rvRecyclerview.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(this));
        // The adapter is given the application bean read in initTopBar.
        rvRecyclerview.setAdapter(mRvSealUsingListAdapter = new RVSealUsingListAdapter(mDicSealapplyBean));
        mRvSealUsingListAdapter.setOnItemClickListener(this);
        srlRefresh.setOnRefreshListener(this);
        srlRefresh.setOnLoadMoreListener(this);
    }

    private void showSuccessView() {
        // Pushes the combined Content2 list into the adapter and sets the empty view when it has
        // no rows. If data or Content2 is null, the list is left unchanged.
        if(mMacAccreditReordDetailBean.data!=null) {
            if(mMacAccreditReordDetailBean.data.Content2!=null){
                if(mMacAccreditReordDetailBean.data.Content2.size()==0){
                    mRvSealUsingListAdapter.setEmptyView(UiUtils.getEmptyView(this));
                }
                mRvSealUsingListAdapter.setNewData(mMacAccreditReordDetailBean.data.Content2);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent=new Intent(this,SealMonitorDetailActivity.class);
        // The position indexes the same combined Content2 list that the adapter displays.
        intent.putExtra("sealInfoBean",mMacAccreditReordDetailBean.data.Content2.get(position));
        startActivity(intent);
    }
    private void loadDetailDataFromMac(){
        String url="http://cloudseal-api.example/api/Chapterusedata/authorizList";
        // Form parameters: token and sign from MacUtils, the application id, a fixed page size of
        // 20 and the current page. tag(this) marks the request with this activity.
        OkHttpUtils.post()
                .url(url)
                .addParams("macToken", MacUtils.getMacToken(this))
                .addParams("strSealapplyid",mDicSealapplyBean.strSealapplyid)
                .addParams("sign",MacUtils.getMacSign(this))
                .addParams("pageevery","20")
                .addParams("page",String.valueOf(page))
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        // One request serves both refresh and load-more, so both indicators are
                        // stopped as failed.
                        srlRefresh.finishRefresh(false);
                        srlRefresh.finishLoadMore(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("刷新公链详情---" + response);
                        srlRefresh.finishRefresh();
                        srlRefresh.finishLoadMore();
                        MacAccreditReordDetailBean macAccreditReordDetailBean = GsonUtils.parseJson(response, MacAccreditReordDetailBean.class);
                        if (macAccreditReordDetailBean.status == 1) {
                            // Page 1 replaces any earlier combined result; later pages are
                            // appended only when they carry a Content2 list.
                            if(1==page){
                                mMacAccreditReordDetailBean = macAccreditReordDetailBean;
                            }else if(macAccreditReordDetailBean.data!=null && macAccreditReordDetailBean.data.Content2!=null){
                                mMacAccreditReordDetailBean.data.Content2.addAll(macAccreditReordDetailBean.data.Content2);
                            }


                            // A reply with no rows ends paging: a footer is added and load-more is
                            // disabled. Otherwise any footer is removed and page advances for the
                            // next load-more.
                            if (macAccreditReordDetailBean.data == null || macAccreditReordDetailBean.data.Content2 == null || macAccreditReordDetailBean.data.Content2.size() == 0) {
                                allData=true;
                                mRvSealUsingListAdapter.addFooterView(UiUtils.getFooterView(SealUsingActivity.this));
                                srlRefresh.setEnableLoadMore(false);
                            } else {
                                allData=false;
                                mRvSealUsingListAdapter.removeAllFooterView();
                                page++;
                            }
                            showSuccessView();
                        } else {
                            // A failed status on a later page is treated as the end of data; on
                            // page 1 only the server message is shown.
                            if(1!=page){
                                allData=true;
                                mRvSealUsingListAdapter.addFooterView(UiUtils.getFooterView(SealUsingActivity.this));
                                srlRefresh.setEnableLoadMore(false);
                            }

                            if (!TextUtils.isEmpty(macAccreditReordDetailBean.message)) {
                                ToastUtils.showOldInfo(MyApplication.getContext(), macAccreditReordDetailBean.message);
                            }
                        }
                    }

                });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (null == srlRefresh) return;
        // Load-more is re-enabled because reaching the end earlier switched it off.
        srlRefresh.setEnableLoadMore(true);
        page=1;
        loadDetailDataFromMac();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // After the end is reached, no request is sent and load-more is switched off again.
        if(allData){
            srlRefresh.setEnableLoadMore(false);
            return;
        }
        loadDetailDataFromMac();
    }
}
