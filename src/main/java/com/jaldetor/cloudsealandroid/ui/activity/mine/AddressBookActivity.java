/*
 * Shows the user list fetched from the server as an alphabetically indexed list with a local name
 * filter, and works either as a plain address book or as a picker, depending on the "key" extra.
 * initTopBar reads the launch extras and builds the main adapter, so it must run before initRV
 * wires both RecyclerViews; onCreate then calls autoRefresh, whose onRefresh callback runs
 * loadData. The response is kept in mUserListBean, which the index bar, sticky-header decoration,
 * search filter and click handlers all read. isSearchResult decides which of the two lists is
 * visible and which list a clicked position indexes. In picker modes a chosen user is handed back
 * through setResult and the screen finishes; otherwise taps open detail screens or a call dialog.
 */
package com.jaldetor.cloudsealandroid.ui.activity.mine;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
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
import com.jaldetor.cloudsealandroid.adapter.RVUserListAdapter;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.DepartListBean;
import com.jaldetor.cloudsealandroid.bean.UserListBean;
import com.jaldetor.cloudsealandroid.bean.UserinfoBean;
import com.jaldetor.cloudsealandroid.inter.SimpleTextWatcher;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.SingleDeviceActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.UserStampApplyActivity;
import com.jaldetor.cloudsealandroid.ui.view.SuspensionDecoration;
import com.jaldetor.cloudsealandroid.utils.EnitureFunctionUtils;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.SPUtils;
import com.jaldetor.mybase.utils.StringUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Receives child-view clicks from both adapters and pull-to-refresh events from the
 * SmartRefreshLayout.
 */
