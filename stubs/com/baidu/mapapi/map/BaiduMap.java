// Stand-in for the Baidu map SDK's map controller: no map tiles here; it keeps what is drawn on it
// (the overlays) and its status (zoom and centre), so that what a screen shows on the map can be read.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final List<OverlayOptions> mOverlays = new ArrayList<>();
    private MapStatus mStatus = new MapStatus(0, null);

    BaiduMap() {
    }

    public void setMapStatus(MapStatusUpdate update) {
        mStatus = new MapStatus(update.status != null ? update.status.zoom : mStatus.zoom,
                update.target != null ? update.target : mStatus.target);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // This stub applies the change at once; the Baidu SDK animates it.
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    /** The user's own position layer: there is no such layer here. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void addOverlay(OverlayOptions options) {
        mOverlays.add(options);
    }

    /** What is drawn on the map, oldest first. */
    public List<OverlayOptions> getOverlays() {
        return new ArrayList<>(mOverlays);
    }

    public void clear() {
        mOverlays.clear();
    }
}
