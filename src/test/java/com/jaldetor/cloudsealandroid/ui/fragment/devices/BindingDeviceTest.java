/*
 * Robolectric tests that drive device binding through the app's screens and then check the UI and
 * the JSON store of the SealServer held by ServerApp. The first test logs in, opens the scanner
 * from Home and feeds its camera a generated QR preview frame. It then follows the bind through
 * SingleDeviceActivity's dialog and info screen to the device list. The second test opens hand
 * entry from QRCodeActivity's top bar and checks refusals in two places: the form itself rejects
 * empty fields, and the server rejects an unknown device and one that is already bound. The
 * helpers build the NV21 frame, look for text in the newest dialog and find a seal in the store by
 * id.
 */
package com.jaldetor.cloudsealandroid.ui.fragment.devices;

import android.Manifest;
import android.app.Dialog;
import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.ServerApp;
import com.jaldetor.cloudsealandroid.Ui;
import com.jaldetor.cloudsealandroid.ui.activity.MainActivity;
import com.jaldetor.cloudsealandroid.ui.activity.home.IntroduceDetailActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.QRCodeActivity;
import com.jaldetor.cloudsealandroid.ui.activity.stamp.SingleDeviceActivity;
import com.uuzuche.lib_zxing.camera.CameraManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.SealServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class BindingDeviceTest {
    /**
     * Taken from the application the runner creates for each test, so assertions read the same
     * store that the app's requests changed.
     */
    private final SealServer server = ((ServerApp) RuntimeEnvironment.getApplication()).server;

    @Before
    public void grantScanPermissions() {
        // Granted on the shadow application before any screen starts, so the scanner's camera and
        // storage checks find these permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Home's scan icon, the camera sees the QR code printed on device 503; /adddevice/ binds it, its info opens, and it is in the list. */
    @Test
    public void scannedDeviceIsBoundAndListed() throws WriterException {
        MainActivity main = Ui.mainWithKeys("admin", "Admin@2026");
        Ui.tap(main.ivAdd);
        Ui.next(QRCodeActivity.class);
        // The frame must match the preview size of the camera the scanner opened, because the
        // decoder reads it at those dimensions.
        Camera camera = CameraManager.get().getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The encoded text starts with the card number the info screen later shows and ends with
        // the device id 503.
        shadowOf(camera).invokePreviewCallback(frame("89860011112222333303jaldetor503", size.width, size.height));

        SingleDeviceActivity single = Ui.next(SingleDeviceActivity.class);
        // waitFor keeps polling until the success dialog is the newest dialog and is showing.
        Ui.waitFor(() -> shown("绑定成功, 去完善云章信息！"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();
        // The card number showing up means the seal's info has loaded into the screen.
        Ui.waitFor(() -> Ui.text(single.getWindow().getDecorView(), "89860011112222333303") != null);
        assertEquals("设备信息", single.tvTopBarText.getText().toString());
        assertEquals("503", ((TextView) single.findViewById(R.id.tv_devices_id)).getText().toString());
        JsonObject seal = seal("503");
        assertNotNull("503 is bound", seal);
        // Compares the JSON text, so admins must hold exactly one entry, the string "1".
        assertEquals("[\"1\"]", seal.get("admins").toString());
        // After the bind, the store lists no unbound devices.
        assertEquals(0, server.store().getAsJsonArray("unbound_devices").size());

        Ui.tap(main.getWindow().getDecorView(), "云章管理");
        View list = Ui.next(IntroduceDetailActivity.class).getWindow().getDecorView();
        Ui.waitFor(() -> Ui.text(list, "503") != null);
    }

    /** Refusals: typed by hand (手动输入), empty fields are refused here, an unknown or already bound device by the server. */
    @Test
    public void emptyUnknownAndBoundDevicesAreRefused() {
        Ui.mainWithKeys("admin", "Admin@2026");
        // Built directly rather than reached from Home; the login above is still needed for the
        // server calls.
        QRCodeActivity qr = org.robolectric.Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        Ui.tap(qr.tvTopBarMessage);
        SingleDeviceActivity single = Ui.next(SingleDeviceActivity.class);
        EditText iccid = single.findViewById(R.id.et_things_num), product = single.findViewById(R.id.et_product_id);
        View bind = single.findViewById(R.id.tv_activate_bind);

        Ui.tap(bind);
        // With both fields empty, the card-number prompt comes first, so the card field is checked
        // before the product id.
        assertEquals("请输入物联卡号", ShadowToast.getTextOfLatestToast());
        iccid.setText("89860011112222333309");
        Ui.tap(bind);
        assertEquals("请输入产品ID", ShadowToast.getTextOfLatestToast());

        // A card and product pair the server does not know gets a dialog from the server, not a
        // local toast.
        product.setText("509");
        Ui.tap(bind);
        Ui.waitFor(() -> shown("设备不存在, 请核对产品ID和物联卡号"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();

        iccid.setText("89860011112222333301");
        product.setText("501");
        Ui.tap(bind);
        Ui.waitFor(() -> shown("该设备已被绑定"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();
        assertTrue("still on the binding form", bind.isShown());
        // The store still holds two seals, so neither refused attempt added one.
        assertEquals(2, server.store().getAsJsonArray("seals").size());
    }

    /** A camera preview frame (NV21) of the QR code for text, as zxing core draws it, filling the frame. */
    private static byte[] frame(String text, int width, int height) throws WriterException {
        // The matrix is sized to fill the whole frame, so every luma byte below is set from it.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // NV21 holds a full-size luma plane followed by interleaved chroma at quarter resolution,
        // which gives 1.5 bytes per pixel; for example, 640×480 gives 307200 + 153600 = 460800
        // bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // 128 is neutral chroma, so the chroma bytes left at this value add no colour; only the
        // first width*height luma bytes are overwritten next.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < height; y++) {
            // Dark modules become luma 0 and light ones 255, which gives the decoder full
            // contrast.
            for (int x = 0; x < width; x++) nv21[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
        }
        return nv21;
    }

    private static boolean shown(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the newest dialog is checked, and it must still be showing; a dismissed one or an
        // older one never matches.
        return d != null && d.isShowing() && Ui.text(d.getWindow().getDecorView(), text) != null;
    }

    private JsonObject seal(String id) {
        for (JsonElement e : server.store().getAsJsonArray("seals")) {
            // A linear scan by strSealid; returns null when no seal has that id.
            if (id.equals(e.getAsJsonObject().get("strSealid").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }
}
