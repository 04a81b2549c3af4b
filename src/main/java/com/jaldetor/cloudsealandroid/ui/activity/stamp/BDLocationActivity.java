/*
 * Shows a map marked with the last known position and a list of nearby places, kept up to date by
 * the Baidu location client. initTopBar, called from onCreate, sets up the map, then the list,
 * draws the marker from stored coordinates and only then starts location updates. That order
 * matters because the update callback uses both the map and the list adapter. Each fix saves
 * latitude and longitude as strings through SPUtils, and reviewMap reads them back to redraw the
 * marker. The list is filled with the current address first, then the POIs. The search icon opens
 * ChooseAddressActivity with the last reported city, using request code 200.
 */
package com.jaldetor.cloudsealandroid.ui.activity.stamp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.adapter.RVChooseLocationAdapter;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.bean.SealInfoBean;
import com.jaldetor.mybase.utils.SPUtils;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class BDLocationActivity extends BaseActivity implements RVChooseLocationAdapter.OnItemClickListener {

    @BindView(R.id.map)
    MapView mMapView;
    @BindView(R.id.rv_poiList)
    RecyclerView rvPoiList;
    private BaiduMap mBaiduMap;
    private BitmapDescriptor mBitmap;
    private LocationClient mLocationClient;
    /**
     * Marker position, rebuilt from stored coordinates on every reviewMap call.
     */
    private LatLng mPoint;
    private double mLatitude;
    private double mLongitude;
    private List<Poi> mPoiList;
    private LinearLayoutManager mLinearLayoutManager;
    private RVChooseLocationAdapter mRvChooseLocationAdapter;
    @BindView(R.id.activity_select_location)
    RelativeLayout activitySelectLocation;
    /**
     * Stays null until the first location fix arrives, so a search opened before then passes a
     * null "city" extra.
     */
    private String mCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        initTopBar();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.activity_select_location, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        tvTopBarText.setText("选择地址");
        ivAdd.setImageResource(R.drawable.search);
        ivAdd.setVisibility(View.VISIBLE);
        // initMap must run before reviewMap, since reviewMap uses mBaiduMap and the marker icon
        // set there.
        initMap();
        initRV();
        reviewMap();
        initLocationOption();

        // The search icon is wired only after the map, list and location client are set up.
        ivAdd.setOnClickListener(v -> {
            Intent intent = new Intent(BDLocationActivity.this,ChooseAddressActivity.class);
            intent.putExtra("city",mCity);
            startActivityForResult(intent,200);
        });
    }


    @Override
    public void onItemClick(int position, SealInfoBean sealinfoBean) {
    }

    private void initMap() {
        //获取地图对象
        mBaiduMap = mMapView.getMap();
        //MapStatus  (覆盖百度地图基本参数的类)
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(20).build()));
        //设置允许定位图层
        mBaiduMap.setMyLocationEnabled(true);
        //定义Marker图标
        mBitmap = BitmapDescriptorFactory.fromResource(R.drawable.seal_map);
    }

    private void initLocationOption() {
        //声明LocationClient类
        mLocationClient = new LocationClient(getApplicationContext());
        //注册监听函数
        mLocationClient.registerLocationListener(new MyLocationListener());
        LocationClientOption option = new LocationClientOption();

        // High-accuracy mode with a 3000 ms scan span, plus address, location description and POI
        // list requests. onReceiveLocation depends on these to get the city, the address string
        // and the nearby places.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置定位模式为高精度

        option.setCoorType("BD09ll");
        //设置返回经纬度坐标类型为百度经纬度坐标

        option.setScanSpan(3000);
        //设置发起定位请求的间隔，单位ms

        option.setIsNeedAddress(true);
        //需要地址信息

        option.setIsNeedLocationDescribe(true);
        //需要位置描述信息

        option.setLocationNotify(true);
        //当GPS有效时按照1S/1次频率输出GPS结果

        option.setIgnoreKillProcess(true);
        //定位SDK内部是一个service，并放到了独立进程，设置在stop的时候不杀死这个进程

        option.setIsNeedLocationDescribe(true);
        //需要位置描述信息

        option.setIsNeedLocationPoiList(true);
        //需要周边poi信息

        option.setOpenGps(true);
        //设置使用gps

        option.setOpenAutoNotifyMode(3000, 1, 1);
        //开启自动回调位置模式，参数依次为最短回调间隔(ms)、位置变化距离阈值、灵敏度

        mLocationClient.setLocOption(option);
        // Start comes after setLocOption, so the first request already uses these options.
        mLocationClient.start();
    }

    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //mapView 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }

            Logger.e("location.getCity()---" + location.getCity());

            mLatitude = location.getLatitude();

            mLongitude = location.getLongitude();

            // Stored as strings so reviewMap, here and on the next launch, can parse them back
            // with Double.valueOf.
            SPUtils.setString(BDLocationActivity.this, "latitude", String.valueOf(mLatitude));
            SPUtils.setString(BDLocationActivity.this, "longitude", String.valueOf(mLongitude));

            // Redraws the marker from the values just stored, so the map follows each new fix.
            reviewMap();

            String addr = location.getAddrStr();

            mPoiList = location.getPoiList();
            // A missing POI list becomes an empty one, so the current address row below can still
            // be shown on its own.
            if (mPoiList == null) {
                mPoiList = new ArrayList<>();
            }

            mCity = location.getCity();

            // The current address goes in at index 0, so it is always the first row, above the
            // SDK's POIs.
            mPoiList.add(0, new Poi("", addr, mLatitude));

            mRvChooseLocationAdapter.setLocationLisData(mPoiList);
        }

    }

    private void reviewMap() {
        //清空地图
        mBaiduMap.clear();

        // Only the latitude key is checked. Until a fix has been stored, the marker uses fixed
        // coordinates.
        if (TextUtils.isEmpty(SPUtils.getString(this, "latitude"))) {
            mPoint = new LatLng(39.9992684379, 116.3849643584);
        } else {
            mPoint = new LatLng(Double.valueOf(SPUtils.getString(BDLocationActivity.this, "latitude")), Double.valueOf(SPUtils.getString(BDLocationActivity.this, "longitude")));
        }

        // Uses the icon loaded in initMap; the map is then animated to centre on the same point.
        OverlayOptions option = new MarkerOptions().position(mPoint).icon(mBitmap);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
        //更新地图状态
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(mPoint));
    }

    private void initRV() {
        mLinearLayoutManager = new LinearLayoutManager(this);
        //设置recyclerView的布局方式为线性布局
        rvPoiList.setLayoutManager(mLinearLayoutManager);
        // The adapter must exist before location updates start, because every fix calls
        // setLocationLisData on it.
        mRvChooseLocationAdapter = new RVChooseLocationAdapter(this, "location");
        rvPoiList.setAdapter(mRvChooseLocationAdapter);
        mRvChooseLocationAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        //退出时，停止定位
        mLocationClient.stop();
        //关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // Nulling the view after destroying it is the signal the location listener checks, so late
        // callbacks stop touching it.
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

}
