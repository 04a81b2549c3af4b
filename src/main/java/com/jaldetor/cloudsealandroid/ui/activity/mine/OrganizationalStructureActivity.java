/*
 * Shows the current company's organisation as one list, with its departments first and then its
 * sub-companies, under a horizontal bar of organisation titles. A pull-to-refresh, started by
 * onCreate, calls oprateDepart. Its callback keeps the parsed DepartManagerBean and lets
 * showSuccessView rebuild mMorganizeList from it, tagging departments "0" and companies "1".
 * onItemClick reads that list: a department opens UserListActivity for that department, and a
 * company opens OrganizationalStructureChildActivity and adds this activity to
 * MyApplication.activityList, from which onDestroy removes it. Tapping the address-book text just
 * closes the screen.
 */
package com.jaldetor.cloudsealandroid.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.adapter.RVOrganizeStructureAdapter;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.DepartManagerBean;
import com.jaldetor.cloudsealandroid.bean.UserCacheBean;
import com.jaldetor.cloudsealandroid.utils.EnitureSPUtils;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.SPUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.jaldetor.mybase.utils.UiUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 描述: 组织架构
 */
public class OrganizationalStructureActivity extends BaseActivity implements OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener{

    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;
    @BindView(R.id.ll_orgnize_container)
    LinearLayout llOrgnizeContainer;
    @BindView(R.id.hsv_orgnize_container)
    HorizontalScrollView hsvOrgnizeContainer;
    @BindView(R.id.rv_recyclerview)
    RecyclerView rvRecyclerview;