public class AddressBookActivity extends BaseActivity implements
        BaseQuickAdapter.OnItemChildClickListener, OnRefreshListener {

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

    /**
     * True while the search box holds text; it picks the visible RecyclerView and the list that
     * click positions refer to.
     */
    private boolean isSearchResult = false;
    private LinearLayoutManager lm;
    private LinearLayoutManager lmSarch;
    /**
     * Mode from the launch intent: "chooseApprover", "chooseAdmin", or anything else (including
     * null) for the address book; it also changes the strUserid parameter sent by loadData.
     */
    public String mKey;
    private RVUserListAdapter mRvUserListAdapter;
    private RVUserListAdapter mRvSearchUserListAdapter;
    /**
     * Matches from the last non-empty search text, rebuilt on every text change from the cached
     * users.
     */
    private List<UserinfoBean> mSerachResultList;
    /**
     * Last successful server response; while it is null, searchMember returns an empty list.
     */
    private UserListBean mUserListBean;
    /**
     * Built lazily on the first call request and reused afterwards.
     */
    private Dialog mCallDialog;
    private DepartListBean.ArrDepartmentBean mDepartmentBean;
    private SuspensionDecoration mDecoration;
    private SuspensionDecoration mDecorationSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // initTopBar must come before initRV because it creates mRvUserListAdapter, which initRV
        // attaches; autoRefresh then fires onRefresh, which starts the first load.
        initTopBar();
        initRV();
        srlRefresh.autoRefresh();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.activity_address_book, null);
        flContainer.addView(view);
    }

    /**
     * Both picker modes give the main adapter the "chooseApprover" layout. Only in address-book
     * mode can the manage button appear, and only when EnitureFunctionUtils reports user type "1".
     */
    @Override
    public void initTopBar() {
        Intent intent = getIntent();
        mKey = intent.getStringExtra("key");
        mDepartmentBean = (DepartListBean.ArrDepartmentBean) intent
                .getSerializableExtra("depart");
        if ("chooseApprover".equals(mKey)) { // 审批人
            tvTopBarText.setText("请选择审批人");
            mRvUserListAdapter = new RVUserListAdapter("chooseApprover");
        } else if ("chooseAdmin".equals(mKey)) {//选择管理员
            tvTopBarText.setText("选择管理员");
            mRvUserListAdapter = new RVUserListAdapter("chooseApprover");
        } else { // 用户管理
            tvTopBarText.setText("通讯录");
            mRvUserListAdapter = new RVUserListAdapter("userManager");
            if ("1".equals(EnitureFunctionUtils.getUsertype(this))) {
                tvTopBarMessage.setText("管理");
                tvTopBarMessage.setVisibility(View.VISIBLE);
                tvTopBarMessage.setOnClickListener(this);
            }
        }
        // Every edit swaps lists: empty text brings back the full list, and any other text filters
        // the cached users locally with no network request.
        etApproverSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String searchResult = s.toString();
                if (TextUtils.isEmpty(searchResult)) {
                    isSearchResult = false;
                    rvRecyclerviewSearch.setVisibility(View.GONE);
                    rvRecyclerview.setVisibility(View.VISIBLE);
                } else {
                    isSearchResult = true;
                    rvRecyclerview.setVisibility(View.GONE);
                    rvRecyclerviewSearch.setVisibility(View.VISIBLE);
                    mSerachResultList = searchMember(searchResult);
                    showSuccessView();
                }
            }
        });
    }

    /**
     * The search adapter gets the "chooseApprover" layout only in that mode; chooseAdmin and
     * address-book mode both get "userManager" here. Load-more is turned off, so only
     * pull-to-refresh reloads the list.
     */
    private void initRV() {
        rvRecyclerview.setLayoutManager(lm = new LinearLayoutManager(this));
        mRvUserListAdapter.setOnItemChildClickListener(AddressBookActivity.this);
        rvRecyclerview.setAdapter(mRvUserListAdapter);
        rvRecyclerview.addItemDecoration(mDecoration = new SuspensionDecoration(this, null));
        rvRecyclerviewSearch.setLayoutManager(lmSarch = new LinearLayoutManager(this));
        rvRecyclerviewSearch.setAdapter(mRvSearchUserListAdapter = new RVUserListAdapter("chooseApprover".equals(mKey) ? mKey : "userManager"));
        mRvSearchUserListAdapter.setOnItemChildClickListener(AddressBookActivity.this);
        rvRecyclerviewSearch.addItemDecoration(mDecorationSearch = new SuspensionDecoration(this, null));
        indexBar.setNeedRealIndex(true);
        srlRefresh.setOnRefreshListener(this);
        srlRefresh.setEnableLoadMore(false);
    }

    /**
     * In search mode it attaches an empty view when nothing matched, then gives the matches to the
     * search adapter. The other branch repeats the list setup done on loadData's success path.
     */
    private void showSuccessView() {
        if (isSearchResult) {
            if (mSerachResultList.size() == 0) {
                mRvSearchUserListAdapter.setEmptyView(UiUtils.getEmptyView(this));
            }
            mRvSearchUserListAdapter.setNewData(mSerachResultList);
        } else {
            if (mUserListBean != null && mUserListBean.usersinfo != null
                    && mUserListBean.usersinfo.size() != 0) {
                indexBar.setmPressedShowTextView(tvSideBarHint)
                        .setNeedRealIndex(true)//有真实索引
                        .setmLayoutManager(lm)
                        .setmSourceDatas(mUserListBean.usersinfo)
                        .invalidate();
                mDecoration.setmDatas(mUserListBean.usersinfo);
                rlApproverSearch.setVisibility(View.VISIBLE);
                etApproverSearch.setHint("查找联系人（共" + mUserListBean.usersinfo.size() + "位）");
                if (!"chooseApprover".equals(mKey) && mUserListBean.usersinfo.get(0).nItemType == 0) {
                    mUserListBean.usersinfo.add(0, new UserinfoBean().setTop(true).setItemType(1));
                }
            } else {
                mRvUserListAdapter.setEmptyView(UiUtils.getEmptyView(this));
                rlApproverSearch.setVisibility(View.GONE);
            }
            mRvUserListAdapter.setNewData(mUserListBean.usersinfo);
        }
    }

    /**
     * Bound by the binding class to the manage text and the clear icon. A fast second tap returns
     * before anything runs, including the base class handling. Manage opens the edit screen in
     * "add" mode with request code 201. Clearing the text triggers the watcher, which restores the
     * full list.
     */
    @OnClick({R.id.tv_top_bar_message, R.id.iv_approver_delete})
    public void onClick(View v) {
        if (UiUtils.isFastDouleClick()) {
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_top_bar_message:
                Intent intent = new Intent(this, AddressBookEditActivity.class);
                intent.putExtra("key", "add");
                startActivityForResult(intent, 201);
                break;
            case R.id.iv_approver_delete:
                etApproverSearch.setText("");
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position is looked up in whichever list is visible, so taps in search results and in
        // the full list both find the right user. In the full list, index 0 may be the inserted
        // header row.
        switch (view.getId()) {
            case R.id.ll_user_info:
                // 查看用户详情/选择用户
                UserinfoBean editUserInfo = (isSearchResult ? mSerachResultList : mUserListBean.usersinfo).get(position);
                // Null or empty mode: opens the user's details with request code 200.
                if (TextUtils.isEmpty(mKey)) {
                    Intent intent = new Intent(this, UserEditActivity.class);
                    intent.putExtra("key", "detail");
                    intent.putExtra("user", editUserInfo);
                    startActivityForResult(intent, 200);
                } else if ("chooseApprover".equals(mKey)) { // 需选择审批人，执行以下操作
                    // Users with nUsertype 2 are refused in both picker modes with a toast, and
                    // the screen stays open.
                    if (2 == editUserInfo.nUsertype) {
                        ToastUtils.showOldInfo(AddressBookActivity.this, "三方决策无此权限，请选择其他角色");
                        return;
                    }
                    Intent intent = new Intent(AddressBookActivity.this, UserStampApplyActivity.class);
                    intent.putExtra("user", editUserInfo);
                    // Returns the picked user to the caller with result code 200 here and 201 in
                    // admin mode; the intent's class is never started.
                    setResult(200, intent);
                    finish();
                } else if ("chooseAdmin".equals(mKey)) { //选择管理员时填写的界面
                    if (2 == editUserInfo.nUsertype) {
                        ToastUtils.showOldInfo(AddressBookActivity.this, "三方决策无此权限，请选择其他角色");
                        return;
                    }
                    Intent intent = new Intent(AddressBookActivity.this, SingleDeviceActivity.class);
                    intent.putExtra("user", editUserInfo);
                    setResult(201, intent);
                    finish();
                }
                break;
            // Tap on the inserted header row.
            case R.id.ll_header_address_book:
                startActivity(new Intent(this, OrganizationalStructureActivity.class));
                break;
            case R.id.iv_user_call:
                UserinfoBean userInfo;
                if (isSearchResult) {
                    userInfo = mSerachResultList.get(position);
                } else {
                    userInfo = mUserListBean.usersinfo.get(position);
                }
                // Opens a confirm dialog instead of dialling straight away.
                showCallDialog(userInfo.strPhone);
                break;
        }
    }

    /**
     * Posts the saved token to the user-list endpoint, tagged with this activity. strUserid is
     * "-1" in address-book mode and empty in either picker mode.
     */
    private void loadData() {
        String token = SPUtils.getString(AddressBookActivity.this, "token");
        String url = MyApplication.BASEURL + "/userlist_new/";
        OkHttpUtils.post().url(url)
                .addParams("token", token)
                .addParams("strUserid", TextUtils.isEmpty(mKey) ? "-1" : "")
                .tag(AddressBookActivity.this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        // srlRefresh is null once the bindings are cleared, so a reply that
                        // arrives after that returns before it touches any view.
                        if (srlRefresh == null) return;
                        srlRefresh.finishRefresh(false);
                        if (mWaitingDialog != null) {
                            mWaitingDialog.dismiss();
                        }
                        // A failed request shows the error view in the main adapter, and any list
                        // loaded earlier stays in mUserListBean.
                        mRvUserListAdapter.setEmptyView(UiUtils.getErrorView(AddressBookActivity.this));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("用户列表---" + response);
                        if (srlRefresh == null) return;
                        srlRefresh.finishRefresh();
                        if (mWaitingDialog != null) {
                            mWaitingDialog.dismiss();
                        }
                        UserListBean userListBean = GsonUtils.parseJson(response, UserListBean.class);
                        // Only rspcode 0 replaces the cached list; any other code shows the
                        // server's rspinfo as a toast and keeps the old data.
                        if (userListBean.rspcode == 0) {
                            mUserListBean = userListBean;
                            if (mUserListBean.usersinfo != null && mUserListBean.usersinfo.size() != 0) {
                                // The index bar and the sticky-header decoration get the same list
                                // the adapter shows, and the index bar is given lm, the main
                                // list's layout manager.
                                indexBar.setmPressedShowTextView(tvSideBarHint)
                                        .setNeedRealIndex(true)//有真实索引
                                        .setmLayoutManager(lm)
                                        .setmSourceDatas(mUserListBean.usersinfo)
                                        .invalidate();
                                mDecoration.setmDatas(mUserListBean.usersinfo);
                                rlApproverSearch.setVisibility(View.VISIBLE);
                                // The count is read before the header row is added, so 25 users
                                // give a hint of 25, not 26.
                                etApproverSearch.setHint("查找联系人（共" + mUserListBean.usersinfo.size() + "位）");
                                // Outside approver mode, a header row (top flag, item type 1) goes
                                // in at index 0. Checking the first item's type keeps the row from
                                // being inserted a second time when the list already starts with
                                // it.
                                if (!"chooseApprover".equals(mKey) && mUserListBean.usersinfo.get(0).nItemType == 0) {
                                    mUserListBean.usersinfo.add(0, new UserinfoBean().setTop(true).setItemType(1));
                                }
                            } else {
                                // An empty or missing user list shows the empty view and hides the
                                // search bar.
                                mRvUserListAdapter.setEmptyView(UiUtils.getEmptyView(AddressBookActivity.this));
                                rlApproverSearch.setVisibility(View.GONE);
                            }
                            mRvUserListAdapter.setNewData(mUserListBean.usersinfo);
                        } else {
                            ToastUtils.showOldInfo(MyApplication.getContext(), userListBean.rspinfo);
                        }
                    }
                });
    }

    /**
     * 查找联系人
     */
    private List<UserinfoBean> searchMember(String key) {
        List<UserinfoBean> mlist = new ArrayList<>();
        if (mUserListBean == null || mUserListBean.usersinfo == null
                || mUserListBean.usersinfo.size() == 0) {
            return mlist;
        }
        // Case-sensitive substring match on strName that keeps server order, and items with a null
        // or empty name never match; for example key "an" matches "Plan" but not "AN".
        for (UserinfoBean item : mUserListBean.usersinfo) {
            if (!TextUtils.isEmpty(item.strName)) {
                if (item.strName.contains(key)) {
                    mlist.add(item);
                }
            }
        }
        return mlist;
    }

    /**
     * 拨打电话弹窗
     */
    private void showCallDialog(String phoneNum) {
        // The dialog and its listeners are built only once; later calls just replace the number in
        // the title view.
        if (mCallDialog == null) {
            mCallDialog = MeUtils.zhuangShiDialog(new Dialog(this), R.layout.dialog_notify_doublebtn, false);
            final TextView tvPhoneNum = (TextView) mCallDialog.findViewById(R.id.tv_title);
            tvPhoneNum.setVisibility(View.VISIBLE);
            ((TextView) mCallDialog.findViewById(R.id.btn_ensure)).setText("呼叫");
            mCallDialog.findViewById(R.id.btn_ensure).setOnClickListener(v -> {
                mCallDialog.dismiss();
                // The confirm button reads the number back from the title view, so it dials the
                // number shown most recently.
                callServices(StringUtils.getString(tvPhoneNum));
            });
            mCallDialog.findViewById(R.id.btn_abolish).setOnClickListener(v -> {
                mCallDialog.dismiss();
            });
        }
        ((TextView) mCallDialog.findViewById(R.id.tv_title)).setText(phoneNum);
        mCallDialog.show();
    }

    /**
     * 拨打电话检测权限
     */
    private void callServices(String key) {
        // With CALL_PHONE already granted, ACTION_CALL dials at once; otherwise only the
        // permission is requested (request code 0), and this method places no call.
        String[] perms = {Manifest.permission.CALL_PHONE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // 直接拨打电话
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL); //action设置成系统内置的拨打电话
            intent.setData(Uri.parse("tel:" + key));   //data设置成电话号码的Uri
            startActivity(intent);
        } else {
            // 申请权限
            EasyPermissions.requestPermissions(this, "这是拨打电话所必须的权限", 0, perms);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        loadData();
    }

}
