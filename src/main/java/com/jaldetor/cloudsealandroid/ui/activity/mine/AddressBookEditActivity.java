/*
 * Shows the company address book as an indexed, searchable list of users, with department and
 * subsidiary-company rows stacked on top, and lets users of type "1" add or edit entries. A
 * pull-to-refresh fires two independent POST requests, one for users and one for departments. It
 * runs automatically at creation and the same reload runs again on each later resume. Each
 * callback sets its own success flag and calls showSuccessView, which merges and displays only
 * once both flags are true. Typing in the search box switches to a second RecyclerView filled by a
 * name match over the loaded users. Child clicks and action sheets open the user, department,
 * company or approver editors, passing the selected UserinfoBean as the "user" extra.
 */
package com.jaldetor.cloudsealandroid.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.adapter.RVUserEditListAdapter;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.DepartListBean;
import com.jaldetor.cloudsealandroid.bean.UserListBean;
import com.jaldetor.cloudsealandroid.bean.UserinfoBean;
import com.jaldetor.cloudsealandroid.inter.SimpleTextWatcher;
import com.jaldetor.cloudsealandroid.ui.view.ActionSheetDialog;
import com.jaldetor.cloudsealandroid.ui.view.SuspensionDecoration;
import com.jaldetor.cloudsealandroid.utils.EnitureFunctionUtils;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.SPUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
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
 * 文件名概要：通讯录
 */

public class AddressBookEditActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener, OnRefreshListener {
    @BindView(R.id.indexBar)
    IndexBar indexBar;
    @BindView(R.id.tvSideBarHint)
    TextView tvSideBarHint;
    @BindView(R.id.et_approver_search)
    EditText etApproverSearch;
    @BindView(R.id.iv_approver_delete)
    ImageView ivApproverDelete;
    @BindView(R.id.rl_approver_search)
    RelativeLayout rlApproverSearch;
    @BindView(R.id.rv_recyclerview)
    RecyclerView rvRecyclerview;
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;
    @BindView(R.id.rv_recyclerview_search)
    RecyclerView rvRecyclerviewSearch;
    @BindView(R.id.tv_add_user)
    TextView tvAddUser;
    @BindView(R.id.tv_add_depart)
    TextView tvAddDepart;
    @BindView(R.id.rl_operate_address_book)
    RelativeLayout rlOperateAddressBook;

    /**
     * lm is handed to the IndexBar so tapping a letter can scroll the full list; lmSarch only
     * drives the search list.
     */
    private LinearLayoutManager lm, lmSarch;
    /**
     * Both adapters use the same "userManager" mode and this activity as child-click listener;
     * which one is visible follows isSearchResult.
     */
    private RVUserEditListAdapter mRvUserListAdapter, mRvSearchUserListAdapter;
    /**
     * Last parsed users response; showSuccessView inserts department and company rows into its
     * usersinfo list in place, so after merging, positions in that list match the full adapter's
     * rows.
     */
    private UserListBean mUserListBean;
    private DepartListBean.ArrDepartmentBean mDepartmentBean;
    private DepartListBean mDepartListBean;
    private SuspensionDecoration mDecoration, mDecorationSearch;
    //是否展示搜索结果
    private boolean isSearchResult = false;
    /**
     * Rebuilt on every non-empty change of the search box; null until the first search.
     */
    private List<UserinfoBean> mSerachResultList; //搜索结果列表
    /**
     * showSuccessView compares this reference by identity with the current usersinfo, so each
     * response is merged only once even though several callbacks call it and the list is changed
     * in place.
     */
    private List<UserinfoBean> mMergedList; //已展示到完整列表的用户列表
    //数据是否加载成功
    private boolean isSuccessUserInfo = false, isSuccessDepartInfo = false;
    //值：add:新增模式
    public String mKey;
    //标识是否为第一次进入该页面（首次onResume不重复加载数据，之后每次回到前台都重新加载）
    private boolean isFirst = true;

