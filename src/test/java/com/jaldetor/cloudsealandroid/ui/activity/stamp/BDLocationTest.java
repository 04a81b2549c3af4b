/*
 * Tests the location screen and the address search it opens, with the platform Geocoder replaced
 * by the Places shadow registered in @Config. placesNearby sets Places' static place list and
 * availability before each test, since the second test switches geocoding off. A simulated GPS
 * fix, delivered through Robolectric's LocationManager shadow, drives BDLocationActivity. Its
 * saved coordinates are read back from SPUtils and its list is read as concatenated row text. The
 * search screen is checked through its result intent and the coordinates it saves.
 */
package com.jaldetor.cloudsealandroid.ui.activity.stamp;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.ServerApp;
import com.jaldetor.cloudsealandroid.Ui;
import com.jaldetor.mybase.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class, shadows = BDLocationTest.Places.class)
public class BDLocationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void placesNearby() {
        // Set before each test because these are static fields and the second test turns present
        // off.
        Places.present = true;
        Places.all = Arrays.asList(place("国贸大厦", "北京市朝阳区建国门外大街1号", 39.9087, 116.4605),
                place("中国尊", "北京市朝阳区东三环中路27号", 39.9113, 116.4610),
                place("天安门", "北京市东城区东长安街", 39.9087, 116.3975));
    }

    /** The device's fix is saved, marked and listed with its address and places; 搜索 (ChooseAddressActivity) saves the chosen place's coordinates. */
    @Test
    public void fixIsSavedAndASearchedPlaceIsChosen() {
        // Only this test grants the location permissions; the second test never receives a fix and
        // only searches.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Ui.mainWithKeys("admin", "Admin@2026");
        BDLocationActivity screen = Robolectric.buildActivity(BDLocationActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        BaiduMap map = ((MapView) screen.findViewById(R.id.map)).getMap();

        // Worked example of getFromLocation's sort for this fix: the distances are about 0.0006 to
        // 国贸大厦, 0.0025 to 中国尊 and 0.0625 to 天安门, which gives the order the rows assertion expects.
        fix(39.9090, 116.4600);
        // 天安门 is the farthest place and the last row, so once it appears the list has been filled.
        Ui.waitFor(() -> Ui.text(root, "天安门") != null);
        // The preferences hold the doubles as strings: 39.9090 is stored as 39.909 and 116.4600 as
        // 116.46.
        assertEquals("39.909", SPUtils.getString(app, "latitude"));
        assertEquals("116.46", SPUtils.getString(app, "longitude"));
        assertEquals(39.9090, ((MarkerOptions) map.getOverlays().get(0)).getPosition().latitude, 1e-9);
        assertEquals("the address first, then the places, nearest first", "北京市朝阳区建国门外大街1号国贸大厦中国尊天安门", rows(root));

        Ui.tap(screen.ivAdd);
        ChooseAddressActivity search = Ui.next(ChooseAddressActivity.class);
        EditText keyword = search.findViewById(R.id.et_search_address);
        // The hint names the city, which matches the locality every place is given.
        assertEquals("在北京市内搜索", keyword.getHint().toString());
        // 东长安街 does not begin with 北京市, so getFromLocationName matches it unchanged, and only
        // 天安门's address line contains it.
        keyword.setText("东长安街");
        Ui.tap(search.findViewById(R.id.tv_search_address));
        Ui.tap(search.getWindow().getDecorView(), "天安门");
        assertTrue(search.isFinishing());
        // The chosen place's coordinates overwrite those saved from the fix.
        assertEquals("39.9087", SPUtils.getString(app, "latitude"));
        assertEquals("116.3975", SPUtils.getString(app, "longitude"));
        Intent chosen = shadowOf(search).getResultIntent();
        assertEquals("北京市东城区东长安街", chosen.getStringExtra("address"));
        assertEquals(116.3975, chosen.getDoubleExtra("longitude", 0), 1e-9);
    }

    /** Refusals: an empty search is refused; on a device without geocoding a search is refused too. */
    @Test
    public void emptySearchAndNoGeocoderAreRefused() {
        // No permissions are granted and no fix is simulated, so the latitude preference can stay
        // empty to the end.
        BDLocationActivity screen = Robolectric.buildActivity(BDLocationActivity.class).setup().get();
        Ui.tap(screen.ivAdd);
        ChooseAddressActivity search = Ui.next(ChooseAddressActivity.class);
        Ui.tap(search.findViewById(R.id.tv_search_address));
        assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());

        // From here on Geocoder.isPresent answers false for the rest of this test.
        Places.present = false;
        ((EditText) search.findViewById(R.id.et_search_address)).setText("天安门");
        Ui.tap(search.findViewById(R.id.tv_search_address));
        assertEquals("地址搜索服务不可用", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
        // Neither refusal saved anything; the latitude preference is still empty.
        assertEquals("", SPUtils.getString(app, "latitude"));
    }

    /** The device's GPS reports a fix. */
    private void fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        // Robolectric's LocationManager shadow hands this fix to the listeners that are registered
        // for it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The condition is already true, so this is a single pass through Ui.waitFor rather than a
        // wait for a particular state.
        Ui.waitFor(() -> true);
    }

    private static String rows(View root) {
        StringBuilder names = new StringBuilder();
        // Appends, in the order Ui.views yields them, the text of every tv_location_name view with
        // no separator, so the result can be compared with one expected string.
        for (View v : Ui.views(root)) if (v.getId() == R.id.tv_location_name) names.append(((TextView) v).getText());
        return names.toString();
    }

    private static Address place(String name, String line, double latitude, double longitude) {
        Address a = new Address(Locale.CHINA);
        a.setFeatureName(name);
        a.setAddressLine(0, line);
        a.setLocality("北京市");
        a.setLatitude(latitude);
        a.setLongitude(longitude);
        return a;
    }

    /** The host's geocoding service: the places a test sets, nearest first for a position, by name within a city for a search. */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * getFromLocation sorts a copy, so the order set by placesNearby stays unchanged here.
         */
        static List<Address> all = new ArrayList<>();
        static boolean present;

        @Implementation
        protected static boolean isPresent() {
            // The second test expects the 地址搜索服务不可用 refusal once this returns false.
            return present;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> nearest = new ArrayList<>(all);
            // Places are ordered by plain Euclidean distance in degrees; the sublist is capped by
            // maxResults without running past the list's size.
            nearest.sort(Comparator.comparingDouble(a -> Math.hypot(a.getLatitude() - latitude, a.getLongitude() - longitude)));
            return nearest.subList(0, Math.min(maxResults, nearest.size()));
        }

        @Implementation
        protected void getFromLocationName(String locationName, int maxResults, Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<>();
            for (Address a : all) {
                // A search that begins with a place's locality is compared without that prefix, so
                // 北京市天安门 becomes 天安门 for a place in 北京市.
                String name = locationName.startsWith(a.getLocality()) ? locationName.substring(a.getLocality().length()) : locationName;
                // A place matches when its feature name or first address line contains the text;
                // matches beyond maxResults are dropped, although the loop still visits every
                // place.
                if ((a.getFeatureName().contains(name) || a.getAddressLine(0).contains(name)) && found.size() < maxResults) found.add(a);
            }
            // The result, which may be empty, is handed to the listener before this method
            // returns.
            listener.onGeocode(found);
        }
    }
}
