/*
 * Shows one seal-use record passed in by the launching screen: time, location, a warning flag and
 * up to two hash strings, with one thumbnail slot per hash. initTopBar reads the intent and fills
 * mPictureImageList, which getLocationData, showImageListDisplay and loadDataFromMac all read, so
 * it has to run first. The location text is resolved through the get_locations endpoint. It uses
 * the record's own location, or, when that is empty, the location of the first entry that
 * loadDataFromMac fetches by hash. Tapping a thumbnail fetches the same hash details and opens
 * PreviewUsingImgActivity, while tapping a hash text opens SourceDetailActivity with that text as
 * its url.
 */
package com.jaldetor.cloudsealandroid.ui.activity.stamp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.macblock.activity.SourceDetailActivity;
import com.jaldetor.cloudsealandroid.macblock.bean.LocationOfMacBean;
import com.jaldetor.cloudsealandroid.macblock.bean.MacDetailContentBean;
import com.jaldetor.cloudsealandroid.macblock.bean.MacLoadImgWithHashBean;
import com.jaldetor.cloudsealandroid.macblock.utils.MacUtils;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.utils.GlideImgManager;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.StringUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SealMonitorDetailActivity extends BaseActivity {

    @BindView(R.id.tv_warn)
    TextView tvWarn;
    @BindView(R.id.tv_monitor_time)
    TextView tvMonitorTime;
    @BindView(R.id.tv_monitor_location)
    TextView tvMonitorLocation;
    @BindView(R.id.ll_monitor_container)
    LinearLayout llMonitorContainer;
    @BindView(R.id.tv_monitor_image_hash1)
    TextView tvMonitorImageHash1;
    @BindView(R.id.tv_monitor_image_hash2)
    TextView tvMonitorImageHash2;
    @BindView(R.id.tv_monitor_image_intorduce)
    TextView tvMonitorImageIntorduce;
    @BindView(R.id.ll_monitor_image_hash_container)
    LinearLayout llMonitorImageHashContainer;


    /**
     * Record from the "sealInfoType" extra, set in initTopBar and read by every later step, so
     * nothing that touches it can run before initTopBar.
     */
    private MacDetailContentBean mMonitorResultBean;
    private String mKey;
    /**
     * Non-empty hashes in the order hash1, hash2, so it holds zero to two entries. Index 0 and 1
     * map to the first and second hash text views and to the hash1 and hash2 form params.
     */
    private ArrayList<String> mPictureImageList;

    /**
     * Values for loadDataFromMac's type argument. Its switch compares them once the response
     * arrives, to choose between resolving a location and opening the image preview.
     */
    private static final String IMG_DATA = "IMG_DATA";
    private static final String LOCATION_DATA = "LOCATION_DATA";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before initTopBar writes text and visibility to them.
        ButterKnife.bind(this);
        initTopBar();
        //获取用印区块的经纬度信息
        getLocationData();

    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.fragment_seal_monitor_detail, null);
        flContainer.addView(view);

    }

    @Override
    public void initTopBar() {
        tvTopBarText.setText("用印记录");

        Intent intent = getIntent();
        mKey = intent.getStringExtra("key");
        // The launcher must supply this extra, because the lines below dereference it directly.
        mMonitorResultBean = (MacDetailContentBean) intent.getSerializableExtra("sealInfoBean");

        // The warning line is shown only when imageOrder is exactly the string "8"; null or any
        // other value hides it.
        tvWarn.setVisibility("8".equals(mMonitorResultBean.imageOrder) ? View.VISIBLE : View.GONE);
        tvMonitorTime.setText(mMonitorResultBean.addtime);
        tvMonitorLocation.setText(mMonitorResultBean.location);

        mPictureImageList = new ArrayList<>();

        // Null or empty hashes are skipped, so when only hash2 is set it becomes entry 0 and is
        // shown in the first text view.
        if (!TextUtils.isEmpty(mMonitorResultBean.hash1)) {
            mPictureImageList.add(mMonitorResultBean.hash1);
        }
        if (!TextUtils.isEmpty(mMonitorResultBean.hash2)) {
            mPictureImageList.add(mMonitorResultBean.hash2);
        }

        // Example: with one hash the container and first text are shown and the second text view
        // is hidden; with none the whole hash block is hidden.
        llMonitorImageHashContainer.setVisibility(mPictureImageList.size() > 0 ? View.VISIBLE : View.GONE);
        if(mPictureImageList.size()>0){
            tvMonitorImageHash1.setText(mPictureImageList.get(0));
            if(mPictureImageList.size()>1) {
                tvMonitorImageHash2.setText(mPictureImageList.get(1));
            }
        }

        tvMonitorImageHash1.setVisibility(mPictureImageList.size() > 0 ? View.VISIBLE : View.GONE);
        tvMonitorImageHash2.setVisibility(mPictureImageList.size() > 1 ? View.VISIBLE : View.GONE);

        showImageListDisplay(mPictureImageList);
    }

    /**
     * Both hash texts open the same detail screen. The url extra is the displayed hash text, or an
     * empty string when that text is empty.
     */
    @OnClick({R.id.tv_monitor_image_hash1, R.id.tv_monitor_image_hash2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_monitor_image_hash1:
                Intent hash1Intent = new Intent(this, SourceDetailActivity.class);
                hash1Intent.putExtra("title", "溯源区块详情");
                hash1Intent.putExtra("url", TextUtils.isEmpty(StringUtils.getString(tvMonitorImageHash1)) ? "" : StringUtils.getString(tvMonitorImageHash1));
                startActivity(hash1Intent);
                break;
            case R.id.tv_monitor_image_hash2:
                Intent hash2Intent = new Intent(this, SourceDetailActivity.class);
                hash2Intent.putExtra("title", "溯源区块详情");
                hash2Intent.putExtra("url", TextUtils.isEmpty(StringUtils.getString(tvMonitorImageHash2)) ? "" : StringUtils.getString(tvMonitorImageHash2));
                startActivity(hash2Intent);
                break;
        }
    }


    /**
     * 展示图片
     */
    private void showImageListDisplay(List<String> lists) {

        // Clears earlier thumbnails so a repeated call does not append duplicates.
        llMonitorContainer.removeAllViews();

        for (int i = 0; i < lists.size(); i++) {

            View childView = View.inflate(this, R.layout.item_image, null);

            // Each thumbnail is a square half the screen width, so a 1080-px-wide screen gives 540
            // × 540.
            int screenWidth = UiUtils.getResources().getDisplayMetrics().widthPixels;
            int imgWidth = screenWidth / 2;
            int imgHeight = imgWidth * 1;

            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(imgWidth, imgHeight);

            ImageView imageView = (ImageView) childView.findViewById(R.id.iv_display);

            GlideImgManager.glideNormalLoader(this, "", imageView);

            llMonitorContainer.addView(childView, layoutParams);

            // The index is copied into a final local so the lambda captures this row's value.
            // Tapping the second thumbnail passes 1, which later becomes the preview's start
            // position.
            final int finalI = i;
            childView.setOnClickListener(v -> {
                loadDataFromMac(IMG_DATA, finalI);
            });
        }
    }

    /**
     * 根据经纬度获取当前地点信息
     */
    private void getLocationData() {

        // The record's own location wins. Otherwise, and only if at least one hash exists, the
        // hash details are fetched and the first entry's location is used. With neither, the
        // location text stays as initTopBar set it.
        if (!TextUtils.isEmpty(mMonitorResultBean.location)) {
            getLocation(mMonitorResultBean.location);
        } else {
            if (mPictureImageList != null && mPictureImageList.size() != 0) {
                loadDataFromMac(LOCATION_DATA, 0);
            }
        }

    }


    private void getLocation(String strLocation) {
        // Posts the raw location string. Only rspcode 0 with a non-empty strLocation replaces the
        // location text, and errors are just logged, leaving the previous text in place.
        String url = MyApplication.BASEURL + "/get_locations/";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("strKey", "YOUR_LOCATION_KEY")
                .addParams("strLocation", TextUtils.isEmpty(strLocation) ? "" : strLocation)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("获取定位信息---" + response);
                        LocationOfMacBean locationOfMacBean = GsonUtils.parseJson(response,
                                LocationOfMacBean.class);
                        if (locationOfMacBean.rspcode == 0) {
                            if (!TextUtils.isEmpty(locationOfMacBean.strLocation)) {
                                tvMonitorLocation.setText(locationOfMacBean.strLocation);
                            }
                        }
                    }
                });
    }


    /**
     * 从Mac区块链中获取数据
     */
    private void loadDataFromMac(String type, int position) {
        // Sends MacUtils' token and sign plus up to two hashes in mPictureImageList order. The
        // waiting dialog shown below stays up until one of the callbacks dismisses it.
        String url = "http://seal-source.example/api/Chapterusedata/sourceDetails";
        PostFormBuilder postFormBuilder = OkHttpUtils
                .post()
                .url(url)
                .addParams("macToken", MacUtils.getMacToken(this))
                .addParams("sign", MacUtils.getMacSign(this));
        // With an empty list no hash params are sent. getLocationData skips the call in that case,
        // and thumbnails exist only when the list is non-empty.
        if (mPictureImageList.size() != 0) {
            postFormBuilder.addParams("hash1", mPictureImageList.get(0));
            if (mPictureImageList.size() > 1) {
                postFormBuilder.addParams("hash2", mPictureImageList.get(1));
            }
        }

        mWaitMsg.setText("正在获取数据");
        mWaitingDialog.show();
        postFormBuilder
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("onError---" + e.toString());
                        if (mWaitingDialog == null) return;
                        mWaitingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("获取图片详情---" + response);
                        // Returns before parsing when the dialog field is null, so then no
                        // location update or navigation happens.
                        if (mWaitingDialog == null) return;
                        mWaitingDialog.dismiss();

                        MacLoadImgWithHashBean macLoadImgWithHashBean = GsonUtils.parseJson(response, MacLoadImgWithHashBean.class);

                        // status 1 counts as success here, and any other status shows the server
                        // message if one is present. A success with no Content entries does
                        // nothing.
                        if (1 == macLoadImgWithHashBean.status) {
                            if (macLoadImgWithHashBean.data != null && macLoadImgWithHashBean.data.Content != null && macLoadImgWithHashBean.data.Content.size() > 0) {
                                switch (type) {
                                    case LOCATION_DATA:
                                        if (!TextUtils.isEmpty(macLoadImgWithHashBean.data.Content.get(0).location)) {
                                            getLocation(macLoadImgWithHashBean.data.Content.get(0).location);
                                        }
                                        break;
                                    case IMG_DATA:

                                        // Builds the preview list from the first two entries' img
                                        // values. The second is added only when the first is
                                        // non-empty, so an empty first img gives an empty list.
                                        ArrayList<String> imageList = new ArrayList<>();
                                        if (!TextUtils.isEmpty(macLoadImgWithHashBean.data.Content.get(0).img)) {
                                            imageList.add(macLoadImgWithHashBean.data.Content.get(0).img);
                                            if(macLoadImgWithHashBean.data.Content.size()>1 && !TextUtils.isEmpty(macLoadImgWithHashBean.data.Content.get(1).img)){
                                                imageList.add(macLoadImgWithHashBean.data.Content.get(1).img);
                                            }

                                        }
                                        Intent intent = new Intent(SealMonitorDetailActivity.this, PreviewUsingImgActivity.class);
                                        intent.putStringArrayListExtra("imageList", imageList);
                                        // Index of the tapped thumbnail, as captured in
                                        // showImageListDisplay.
                                        intent.putExtra("position", position);
                                        startActivity(intent);
                                        break;
                                }
                            }

                        } else {
                            if (!TextUtils.isEmpty(macLoadImgWithHashBean.message)) {
                                ToastUtils.showInfo(macLoadImgWithHashBean.message);
                            }
                        }

                    }
                });
    }

}
