// Stand-in for the lib_zxing scanner library's CameraManager: the device camera that the scan
// fragment reads preview frames from while it is shown.
package com.uuzuche.lib_zxing.camera;

import android.hardware.Camera;

public final class CameraManager {
    private static final CameraManager INSTANCE = new CameraManager();
    private Camera camera;

    public static CameraManager get() {
        return INSTANCE;
    }

    /** The open camera, or null while none is open. */
    public Camera getCamera() {
        return camera;
    }

    /** Opens the back camera and starts its preview, frames going to callback; false where the device has none. */
    public boolean openDriver(Camera.PreviewCallback callback) {
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) return false;
        camera.setPreviewCallback(callback);
        camera.startPreview();
        return true;
    }

    public void closeDriver() {
        if (camera == null) return;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }
}
