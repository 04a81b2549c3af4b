/*
 * Checks MainActivity's update offer as the server's version record changes between rounds. Each
 * round builds a fresh MainActivity and waits until OkHttp's dispatcher has no running or queued
 * calls, then reads the latest AlertDialog Robolectric recorded. All rounds share one version
 * JsonObject that is edited in place, so their order matters: same version, then a newer version,
 * then a repeat on the same day, then a forced update.
 */
package com.jaldetor.cloudsealandroid.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.jaldetor.cloudsealandroid.ServerApp;
import com.jaldetor.cloudsealandroid.Ui;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class UpdateCheckTest {

    /** /downloaddsc/ with the app's own version offers nothing; a newer one is offered once a day, a forced one always. */
    @Test
    public void newerVersionIsOfferedSameVersionIsNot() {
        // Held by reference, so each addProperty below changes the record that the next round's
        // request reads.
        JsonObject version = ((ServerApp) RuntimeEnvironment.getApplication()).server.store().getAsJsonObject("version");

        startMainAndLetItsRequestsEnd();
        assertNull("385 is the app's own version", ShadowAlertDialog.getLatestAlertDialog());

        version.addProperty("strVersion", 386);
        version.addProperty("strVersionName", "3.8.6");
        // The doubled backslash stores a literal backslash followed by n. The message check
        // expects a real line break, so this tests the app's conversion of that sequence.
        version.addProperty("strDiscription", "修复已知问题\\n优化定位");
        startMainAndLetItsRequestsEnd();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("386 is offered", offer);
        assertTrue(offer.isShowing());
        assertTrue(shadowOf(offer).getTitle().toString().contains("3.8.6"));
        assertTrue(shadowOf(offer).getMessage().toString().contains("修复已知问题\n优化定位"));
        assertTrue("not forced: it can be put off", canPutOff(offer));
        offer.dismiss();

        startMainAndLetItsRequestsEnd();
        // assertSame passes only if no new dialog was made in this round, so the latest is still
        // the one dismissed above.
        assertSame("a non-forced update is offered once a day", offer, ShadowAlertDialog.getLatestAlertDialog());

        version.addProperty("strUpdate", "1");
        startMainAndLetItsRequestsEnd();
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        // A different dialog object shows that the forced update was offered again, even on the
        // same day.
        assertFalse("a forced update is offered again", forced == offer);
        assertTrue(forced.isShowing());
        assertFalse("and cannot be put off", canPutOff(forced));
    }

    private static boolean canPutOff(AlertDialog offer) {
        // An offer counts as postponable only when the negative button exists and is visible. A
        // null button or a hidden one counts as forced.
        Button cancel = offer.getButton(DialogInterface.BUTTON_NEGATIVE);
        return cancel != null && cancel.getVisibility() == View.VISIBLE;
    }

    private static void startMainAndLetItsRequestsEnd() {
        // Only the controller's setup is used and the activity is dropped; each call creates
        // another MainActivity in the same application.
        Robolectric.buildActivity(MainActivity.class).setup();
        Dispatcher http = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // The sum is zero only when no call is running and none is waiting. For example, one call
        // running and none queued gives 1, and the wait goes on.
        Ui.waitFor(() -> http.runningCallsCount() + http.queuedCallsCount() == 0);
    }
}
