// Stand-in for the Baidu map SDK's map controller: the map is not available here, so nothing is drawn or moved.
package com.baidu.mapapi.map;

public class BaiduMap {

    BaiduMap() {
    }

    public void setMapStatus(MapStatusUpdate update) {
    }

    public void animateMapStatus(MapStatusUpdate update) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void addOverlay(OverlayOptions options) {
    }

    public void clear() {
    }
}
