// Stand-in for the Baidu location SDK's location result: a fix's coordinates, its address and city, and nearby places.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {
    private final double mLatitude;
    private final double mLongitude;
    private String mAddrStr;
    private String mCity;
    private final List<Poi> mPoiList = new ArrayList<>();

    BDLocation(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    void setAddress(String addrStr, String city) {
        mAddrStr = addrStr;
        mCity = city;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getAddrStr() {
        return mAddrStr;
    }

    public String getCity() {
        return mCity;
    }

    public List<Poi> getPoiList() {
        return mPoiList;
    }
}
