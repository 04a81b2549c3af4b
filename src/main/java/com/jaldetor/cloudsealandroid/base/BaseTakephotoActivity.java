/*
 * Base for screens that pick images. A lazily created TakePhoto receives this activity's create
 * and save-state bundles. chooseImage opens an action sheet offering the camera or a multi-select
 * album, and results return through the TakePhoto callbacks. Failures are logged and toasted,
 * cancels are only logged, and takeSuccess is left to subclasses.
 */
package com.jaldetor.cloudsealandroid.base;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import com.jaldetor.cloudsealandroid.ui.view.ActionSheetDialog;
import com.jaldetor.mybase.utils.ToastUtils;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.TResult;
import com.orhanobut.logger.Logger;

import java.io.File;

/**
 * 需要拍照或从相册选图的页面的基类, 结果在takeSuccess中返回
 * 子类需在onActivityResult中调用getTakePhoto().onActivityResult
 */
public abstract class BaseTakephotoActivity extends BaseActivity implements TakePhoto.TakeResultListener {

    private TakePhoto mTakePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so TakePhoto restores its state before BaseActivity calls
        // initChildView.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Created on whichever call comes first, so onCreate, onSaveInstanceState and the sheet items
     * all share one instance.
     */
    public TakePhoto getTakePhoto() {
        if (mTakePhoto == null) {
            mTakePhoto = new TakePhotoImpl(this, this);
        }
        return mTakePhoto;
    }

    /**
     * 选择拍照或相册
     *
     * @param limit 最多可选的图片数
     */
    public void chooseImage(int limit) {
        // Zero or negative means no more images may be added: a toast shows and no sheet opens.
        if (limit <= 0) {
            ToastUtils.showOldInfo(this, "图片数量已达上限");
            return;
        }
        new ActionSheetDialog(this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", 18, ActionSheetDialog.SheetItemColor.Blue, which -> getTakePhoto().onPickFromCapture(getCaptureUri()))
                .addSheetItem("从相册选择", 18, ActionSheetDialog.SheetItemColor.Blue, which -> getTakePhoto().onPickMultiple(limit))
                .show();
    }

    private Uri getCaptureUri() {
        // External cache is preferred; getExternalCacheDir returns null when external storage is
        // unavailable, and internal cache is used then.
        File dir = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "capture");
        dir.mkdirs();
        // Millisecond timestamp names keep successive captures in separate files.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        } catch (Exception e) {
            // 未配置FileProvider时使用文件Uri
            return Uri.fromFile(file);
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Logger.e("takeFail---" + msg);
        ToastUtils.showOldInfo(this, msg);
    }

    @Override
    public void takeCancel() {
        Logger.e("takeCancel");
    }
}
