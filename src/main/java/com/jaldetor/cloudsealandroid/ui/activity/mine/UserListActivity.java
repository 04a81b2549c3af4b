/*
 * Shows the members of one department in a pull-to-refresh list and lets the user open a member's
 * details, call a member, or open a form to add a member. initTopBar reads the company id,
 * department id and department name from the starting Intent. Each refresh posts these ids with
 * the stored token to the user list endpoint. A refresh starts in onCreate, on a pull, or after
 * any returned result. A reply with rspcode 0 replaces mUserListBean and the adapter's rows
 * together. Row clicks index into mUserListBean.usersinfo, so that list must stay the one shown.
 * Requests still pending are cancelled by tag in onDestroy.
 */
package com.jaldetor.cloudsealandroid.ui.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.adapter.RVUserListAdapter;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.UserListBean;
import com.jaldetor.cloudsealandroid.bean.UserinfoBean;
import com.jaldetor.cloudsealandroid.ui.view.SuspensionDecoration;
import com.jaldetor.cloudsealandroid.utils.EnitureFunctionUtils;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import pub.devrel.easypermissions.EasyPermissions;

public class UserListActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener, OnRefreshListener {

    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;
    @BindView(R.id.rv_recyclerview)
    RecyclerView rvRecyclerview;
    private RVUserListAdapter mRvUserListAdapter;
    /**
     * Last successful server reply; it stays null until the first reply with rspcode 0 arrives.
     */
    private UserListBean mUserListBean;
    private String strDepartmentid;
    private String strDepartmentName;
    private String strCompanyid;
    private LinearLayoutManager lm;
    private SuspensionDecoration mDecoration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding runs before initRV and autoRefresh because both use srlRefresh and
        // rvRecyclerview, which stay null until bound.
        ButterKnife.bind(this);
        initTopBar();
        initRV();

        // Fires the refresh listener registered in initRV, so the first load goes through
        // onRefresh and loadData rather than a direct call.
        srlRefresh.autoRefresh();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        // The inflated layout holds srl_refresh and rv_recyclerview, the two views this activity
        // binds.
        View view = View.inflate(this, R.layout.recyclerview_with_refresh, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        // A fixed title is set first and stays only when the Intent carries no department name; an
        // empty or missing name keeps it.
        tvTopBarText.setText("部门人员");
        Intent intent = getIntent();
        strCompanyid = intent.getStringExtra("strCompanyid");
        strDepartmentid = intent.getStringExtra("strDepartmentid");
        strDepartmentName = intent.getStringExtra("strDepartmentName");

        if (!TextUtils.isEmpty(strDepartmentName)) {
            tvTopBarText.setText(strDepartmentName);
        }
    }

    private void initRV() {
        rvRecyclerview.setLayoutManager(lm = new LinearLayoutManager(this));

        rvRecyclerview.setAdapter(mRvUserListAdapter = new RVUserListAdapter(""));
        mRvUserListAdapter.setOnItemChildClickListener(this);
        srlRefresh.setOnRefreshListener(this);
        // Only pull-to-refresh is used; the whole list arrives in one reply, so there is no
        // paging.
        srlRefresh.setEnableLoadMore(false);
    }

    private void showSuccessView() {
        //如果无数据，显示空页面
        if (mUserListBean.usersinfo.size() == 0) {
            mRvUserListAdapter.setEmptyView(UiUtils.getEmptyView(UserListActivity.this));
        }

        // Passes the reply's own list, so adapter position n and mUserListBean.usersinfo index n
        // refer to the same member, which onItemChildClick relies on.
        mRvUserListAdapter.setNewData(mUserListBean.usersinfo);
    }

    @Override
    @OnClick({R.id.tv_top_bar_message})
    public void onClick(View view) {
        // A second tap that comes too soon is ignored before the base class sees it.
        if (UiUtils.isFastDouleClick()) return;
        super.onClick(view);

        switch (view.getId()) {
            case R.id.tv_top_bar_message:
                Intent intent = new Intent(this, AddressBookEditActivity.class);
                intent.putExtra("key", "add");
                // Opens the edit screen in "add" mode with request code 201; its result comes back
                // through onActivityResult.
                startActivityForResult(intent, 201);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.ll_user_info:
                // The position maps directly into usersinfo, which is valid because the adapter
                // was given this same list in showSuccessView.
                UserinfoBean userinfoBean = mUserListBean.usersinfo.get(position);
                Intent intent = new Intent(this, UserEditActivity.class);
                intent.putExtra("key", "detail");
                intent.putExtra("user", userinfoBean);
                startActivity(intent);

                break;
            case R.id.iv_user_call:
                UserinfoBean editUserInfo = mUserListBean.usersinfo.get(position);
                showCallDialog(editUserInfo.strPhone);
                break;
        }
    }

