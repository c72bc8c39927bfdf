/* Stand-in for Baidu map SDK 3.x (com.baidu.mapapi.map.Overlay): something added to a BaiduMap. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {

    BaiduMap map;

    /** Takes this overlay off its map. */
    public void remove() {
        if (map != null) {
            map.remove(this);
        }
    }

    /** Draws the overlay; the map gives each point its place on the view. */
    abstract void draw(Canvas canvas, BaiduMap map);
}
