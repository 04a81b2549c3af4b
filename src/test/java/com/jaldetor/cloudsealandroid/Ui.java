package com.jaldetor.cloudsealandroid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldetor.cloudsealandroid.ui.activity.MainActivity;
import com.jaldetor.cloudsealandroid.ui.activity.login.LoginActivity;
import com.jaldetor.cloudsealandroid.utils.EnitureFunctionUtils;
import com.jaldetor.cloudsealandroid.utils.EnitureSPUtils;
import com.jaldetor.mybase.utils.CodeUtils;

import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What a person sees and does on a screen, for the tests. */
public final class Ui {
    private Ui() {
    }

    /** Runs the main looper until cond holds: the server's answers arrive on it from OkHttp's threads. */
    public static void waitFor(Callable<Boolean> cond) {
        // The 15 s limit is wall-clock time. idle() runs only tasks that are due and never moves
        // the looper's clock.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!cond.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
                // Answers posted from OkHttp's threads show up between turns, which is why each
                // idle is followed by a short sleep.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // Timeouts and assertion failures from cond pass through unchanged. Any other
            // exception, interrupts included, is wrapped, so callers declare nothing.
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // One more turn after cond holds, so work posted together with the answer has run before
        // the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every shown view under root, root first. */
    public static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, whether it is INVISIBLE or GONE.
        if (root.getVisibility() != View.VISIBLE) return all;
        all.add(root);
        if (root instanceof ViewGroup) {
            // Depth-first with parents before children. This order decides which match text() and
            // the other helpers return.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) all.addAll(views(((ViewGroup) root).getChildAt(i)));
        }
        return all;
    }

    /** The shown text view under root whose text contains text, or null. */
    public static TextView text(View root, String text) {
        for (View v : views(root)) {
            if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        }
        return null;
    }

    /** Logs in on the login screen as a person would, with the captcha it shows; returns that screen. */
    public static LoginActivity logIn(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The captcha is read from the CodeUtils instance, which holds the code the login screen
        // last drew.
        fillLogin(login, name, password, CodeUtils.getInstance().getCode());
        return login;
    }

    /**
     * Logs in as a person would, with the keys saved as the key screen saves them (the personal key
     * "PK-" + name, and for a company user or device keeper the company key "CK-company"), and
     * opens the main screen as the login does. Returns the main screen.
     */
    public static MainActivity mainWithKeys(String name, String password) {
        LoginActivity login = logIn(name, password);
        // The login's start of the main screen is only taken here, not performed, so the keys can
        // be saved first.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent toMain = shadowOf(login).getNextStartedActivity();
        // The keys are saved before the main screen is built, so it does not send the user on to
        // the key screen.
        EnitureSPUtils.setString(login, name, "PK-" + name);
        // The user type and keeper flag are as the login saved them, so this check must come after
        // the login's answer.
        if (!"0".equals(EnitureFunctionUtils.getUsertype(login)) || EnitureFunctionUtils.isDevicekeeper(login)) {
            EnitureSPUtils.setString(login, "key_company", "CK-company");
        }
        return Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
    }

    /** Taps v (or the clickable view holding it) as a person would, after a pause long enough not to count as a double tap. */
    public static void tap(View v) {
        // Moves the looper's clock forward, running due tasks on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** Waits for the screen that from starts, checks that it is a cls and starts it as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The names are compared because the intent only names its component.
        if (!cls.getName().equals(intent.getComponent().getClassName())) throw new AssertionError("started " + intent.getComponent());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits until the app's requests have all been answered. */
    public static void idleHttp() {
        Dispatcher http = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // Covers running and queued calls. A request sent after this returns is not waited for.
        waitFor(() -> http.runningCallsCount() + http.queuedCallsCount() == 0);
    }

    /** Opens Mine on the main screen, lets its /userinfo/ load and taps the entry id; returns the screen it starts. */
    public static <T extends Activity> T fromMine(MainActivity main, int id, Class<T> cls) {
        // Index 3 is the fourth entry of the bottom bar.
        tap(main.mainBottomeSwitcherContainer.getChildAt(3));
        idleHttp();
        tap(main.findViewById(id));
        return next(main, cls);
    }

    /** Logs in with a password the server refuses; returns the notice the login screen shows. */
    public static String refusedLogin(String name, String password) {
        LoginActivity login = logIn(name, password);
        // The waiting dialog closing means the answer to the login has been handled.
        waitFor(() -> !login.mWaitingDialog.isShowing());
        // A finishing login screen means the server accepted the password.
        if (login.isFinishing()) throw new AssertionError("logged in");
        Dialog notice = ShadowDialog.getLatestDialog();
        return ((TextView) notice.findViewById(R.id.tv_content)).getText().toString();
    }

    /** Types name, password and captcha on the login screen and taps 登录. */
    public static void fillLogin(LoginActivity login, String name, String password, String captcha) {
        ((EditText) login.findViewById(R.id.et_login_username)).setText(name);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        ((EditText) login.findViewById(R.id.et_login_verification)).setText(captcha);
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife lets one tap through per main-loop turn
        login.findViewById(R.id.tv_login).performClick();
    }

    /** Waits until a shown text containing text is under root, and taps it. */
    public static void tap(View root, String text) {
        waitFor(() -> text(root, text) != null);
        tap(text(root, text));
    }

    /** Opens the screen started last, which must be a cls, as Android would start it. */
    public static <T extends Activity> T next(Class<T> cls) {
        // Does not wait. The start must already be on the application's queue, which also takes
        // starts from pending intents. A null intent fails here.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Pulls the list down (refresh) or up (load more) with a finger, once what is due has been laid out. */
    public static void pull(View layout, boolean down) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // For example, a pull down from the centre ends 400 px lower, reached in 10 moves of 40 px
        // each, 10 ms apart.
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f, dy = down ? 400 : -400;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        // The release comes 10 ms after the last move, at the finger's final position.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