    /**
     * Views must be bound before initTopBar and initRV use them; autoRefresh then reaches
     * onRefresh through the listener set in initRV, which loads both lists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initTopBar();
        initRV();
        //自动触发下拉刷新（进入自动加载数据）
        srlRefresh.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirst)
            isFirst = false;
        else {
            isSuccessUserInfo = false;
            isSuccessDepartInfo = false;
            loadData();
            oprateDepart();
        }
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        // Places the address book layout inside the container supplied by the base class, where
        // the bound views are looked up.
        View childView = View.inflate(this, R.layout.activity_address_book, null);
        flContainer.addView(childView);
    }

    @Override
    public void initTopBar() {
        mKey = getIntent().getStringExtra("key");
        //标题
        tvTopBarText.setText("通讯录");
        // The add/operate bar is shown only when the stored user type is "1".
        rlOperateAddressBook.setVisibility("1".equals(EnitureFunctionUtils.getUsertype(this)) ? View.VISIBLE : View.GONE);
        //搜索框监听
        etApproverSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String searchResult = s.toString();
                // Empty text returns to the full list; any other text hides it and shows the
                // search list.
                if (TextUtils.isEmpty(searchResult)) {
                    isSearchResult = false;
                    rvRecyclerviewSearch.setVisibility(View.GONE);
                    rvRecyclerview.setVisibility(View.VISIBLE);
                    // This reruns the full-list branch, but the identity check on mMergedList
                    // stops the same data from being merged twice.
                    showSuccessView();
                } else {
                    isSearchResult = true;
                    rvRecyclerview.setVisibility(View.GONE);
                    rvRecyclerviewSearch.setVisibility(View.VISIBLE);
                    // Example: typing "李" fills the search list with every loaded entry whose
                    // strName contains "李".
                    mSerachResultList = searchMember(searchResult);
                    showSuccessView();
                }
            }
        });
    }

    /**
     * Each list gets its own layout manager, adapter and sticky-header decoration; the full list's
     * decoration starts with null data and receives the users in showSuccessView.
     */
    private void initRV() {
        //初始化值
        rvRecyclerview.setLayoutManager(lm = new LinearLayoutManager(this));
        //实例群成员数据适配器类
        rvRecyclerview.setAdapter(mRvUserListAdapter = new RVUserEditListAdapter("userManager"));
        //给RecyclerView的Item里面的子控件添加点击事件
        mRvUserListAdapter.setOnItemChildClickListener(this);
        rvRecyclerview.addItemDecoration(mDecoration = new SuspensionDecoration(this, null));

        rvRecyclerviewSearch.setLayoutManager(lmSarch = new LinearLayoutManager(this));
        rvRecyclerviewSearch.setAdapter(mRvSearchUserListAdapter = new RVUserEditListAdapter("userManager"));
        mRvSearchUserListAdapter.setOnItemChildClickListener(this);
        rvRecyclerviewSearch.addItemDecoration(mDecorationSearch = new SuspensionDecoration(this, null));
        indexBar.setNeedRealIndex(true);
        //刷新控件
        srlRefresh.setOnRefreshListener(this);
        // Only pull-down refresh is used; loading more is turned off.
        srlRefresh.setEnableLoadMore(false);
    }

