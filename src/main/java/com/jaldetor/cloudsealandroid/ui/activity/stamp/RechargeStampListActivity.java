/*
 * Lets the user pick which of the company's devices to renew, then hands the selection to
 * RechargeActivity. loadData posts the saved token to the companydevice endpoint and parses the
 * reply into mStampListBean; on rspcode 0 it fills the list. The request is tagged with this
 * activity and cancelled in onDestroy. Item taps and the top-bar select-all toggle keep each
 * SealInfoBean's isChecked flag, selectedSeal and the chosen-count text in step, and they skip
 * devices whose hiddenPay is "1". Confirming adds the activity to MyApplication.activityList,
 * which onResume undoes when the screen comes back to the front.
 */
package com.jaldetor.cloudsealandroid.ui.activity.stamp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.adapter.RVRechargeDevicesAdapter;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.SealInfoBean;
import com.jaldetor.cloudsealandroid.bean.StampListBean;
import com.jaldetor.cloudsealandroid.ui.activity.mine.RechargeActivity;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.SPUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 类说明：Des：充値设备列表
 */
public class RechargeStampListActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.tv_all_count)
    TextView tvAllCount;
    @BindView(R.id.tv_choosed_count)
    TextView tvChoosedCount;
    @BindView(R.id.ll_choose_devices)
    LinearLayout llChooseDevices;

    private LinearLayoutManager mLinearLayoutManager;  //RV的线性布局管理器
    private RVRechargeDevicesAdapter mRvDevicesAdapter;  // RV的适配器
    private StampListBean mStampListBean; // 充值设备列表的实体类
    private boolean isCheckAll = false; // 记录当前操作是全选还是取消全选
    ArrayList<SealInfoBean> selectedSeal = new ArrayList<SealInfoBean>(); // 已勾选的数据集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initTopBar();
        initRV();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity stays in the shared activityList only while RechargeActivity, opened from
        // commitRechargeDevices, is in front; coming back to the foreground takes it out again.
        if (MyApplication.activityList.contains(this)) {
            MyApplication.activityList.remove(this);
        }
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.activity_recharge_stamp_list, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        tvTopBarText.setText("选择续费设备");
        tvTopBarMessage.setText("全选");
        tvTopBarMessage.setOnClickListener(v -> {
            if (UiUtils.isFastDouleClick()) {
                return;
            }
            // The flag is flipped first so that selectAllorNot applies the new target state; the
            // label then offers the opposite action.
            isCheckAll = !isCheckAll;
            selectAllorNot();
            tvTopBarMessage.setText(isCheckAll ? "取消" : "全选");
        });
        tvTopBarMessage.setVisibility(View.VISIBLE);
    }

    private void initRV() {
        rvList.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(this));
        rvList.setAdapter(mRvDevicesAdapter = new RVRechargeDevicesAdapter());
        mRvDevicesAdapter.setOnItemClickListener(this);
    }

    @OnClick({R.id.ll_choose_devices})
    public void onViewClicked(View view) {
        // The view is passed to BaseActivity's handler first, before the double-click guard runs.
        super.onClick(view);
        if (UiUtils.isFastDouleClick()) return;
        switch (view.getId()) {
            case R.id.ll_choose_devices:
                // 确定选择充値的设备
                commitRechargeDevices();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the list given to the adapter in showSuccessView, so taps are only
        // possible after a successful load.
        SealInfoBean operateSeal = mStampListBean.deviceinfo.get(position);
        // 该章不可续费则不处理
        if ("1".equals(operateSeal.hiddenPay)) return;
        // 即将改变checked的值
        operateSeal.isChecked = !operateSeal.isChecked;
        mRvDevicesAdapter.notifyDataSetChanged();
        if (operateSeal.isChecked) {
            // 已经选择了,添加
            selectedSeal.add(operateSeal);
        } else { // 由选择变为了未选择,需移除此设备
            // 移除
            selectedSeal.remove(operateSeal);
            // Unchecking any device means not all are selected, so the button goes back to
            // select-all. Checking the last unchecked device does not switch it to cancel.
            tvTopBarMessage.setText("全选");
            isCheckAll = false;
        }
        // Example: with three renewable devices all selected, unchecking one shows 2 and resets
        // isCheckAll to false. Pressing select-all then checks all three again.
        tvChoosedCount.setText(String.valueOf(selectedSeal.size()));
    }

    /**
     * 功能：根据目标状态来全选或取消
     */
    private void selectAllorNot() {
        // Does nothing until a successful load has set deviceinfo.
        if (mStampListBean == null || mStampListBean.deviceinfo == null) return;
        selectedSeal.clear(); // 每次操作都先清空数据,切换状态重新添加
        // 遍历数据
        for (SealInfoBean sealInfoBean : mStampListBean.deviceinfo) {
            if ("1".equals(sealInfoBean.hiddenPay)) { // 该章不可续费
                // Non-renewable devices are forced to unchecked whether selecting or clearing, so
                // they never reach selectedSeal.
                sealInfoBean.isChecked = false;
                continue;
            }
            // 切换状态
            sealInfoBean.isChecked = isCheckAll;
            if (!isCheckAll) continue; // 如果全选的状态为false,则需要重置统计的数据
            selectedSeal.add(sealInfoBean);
        }
        mRvDevicesAdapter.notifyDataSetChanged();
        tvChoosedCount.setText(String.valueOf(selectedSeal.size()));
    }

    /**
     * 功能：确定选择充値的设备,如果没有选择,则只提示
     */
    private void commitRechargeDevices() {
        // 判断选中的设备集合数量
        if (selectedSeal.size() < 1) {
            ToastUtils.showOldInfo(this, "请选择续费的设备");
            return;
        }
        // The activity is registered before RechargeActivity starts; onResume removes it again if
        // the user comes back here.
        MyApplication.activityList.add(this);
        Intent intent = new Intent(this, RechargeActivity.class);
        intent.putExtra("sealInfo", selectedSeal); // 选中的设备
        // original is the list price from the server reply, passed along unchanged.
        intent.putExtra("originalPrice", mStampListBean.original); // 原价
        startActivity(intent);
    }

    /**
     * 功能：请求网路成功后
     */
    private void showSuccessView() {
        // The empty view appears only when the list is present but empty.
        if (mStampListBean.deviceinfo != null && mStampListBean.deviceinfo.size() == 0) {
            mRvDevicesAdapter.setEmptyView(UiUtils.getEmptyView(this));
        }
        tvAllCount.setText(String.valueOf(mStampListBean.deviceinfo.size()));
        // 设置原价
        mRvDevicesAdapter.setOldPrice(mStampListBean.original);
        mRvDevicesAdapter.setNewData(mStampListBean.deviceinfo);
    }

    /**
     * 功能：加载数据
     */
    private void loadData() {
        mWaitingDialog.show();
        String token = SPUtils.getString(this, "token");
        String url = MyApplication.BASEURL + "/companydevice/";
        // Tagging the request with the activity lets onDestroy cancel it.
        OkHttpUtils.post().url(url).addParams("token", token).tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("onError---" + e.toString());
                mWaitingDialog.dismiss();
                // On a network failure the list shows the error view instead of rows.
                mRvDevicesAdapter.setEmptyView(UiUtils.getErrorView(RechargeStampListActivity.this));
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("查询需支付设备---" + response);
                mWaitingDialog.dismiss();
                mStampListBean = GsonUtils.parseJson(response, StampListBean.class);
                // rspcode 0 means success. Any other code shows the server's rspinfo message and
                // leaves the list as it was.
                if (mStampListBean.rspcode == 0) {
                    showSuccessView();
                } else {
                    ToastUtils.showOldInfo(MyApplication.getContext(), mStampListBean.rspinfo);
                }
            }
        });
    }

    /**
     * 功能：销毁界面处理
     */
    @Override
    protected void onDestroy() {
        // 取消本界面发起的网络请求
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
