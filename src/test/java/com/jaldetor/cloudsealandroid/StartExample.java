/*
 * Starts the app from cold under Robolectric with ServerApp as the application, finds the launcher
 * activity from the package manager's launch intent, and builds it through its full lifecycle with
 * that intent. It then runs the main looper through Ui.waitFor until the news headline text and a
 * loaded ViewPager picture are on screen. Only then does it draw the decor view into a bitmap and
 * write it as a PNG under target. The screen fills in only as the server's answers arrive, so
 * drawing any earlier would capture an empty layout.
 */
package com.jaldetor.cloudsealandroid;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the server stand-in comes up and the saved "domain" setting points at it (ServerApp),
 * the application starts, then the launcher activity as Android would start it; the screen is
 * saved as target/main-screen.png. Run with: mvn -B -ntp test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class comes from the intent's component, so the test follows whichever
        // activity is marked as launcher; asSubclass fails at once if that class is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        View root = screen.getWindow().getDecorView();
        // Each wait fails the test with an AssertionError after the 15 seconds Ui.waitFor allows.
        Ui.waitFor(() -> Ui.text(root, "电子印章管理办法发布") != null);
        Ui.waitFor(() -> {
            for (View v : Ui.views(root)) {
                // An ImageView counts only if it sits directly in a ViewPager and has a drawable
                // set, so the banner has a picture loaded and not just an empty slot.
                if (v instanceof android.widget.ImageView && v.getParent() instanceof android.support.v4.view.ViewPager
                        && ((android.widget.ImageView) v).getDrawable() != null) return true;
            }
            return false;
        });

        // The bitmap takes the decor view's laid-out size; native graphics mode lets draw() put
        // real pixels into it.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File png = new File(System.getProperty("user.dir"), "target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect here.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen of " + launcher.getName() + " saved as " + png);
    }
}
