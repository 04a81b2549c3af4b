/*
 * Lists the trace records passed in the "hashList" extra and opens SourceDetailActivity for the
 * one tapped. initTopBar reads the list, so it runs before initRV. initRV either hands the list to
 * the adapter or, when it is null or empty, shows an empty view. The activity acts as its own
 * item-click listener.
 */
package com.jaldetor.cloudsealandroid.macblock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.macblock.adapter.RVSourceListAdapter;
import com.jaldetor.cloudsealandroid.macblock.bean.MacDetailContentBean;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 溯源hash列表：显示调用方传入的全部hash，点击查看该hash的溯源区块详情
 */
public class SourceListActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.rv_source_list)
    RecyclerView rvSourceList;
    private RVSourceListAdapter mRvSourceListAdapter;
    private List<MacDetailContentBean> mHashList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initTopBar();
        initRV();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.activity_source_list, null);
        flContainer.addView(view);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initTopBar() {
        tvTopBarText.setText("溯源列表");
        // A missing extra leaves mHashList null; initRV and onItemClick both allow for that. The
        // cast is unchecked, so the elements are assumed to be MacDetailContentBean.
        mHashList = (List<MacDetailContentBean>) getIntent().getSerializableExtra("hashList");
    }

    private void initRV() {
        rvSourceList.setLayoutManager(new LinearLayoutManager(this));
        mRvSourceListAdapter = new RVSourceListAdapter();
        rvSourceList.setAdapter(mRvSourceListAdapter);
        mRvSourceListAdapter.setOnItemClickListener(this);
        // The same list object is handed to the adapter, so positions in onItemClick index
        // straight into mHashList.
        if (mHashList == null || mHashList.size() == 0) {
            mRvSourceListAdapter.setEmptyView(UiUtils.getEmptyView(this));
        } else {
            mRvSourceListAdapter.setNewData(mHashList);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignores rapid repeat taps and any position past the end of the list.
        if (UiUtils.isFastDouleClick() || mHashList == null || mHashList.size() <= position) {
            return;
        }
        MacDetailContentBean contentBean = mHashList.get(position);
        // 与列表显示一致：优先hash，其次hash1
        String hash = !TextUtils.isEmpty(contentBean.hash) ? contentBean.hash :
                !TextUtils.isEmpty(contentBean.hash1) ? contentBean.hash1 : "";
        Intent sourceDetail = new Intent(this, SourceDetailActivity.class);
        sourceDetail.putExtra("title", "溯源区块详情");
        sourceDetail.putExtra("url", hash);
        startActivity(sourceDetail);
    }
}
