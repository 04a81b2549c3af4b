/*
 * Builds the home tab, which is a pull-to-refresh list with a banner header and a news section,
 * and configures the host activity's top bar. An automatic refresh at creation posts two requests,
 * one for the header and one for the first news page. Each response is parsed with Gson, handed to
 * RVHomeAdapter and saved under slot 0 of HeadCache or NewsCache. On a network error the saved
 * copy from that slot is shown instead. Item taps come back through the adapter listener methods,
 * which check login and stored key state before opening an activity chosen by position, while a
 * scroll listener fades the banner background to opaque white.
 */
package com.jaldetor.cloudsealandroid.ui.fragment.tab;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.adapter.RVHomeAdapter;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.BaseFragment;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.HeadBean;
import com.jaldetor.cloudsealandroid.bean.NewsBean;
import com.jaldetor.cloudsealandroid.cache.HeadCache;
import com.jaldetor.cloudsealandroid.cache.NewsCache;
import com.jaldetor.cloudsealandroid.macblock.activity.PrivateKeyActivity;
import com.jaldetor.cloudsealandroid.ui.activity.home.HelpDetailActivity;
import com.jaldetor.cloudsealandroid.ui.activity.home.IntroduceDetailActivity;
import com.jaldetor.cloudsealandroid.ui.activity.home.NewsDetailWithScrollActivity;
import com.jaldetor.cloudsealandroid.ui.activity.mine.AddressBookActivity;
import com.jaldetor.cloudsealandroid.ui.activity.mine.SuggestionActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.QRCodeActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.UserStampApplyActivity;
import com.jaldetor.cloudsealandroid.utils.EnitureFunctionUtils;
import com.jaldetor.cloudsealandroid.utils.EnitureSPUtils;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.manager.OffetLinearLayoutManager;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 云章首页
 */
public class HomeFragment extends BaseFragment implements RVHomeAdapter.OnItemClickListener, OnRefreshListener {

    @BindView(R.id.rv_recyclerview)
    RecyclerView rvHome;

    /**
     * Set by ButterKnife.bind in getCreateView and released in onDestroyView, after which the
     * bound views are null; the network callbacks test srlRefresh for null to detect that state.
     */
    Unbinder unbinder;
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;
    @BindView(R.id.rl_banner_bg)
    RelativeLayout rlBannerBg;
    @BindView(R.id.rl_banner_bg_container)
    RelativeLayout rlBannerBgContainer;

    /**
     * Kept in a field so the scroll listener can read the vertical scroll offset directly from it.
     */
    private OffetLinearLayoutManager mLinearLayoutManager;
    private RVHomeAdapter mRvHomeAdapter;
    /**
     * Last header, parsed from the server or loaded from cache; enterHelper reads its help
     * document links from here.
     */
    private HeadBean mHeadBean;
    /**
     * Both caches save and load only slot 0, so each holds just the most recent raw response.
     */
    private HeadCache mHeadCache = new HeadCache();
    private NewsCache mNewsCache = new NewsCache();
    private NewsBean mNewsBean;
    private View mView;
    /**
     * Scroll distance in pixels over which the banner background fades; set to 10dp in initRV.
     */
    private int mRlTopHeight;

