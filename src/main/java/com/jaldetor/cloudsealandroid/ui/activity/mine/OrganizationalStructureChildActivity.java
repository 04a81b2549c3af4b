/*
 * Shows one company's departments as a refreshable list and opens the staff list of a department
 * when its row is tapped. onCreate binds the views, sets up the title and breadcrumb from intent
 * extras, wires the list, then starts a refresh. Each refresh calls onRefresh, which calls
 * oprateDepart. That method POSTs the stored token and the company id. A successful reply is
 * stored in mDepartListBean, and showSuccessView turns its departments into rows in
 * mMorganizeList, which the adapter displays. onItemClick reads the tapped row back from that same
 * list by position.
 */
package com.jaldetor.cloudsealandroid.ui.activity.mine;

import android.app.Activity;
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
 * 用途：组织架构
 */
public class OrganizationalStructureChildActivity extends BaseActivity implements OnRefreshListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Filled by ButterKnife.bind in onCreate; this container receives the breadcrumb title views
     * added in initTopBar.
     */
    @BindView(R.id.ll_orgnize_container)
    LinearLayout llOrgnizeContainer;

    @BindView(R.id.hsv_orgnize_container)
    HorizontalScrollView hsvOrgnizeContainer;

    @BindView(R.id.rv_recyclerview)
    RecyclerView rvRecyclerview;

    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;

    @BindView(R.id.tv_address_book)
    TextView tvAddressBook;

    private RVOrganizeStructureAdapter mRvDepartAdapter;
    /**
     * Holds the last reply whose rspcode was 0; onItemClick takes the company id from its
     * usersinfo.
     */
    private DepartManagerBean mDepartListBean;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Backs the adapter. It is cleared and refilled on each successful refresh, so adapter
     * positions index straight into it.
     */
    private List<DepartManagerBean.UsersinfoBean.OrganizeStructureBean> mMorganizeList = new ArrayList<>();
    /**
     * Read from the "company" extra and may be null; in that case the request sends an empty
     * strCompanyid.
     */
    private DepartManagerBean.UsersinfoBean.ArrcompanyBean mCompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initTopBar and initRV, because both use the bound views.
        ButterKnife.bind(this);
        initTopBar();
        initRV();
        // Runs after initRV has registered this activity as the refresh listener, so the first
        // load goes through onRefresh and oprateDepart.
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
        mCompany = (DepartManagerBean.UsersinfoBean.ArrcompanyBean) getIntent().getSerializableExtra("company");
        // The company name replaces the default title only when the extra is present and
        // non-empty.
        if (mCompany != null && !TextUtils.isEmpty(mCompany.strCompanyname)) {
            tvTopBarText.setText(mCompany.strCompanyname);
        }
        String companyTitle = getIntent().getStringExtra("companyTitle");
        // With a companyTitle extra, two breadcrumb entries are added in order. The first is the
        // parent title, which closes this screen when tapped. The second is the current company
        // name.
        if (!TextUtils.isEmpty(companyTitle)) {
            View parentView = LayoutInflater.from(this).inflate(R.layout.item_organize_title, null);
            TextView tvOrganizedName = parentView.findViewById(R.id.tv_organized_name);
            tvOrganizedName.setText(companyTitle);
            parentView.setOnClickListener(v -> OrganizationalStructureChildActivity.this.finish());
            llOrgnizeContainer.addView(parentView);

            View childView = LayoutInflater.from(this).inflate(R.layout.item_organize_title, null);
            TextView tvOrganizedNameChild = childView.findViewById(R.id.tv_organized_name);
            tvOrganizedNameChild.setText(TextUtils.isEmpty(mCompany.strCompanyname) ? "" : mCompany.strCompanyname);
            llOrgnizeContainer.addView(childView);
        }
    }

    private void initRV() {
        mLinearLayoutManager = new LinearLayoutManager(this);
        rvRecyclerview.setLayoutManager(mLinearLayoutManager);
        mRvDepartAdapter = new RVOrganizeStructureAdapter();
        rvRecyclerview.setAdapter(mRvDepartAdapter);
        mRvDepartAdapter.setOnItemClickListener(this);
        srlRefresh.setOnRefreshListener(this);
        srlRefresh.setEnableLoadMore(false);
    }

    @OnClick({R.id.tv_address_book})
    public void onClicked(View view) {
        // Returns early on a rapid repeat tap, so the finish loop below does not run twice.
        if (UiUtils.isFastDouleClick()) {
            return;
        }
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_address_book:
                // Finishes every activity held in MyApplication.activityList, then this one.
                for (Activity activity : MyApplication.activityList) {
                    activity.finish();
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position maps directly to mMorganizeList, because that list is the one passed to
        // setNewData.
        DepartManagerBean.UsersinfoBean.OrganizeStructureBean organizeStructureBean = mMorganizeList.get(position);
        // Only type "0" rows open the staff list; other types are just logged. Every row built in
        // showSuccessView is type "0".
        if ("0".equals(organizeStructureBean.mItemType)) {
            //获取部门下的工作人员
            Intent intent = new Intent(this, UserListActivity.class);
            // mDepartListBean is set here, because rows exist only after a successful reply has
            // been stored.
            intent.putExtra("strCompanyid", mDepartListBean.usersinfo.strCompanyid);
            intent.putExtra("strDepartmentid", organizeStructureBean.strDepartmentid);
            intent.putExtra("strDepartmentName", organizeStructureBean.strDepartmentname);
            startActivity(intent);
        } else {
            Logger.e("点击子公司");
        }
        Logger.e(organizeStructureBean.toString());
    }

    /**
     * 显示部门列表
     */
    private void showSuccessView() {
        //部门列表
        if (mDepartListBean.usersinfo != null && mDepartListBean.usersinfo.strarrdepart != null) {
            // Cleared first so that a refresh replaces the rows instead of appending to them.
            mMorganizeList.clear();
            for (DepartManagerBean.UsersinfoBean.StrarrdepartBean arrDepartmentBean :
                    mDepartListBean.usersinfo.strarrdepart) {
                DepartManagerBean.UsersinfoBean.OrganizeStructureBean organizeStructureBean
                        = new DepartManagerBean.UsersinfoBean.OrganizeStructureBean();
                organizeStructureBean.mItemType = "0";
                organizeStructureBean.strDepartmentid = arrDepartmentBean.strDepartmentid;
                organizeStructureBean.strDepartmentname = arrDepartmentBean.strDepartmentname;
                organizeStructureBean.strUsercount = arrDepartmentBean.strUsercount;
                mMorganizeList.add(organizeStructureBean);
            }
            //显示界面
            if (mMorganizeList.size() == 0) {
                mRvDepartAdapter.setEmptyView(UiUtils.getEmptyView(this));
            }
            mRvDepartAdapter.setNewData(mMorganizeList);
        }
    }

    /**
     * 部门列表管理
     */
    private void oprateDepart() {
        // Form POST carrying the token saved by SPUtils and the company id, or "" when no company
        // was passed.
        String url = MyApplication.BASEURL + "/userlist_depart/";
        String token = SPUtils.getString(this, "token");
        PostFormBuilder builder = OkHttpUtils.post()
                .url(url)
                .addParams("token", token)
                .addParams("strCompanyid", mCompany == null || TextUtils.isEmpty(mCompany.strCompanyid) ? "" : mCompany.strCompanyid);

        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("onError---" + e.toString());
                // Returns early if the bound refresh view has been cleared, so no UI is touched.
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
                DepartManagerBean departListBean = GsonUtils.parseJson(response, DepartManagerBean.class);
                // An rspcode of 0 means success: the reply is stored and rendered. Any other code
                // shows rspinfo as a toast and keeps the old rows.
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
        oprateDepart();
    }

    @Override
    protected void onDestroy() {
        // Cancels OkHttpUtils requests tagged with this activity before teardown.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