    //利用标签展示不同请求数据（利用标签避免重复执行这段代码块多次）
    private void showSuccessView() {
        // Search mode just swaps in the results. Full mode runs only when both requests succeeded
        // and the current usersinfo has not been merged yet. Example: the users reply arrives
        // first with 30 users, the flags are (true, false), so nothing happens; the department
        // reply then sets both, and with 3 departments and 1 company the adapter shows 4 header
        // rows followed by 30 users.
        if (isSearchResult) {
            if (mSerachResultList.size() == 0)
                mRvSearchUserListAdapter.setEmptyView(UiUtils.getEmptyView(this));
            mRvSearchUserListAdapter.setNewData(mSerachResultList);
        } else {
            if (isSuccessUserInfo && isSuccessDepartInfo && mMergedList != mUserListBean.usersinfo) {
                // The placeholder and a hidden search bar appear only when users, companies and
                // departments are all empty.
                if (mUserListBean.usersinfo.size() == 0 && mDepartListBean.arrCompany.size() == 0 && mDepartListBean.arrDepartment.size() == 0) {
                    mRvUserListAdapter.setEmptyView(UiUtils.getEmptyView(this));
                    rlApproverSearch.setVisibility(View.GONE);
                } else {
                    //拼音索引设置
                    indexBar.setmPressedShowTextView(tvSideBarHint)
                            .setNeedRealIndex(true)
                            .setmLayoutManager(lm)
                            .setmSourceDatas(mUserListBean.usersinfo)//需要有序
                            .invalidate();
                    // Index bar and sticky headers are configured from the user list here, before
                    // the department and company rows are inserted.
                    mDecoration.setmDatas(mUserListBean.usersinfo);
                    rlApproverSearch.setVisibility(View.VISIBLE);
                    // The count in the hint covers users only, because the header rows are added
                    // afterwards.
                    etApproverSearch.setHint("查找联系人" + "（共" + mUserListBean.usersinfo.size() + "位）");
                    // Departments come first with type "0", then companies with type "1"; all use
                    // item type 2 and top=true, and the type string later picks the editor in
                    // onItemChildClick and editDepart.
                    List<UserinfoBean> departInfo = new ArrayList<>();
                    //在索引条下面添加部门信息:公司名自带#索引
                    for (DepartListBean.ArrDepartmentBean arrDepartmentBean : mDepartListBean.arrDepartment) {
                        departInfo.add(new UserinfoBean().setStrUserDeptName(arrDepartmentBean.strDeptName).setStrUserDeptType("0").setStrUserDeptId(arrDepartmentBean.strDeptId).setTop(true).setStrUserDeptcount(arrDepartmentBean.strDeptcount).setItemType(2));
                    }
                    for (DepartListBean.ArrCompanyBean arrCompanyBean : mDepartListBean.arrCompany) {
                        departInfo.add(new UserinfoBean().setStrUserDeptName(arrCompanyBean.strCompanyname).setTop(true).setPhone(arrCompanyBean.strPhone).setStrUserDeptType("1").setStrUserDeptId(arrCompanyBean.strCompanyid).setItemType(2));
                    }
                    // Inserting at index 0 keeps headers above users and shifts every user
                    // position by the header count; the click handlers index this same list.
                    mUserListBean.usersinfo.addAll(0, departInfo);
                }
                mRvUserListAdapter.setNewData(mUserListBean.usersinfo);
                // Recording the reference marks this response as merged.
                mMergedList = mUserListBean.usersinfo;
            }
        }
    }

    @Override
    @OnClick({R.id.tv_top_bar_message, R.id.iv_approver_delete, R.id.tv_add_user, R.id.tv_add_depart})
    public void onClick(View v) {
        //控制控制快速点击，快速点击的间隔
        if (UiUtils.isFastDouleClick()) return;
        // The fast-click guard above returns before the base class handler runs as well.
        super.onClick(v);
        switch (v.getId()) {
            //搜索框删除
            case R.id.iv_approver_delete:
                // Clearing the text fires the watcher, which switches back to the full list.
                etApproverSearch.setText("");
                break;
            case R.id.tv_top_bar_message:
                //跳转新增页面
                Intent addAddressBook = new Intent(this, AddressBookEditActivity.class);
                addAddressBook.putExtra("key", "add");
                // The result comes back through onActivityResult, which does not check the request
                // code.
                startActivityForResult(addAddressBook, 201);//意图回调
                break;
            case R.id.tv_add_user://添加联系人
                Intent addUser = new Intent(this, UserEditActivity.class);
                startActivity(addUser);
                break;
            case R.id.tv_add_depart://添加部门
                Intent addDepart = new Intent(this, DepartEditActivity.class);
                startActivity(addDepart);
                break;
        }
    }

