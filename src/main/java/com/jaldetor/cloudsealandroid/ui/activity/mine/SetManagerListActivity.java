/*
 * Lets a user view and edit who holds one role for a seal or a department, and save that list to
 * the server. The role comes from the "key" extra, and editing is allowed only when the
 * "strMainflag" extra is "1". initTopBar reads the intent extras and builds the adapter, initRV
 * attaches it, and autoRefresh then calls onRefresh, which runs loadData. loadData fetches
 * candidate users, seeds managerList with the current holders, and puts those holders, plus a
 * separator row in edit mode, at the top of the shown list. Item taps move users in or out of
 * managerList and redraw through showSuccessView; the save button sends managerList through
 * commitManager.
 */
package com.jaldetor.cloudsealandroid.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.adapter.RVManagerListAdapter;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.GeneralReturnBean;
import com.jaldetor.cloudsealandroid.bean.ManagerInfoBean;
import com.jaldetor.cloudsealandroid.bean.ManagerListBean;
import com.jaldetor.cloudsealandroid.bean.SealInfoBean;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.SingleDeviceActivity;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * key 取值：
 * setAdmin 章管理员
 * setSealApprover 章审批人
 * setDepartApprover 部门审批人
 *
 */
public class SetManagerListActivity extends BaseActivity
		implements BaseQuickAdapter.OnItemChildClickListener, OnRefreshListener {

	/**
	 * Index tag set on every pinned row (chosen users and the separator), so the index bar and the
	 * sticky decoration group them apart from the candidate rows.
	 */
	private static final String INDEX_STRING_TOP = "\u2606";

	@BindView(R.id.indexBar)
	IndexBar indexBar;
	@BindView(R.id.tvSideBarHint)
	TextView tvSideBarHint;
	@BindView(R.id.tv_no_network)
	TextView tvNoNetwork;
	@BindView(R.id.cb_approve_process)
	CheckBox cbApproveProcess;
	@BindView(R.id.rl_approve_process)
	RelativeLayout rlApproveProcess;
	@BindView(R.id.rv_recyclerview)
	RecyclerView rvRecyclerview;
	@BindView(R.id.srl_refresh)
	SmartRefreshLayout srlRefresh;

	private SuspensionDecoration mDecoration;

	private RVManagerListAdapter mRvUserListAdapter;
	private LinearLayoutManager lm;

	/**
	 * Users chosen for the role. They always fill the first managerList.size() positions of
	 * mManagerListBean.userinfo, and onItemChildClick relies on this to tell a chosen row from a
	 * candidate row.
	 */
	private List<ManagerInfoBean> managerList = new ArrayList<>();
	/**
	 * Result of the last successful load, with chosen users inserted at the front; it stays null
	 * until a load succeeds.
	 */
	private ManagerListBean mManagerListBean;
	public String mKey;
	private SealInfoBean mSeal;
	private String strMainflag;
	private String strDepartmentkey;
	/**
	 * Stays true until a load returns a non-empty list of current holders. While true, each
	 * successful load replaces managerList with the server's holders; after that, local choices
	 * are kept across refreshes.
	 */
	private boolean isFirstEnter = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);

		// initTopBar must run before initRV because it creates the adapter that initRV attaches; a
		// key matching none of its three branches leaves the adapter null.
		initTopBar();
		initRV();
		// Shows the refresh animation and calls onRefresh, which performs the first load.
		srlRefresh.autoRefresh();
	}

	@Override
	public void initChildView(FrameLayout flContainer) {
		View view = View.inflate(this, R.layout.activity_set_manager, null);
		flContainer.addView(view);
	}

	@Override
	public void initTopBar() {
		Intent intent = getIntent();
		mKey = intent.getStringExtra("key");
		Serializable serializable = intent.getSerializableExtra("seal");

		mSeal = (SealInfoBean)serializable;
		strMainflag = intent.getStringExtra("strMainflag");

		if ("setSealApprover".equals(mKey)) {
			tvTopBarText.setText("章审批流程管理");
			// The approval-process toggle is shown and enabled only for seal approvers, and only
			// in edit mode.
			rlApproveProcess.setVisibility("1".equals(strMainflag) ? View.VISIBLE : View.GONE);
			cbApproveProcess.setEnabled("1".equals(strMainflag));
			mRvUserListAdapter = new RVManagerListAdapter("setManager", strMainflag);
		} else if ("setDepartApprover".equals(mKey)) {
			tvTopBarText.setText("部门审批流程管理");
			mRvUserListAdapter = new RVManagerListAdapter("setManager", strMainflag);
			strDepartmentkey = intent.getStringExtra("strDepartmentkey");
		} else if ("setAdmin".equals(mKey)) {
			tvTopBarText.setText("章管理员列表");
			mRvUserListAdapter = new RVManagerListAdapter("setAdmin", strMainflag);
		}

		tvTopBarMessage.setText("保存");
		tvTopBarMessage.setOnClickListener(this);
		// Save is offered only in edit mode, so commitManager can only be reached by an editor.
		tvTopBarMessage.setVisibility("1".equals(strMainflag) ? View.VISIBLE : View.GONE);
	}

	private void initRV() {
		lm = new LinearLayoutManager(this);
		rvRecyclerview.setLayoutManager(lm);
		mRvUserListAdapter.setOnItemChildClickListener(this);
		rvRecyclerview.setAdapter(mRvUserListAdapter);
		mDecoration = new SuspensionDecoration(this, null);
		rvRecyclerview.addItemDecoration(mDecoration);
		// 如果add两个，那么按照先后顺序，依次渲染。
		rvRecyclerview.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

		indexBar.setNeedRealIndex(true);

		srlRefresh.setOnRefreshListener(this);
		// The whole list arrives in one response, so load-more is turned off.
		srlRefresh.setEnableLoadMore(false);
	}

	/**
	 * 界面展示
	 */
	private void showSuccessView() {
		// Shows the approval setting held in mManagerListBean: the server's after a load, the
		// checkbox's own after an item click, which stores it first.
		cbApproveProcess.setChecked("1".equals(mManagerListBean.strJoinapprove) ? true : false);

		// Empty list: show the empty view and hide the approval toggle even if initTopBar showed
		// it.
		if (mManagerListBean.userinfo == null || mManagerListBean.userinfo.size() == 0) {
			mRvUserListAdapter.setEmptyView(UiUtils.getEmptyView(this));
			rlApproveProcess.setVisibility(View.GONE);
		} else if ("1".equals(strMainflag)) {
			// The index bar and the sticky group headers are set up only in edit mode, where
			// pinned rows exist to group.
			indexBar.setmPressedShowTextView(tvSideBarHint)
					.setNeedRealIndex(true)
					.setmLayoutManager(lm)
					.setmSourceDatas(mManagerListBean.userinfo)
					.invalidate();
			mDecoration.setmDatas(mManagerListBean.userinfo);
		}

		// The adapter is given the same list object that onItemChildClick later edits, so each
		// redraw shows those edits.
		mRvUserListAdapter.setNewData(mManagerListBean.userinfo);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_top_bar_message:
			commitManager();
			break;
		}
	}

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
		switch (view.getId()) {
		case R.id.rl_set_admin:
			// Sets the main flag on the tapped row and clears it on the other chosen rows.
			// Example: with two chosen users, tapping position 1 gives flags "0","1". The loop
			// stops at managerList.size(), so tapping a row past the chosen block clears every
			// flag.
			for (int i = 0; i < managerList.size(); ++i) {
				if (i == position)
					mManagerListBean.userinfo.get(i).setMainFlag("1");
				else
					mManagerListBean.userinfo.get(i).setMainFlag("0");
			}
			break;
		case R.id.ll_user_info:
			// Viewers without edit rights cannot change the selection.
			if (!"1".equals(strMainflag)) return;

			ManagerInfoBean userinfoBean = mManagerListBean.userinfo.get(position);

			// A position inside the chosen block removes that user from both lists at the same
			// index, which keeps them aligned. Example: userinfo [A,B,separator,…] and managerList
			// [A,B]; tapping 1 removes B from both.
			if (position < managerList.size()) {
				mManagerListBean.userinfo.remove(position);
				managerList.remove(position);
			} else {
				// Matching on user id stops a candidate who is already chosen from being added
				// twice.
				for (ManagerInfoBean managerInfoBean : managerList) {
					if (managerInfoBean.strUserid.equals(userinfoBean.strUserid)) {
						return;
					}
				}

				// A copy is pinned, not the tapped row, so the candidate row keeps its own group
				// and tag.
				ManagerInfoBean chooseUser = new ManagerInfoBean()
						.setStrName(userinfoBean.strName)
						.setStrDepartkey(userinfoBean.strDepartkey)
						.setStrDepartname(userinfoBean.strDepartname)
						.setStrEmail(userinfoBean.strEmail)
						.setStrJob(userinfoBean.strJob)
						.setMainFlag("0")
						.setStrUserid(userinfoBean.strUserid);

				managerList.add(chooseUser);

				// Inserts the copy right after the previously chosen users and ahead of the
				// separator. Example: with 2 chosen, managerList grows to 3, the copy goes to
				// index 2, and the separator moves to 3.
				mManagerListBean.userinfo.add(managerList.size() - 1,
						(ManagerInfoBean)chooseUser.setTop(true)
						.setGroupType("setAdmin".equals(mKey) ? "已设置的管理员" : "已选择的审批人员")
						.setBaseIndexTag(INDEX_STRING_TOP));
			}

			break;
		}

		// Saves the checkbox state first, because showSuccessView sets the checkbox from
		// strJoinapprove and would otherwise undo the user's change.
		mManagerListBean.strJoinapprove = cbApproveProcess.isChecked() ? "1" : "0";
		showSuccessView();
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		String strToken = SPUtils.getString(this, "token");

		String url = MyApplication.BASEURL;

		// Picks the endpoint that matches the role; all three post the same set of form fields.
		if ("setAdmin".equals(mKey)) {
			url = url + "/sealadminlist/";
		} else if ("setSealApprover".equals(mKey)) {
			url = url + "/readdeviceapp/";
		} else if ("setDepartApprover".equals(mKey)) {
			url = url + "/readdepartapp/";
		}

		OkHttpUtils.post()
				.url(url)
				.addParams("token", strToken)
				.addParams("strSealid", ("setSealApprover".equals(mKey) || "setAdmin".equals(mKey)) &&
						mSeal != null ? mSeal.strSealid : "")
				.addParams("strDepartmentkey", "setDepartApprover".equals(mKey) && !TextUtils.isEmpty(strDepartmentkey)
						? strDepartmentkey : "")
				.addParams("selUserflag", "1".equals(strMainflag) ? "1" : "")
				.tag(this)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Logger.e("onError---" + e.toString());
						// Ignores the response once the bound views have been cleared.
						if (null == srlRefresh) return;
						srlRefresh.finishRefresh(false);
						mWaitingDialog.dismiss();
						mRvUserListAdapter.setEmptyView(UiUtils.getErrorView(SetManagerListActivity.this));
					}

					@Override
					public void onResponse(String response, int id) {
						Logger.e("管理员设置---" + mKey + "---" + response);
						if (null == srlRefresh) return;
						srlRefresh.finishRefresh();
						mWaitingDialog.dismiss();

						ManagerListBean managerListBean = GsonUtils.parseJson(response, ManagerListBean.class);

						if (managerListBean.rspcode == 0) {
							if (isFirstEnter) {
								switch (mKey) {
									case "setAdmin":
										if (managerListBean.strAdminlist != null && managerListBean.strAdminlist.size() > 0) {
											managerList.clear();
											managerList.addAll(managerListBean.strAdminlist);
											isFirstEnter = false;
										}
										break;
									case "setSealApprover":
										if (managerListBean.strDevicelist != null && managerListBean.strDevicelist.size() > 0) {
											managerList.clear();
											managerList.addAll(managerListBean.strDevicelist);
											isFirstEnter = false;
										}
										break;
									case "setDepartApprover":
										if (managerListBean.strDepartapprove != null && managerListBean.strDepartapprove.size() > 0) {
											managerList.clear();
											managerList.addAll(managerListBean.strDepartapprove);
											isFirstEnter = false;
										}
										break;
								}
							}

							// With no candidates from the server, the list shows only the chosen
							// users, copied as they are.
							if (managerListBean.userinfo == null) {
								managerListBean.userinfo = new ArrayList<>();

								managerListBean.userinfo.addAll(managerList);
							} else {
								// Walks backwards while inserting at index 0, so the chosen users
								// keep their order. Example: [A,B] inserts B, then A, giving
								// [A,B,…]. setTop and the tags are applied to the managerList
								// objects themselves.
								for (int i = managerList.size() - 1; i >= 0; --i) {
									managerListBean.userinfo.add(0,
											(ManagerInfoBean)managerList.get(i).setTop(true)
											.setGroupType("setAdmin".equals(mKey) ? "已设置的管理员" : "已选择的审批人员")
											.setBaseIndexTag(INDEX_STRING_TOP));
								}
							}


							if ("1".equals(strMainflag)) {
								// The separator goes at index managerList.size(), directly after
								// the chosen block, which is the layout onItemChildClick expects.
								managerListBean.userinfo.add(managerList.size(),
										(ManagerInfoBean)new ManagerInfoBean().setTop(true).setItemType(ManagerInfoBean.DECORATION)
										.setGroupType("setAdmin".equals(mKey) ? "已设置的管理员" : "已选择的审批人员")
										.setBaseIndexTag(INDEX_STRING_TOP));
							}

							// Must be stored before showSuccessView, which reads it.
							mManagerListBean = managerListBean;

							showSuccessView();
						} else {
							// A failed response shows the server message only if it is non-empty.
							if (!TextUtils.isEmpty(managerListBean.rspinfo)) {
								ToastUtils.showOldInfo(MyApplication.getContext(), managerListBean.rspinfo);
							}
						}
					}
				});
	}

	/**
	 * 管理员提交
	 */
	private void commitManager() {
		// The admin role needs at least one chosen user. Approver roles can be saved empty, and
		// then strUserarry is left out.
		if (managerList.size() <= 0 && "setAdmin".equals(mKey)) {
			ToastUtils.showOldInfo(this, "您尚未添加管理员，请点击用户添加");
			return;
		}

		mWaitingDialog.show();
		String strToken = SPUtils.getString(this, "token");

		String url = MyApplication.BASEURL;

		if ("setAdmin".equals(mKey)) {
			url = url + "/setdeviceadmin/";
		} else if ("setSealApprover".equals(mKey)) {
			url = url + "/setdeviceapprove/";
		} else if ("setDepartApprover".equals(mKey)) {
			url = url + "/setdepartapprove/";
		}

		PostFormBuilder formBuilder = OkHttpUtils.post().url(url).addParams("token", strToken);

		Logger.e(GsonUtils.toJson(managerList));

		if ("setAdmin".equals(mKey)) {
			// Admins are sent as full objects, including each main flag; approver roles send only
			// a JSON array of user ids.
			formBuilder.addParams("strUserinfo", GsonUtils.toJson(managerList))
					.addParams("strSealid", mSeal.strSealid);
		} else if ("setSealApprover".equals(mKey)) {
			if (managerList.size() > 0) {
				List<String> strUserarry = new ArrayList<>();

				for (ManagerInfoBean userinfoBean : managerList) {
					strUserarry.add(userinfoBean.strUserid);
				}

				formBuilder.addParams("strUserarry", GsonUtils.toJson(strUserarry));
			}

			formBuilder.addParams("strSealid", mSeal.strSealid)
					.addParams("strJoinapprove", cbApproveProcess.isChecked() ? "1" : "0");
		} else if ("setDepartApprover".equals(mKey)) {
			if (managerList.size() > 0) {
				List<String> strUserarry = new ArrayList<>();

				for (ManagerInfoBean userinfoBean : managerList) {
					strUserarry.add(userinfoBean.strUserid);
				}

				formBuilder.addParams("strUserarry", GsonUtils.toJson(strUserarry));
			}

			formBuilder.addParams("strDepartmentkey", strDepartmentkey);
		}

		formBuilder.tag(this)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Logger.e("onError---" + e.toString());
						if (null == mWaitingDialog) return;
						mWaitingDialog.dismiss();
					}

					@Override
					public void onResponse(String response, int id) {
						Logger.e("提交信息结果---" + response);
						if (null == mWaitingDialog) return;
						mWaitingDialog.dismiss();

						GeneralReturnBean bean = GsonUtils.parseJson(response, GeneralReturnBean.class);
						if (bean.rspcode == 0) {
							// On success, only the admin role returns result code 200 with key
							// "changed" to the caller; every role then closes the screen.
							if ("setAdmin".equals(mKey)) {
								Intent intent = new Intent(SetManagerListActivity.this, SingleDeviceActivity.class);
								intent.putExtra("key", "changed");

								setResult(200, intent);
							}
							finish();
						} else {
							ToastUtils.showOldInfo(SetManagerListActivity.this, bean.rspinfo);
						}
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any returned data stores usertype as "0" if "ischanged" is true and "1" otherwise, shows
		// the add icon to match, and reloads the list.
		if (data != null) {
			boolean ischanged = data.getBooleanExtra("ischanged", false);
			SPUtils.setString(this, "usertype", ischanged ? "0" : "1");

			ivAdd.setVisibility("1".equals(EnitureFunctionUtils.getUsertype(this)) ? View.VISIBLE : View.INVISIBLE);

			srlRefresh.autoRefresh();
		}
	}

	@Override
	public void onRefresh(@NonNull RefreshLayout refreshLayout) {
		loadData();
	}

	@Override
	protected void onDestroy() {
		// Cancels requests still pending under this activity's tag before the screen is torn down.
		OkHttpUtils.getInstance().cancelTag(this);
		super.onDestroy();
	}
}
