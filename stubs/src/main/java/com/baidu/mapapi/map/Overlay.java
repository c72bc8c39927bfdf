/*
 * Stand-in for Baidu's map SDK: what a map shows over its ground. Older API (v2): what a MapView draws over its
 * map, with the spans of its points. Newer API (3.x): what BaiduMap.addOverlay put on a map, and remove().
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public abstract class Overlay {

    /** The map (newer API) this overlay was added to; null once removed. */
    BaiduMap map;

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

    /** Takes this overlay off its map (newer API). */
    public void remove() {
        if (map != null) {
            map.remove(this);
        }
    }
}
