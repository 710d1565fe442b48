// Stand-in for the Baidu map SDK's BaiduMap (map renderer; not served by any Maven registry).
// Nothing is drawn: camera updates are applied at once and markers / the location dot are kept.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private boolean myLocationEnabled;
    private MapStatus mapStatus = new MapStatus(null, 0f);
    private MyLocationData locationData;
    private final List<MarkerOptions> markers = new ArrayList<>();

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update.applyTo(mapStatus);
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    /**
     * Returns nothing here; the Baidu SDK returns the Overlay it adds.
     */
    public void addOverlay(MarkerOptions options) {
        markers.add(options);
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }
}