    private RVOrganizeStructureAdapter mRvDepartAdapter;
    /**
     * Cached user read in initTopBar; it supplies the first title in the bar and the top-bar text
     * before any network data arrives.
     */
    private UserCacheBean mUserInfo;
    /**
     * Last successful response; onItemClick reads the company id and the raw company list from it.
     * The list only gains rows in showSuccessView, after this field is set.
     */
    private DepartManagerBean mDepartListBean;
    /**
     * Flat list handed to the adapter, with department rows followed by company rows, so a row's
     * index equals its adapter position.
     */
    private List<DepartManagerBean.UsersinfoBean.OrganizeStructureBean> mMorganizeList = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    @BindView(R.id.tv_address_book)
    TextView tvAddressBook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initTopBar and initRV, since both use bound views.
        ButterKnife.bind(this);
        initTopBar();
        initRV();
        // Starts a refresh, which runs oprateDepart.
        srlRefresh.autoRefresh();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.activity_organizeational_structure, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        tvTopBarText.setText("组织架构");
        mUserInfo = EnitureSPUtils.getLocalUserInfo(this);
        // Adds the cached company name as the first title only when a name exists; showSuccessView
        // checks the bar's child count before adding another.
        if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.strCompanyname)){
            View first = LayoutInflater.from(this).inflate(R.layout.item_organize_title, null);
            TextView tvOrganizedName = first.findViewById(R.id.tv_organized_name);
            tvOrganizedName.setText(mUserInfo.strCompanyname);
            llOrgnizeContainer.addView(first);
            tvTopBarText.setText(mUserInfo.strCompanyname);
        }

    }

    private void initRV() {
        rvRecyclerview.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(this));
        rvRecyclerview.setAdapter(mRvDepartAdapter = new RVOrganizeStructureAdapter());

        mRvDepartAdapter.setOnItemClickListener(this);

        srlRefresh.setOnRefreshListener(this);
        // Only pull-to-refresh is used here; no load-more listener is set.
        srlRefresh.setEnableLoadMore(false);

    }

    @OnClick({R.id.tv_address_book})
    public void onClicked(View view) {
        /* 防抖 */
        if (UiUtils.isFastDouleClick())return;
        // Passes the click to BaseActivity's handler before handling the address-book id here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_address_book:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        DepartManagerBean.UsersinfoBean.OrganizeStructureBean organizeStructureBean =
                mMorganizeList.get(position);
        // "0" rows were built from strarrdepart in showSuccessView; every other row is a company.
        if ("0".equals(organizeStructureBean.mItemType)){
            Intent departUser = new Intent(this,UserListActivity.class);
            departUser.putExtra("strCompanyid",mDepartListBean.usersinfo.strCompanyid);
            departUser.putExtra("strDepartmentid",organizeStructureBean.strDepartmentid);
            departUser.putExtra("strDepartmentName",organizeStructureBean.strDepartmentname);
            startActivity(departUser);
        } else {
            // Adds this activity to the shared list once, however many companies are opened;
            // onDestroy removes it.
            if (!MyApplication.activityList.contains(this)) {
                MyApplication.activityList.add(this);
            }
            Intent organizationalStructureChild = new Intent(this,OrganizationalStructureChildActivity.class);
            // 列表中公司排在部门之后,所以要先减去部门数量
            int departCount = mDepartListBean.usersinfo.strarrdepart == null ? 0
                    : mDepartListBean.usersinfo.strarrdepart.size();
            // With 3 departments and 2 companies, for example, position 4 maps to arrcompany index
            // 1.
            organizationalStructureChild.putExtra("company",mDepartListBean.usersinfo.arrcompany
            .get(position-departCount));
            // The child screen gets this company's name as its title, taken from the response
            // rather than from the tapped row.
            organizationalStructureChild.putExtra("companyTitle",mDepartListBean.usersinfo.strCompanyname);
            startActivity(organizationalStructureChild);
        }
        Logger.e(organizeStructureBean.toString());
    }

    private void showSuccessView() {
        // Adds a title only while the bar holds fewer than two entries. For example, after
        // initTopBar has added the cached title the count is 1, so the first response adds the
        // server's name and later responses add nothing.
        if (mDepartListBean.usersinfo != null && llOrgnizeContainer.getChildCount() < 2) {
            DepartManagerBean.UsersinfoBean usersinfoBean = mDepartListBean.usersinfo;
            if (!TextUtils.isEmpty(usersinfoBean.strCompanyname)) {
                View inflate = LayoutInflater.from(this).inflate(R.layout.item_organize_title, null);
                TextView tvOrganizedName = inflate.findViewById(R.id.tv_organized_name);
                tvOrganizedName.setText(usersinfoBean.strCompanyname);
                llOrgnizeContainer.addView(inflate);
                tvTopBarText.setText(usersinfoBean.strCompanyname);
            }
        }

        if (mDepartListBean.usersinfo != null) {
            // Clearing and refilling the same list instance keeps the adapter and onItemClick
            // reading one list.
            mMorganizeList.clear();
            if (mDepartListBean.usersinfo.strarrdepart != null) {
                for (DepartManagerBean.UsersinfoBean.StrarrdepartBean arrDepartmentBean : mDepartListBean
                        .usersinfo.strarrdepart) {
                    DepartManagerBean.UsersinfoBean.OrganizeStructureBean organizeStructureBean = new DepartManagerBean
                            .UsersinfoBean.OrganizeStructureBean();
                    // Row type "0" sends a tap to the department branch of onItemClick.
                    organizeStructureBean.mItemType = "0";
                    organizeStructureBean.strDepartmentid = arrDepartmentBean.strDepartmentid;
                    organizeStructureBean.strDepartmentname = arrDepartmentBean.strDepartmentname;
                    organizeStructureBean.strUsercount = arrDepartmentBean.strUsercount;
                    mMorganizeList.add(organizeStructureBean);
                }
            }
            if (mDepartListBean.usersinfo.arrcompany != null) {
                for (DepartManagerBean.UsersinfoBean.ArrcompanyBean arrCompanyBean : mDepartListBean.usersinfo.arrcompany) {
                    DepartManagerBean.UsersinfoBean.OrganizeStructureBean organizeStructureBean = new DepartManagerBean
                            .UsersinfoBean.OrganizeStructureBean();
                    // Row type "1" sends a tap to the company branch, which looks up arrcompany by
                    // offset.
                    organizeStructureBean.mItemType = "1";
                    organizeStructureBean.strCompanycode = arrCompanyBean.strCompanycode;
                    organizeStructureBean.strCompanyname = arrCompanyBean.strCompanyname;
                    organizeStructureBean.strPhone = arrCompanyBean.strPhone;
                    organizeStructureBean.strUsercount = arrCompanyBean.strUsercount;
                    organizeStructureBean.strCompanyid =  arrCompanyBean.strCompanyid;
                    mMorganizeList.add(organizeStructureBean);
                }
            }
            // The placeholder is set only when neither array added a row, including when both are
            // null.
            if (mMorganizeList.size() == 0){
                mRvDepartAdapter.setEmptyView(UiUtils.getEmptyView(this));
            }
            mRvDepartAdapter.setNewData(mMorganizeList);
        }

    }

    private void oprateDepart() {
        String url = MyApplication.BASEURL + "/userlist_depart/";
        String token = SPUtils.getString(this, "token");
        // Posts only the stored token; departments and companies both come back in the one parsed
        // response.
        PostFormBuilder builder = OkHttpUtils.post().url(url).addParams("token", token);

        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("onError---" + e.toString());
                // Returns early once the bound refresh layout has been cleared, which unbind does,
                // so a late callback stops here.
                if (srlRefresh == null) return;
                srlRefresh.finishRefresh(false);
                mWaitingDialog.dismiss();
                ToastUtils.showOldInfo(MyApplication.getContext(), "请求失败, 请稍后再试 ! ");
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("部门列表管理---" + response);
                if (srlRefresh == null) return;
                srlRefresh.finishRefresh();
                mWaitingDialog.dismiss();
                // Replaced on every successful response, so onItemClick always works against the
                // department and company lists currently shown.
                DepartManagerBean departListBean = GsonUtils.parseJson(response, DepartManagerBean.class);
                // On a failed response code the previous bean and list stay in place, and only a
                // toast is shown.
                if (departListBean.rspcode == 0) {
                    mDepartListBean = departListBean;
                    showSuccessView();
                } else {
                    ToastUtils.showOldInfo(MyApplication.getContext(), departListBean.rspinfo);
                }
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Each refresh reloads the whole structure.
        oprateDepart();
    }


    @Override
    protected void onDestroy() {
        // Cancels pending requests tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(this);
        // Removes the entry that onItemClick may have added for a company row.
        if (MyApplication.activityList.contains(this)){
            MyApplication.activityList.remove(this);
        }
        super.onDestroy();
    }
}
