/*
 * Shows a full-screen, swipeable gallery of image URLs passed in the launching Intent, with an
 * optional delete button and an optional save-to-storage button. initTopBar reads the extras and
 * must run before initViewPager, which builds one ZoomImageView per URL and opens the pager at
 * curPage. curPage is a 1-based page number shared by the counter text, the pager and both
 * buttons, and onPageSelected keeps it in step with swiping. Deleting the last image or tapping an
 * image finishes with result code 200 and the current list, so the caller gets the trimmed list
 * back. Saving checks storage permission, downloads the image with OkHttpUtils and writes it as a
 * PNG on a background thread.
 */
package com.jaldetor.cloudsealandroid.ui.activity.stamp;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.adapter.GuideVPAdapter;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.ui.view.ZoomImageView;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import pub.devrel.easypermissions.EasyPermissions;

public class PreviewUsingImgActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @BindView(R.id.vp)
    ViewPager vp;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_cur_item)
    TextView tvCurItem;
    @BindView(R.id.tv_sum_item)
    TextView tvSumItem;

    private ArrayList<String> mImages;
    private List<ImageView> views;
    /**
     * 1-based number of the page on screen; subtract one to index mImages or the pager.
     */
    private int curPage;
    private boolean mIsDelete;
    private boolean mIsSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        vp.addOnPageChangeListener(this);
        // initTopBar also reads the Intent extras, so it must run before initViewPager walks
        // mImages.
        initTopBar();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initViewPager();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.activity_preview_img, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        rlTopBar.setVisibility(View.GONE);
        Intent intent = getIntent();
        mImages = intent.getStringArrayListExtra("imageList");
        curPage = intent.getIntExtra("position", 0);
        mIsDelete = intent.getBooleanExtra("with_delete", false);
        // Save is shown unless the caller sends with_save=false; delete is shown only when
        // with_delete=true.
        mIsSave = intent.getBooleanExtra("with_save", true);
        ivDelete.setVisibility(mIsDelete ? View.VISIBLE : View.GONE);
        tvSave.setVisibility(mIsSave ? View.VISIBLE : View.GONE);
        // The position extra is 0-based, so the pre-increment turns it into a page number:
        // position 2 shows 3.
        tvCurItem.setText("" + ++curPage);
        tvSumItem.setText("" + mImages.size());
    }

    @Override
    @OnClick({R.id.iv_delete, R.id.tv_save})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                // The pre-decrement turns the page number into the index of the image being
                // removed, which leaves curPage holding the previous image's page number. For
                // example, with three images on page 2, index 1 is removed and curPage becomes 1.
                if (curPage > 0) mImages.remove(--curPage);
                // When the last image is gone, the empty list is handed back and the screen
                // closes, since there is nothing left to page through.
                if (mImages.size() == 0) {
                    Intent intent = new Intent(this, UserStampApplyActivity.class);
                    intent.putStringArrayListExtra("imageList", mImages);
                    setResult(200, intent);
                    finish();
                    return;
                }
                // curPage is 0 only after the first image was deleted; the image that moved into
                // index 0 becomes page 1.
                if (curPage == 0) {
                    tvCurItem.setText("" + ++curPage);
                } else {
                    tvCurItem.setText("" + curPage);
                }
                tvSumItem.setText("" + mImages.size());
                // The pager is rebuilt from the trimmed list and reopened at curPage - 1.
                initViewPager();
                break;
            case R.id.tv_save:
                // An empty URL has nothing to download, so the save is skipped.
                if (TextUtils.isEmpty(mImages.get(curPage - 1))) {
                    break;
                }
                initPerimssion();
            default:
                break;
        }
    }

    /**
     * Each call discards the previous views and adapter and loads every URL again through Glide.
     */
    private void initViewPager() {
        views = new ArrayList<>();
        for (String url : mImages) {
            final ZoomImageView iv = new ZoomImageView(this);
            Glide.with(this).load(url).into(iv);
            views.add(iv);
            // A single tap closes the preview and returns the list with result code 200, the same
            // as after deleting the last image.
            iv.setOnSingleClickListener(new ZoomImageView.OnItemClickListener() {
                @Override
                public void onClickListener(View view) {
                    Intent intent = new Intent(PreviewUsingImgActivity.this, UserStampApplyActivity.class);
                    intent.putExtra("imageList", mImages);
                    setResult(200, intent);
                    finish();
                }
            });
        }
        GuideVPAdapter adapter = new GuideVPAdapter(views);
        vp.setAdapter(adapter);
        vp.setCurrentItem(curPage - 1);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Logger.e("当前的---" + position);
        // The pager reports a 0-based position, which is stored as a page number to match
        // initTopBar and onClick.
        curPage = position + 1;
        tvCurItem.setText("" + curPage);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 申请读写内存卡内容的权限
     */
    private void initPerimssion() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // With both permissions granted, the current page's URL is downloaded while the waiting
        // dialog shows. Otherwise permission is requested with request code 0 and no download
        // starts here.
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, do the thing
            mWaitingDialog.show();
            loadNetPic(mImages.get(curPage - 1));
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "存储权限\r\n\r\n这是保存图片所必须的权限\r\n", 0, perms);
        }
    }

    public void loadNetPic(String imgUrl) {
        OkHttpUtils.get().url(imgUrl).build().execute(new BitmapCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mWaitingDialog.dismiss();
            }

            @Override
            public void onResponse(Bitmap response, int id) {
                // Compressing and writing the file runs on a new thread rather than inside the
                // callback.
                new Thread(() -> saveImage(response)).start();
            }
        });
    }

    final void saveImage(Bitmap image) {
        File file;
        try {
            // The name comes from the current time in milliseconds, so saves made at different
            // moments get different files in the root of external storage.
            file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".png");
            if (file.exists()) {
                return;
            }
            file.getParentFile().mkdirs();
            file.createNewFile();
            FileOutputStream outStream = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 does not change the output.
            image.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.close();
            // 通知系统媒体库扫描新保存的图片
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri fileUri = Uri.fromFile(file);
            mediaScanIntent.setData(fileUri);
            UiUtils.getContext().sendBroadcast(mediaScanIntent);
            // The dialog belongs to the UI, so both the success path and the failure path dismiss
            // it through runOnUiThread.
            runOnUiThread(() -> {
                if (mWaitingDialog != null) mWaitingDialog.dismiss();
            });
        } catch (Exception e) {
            runOnUiThread(() -> mWaitingDialog.dismiss());
        }
    }
}
