// Stand-in for the Baidu location SDK's client: fixes come from the device's own location service
// (LocationManager, GPS), and where the options ask for them the address, city and nearby places
// from the device's Geocoder; each fix goes to the registered listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context mContext;
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private final LocationListener mUpdates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    /** Asks the device for GPS fixes every scan span; without the location permission no fix comes. */
    public void start() {
        try {
            // The scan span is passed as the least time between fixes, so 0 gives repeated fixes
            // here; in the Baidu SDK a span of 0 asks for a single fix.
            manager().requestLocationUpdates(LocationManager.GPS_PROVIDER, mOption.scanSpan, 0, mUpdates, Looper.getMainLooper());
        } catch (SecurityException e) {
            // the user has not granted the location permission
        }
    }

    public void stop() {
        manager().removeUpdates(mUpdates);
    }

    private LocationManager manager() {
        return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    private void report(Location fix) {
        BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude());
        if (mOption.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(mContext, Locale.CHINA).getFromLocation(fix.getLatitude(), fix.getLongitude(), 10);
                for (int i = 0; found != null && i < found.size(); i++) {
                    Address a = found.get(i);
                    if (i == 0) location.setAddress(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : a.getFeatureName(), a.getLocality());
                    if (mOption.needPoiList && a.getFeatureName() != null) location.getPoiList().add(new Poi(String.valueOf(i), a.getFeatureName(), 0));
                }
            } catch (IOException e) {
                // no geocoding service reachable: the fix goes out without an address
            }
        }
        for (BDAbstractLocationListener listener : mListeners) listener.onReceiveLocation(location);
    }
}
