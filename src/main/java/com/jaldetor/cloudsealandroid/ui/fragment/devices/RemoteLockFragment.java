/*
 * Shows where a seal was last located on a Baidu map and lets the seal's owner switch its remote
 * lock on or off. The fragment reads and writes shared state on the host SealManagerActivity: the
 * seal info bean, the waiting dialog, the top bar views and the last coordinates. On creation it
 * asks the server for the seal's locations and stores the reply, and initLocation turns that reply
 * into a single centred marker. A lock tap posts an order to the server and flips the shown state
 * six seconds after a success. The top bar refresh action re-centres the map and reloads the seal
 * info, which then feeds back into initView.
 */
package com.jaldetor.cloudsealandroid.ui.fragment.devices;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.BaseFragment;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.GeneralReturnBean;
import com.jaldetor.cloudsealandroid.bean.HistoryPathBean;
import com.jaldetor.cloudsealandroid.bean.StampListBean;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.SealManagerActivity;
import com.jaldetor.cloudsealandroid.utils.EnitureFunctionUtils;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.SPUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * 描述：远程锁定<br>
 */
public class RemoteLockFragment extends BaseFragment {

    @BindView(R.id.iv_choose_locked)
    ImageView ivChooseLocked;
    @BindView(R.id.mv_remote)
    MapView mvRemote;
    @BindView(R.id.tv_state)
    TextView tvState;

    /**
     * Mirrors the seal's nState: true when it is "3" or when there is no seal info. It picks the
     * nType sent by lockSeal.
     */
    private boolean isLocked;
    /**
     * Null until the first locations reply arrives, so initLocation does nothing before then.
     */
    private HistoryPathBean mHistoryPathBean; //历史轨迹数据
    private Dialog mNotifyDislog;
    private BaiduMap mBaiduMap;
    private BitmapDescriptor mBitmap;
    private LatLng mPoint;
    private SealManagerActivity mBaseActivity;