    @Override
    public View getCreateView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without a parent, so the layout root gets no layout params from a container.
        mView = inflater.inflate(R.layout.fragment_home, null);
        unbinder = ButterKnife.bind(this, mView);
        initTopBar();
        initRV();
        // autoRefresh ends up in onRefresh, which starts both loads; it has to run after initRV
        // because the refresh listener is registered there.
        srlRefresh.autoRefresh();

        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The top bar belongs to the host activity and is shared with other tabs, so its title and
        // buttons are re-applied each time this tab is shown again.
        if (!hidden) {
            initTopBar();
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTopBar() {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            // The debug check is tested first; if neither check holds, the title and click
            // listener are left as they were, but the visibility below is still set.
            if (EnitureFunctionUtils.isJaldetorDebug()) {
                baseActivity.tvTopBarText.setText("多原云章测试版");
                // The add button reuses branch 8 of enterIntroduce, so it passes the same
                // double-click, login and key checks before QRCodeActivity opens.
                baseActivity.ivAdd.setOnClickListener(v -> enterIntroduce(8));
            } else if (EnitureFunctionUtils.isJaldetor()) {
                baseActivity.tvTopBarText.setText("多原云章");
                baseActivity.ivAdd.setOnClickListener(v -> enterIntroduce(8));
            }
            baseActivity.ivBack.setVisibility(View.GONE);
            baseActivity.ivAdd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化RecyclerView
     */
    private void initRV() {
        // The assignment inside the call stores the manager for the scroll listener.
        rvHome.setLayoutManager(mLinearLayoutManager = new OffetLinearLayoutManager(getContext()));
        mRvHomeAdapter = new RVHomeAdapter(getContext());
        rvHome.setAdapter(mRvHomeAdapter);
        mRvHomeAdapter.setOnItemClickListener(this);
        srlRefresh.setOnRefreshListener(this);
        // Only pull-to-refresh is used; the news list is always requested as its first page.
        srlRefresh.setEnableLoadMore(false);

        ((ClassicsHeader) srlRefresh.getRefreshHeader()).setLastUpdateText("电脑版请访问 http://portal.example/");

        ViewGroup.LayoutParams params = rlBannerBgContainer.getLayoutParams();
        //按轮播图比例设置容器高度
        params.height = (int) ((UiUtils.getResources().getDisplayMetrics().widthPixels - UiUtils.dip2px(30)) * 0.47);
        rlBannerBgContainer.setLayoutParams(params);
        final ArgbEvaluator evaluator = new ArgbEvaluator();
        mRlTopHeight = UiUtils.dip2px(10);
        rvHome.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The offset is read from the layout manager, so it is the total scroll distance
                // rather than this event's dy.
                int scrollHeight = mLinearLayoutManager.computeVerticalScrollOffset(new RecyclerView.State());
                // Guards the division used for the fade fraction.
                if (mRlTopHeight > 0) {
                    int newColor;
                    // 透明白色渐变到不透明白色
                    if (scrollHeight <= 0) {
                        newColor = 0x00FFFFFF;
                    } else if (scrollHeight >= mRlTopHeight) {
                        newColor = Color.WHITE;
                    } else {
                        // Example: with mRlTopHeight 30px and scrollHeight 15, the fraction is
                        // 0.5, which gives white at about half alpha.
                        newColor = (Integer) evaluator.evaluate((float) scrollHeight / mRlTopHeight, 0x00FFFFFF, Color.WHITE);
                    }
                    rlBannerBg.setBackgroundColor(newColor);
                }
            }
        });
    }

    /**
     * 进入公示
     *
     * @param position
     */
    @Override
    public void enterIntroduce(int position) {
        BaseActivity activity = (BaseActivity) getActivity();
        // A second tap in quick succession, or a fragment already detached from its activity, is
        // dropped without any feedback.
        if (UiUtils.isFastDouleClick() || activity == null) return;
        if (!EnitureFunctionUtils.isLogin()) {
            // Users who are not logged in get the host activity's login dialog instead of any
            // navigation.
            activity.mLoginDialog.show();
            return;
        }

        // Because && binds tighter than ||, this reads A || (B && C). It opens PrivateKeyActivity
        // when nothing is stored under the login name, or when the user is not a usertype "0"
        // non-keeper and nothing is stored under "key_company". Example: usertype "1" with a
        // login-name value but no "key_company" is sent to PrivateKeyActivity.
        if (TextUtils.isEmpty(EnitureSPUtils.getString(getContext(), EnitureFunctionUtils.getLoginname(getContext()))) ||
                !("0".equals(EnitureFunctionUtils.getUsertype(getContext())) && !EnitureFunctionUtils.isDevicekeeper(getContext()))
                        && TextUtils.isEmpty(EnitureSPUtils.getString(getContext(), "key_company"))) {
            startActivity(new Intent(getContext(), PrivateKeyActivity.class));
            return;
        }
        Intent intent = new Intent(getContext(), IntroduceDetailActivity.class);
        // Positions 0-2, 4 and 5 only set the "key" extra and reach the startActivity at the end.
        // Positions 3, 6, 7 and 8 start their own activity and return. Any other position opens
        // IntroduceDetailActivity with no "key" extra.
        switch (position) {
            case 0:
                intent.putExtra("key", "search_record");
                break;
            case 1:
                intent.putExtra("key", "apply_record");
                break;
            case 2:
                intent.putExtra("key", "approve_record");
                break;
            case 3:
                // When the stored user has interfaceControlTypes "1", a toast is shown instead of
                // opening the stamp apply screen.
                if (EnitureSPUtils.getLocalUserInfo(getContext()) != null && "1".equals(EnitureSPUtils.getLocalUserInfo(getContext()).interfaceControlTypes)) {
                    ToastUtils.showOldInfo(getContext(), "请登录OA平台申请用印");
                } else {
                    startActivity(new Intent(getContext(), UserStampApplyActivity.class));
                }
                return;
            case 4:
                intent.putExtra("key", "change_stamp");
                break;
            case 5:
                intent.putExtra("key", "devices");
                break;
            case 6:
                startActivity(new Intent(getContext(), AddressBookActivity.class));
                return;
            case 7:
                startActivity(new Intent(getContext(), SuggestionActivity.class));
                return;
            case 8:
                startActivity(new Intent(getContext(), QRCodeActivity.class));
                return;
        }
        startActivity(intent);
    }

    /**
     * Banner taps are ignored on this tab.
     */
    @Override
    public void enterBanner(String position, String bannerId) {
    }

    /**
     * 进入新闻
     *
     * @param dataBean
     */
    @Override
    public void enterNews(NewsBean.DataBean dataBean) {
        // Passes the detail URL, a fixed title and the whole news item as extras.
        Intent intent = new Intent(getContext(), NewsDetailWithScrollActivity.class);
        intent.putExtra("url", dataBean.strDetailURL);
        intent.putExtra("title", " 资讯详情");
        intent.putExtra("newsinfo", dataBean);
        startActivity(intent);
    }

    /**
     * 进入帮助
     *
     * @param position
     */
    @Override
    public void enterHelper(int position) {
        // Every help entry, including position 0 with its fixed page, does nothing until a header
        // with help document links has been received or loaded from cache.
        if (mHeadBean == null || mHeadBean.fileinfo == null || mHeadBean.fileinfo.helpdoc == null) return;
        Intent intent = null;
        switch (position) {
            case 0:
                intent = new Intent(getContext(), NewsDetailWithScrollActivity.class);
                intent.putExtra("url", "https://files.example/appshowfile/helpintro.html");
                intent.putExtra("title", "帮助中心");
                break;
            case 1:
                intent = new Intent(getContext(), NewsDetailWithScrollActivity.class);
                intent.putExtra("url", mHeadBean.fileinfo.helpdoc.instruction);
                intent.putExtra("title", "使用指南");
                break;
            case 2:
                // The video tutorial opens in HelpDetailActivity; the other entries open in the
                // scrolling detail screen.
                intent = new Intent(getContext(), HelpDetailActivity.class);
                intent.putExtra("url", mHeadBean.fileinfo.helpdoc.video);
                intent.putExtra("title", "视频教程");
                break;
            case 3:
                intent = new Intent(getContext(), NewsDetailWithScrollActivity.class);
                intent.putExtra("url", mHeadBean.fileinfo.helpdoc.answer);
                intent.putExtra("title", "常见问题");
                break;
        }
        // A position outside 0-3 leaves intent null, so nothing is started.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 加载轮播图
     */
    private void loadHead() {
        final String url = MyApplication.BASEURL + "/query_Appfile/";
        // Tagged with this fragment so that cancelTag in onDestroyView can drop the request.
        OkHttpUtils.post().url(url)
                .addParams("strKey", "dyyz")
                .addParams("fileaddress", "0")
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        // Callbacks can arrive after the view is destroyed; a null srlRefresh
                        // means there is nothing left to update.
                        if (srlRefresh == null) return;
                        srlRefresh.finishRefresh(false);
                        Logger.e("onError---" + e.toString());
                        // Falls back to the saved header and also stores it in mHeadBean, so the
                        // help entries can still work offline.
                        mRvHomeAdapter.setHead(mHeadBean = mHeadCache.loadDataFromLocal(0));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (srlRefresh == null) return;
                        srlRefresh.finishRefresh();
                        Logger.e("云章轮播图---" + response);
                        mHeadBean = GsonUtils.parseJson(response, HeadBean.class);
                        // rspcode 0 marks success; any other code shows the server's rspinfo as a
                        // toast.
                        if (mHeadBean.rspcode == 0) {
                            mRvHomeAdapter.setHead(mHeadBean);
                        } else {
                            ToastUtils.showOldInfo(MyApplication.getContext(), mHeadBean.rspinfo);
                        }
                        // The raw response is saved even when rspcode is non-zero.
                        mHeadCache.savaData(0, response);
                    }
                });
    }

    /**
     * 加载新闻
     */
    private void loadNews(String article_id) {
        // lastId acts as a paging cursor; onRefresh passes "-1" to ask for the first page of 10
        // items.
        final String url = MyApplication.BASEURL + "/information/";
        OkHttpUtils.post().url(url).addParams("pageSize", "10").addParams("lastId", article_id).addParams("strKey", "dyyz").build().execute(
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (srlRefresh == null) return;
                        // The header and news loads each call finishRefresh, so the indicator is
                        // ended by whichever callback runs first.
                        srlRefresh.finishRefresh(false);
                        Logger.e("onError---" + e.toString());
                        mRvHomeAdapter.setNews(mNewsCache.loadDataFromLocal(0));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (srlRefresh == null) return;
                        srlRefresh.finishRefresh();
                        Logger.e("新闻列表---" + response);
                        mNewsBean = GsonUtils.parseJson(response, NewsBean.class);

                        if (mNewsBean.rspcode == 0) {
                            mRvHomeAdapter.setNews(mNewsBean);
                        } else {
                            ToastUtils.showOldInfo(MyApplication.getContext(), mNewsBean.rspinfo);
                        }
                        mNewsCache.savaData(0, response);
                    }
                }
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pending tagged requests are cancelled before the views are unbound.
        OkHttpUtils.getInstance().cancelTag(this);
        unbinder.unbind();

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Both loads start together, and their callbacks may return in either order.
        loadHead();
        loadNews("-1");
    }


}
