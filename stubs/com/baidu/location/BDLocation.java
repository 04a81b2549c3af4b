// Stand-in for the Baidu location SDK's location result: the stand-in client never produces one.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {
    private double mLatitude;
    private double mLongitude;
    private String mAddrStr;
    private String mCity;
    private List<Poi> mPoiList = new ArrayList<>();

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