    @Override
    public View getCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = View.inflate(getContext(), R.layout.fragment_remote, null);
        ButterKnife.bind(this, view);
        // Must run before refreshLocation, because it assigns mBaseActivity and refreshLocation
        // reads the seal id from it.
        initTopBar();
        refreshLocation(); //刷新数据
        initNotifyDislog(); //初始化对话框
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            initTopBar();
            //若定位到坐标则显示该坐标点
            if (mBaseActivity.longitude != 0 && mBaseActivity.latitude != 0) {
                initMarker(mBaseActivity.latitude, mBaseActivity.longitude);
            }
        }
    }


    /**
     * 描述：初始化导航栏信息<br>
     */
    private void initTopBar() {
        // This runs again each time the fragment is shown. setOnClickListener replaces the earlier
        // refresh listener, so only one is ever active.
        mBaseActivity = (SealManagerActivity) getActivity();
        mBaseActivity.tvTopBarText.setText("定位");
        mBaseActivity.tvTopBarMessage.setText("刷新");
        mBaseActivity.tvTopBarMessage.setVisibility(View.VISIBLE);
        initView();
        mBaseActivity.tvTopBarMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh order: show the waiting dialog, redraw the marker from the cached
                // locations, reset the zoom to 20, then reload the seal info. refreshData
                // dismisses the dialog on both success and error.
                mBaseActivity.mWaitingDialog.show();
                initLocation();
                mBaiduMap.setMapStatus(MapStatusUpdateFactory
                        .newMapStatus(new MapStatus.Builder().zoom(20f).build()));
                refreshData();
            }
        });
    }

    /**
     * 描述：初始化控件展示信息<br>
     * 封条没被锁定，nState等于1；
     * 封条已被锁定，nState等于3
     */
    private void initView() {
        //初始化数据
        if (mBaseActivity.mSealInfoBean != null && !mBaseActivity.mSealInfoBean.nState.equals("3")) {
            // Reached only when seal info exists and nState is not "3". A null seal info falls to
            // the else branch and shows the locked state.
            tvState.setText("未禁用");
            ivChooseLocked.setImageResource(R.drawable.off);
            isLocked = false;
        } else {
            tvState.setText("已禁用");
            ivChooseLocked.setImageResource(R.drawable.on);
            isLocked = true;
        }
        //初始化地图
        mBaiduMap = mvRemote.getMap();
        // Resets the zoom to level 20 each time the view is re-initialised, including after every
        // refreshData reply.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().zoom(20f).build()));
        //构建Marker图标
        mBitmap = BitmapDescriptorFactory.fromResource(R.drawable.seal_map);
    }

    /**
     * 描述：点击事件<br>
     */
    @OnClick({R.id.iv_choose_locked})
    public void onClick(View view) {
        // Drops rapid repeat taps so one tap cannot send two lock orders.
        if (UiUtils.isFastDouleClick()) {
            return;
        }
        if (view.getId() == R.id.iv_choose_locked) {
            // Only the user whose id matches the seal's strUserid may toggle the lock. Anyone
            // else, or a missing seal info, is ignored without feedback.
            if (mBaseActivity.mSealInfoBean == null
                    || !EnitureFunctionUtils.getUserid(getContext()).equals(mBaseActivity.mSealInfoBean.strUserid)) {
                return;
            }
            lockSeal();
        }
    }

    /**
     * 描述：初始化 Maker<br>
     */
    private void initMarker(double mLatb, double mLngb) {
        // Clearing the map first keeps exactly one marker on it, so a new position replaces the
        // old one.
        mBaiduMap.clear();
        /*
            纬度Latb，经度Lngb
         */
        mPoint = new LatLng(mLatb, mLngb);
        OverlayOptions option = new MarkerOptions().position(mPoint).icon(mBitmap);
        mBaiduMap.addOverlay(option);
        // Moves the map centre to the marker with animation and keeps the current zoom.
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(mPoint);
        mBaiduMap.animateMapStatus(msu);
    }

    /**
     * 描述：禁用、恢复封条<br>
     * 封条没被锁定，nState等于1, 需要加锁;
     * 封条已被锁定，nState等于3, 需要解锁
     */
    private void lockSeal() {
        mBaseActivity.mWaitingDialog.show();
        String token = SPUtils.getString(getContext(), "token");
        String url = MyApplication.BASEURL + "/sendorder/";
        // nType comes from the current state: when isLocked is true it sends "2" to unlock,
        // otherwise "1" to lock. The waiting dialog stays open until a reply or error arrives.
        OkHttpUtils.post()
                .url(url)
                .addParams("token", token)
                .addParams("nType", isLocked ? "2" : "1")
                .addParams("strSealid", mBaseActivity.mSealInfoBean.strSealid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        ToastUtils.showOldInfo(MyApplication.getContext(), "请求失败, 请稍后再试 !");
                        mBaseActivity.mWaitingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("请求锁定印章---" + response);
                        final GeneralReturnBean generalReturnBean = GsonUtils.parseJson(response, GeneralReturnBean.class);
                        // rspcode 0 means the order was accepted. The UI is updated 6000 ms later
                        // on the application handler, and the waiting dialog stays visible for
                        // that whole delay.
                        if (generalReturnBean.rspcode == 0) {
                            MyApplication.getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mBaseActivity.mWaitingDialog.dismiss();
                                    //请求成功
                                    ToastUtils.showOldInfo(MyApplication.getContext(), "指令发送成功");
                                    // Flips the local flag, icon and label, and writes nState "1"
                                    // or "3" back into the host's shared seal info, so a later
                                    // initView reads the new state.
                                    if (isLocked) { //如果已经锁定,那么点击需要解锁
                                        tvState.setText("未禁用");
                                        isLocked = false;
                                        ivChooseLocked.setImageResource(R.drawable.off);
                                        mBaseActivity.mSealInfoBean.nState = "1";
                                    } else {
                                        tvState.setText("已禁用");
                                        isLocked = true;
                                        ivChooseLocked.setImageResource(R.drawable.on);
                                        mBaseActivity.mSealInfoBean.nState = "3";
                                    }
                                }
                            }, 6000);
                        } else {
                            // A non-zero rspcode shows the server's rspinfo, indented by four
                            // spaces, in the single-button notify dialog. The lock state is left
                            // unchanged.
                            mBaseActivity.mWaitingDialog.dismiss();
                            TextView tvContent = (TextView) mNotifyDislog.findViewById(R.id.tv_content);
                            tvContent.setText("    " + generalReturnBean.rspinfo);
                            mNotifyDislog.show();
                        }
                    }
                });
    }

    /**
     * 描述：刷新定位数据<br>
     */
    private void refreshLocation() {
        String token = SPUtils.getString(getContext(), "token");
        String url = MyApplication.BASEURL + "/locations/";
        // Sends strLocationid "-1", and an empty strSealid when the host has no seal info yet.
        OkHttpUtils
                .post()
                .url(url)
                .addParams("token", token)
                .addParams("strLocationid", "-1")
                .addParams("strSealid", mBaseActivity.mSealInfoBean == null ? "" : mBaseActivity.mSealInfoBean.strSealid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        ToastUtils.showOldInfo(MyApplication.getContext(), "请求失败, 请稍后再试 ! ");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("轨迹列表---" + response);
                        mHistoryPathBean = GsonUtils.parseJson(response, HistoryPathBean.class);
                        // The marker is placed only on rspcode 0, but the reply is cached either
                        // way.
                        if (mHistoryPathBean.rspcode == 0) {
                            initLocation();
                        } else {
                            ToastUtils.showOldInfo(MyApplication.getContext(), "请求失败, 请稍后再试 ! ");
                        }
                    }
                });
    }

    /**
     * 描述：初始化定位信息<br>
     */
    private void initLocation() {
        if (mHistoryPathBean != null) {
            // An empty result list puts the marker at a fixed fallback coordinate instead of a
            // seal position.
            if (mHistoryPathBean.result.size() <= 0) { //北京城市中心
                initMarker(39.9992684379, 116.3849643584);
            } else if (mHistoryPathBean.rspcode == 0) {
                List<HistoryPathBean.ResultBean> mData = mHistoryPathBean.result;
                // The first element of the result list is taken as the current position. Latb is
                // passed as latitude and Lngb as longitude.
                HistoryPathBean.ResultBean resultBean = mData.get(0);
                initMarker(resultBean.Latb, resultBean.Lngb);
            }
        }
    }

    /**
     * 描述：更新数据<br>
     */
    private void refreshData() {
        String token = SPUtils.getString(getContext(), "token");
        String url = MyApplication.BASEURL + "/adminseallist/";
        // Reloads the seal's info by id. On success the first sealinfo entry replaces the host's
        // shared bean.
        OkHttpUtils.post()
                .url(url)
                .addParams("token", token)
                .addParams("strSealid", mBaseActivity.mSealInfoBean == null ? "" : mBaseActivity.mSealInfoBean.strSealid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mBaseActivity.mWaitingDialog.dismiss();
                        Logger.e("onError---" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Logger.e("单个设备详情---" + response);
                        mBaseActivity.mWaitingDialog.dismiss();
                        //解析数据
                        StampListBean stampListBean = GsonUtils.parseJson(response, StampListBean.class);
                        // A null or empty reply keeps the previous seal info, but initView still
                        // runs, so the lock display and map zoom are refreshed either way.
                        if (stampListBean != null && stampListBean.sealinfo != null && !stampListBean.sealinfo.isEmpty()) {
                            mBaseActivity.mSealInfoBean = stampListBean.sealinfo.get(0);
                        }
                        initView();
                    }
                });
    }

    /**
     * 描述：初始化对话框<br>
     */
    private void initNotifyDislog() {
        // Builds the dialog once with the single-button layout. lockSeal only updates its content
        // text before showing it.
        mNotifyDislog = MeUtils.zhuangShiDialog(
                new Dialog(getContext(), R.style.progress_dialog),
                R.layout.dialog_notify_singlebtn, false);
        mNotifyDislog.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
        Button btnEnsure = (Button) mNotifyDislog.findViewById(R.id.btn_ensure);
        btnEnsure.setText("确定");
        btnEnsure.setOnClickListener(view -> mNotifyDislog.dismiss());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view must receive the fragment's resume, pause and destroy calls in step with
        // the fragment itself.
        mvRemote.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mvRemote.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mvRemote.onDestroy();
    }
}