    private void loadData() {
        String token = SPUtils.getString(this, "token");
        String url = MyApplication.BASEURL + "/userlist_new/";
        OkHttpUtils.post().url(url)
                .addParams("token", token)
                .addParams("strUserid", "-1")
                .addParams("strCompanyid", strCompanyid)
                .addParams("strDepartmentid", strDepartmentid)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        //页面关闭后，此回调依旧有可能执行
                        if (srlRefresh == null) {
                            return;
                        }
                        // Passing false ends the refresh animation as failed; the error view then
                        // takes the place of the list's rows.
                        srlRefresh.finishRefresh(false);
                        if (mWaitingDialog != null) mWaitingDialog.dismiss();

                        mRvUserListAdapter.setEmptyView(UiUtils.getErrorView(UserListActivity.this));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("用户列表---" + response);
                        //页面关闭后，此回调依旧有可能执行
                        if (srlRefresh == null) {
                            return;
                        }
                        srlRefresh.finishRefresh();
                        if (mWaitingDialog != null) mWaitingDialog.dismiss();

                        // mUserListBean is replaced only when rspcode is 0, so later position
                        // lookups match the rows on screen.
                        UserListBean userListBean = GsonUtils.parseJson(response, UserListBean.class);
                        if (userListBean.rspcode == 0) {
                            mUserListBean = userListBean;
                            showSuccessView();
                        } else {
                            // On a non-zero rspcode the previous list and rows stay as they were,
                            // and only the server's message is shown.
                            ToastUtils.showOldInfo(MyApplication.getContext(), userListBean.rspinfo);
                        }
                    }
                });
    }

    /**
     * 模糊搜索
     */
    private List<UserinfoBean> searchMember(String searchResult) {
        List<UserinfoBean> mlist = new ArrayList<>();
        if (mUserListBean.usersinfo == null || mUserListBean.usersinfo.size() == 0) {
            return mlist;
        }
        for (UserinfoBean userinfoBean : mUserListBean.usersinfo) {
            if (!TextUtils.isEmpty(userinfoBean.strName)) {
                if (userinfoBean.strName.contains(searchResult)) {
                    mlist.add(userinfoBean);
                }
            }
        }
        return mlist;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Any returned Intent is handled, whatever the request code. A missing extra counts as
            // false, which stores "1"; true stores "0".
            boolean ischanged = data.getBooleanExtra("ischanged", false);
            SPUtils.setString(this, "usertype", ischanged ? "0" : "1");
            // 管理权限切换，重新赋值
            ivAdd.setVisibility(!"1".equals(EnitureFunctionUtils.getUsertype(this)) ? View.INVISIBLE : View.VISIBLE);

            // Reloads the list so a member added or changed on the other screen shows up.
            srlRefresh.autoRefresh();
        }
    }

    /**
     * Created on first use and reused for every later call, so its layout is inflated only once.
     */
    private Dialog mCallDialog;

    private void showCallDialog(String phoneNum) {
        if (mCallDialog == null) {
            mCallDialog = MeUtils.zhuangShiDialog(new Dialog(this), R.layout.dialog_notify_doublebtn, false);

            mCallDialog.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
            ((TextView) mCallDialog.findViewById(R.id.btn_ensure)).setText("呼叫");
            // The cancel action does not depend on the number, so it is set only once, when the
            // dialog is built.
            mCallDialog.findViewById(R.id.btn_abolish).setOnClickListener(v -> mCallDialog.dismiss());

        }
        ((TextView) mCallDialog.findViewById(R.id.tv_title)).setText(phoneNum);
        // Replaced on every call because the lambda captures phoneNum; if it were set only once,
        // the dialog would always dial the first number shown.
        mCallDialog.findViewById(R.id.btn_ensure).setOnClickListener(v -> {
            mCallDialog.dismiss();
            callServices(phoneNum);
        });
        mCallDialog.show();
    }

    private void callServices(String phoneNum) {
        String[] perms = {"android.permission.CALL_PHONE"};
        // The call is placed only if the CALL_PHONE permission is already granted; otherwise this
        // method only requests it, with request code 0.
        if (EasyPermissions.hasPermissions(this, perms)) {//判断是否有权限
            Intent intent = new Intent();
            intent.setAction("android.intent.action.CALL");
            // The number is appended without checks, so an empty phone gives a bare "tel:" URI.
            intent.setData(Uri.parse("tel:" + phoneNum));
            startActivity(intent);
        } else {
            EasyPermissions.requestPermissions(this, "这是拨打电话所必须的权限", 0, perms);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Cancels requests sent with tag(this) in loadData. The callbacks in loadData still check
        // srlRefresh, because a reply can arrive after the activity closes.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
