/*
 * Lets the user look up places by name with the platform Geocoder and returns the chosen one to
 * the caller. An optional "city" intent extra is put in front of the keyword. A search starts from
 * the keyboard's search action or from the search text view. While it runs, the waiting dialog is
 * shown. On API 33 and above the lookup uses the listener form; below that it runs a blocking call
 * on a background thread. Both paths hand a non-null list to showResult on the UI thread, which
 * fills mAddressList. onItemClick reads mAddressList, saves the picked coordinates to SPUtils,
 * sets them as the RESULT_OK result and finishes.
 */
package com.jaldetor.cloudsealandroid.ui.activity.stamp;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.adapter.RVChooseAddressAdapter;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.inter.Inter;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.SPUtils;
import com.jaldetor.mybase.utils.StringUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 搜索地址：在定位所在城市内按关键字查找地点, 选中的坐标保存为地图的当前点并返回
 */
public class ChooseAddressActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Upper bound passed to both Geocoder calls; the list can end up shorter, because showResult
     * drops entries that lack coordinates.
     */
    private static final int MAX_RESULTS = 20;

    @BindView(R.id.et_search_address)
    EditText etSearchAddress;
    @BindView(R.id.tv_search_address)
    TextView tvSearchAddress;
    @BindView(R.id.rv_address_list)
    RecyclerView rvAddressList;
    private RVChooseAddressAdapter mRvChooseAddressAdapter;
    /**
     * Holds exactly the rows the adapter shows, so onItemClick can index it by adapter position;
     * showResult replaces it as a whole on each search.
     */
    private List<Address> mAddressList = new ArrayList<>();
    /**
     * Null or empty when no city was passed; searchAddress then sends the bare keyword.
     */
    private String mCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initTopBar();
        initRV();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.activity_choose_address, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        tvTopBarText.setText("搜索地址");
        // 还没有定位结果时 city 为空, 此时不限定城市
        mCity = getIntent().getStringExtra("city");
        etSearchAddress.setHint(TextUtils.isEmpty(mCity) ? "请输入地址" : "在" + mCity + "内搜索");
        // Returning true consumes only the search action; any other action returns false and keeps
        // its default handling.
        etSearchAddress.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchAddress();
                return true;
            }
            return false;
        });
    }

    private void initRV() {
        rvAddressList.setLayoutManager(new LinearLayoutManager(this));
        mRvChooseAddressAdapter = new RVChooseAddressAdapter();
        rvAddressList.setAdapter(mRvChooseAddressAdapter);
        mRvChooseAddressAdapter.setOnItemClickListener(this);
    }

    @OnClick({R.id.tv_search_address})
    public void onViewClicked(View view) {
        if (UiUtils.isFastDouleClick()) {
            return;
        }
        searchAddress();
    }

    private void searchAddress() {
        String keyword = StringUtils.getString(etSearchAddress);
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showInfo("请输入地址");
            return;
        }
        // 地址解析由系统提供, 设备上没有该服务时无法搜索
        if (!Geocoder.isPresent()) {
            ToastUtils.showInfo("地址搜索服务不可用");
            return;
        }
        UiUtils.hideSoftKeyboard(etSearchAddress);
        mWaitMsg.setText("正在搜索");
        mWaitingDialog.show();
        // The city is added only when the keyword does not already start with it. For city "上海",
        // keyword "南京路" becomes "上海南京路", while "上海南京路" is sent unchanged and the city is not
        // doubled.
        String locationName = TextUtils.isEmpty(mCity) || keyword.startsWith(mCity) ? keyword : mCity + keyword;
        Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.CHINA);
        // 自 Android 13 起地址解析以回调给出结果, 之前的版本在子线程中同步查询
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocationName(locationName, MAX_RESULTS, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    // Both listener callbacks post to the UI thread before showResult touches the
                    // dialog or the adapter.
                    runOnUiThread(() -> showResult(addresses));
                }

                @Override
                public void onError(String errorMessage) {
                    Logger.e("地址搜索---" + errorMessage);
                    // An error is shown as an empty result, so the waiting dialog is still
                    // dismissed and the empty view appears.
                    runOnUiThread(() -> showResult(new ArrayList<>()));
                }
            });
            // Ends the API 33+ path so the blocking lookup below does not run as well.
            return;
        }
        // The two-argument getFromLocationName blocks and can throw IOException, so it runs off
        // the UI thread.
        new Thread(() -> {
            List<Address> result = null;
            try {
                result = geocoder.getFromLocationName(locationName, MAX_RESULTS);
            } catch (Exception e) {
                Logger.e("地址搜索---" + e.toString());
            }
            // Both a null result and an exception become an empty list, so showResult never
            // receives null.
            List<Address> found = result == null ? new ArrayList<>() : result;
            runOnUiThread(() -> showResult(found));
        }).start();
    }

    private void showResult(List<Address> result) {
        // The result can arrive after the activity has begun finishing; the dialog and adapter are
        // left alone then.
        if (isFinishing()) {
            return;
        }
        mWaitingDialog.dismiss();
        mAddressList = new ArrayList<>();
        for (Address address : result) {
            // An entry is kept only if it has both latitude and longitude, because onItemClick
            // stores and returns both.
            if (address.hasLatitude() && address.hasLongitude()) {
                mAddressList.add(address);
            }
        }
        if (mAddressList.size() == 0) {
            // The empty view is set only when nothing is left after filtering.
            mRvChooseAddressAdapter.setEmptyView(UiUtils.getEmptyView(this));
        }
        mRvChooseAddressAdapter.setNewData(mAddressList);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignores a position that is outside the current mAddressList.
        if (position >= mAddressList.size()) {
            return;
        }
        Address address = mAddressList.get(position);
        // 与定位页面相同的键, 地图以此为当前点
        SPUtils.setString(this, Inter.LATITUDE, String.valueOf(address.getLatitude()));
        SPUtils.setString(this, Inter.LONGITUDE, String.valueOf(address.getLongitude()));
        Intent intent = new Intent();
        // Uses the first address line when the Address has any lines and falls back to the feature
        // name otherwise.
        intent.putExtra("address", address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getFeatureName());
        intent.putExtra(Inter.LATITUDE, address.getLatitude());
        intent.putExtra(Inter.LONGITUDE, address.getLongitude());
        setResult(RESULT_OK, intent);
        finish();
    }
}
