/*
 * Stand-in for Baidu's older map SDK (v2): moves and zooms a MapView.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    /** Shows at least these spans: the whole zoom level that holds them, as levels step by two. */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        mapView.latSpanE6 = Math.max(2000, latSpanE6 * 5 / 2);
        mapView.lonSpanE6 = Math.max(2000, lonSpanE6 * 5 / 2);
        mapView.invalidate();
    }

    public void animateTo(GeoPoint point) {
        mapView.center = point;
        mapView.invalidate();
    }
}