    /**
     * RecyclerView的Item子控件的点击事件回调
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        switch (view.getId()) {
            //部门编辑
            case R.id.tv_depart_edit:
                // Department positions are read from the merged full list; type "1" rows are
                // companies and open the company editor directly, others get the department action
                // sheet.
                if ("1".equals(mUserListBean.usersinfo.get(position).strUserDeptType)) {
                    Intent addCompany = new Intent(this, CompanyEditActivity.class);
                    addCompany.putExtra("key", "edit");
                    addCompany.putExtra("user", mUserListBean.usersinfo.get(position));
                    startActivityForResult(addCompany, 200);
                } else editDepart(position);
                break;
            //用户信息编辑
            case R.id.tv_user_edit:
                UserinfoBean userinfoBean;
                // The user is taken from whichever list is showing, so the position matches the
                // adapter the click came from.
                if (isSearchResult) userinfoBean = mSerachResultList.get(position);
                else userinfoBean = mUserListBean.usersinfo.get(position);
                //不做任何操作，传递用户信息给编辑用户页面
                Intent intent = new Intent(this, UserEditActivity.class);
                intent.putExtra("key", "edit");
                intent.putExtra("user", userinfoBean);
                startActivity(intent);
                Logger.e(userinfoBean.toString());
                break;
        }
    }

    //加载通讯录用户数据
    private void loadData() {
        // Requests all users ("-1") with the stored token; the null check on srlRefresh in both
        // callbacks returns early once the views have been unbound.
        String strToken = SPUtils.getString(this, "token");
        String strUserId = "-1";//-1：为全部
        String strUrl = MyApplication.BASEURL + "/userlist_new/";
        PostFormBuilder builder = OkHttpUtils.post().url(strUrl)
                .addParams("token", strToken)
                .addParams("strUserid", strUserId);
        builder.tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("onError---" + e.toString());
                if (null == srlRefresh) return;
                isSuccessUserInfo = false;
                srlRefresh.finishRefresh(false);
                if (mWaitingDialog != null) mWaitingDialog.dismiss();
                // On failure the full adapter shows the error view; the user flag stays false, so
                // a later department reply does not merge.
                mRvUserListAdapter.setEmptyView(UiUtils.getErrorView(AddressBookEditActivity.this));
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("用户列表---" + response);
                if (null == srlRefresh) return;
                srlRefresh.finishRefresh();
                if (mWaitingDialog != null) mWaitingDialog.dismiss();
                // Each parse replaces mUserListBean with a new list, so the identity check in
                // showSuccessView allows the new data to be merged.
                mUserListBean = GsonUtils.parseJson(response, UserListBean.class);
                if (0 == mUserListBean.rspcode) {
                    isSuccessUserInfo = true;
                    showSuccessView();
                } else {
                    isSuccessUserInfo = false;
                    ToastUtils.showOldInfo(MyApplication.getContext(), mUserListBean.rspinfo);
                }
            }
        });
    }

    //获取部门管理并处理信息
    private void oprateDepart() {
        // Fetches departments and companies with strType "sel"; it shares the refresh layout and
        // waiting dialog with loadData, so whichever reply arrives first ends the refresh.
        String strUrl = MyApplication.BASEURL + "/departmentlist_new/";
        String strToken = SPUtils.getString(this, "token");
        PostFormBuilder builder = OkHttpUtils.post().url(strUrl).addParams("token", strToken).addParams("strType", "sel");
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("onError---" + e.toString());
                if (null == srlRefresh) return;
                isSuccessDepartInfo = false;
                srlRefresh.finishRefresh(false);
                mWaitingDialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("部门列表管理---" + response);
                srlRefresh.finishRefresh();
                mWaitingDialog.dismiss();
                mDepartListBean = GsonUtils.parseJson(response, DepartListBean.class);
                if (0 == mDepartListBean.rspcode) {
                    isSuccessDepartInfo = true;
                    showSuccessView();
                } else {
                    isSuccessDepartInfo = false;
                    ToastUtils.showOldInfo(MyApplication.getContext(), mDepartListBean.rspinfo);
                }
            }
        });
    }

    //搜索成员
    private List<UserinfoBean> searchMember(String searchResult) {
        // Substring match on strName, case as typed; entries with an empty name are skipped, and
        // missing or empty data gives an empty list. Example: "李" matches "李明" and "张李".
        List<UserinfoBean> mlist = new ArrayList<>();
        if (null == mUserListBean.usersinfo || mUserListBean.usersinfo.size() == 0) return mlist;
        for (UserinfoBean userinfoBean : mUserListBean.usersinfo) {
            if (!TextUtils.isEmpty(userinfoBean.strName) && userinfoBean.strName.contains(searchResult))
                mlist.add(userinfoBean);
        }
        return mlist;
    }

    //手动添加部门或子公司
    private void showAddDialog() {
        // Two-item sheet for adding a department or a subsidiary; the item color follows the
        // EnitureFunctionUtils checks in order, using the last enum value when none match.
        ActionSheetDialog mActionSheetDialog = new ActionSheetDialog(this)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false);
        ActionSheetDialog.SheetItemColor item = EnitureFunctionUtils.isJaldetor() ?
                ActionSheetDialog.SheetItemColor.Blue :
                EnitureFunctionUtils.isTrace() ?
                        ActionSheetDialog.SheetItemColor.Xinhua :
                        EnitureFunctionUtils.isXianChuang() ?
                                ActionSheetDialog.SheetItemColor.Xianchuang :
                                ActionSheetDialog.SheetItemColor.Lenovo;
        mActionSheetDialog.addSheetItem("添加部门", 18, item, (int which) -> {
            Intent addDepart = new Intent(this, DepartEditActivity.class);
            startActivity(addDepart);
        })
                .addSheetItem("添加子公司", 18, EnitureFunctionUtils.isJaldetor() ?
                                ActionSheetDialog.SheetItemColor.Blue :
                                EnitureFunctionUtils.isTrace() ?
                                        ActionSheetDialog.SheetItemColor.Xinhua :
                                        EnitureFunctionUtils.isXianChuang() ?
                                                ActionSheetDialog.SheetItemColor.Xianchuang :
                                                ActionSheetDialog.SheetItemColor.Lenovo
                                 ,
                        (int which) -> {
                            Intent addCompany = new Intent(this, CompanyEditActivity.class);
                            startActivity(addCompany);
                        })
                .show();
    }

    //部门信息操作
    private void editDepart(int position) {
        // Both actions read the row at this position of the merged full list when tapped, not when
        // the sheet opens.
        new ActionSheetDialog(this)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("修改部门名称", 18, ActionSheetDialog.SheetItemColor.Blue, (int which) -> {
                    UserinfoBean userinfoBean = mUserListBean.usersinfo.get(position);

                    // Rename opens the department editor for type "0" and the company editor for
                    // type "1"; any other type only logs.
                    if ("0".equals(userinfoBean.strUserDeptType)) {
                        //不做任何操作，传递部门信息给编辑部门页面
                        Intent intent = new Intent(this, DepartEditActivity.class);
                        intent.putExtra("key", "edit");
                        intent.putExtra("user", userinfoBean);
                        startActivity(intent);
                    } else if ("1".equals(userinfoBean.strUserDeptType)) {
                        Intent intent = new Intent(this, CompanyEditActivity.class);
                        intent.putExtra("key", "edit");
                        intent.putExtra("user", userinfoBean);
                        startActivity(intent);
                    }
                    Logger.e(userinfoBean.toString());
                })
                .addSheetItem("修改部门审批流程", 18, ActionSheetDialog.SheetItemColor.Blue, (int which) -> {
                    UserinfoBean userinfoBean = mUserListBean.usersinfo.get(position);
                    //不做任何操作，传递部门信息给设置管理列表页面
                    Intent intent1 = new Intent(this, SetManagerListActivity.class);
                    intent1.putExtra("key", "setDepartApprover");
                    intent1.putExtra("strDepartmentkey", userinfoBean.strUserDeptId);
                    intent1.putExtra("strMainflag", "1");
                    startActivity(intent1);
                }).show();
    }

    //意图回调监听
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a result intent nothing is stored or refreshed.
        if (null == data) return;
        // An "ischanged" value of true stores user type "0", otherwise "1"; it is stored before
        // the next line reads it back.
        SPUtils.setString(this, "usertype", data.getBooleanExtra("ischanged", false) ? "0" : "1");
        ivAdd.setVisibility("1".equals(EnitureFunctionUtils.getUsertype(this)) ? View.VISIBLE : View.INVISIBLE);
        srlRefresh.autoRefresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Clearing both flags makes the merge wait for both fresh replies; the two requests run at
        // the same time.
        isSuccessUserInfo = false;
        isSuccessDepartInfo = false;
        loadData();
        oprateDepart();
    }

}
