// Stand-in for the Baidu map SDK's map status (zoom level only).
package com.baidu.mapapi.map;

public class MapStatus {
    public final float zoom;

    MapStatus(float zoom) {
        this.zoom = zoom;
    }

    public static class Builder {
        private float mZoom;

        public Builder zoom(float zoom) {
            mZoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(mZoom);
        }
    }
}
