/*
 * Shows a tab titled 发现: a pull-to-refresh list whose header holds banner data and whose body
 * holds a paged news list, each fetched by its own POST request. Creating the view wires up the
 * list and starts an automatic refresh. A refresh resets the paging cursor and fetches both the
 * header and the first page, while a load-more fetches only the next page from the current cursor.
 * Responses feed the adapter, and adapter click callbacks open the news screens. Requests are
 * tagged with the fragment and cancelled when its view is destroyed.
 */
package com.jaldetor.cloudsealandroid.ui.fragment.tab;

import android.content.Intent;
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
import com.jaldetor.cloudsealandroid.adapter.RVNewsAdapter;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.BaseFragment;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.HeadBean;
import com.jaldetor.cloudsealandroid.bean.NewsBean;
import com.jaldetor.cloudsealandroid.ui.activity.home.NewsActivity;
import com.jaldetor.cloudsealandroid.ui.activity.home.NewsDetailWithScrollActivity;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class NewsFragment extends BaseFragment implements OnRefreshListener, RVNewsAdapter.OnItemClickListener, OnLoadMoreListener {
    private View mView;
    Unbinder unbinder;

    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;
    @BindView(R.id.rv_recyclerview)
    RecyclerView rvHome;

    /**
     * Paging cursor sent as lastId. "-1" asks for the first page; otherwise it holds the dataId of
     * the last item received, so each load-more continues after it. Only onRefresh resets it, and
     * only a successful non-empty page advances it.
     */
    private String lastId = "-1";

    private LinearLayoutManager mLinearLayoutManager;
    private RVNewsAdapter mRVNewsAdapter;

    private HeadBean mHeadBean;
    /**
     * Accumulated list handed to the adapter. A first-page response replaces it and later pages
     * are appended to it, so it must already be set before any load-more response arrives.
     */
    private NewsBean mNewsBean;

    /**
     * Set when the latest successful page came back empty, which means the server has no more
     * items.
     */
    private boolean allData;

    @Override
    public View getCreateView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.fragment_recyclerview, null);
        // Binding must come before initRV, which uses the bound list and refresh layout. The
        // Unbinder is released in onDestroyView, which nulls the bound fields that the request
        // callbacks test.
        unbinder = ButterKnife.bind(this, mView);

        initTopBar();
        initRV();

        // 跳转到发现时, 直接进行数据拉取
        srlRefresh.autoRefresh();
        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The top bar views belong to the host activity, so they are set again each time this
        // fragment becomes visible, not only at creation.
        if (!hidden) {
            initTopBar();
        }
    }

    private void initTopBar() {
        // Assumes the host is a BaseActivity; any other host throws ClassCastException here.
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.tvTopBarText.setText("发现");
        baseActivity.ivBack.setVisibility(View.GONE);
        baseActivity.ivAdd.setVisibility(View.GONE);
        baseActivity.ivTopBarTitle.setVisibility(View.GONE);
        baseActivity.tvTopBarText.setVisibility(View.VISIBLE);
    }

    private void initRV() {
        mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvHome.setLayoutManager(mLinearLayoutManager);

        mRVNewsAdapter = new RVNewsAdapter(getContext());
        rvHome.setAdapter(mRVNewsAdapter);
        // Item clicks reach this fragment through the adapter's listener interface.
        mRVNewsAdapter.setOnItemClickListener(this);

        // Both gestures call back into this fragment: pull-down goes to onRefresh and pull-up goes
        // to onLoadMore.
        srlRefresh.setOnRefreshListener(this);
        srlRefresh.setOnLoadMoreListener(this);
    }

    @Override
    public void enterBanner(String position, String bannerId) {
    }

    @Override
    public void enterIntroduce(int position) {
        Intent intent;
        // Drops a second tap that arrives too soon after the previous one, so one click doesn't
        // open the screen twice.
        if (UiUtils.isFastDouleClick()) {
            return;
        }

        intent = new Intent(getContext(), NewsActivity.class);

        // Maps the entry position to the nType extra, with 1 and 2 swapped: position 1 sends "2"
        // and position 2 sends "1". Any other position starts NewsActivity with no nType extra.
        switch (position) {
            case 0:
                intent.putExtra("nType", "0");
                break;
            case 1:
                intent.putExtra("nType", "2");
                break;
            case 2:
                intent.putExtra("nType", "1");
                break;
            default:
        }

        startActivity(intent);
    }

    @Override
    public void enterNews(NewsBean.DataBean newsData) {
        Intent intent = new Intent(getContext(), NewsDetailWithScrollActivity.class);

        // Passes the detail URL, a fixed title and the whole item to the detail screen.
        intent.putExtra("url", newsData.strDetailURL);
        intent.putExtra("title", "资讯详情");
        intent.putExtra("newsinfo", newsData);
        startActivity(intent);
    }

    // 获取Banner数据
    private void loadHead() {
        // Banner request. It is independent of paging and is only fetched on refresh, never on
        // load-more.
        String url = MyApplication.BASEURL + "/query_Appfile/";

        // Tagged with this fragment so that onDestroyView can cancel it.
        OkHttpUtils.post().
                url(url).
                addParams("strKey", "dyyz").
                addParams("fileaddress", "1").
                tag(this).
                build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // 界面已销毁, 直接return
                        if (srlRefresh == null) {
                            return;
                        }

                        // Ends the refresh as failed. loadNews also ends the refresh, so whichever
                        // of the two requests finishes first stops the spinner.
                        srlRefresh.finishRefresh(false);
                        Logger.e("onError---" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // 界面已销毁, 直接return
                        if (srlRefresh == null) {
                            return;
                        }

                        srlRefresh.finishRefresh();
                        Logger.e("发现轮播图---" + response);

                        mHeadBean = GsonUtils.parseJson(response, HeadBean.class);
                        // rspcode 0 means success. Otherwise the server's rspinfo text is shown as
                        // a toast and the header is left unchanged.
                        if (mHeadBean.rspcode == 0) {
                            mRVNewsAdapter.setHead(mHeadBean);
                        } else {
                            ToastUtils.showOldInfo(MyApplication.getContext(), mHeadBean.rspinfo);
                        }
                    }
                });
    }

    private void loadNews() {
        String url = MyApplication.BASEURL + "/information/";

        OkHttpUtils.post().
                url(url).
                addParams("lastId", lastId). // -1表示第一页
                addParams("strKey", "dyyz").
                tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // 界面已销毁, 直接return
                if (srlRefresh == null) {
                    return;
                }

                srlRefresh.finishRefresh(false);
                // Either gesture may have started this request, so both the refresh state and the
                // load-more state are closed.
                srlRefresh.finishLoadMore(false);
                Logger.e("新闻列表---" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                // 界面已销毁, 直接return
                if (srlRefresh == null) {
                    return;
                }

                srlRefresh.finishRefresh();
                srlRefresh.finishLoadMore();
                Logger.e("新闻列表---" + response);

                NewsBean newsBean = GsonUtils.parseJson(response, NewsBean.class);
                // On a non-zero rspcode nothing changes, neither the list nor lastId, and a
                // generic failure toast is shown.
                if (newsBean.rspcode == 0) {
                    // 刷新数据
                    if ("-1".equals(lastId)) {
                        // lastId still "-1" means this response answers a refresh, so it replaces
                        // the list; any other value means a load-more, so the items are appended.
                        mNewsBean = newsBean;
                    } else {
                        // 请求更多数据
                        mNewsBean.data.addAll(newsBean.data);
                    }

                    // 当本次请求的条数为0, 说明没有数据了
                    if (newsBean.data.size() == 0) {
                        // An empty page ends paging. Load-more is switched off until a later
                        // non-empty page turns it back on, and lastId keeps its previous value.
                        allData = true;
                        srlRefresh.setEnableLoadMore(false);
                    } else {
                        allData = false;
                        srlRefresh.setEnableLoadMore(true);
                        // Example: a page whose last item has dataId "57" sets lastId to "57", so
                        // the next load-more posts lastId=57.
                        lastId = newsBean.data.get(newsBean.data.size() - 1).dataId;
                    }

                    mRVNewsAdapter.setNews(mNewsBean);
                } else {
                    ToastUtils.showOldInfo(MyApplication.getContext(), "加载数据失败, 请稍后再试");
                }
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting the cursor first makes loadNews ask for the first page and makes its response
        // replace the list rather than append to it.
        lastId = "-1";

        loadHead();
        loadNews();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Continues from the current lastId; the cursor is not reset and the header is not fetched
        // again.
        loadNews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels requests still in flight. Callbacks that still run hit the srlRefresh null
        // checks after unbind.
        OkHttpUtils.getInstance().cancelTag(this);
        unbinder.unbind();
    }
}
