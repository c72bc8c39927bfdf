/*
 * Stand-in for Baidu's older map SDK (v2): what a MapView draws over its map.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public abstract class Overlay {

    abstract void draw(Canvas canvas, MapView mapView);

    /** The points drawn, for the spans. */
    abstract List<GeoPoint> points();

    public int getLatSpanE6() {
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        for (GeoPoint p : points()) {
            min = Math.min(min, p.getLatitudeE6());
            max = Math.max(max, p.getLatitudeE6());
        }
        return max < min ? 0 : max - min;
    }

    public int getLonSpanE6() {
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        for (GeoPoint p : points()) {
            min = Math.min(min, p.getLongitudeE6());
            max = Math.max(max, p.getLongitudeE6());
        }
        return max < min ? 0 : max - min;
    }
}
