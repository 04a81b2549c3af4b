// Stand-in for the lib_zxing scanner library's CaptureFragment: shows the layout given through
// CodeUtils.setFragmentArgs and, while resumed, decodes the camera's preview frames with zxing core;
// the first QR code read goes to the callback, and a device without a camera reports a failed scan.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.uuzuche.lib_zxing.camera.CameraManager;

public class CaptureFragment extends Fragment implements Camera.PreviewCallback {
    private CodeUtils.AnalyzeCallback analyzeCallback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getArguments() != null ? getArguments().getInt(CodeUtils.LAYOUT_ID, -1) : -1;
        // Without a layout id this stub shows an empty frame; the library inflates its own scan
        // layout.
        return layoutId != -1 ? inflater.inflate(layoutId, container, false) : new FrameLayout(inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!CameraManager.get().openDriver(this) && analyzeCallback != null) {
            analyzeCallback.onAnalyzeFailed();
        }
    }

    @Override
    public void onPause() {
        CameraManager.get().closeDriver();
        super.onPause();
    }

    /** One preview frame (NV21, its luminance first): a QR code in it ends the scan; otherwise the next frame is tried. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        Result result;
        try {
            result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return;
        }
        CameraManager.get().closeDriver();
        Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
        if (analyzeCallback != null) analyzeCallback.onAnalyzeSuccess(barcode, result.getText());
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }
}
