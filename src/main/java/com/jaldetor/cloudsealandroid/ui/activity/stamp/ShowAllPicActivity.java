/*
 * Shows a four-column grid of image entries for one seal application and previews an entry's image
 * when it is tapped. The "key" extra chooses the list: "apply" uses Content1 and any other key
 * uses Content3. Paging works as in the usage list: refresh resets page to 1, each successful
 * reply replaces or extends the kept response, and an empty page disables load-more. A tap sends
 * the entry's hash to a second endpoint, and the first image returned opens in
 * PreviewUsingImgActivity. initTopBar reads both extras before initRV and the first refresh use
 * them.
 */
package com.jaldetor.cloudsealandroid.ui.activity.stamp;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.adapter.RVShowAllPicAdapter;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.bean.AccreditResultDetailBean;
import com.jaldetor.cloudsealandroid.macblock.bean.MacAccreditReordDetailBean;
import com.jaldetor.cloudsealandroid.macblock.bean.MacDetailContentBean;
import com.jaldetor.cloudsealandroid.macblock.bean.MacLoadImgWithHashBean;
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
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class ShowAllPicActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener, OnLoadMoreListener {


    @BindView(R.id.rv_recyclerview)
    RecyclerView rvRecyclerview;
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;
    private ArrayList<String> mImageList;
    private String strSealapplyid;
    private RVShowAllPicAdapter mRvShowAllPicAdapter;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Chooses which list is shown, merged and tapped: "apply" means Content1, anything else
     * Content3.
     */
    private String mKey;
    /**
     * Combined result of all loaded pages; null until a successful page-1 reply.
     */
    private MacAccreditReordDetailBean mMacAccreditReordDetailBean;
    private AccreditResultDetailBean.DicSealapplyBean mDicSealapplyBean;
    /**
     * Next page to request. It is reset to 1 on refresh and incremented after each successful
     * reply that carries rows.
     */
    private int page=1;
    /**
     * True once paging has ended; onLoadMore then returns without a request.
     */
    private boolean allData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede initRV and autoRefresh, which use the bound views.
        ButterKnife.bind(this);
        // Besides the title, this reads the "key" and "sealinfo" extras that the display logic and
        // requests depend on.
        initTopBar();
        initRV();
        // Fires onRefresh, which loads page 1.
        srlRefresh.autoRefresh();
    }


    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.activity_show_all_pic, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        tvTopBarText.setText("图片总览");
        Intent intent = getIntent();
        mKey = intent.getStringExtra("key");
        mDicSealapplyBean = (AccreditResultDetailBean.DicSealapplyBean) intent.getSerializableExtra("sealinfo");

    }

    private void initRV() {
        // The grid uses four columns; the same manager is also passed to the adapter.
        rvRecyclerview.setLayoutManager(mGridLayoutManager = new GridLayoutManager(this, 4));
        rvRecyclerview.setAdapter(mRvShowAllPicAdapter = new RVShowAllPicAdapter(mGridLayoutManager, ""));
        mRvShowAllPicAdapter.setOnItemClickListener(this);
        srlRefresh.setOnRefreshListener(this);
        srlRefresh.setOnLoadMoreListener(this);
    }

    /**
     * Feeds the adapter from whichever combined list mKey selects and sets the empty view when
     * that list is empty. Nothing changes if data or the selected list is null.
     */
    private void showSuccessView() {
        if(mMacAccreditReordDetailBean.data!=null) {
            if ("apply".equals(mKey)) {
                if (mMacAccreditReordDetailBean.data.Content1 != null) {
                    if(mMacAccreditReordDetailBean.data.Content1.size()==0){
                        mRvShowAllPicAdapter.setEmptyView(UiUtils.getEmptyView(this));
                    }
                    mRvShowAllPicAdapter.setNewData(mMacAccreditReordDetailBean.data.Content1);

                }
            } else {
                if (mMacAccreditReordDetailBean.data.Content3 != null) {
                    if(mMacAccreditReordDetailBean.data.Content3.size()==0){
                        mRvShowAllPicAdapter.setEmptyView(UiUtils.getEmptyView(this));
                    }
                    mRvShowAllPicAdapter.setNewData(mMacAccreditReordDetailBean.data.Content3);
                }

            }
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tap position indexes the list chosen by mKey, the same one showSuccessView
        // displayed.
        if ("apply".equals(mKey)) {
            if (mMacAccreditReordDetailBean.data.Content1 != null && mMacAccreditReordDetailBean.data.Content1.size() != 0) {
                MacDetailContentBean macDetailContentBean = mMacAccreditReordDetailBean.data.Content1.get(position);
                // Uses hash when present, otherwise hash1. If both are empty the empty string is
                // passed, and loadImgFromMac then sends no hash1 parameter.
                String hash="";
                if(!TextUtils.isEmpty(macDetailContentBean.hash)){
                    hash=macDetailContentBean.hash;
                }else if(!TextUtils.isEmpty(macDetailContentBean.hash1)){
                    hash=macDetailContentBean.hash1;
                }
                // The chosen hash goes as hash1; hash2 and key are empty, so only hash1 can be
                // sent.
                loadImgFromMac(hash,"","");
            }
        } else {
            if (mMacAccreditReordDetailBean.data.Content3 != null && mMacAccreditReordDetailBean.data.Content3.size() != 0) {
                MacDetailContentBean macDetailContentBean = mMacAccreditReordDetailBean.data.Content3.get(position);
                String hash="";
                if(!TextUtils.isEmpty(macDetailContentBean.hash)){
                    hash=macDetailContentBean.hash;
                }else if(!TextUtils.isEmpty(macDetailContentBean.hash1)){
                    hash=macDetailContentBean.hash1;
                }
                loadImgFromMac(hash,"","");
            }
        }
    }

    private void loadDetailDataFromMac() {
        String url = "http://cloudseal-api.example/api/Chapterusedata/authorizList";
        // Same paged form request as the usage list: token, sign, application id, 20 rows per page
        // and the current page.
        OkHttpUtils.post()
                .url(url)
                .addParams("macToken", MacUtils.getMacToken(this))
                .addParams("strSealapplyid", mDicSealapplyBean.strSealapplyid)
                .addParams("sign",MacUtils.getMacSign(this))
                .addParams("pageevery","20")
                .addParams("page",String.valueOf(page))
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        // The call serves both refresh and load-more, so both indicators are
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
                            // Page 1 replaces the combined result; later pages append their list
                            // to the matching combined list chosen by mKey.
                            if(1==page){
                                mMacAccreditReordDetailBean = macAccreditReordDetailBean;
                            }else if (macAccreditReordDetailBean.data != null) {
                                if ("apply".equals(mKey)) {
                                    mMacAccreditReordDetailBean.data.Content1.addAll(macAccreditReordDetailBean.data.Content1);
                                } else {
                                    mMacAccreditReordDetailBean.data.Content3.addAll(macAccreditReordDetailBean.data.Content3);

                                }
                            }
                            // Because && binds tighter than ||, paging ends when data is null, or
                            // the key is "apply" and Content1 is empty, or the key is "supplement"
                            // and Content3 is empty. Otherwise page advances.
                            if(macAccreditReordDetailBean.data == null || "apply".equals(mKey)&&(macAccreditReordDetailBean.data.Content1.size() == 0)||
                                    "supplement".equals(mKey)&&(macAccreditReordDetailBean.data.Content3.size() == 0)) {
                                allData=true;
                                srlRefresh.setEnableLoadMore(false);
                            }else{
                                allData=false;
                                page++;
                            }
                            showSuccessView();
                        } else {
                            // A failed status on a later page ends paging; on page 1 only the
                            // message is shown.
                            if(1!=page){
                                allData=true;
                                srlRefresh.setEnableLoadMore(false);
                            }
                            if (!TextUtils.isEmpty(macAccreditReordDetailBean.message)) {
                                ToastUtils.showInfo( macAccreditReordDetailBean.message);
                            }
                        }
                    }

                });
    }


    /**
     * Posts the entry hash to the details endpoint and opens a preview of the first image in the
     * reply. Each hash parameter is added only when it is non-empty. The waiting dialog is shown
     * before the request and dismissed in both callbacks.
     */
    private void loadImgFromMac(final String hash1,String hash2,final String key) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post()
                .url("http://cloudseal-api.example/api/Chapterusedata/sourceDetails")
                .addParams("macToken", MacUtils.getMacToken(this))
                .addParams("sign", MacUtils.getMacSign(this))
                ;
        if(!TextUtils.isEmpty(hash1)){
            postFormBuilder.addParams("hash1", hash1);
        }
        if(!TextUtils.isEmpty(hash2)){
            postFormBuilder.addParams("hash2", hash2);
        }
        mWaitMsg.setText("正在获取数据");
        mWaitingDialog.show();
        postFormBuilder.tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        // Skips the dismiss when the dialog field is null.
                        if (null == mWaitingDialog) return;
                        mWaitingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("获取图片详情---" + response);
                        if (null == mWaitingDialog) return;
                        mWaitingDialog.dismiss();
                        MacLoadImgWithHashBean macLoadImgWithHashBean = GsonUtils.parseJson(response, MacLoadImgWithHashBean.class);
                        // Only the first Content entry is previewed, and only when its img is
                        // non-empty. It is passed as a one-element list under "imageList".
                        if (1 == macLoadImgWithHashBean.status) {
                            //只预览返回的第一张图片
                            if (macLoadImgWithHashBean.data != null) {
                                if (macLoadImgWithHashBean.data.Content != null) {
                                    if (macLoadImgWithHashBean.data.Content.size() > 0) {
                                        if (!TextUtils.isEmpty(macLoadImgWithHashBean.data.Content.get(0).img)) {
                                            ArrayList<String> imageList = new ArrayList<>();
                                            imageList.add(macLoadImgWithHashBean.data.Content.get(0).img);
                                            Intent intent = new Intent(ShowAllPicActivity.this, PreviewUsingImgActivity.class);
                                            intent.putStringArrayListExtra("imageList", imageList);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            }
                        } else {
                            // On a failed status the server message is shown, when there is one.
                            if (!TextUtils.isEmpty(macLoadImgWithHashBean.message)) {
                                ToastUtils.showInfo( macLoadImgWithHashBean.message);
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
