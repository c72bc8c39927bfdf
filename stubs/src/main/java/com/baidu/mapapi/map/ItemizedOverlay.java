/*
 * Stand-in for Baidu's older map SDK (v2): points marked with one drawable, each with its title beneath.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final Drawable marker;
    private final List<Item> items = new ArrayList<Item>();

    /**
     * This stub ignores mapView and places items with whichever view draw is handed, unlike
     * Baidu's overlay, which keeps it.
     */
    public ItemizedOverlay(Drawable marker, MapView mapView) {
        this.marker = marker;
    }

    public void addItem(Item item) {
        items.add(item);
    }

    @Override
    void draw(Canvas canvas, MapView mapView) {
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setTextSize(28);
        text.setTextAlign(Paint.Align.CENTER);
        for (Item item : items) {
            if (item.getPoint() == null) continue;
            Point p = mapView.toPixels(item.getPoint());
            int w = marker.getIntrinsicWidth(), h = marker.getIntrinsicHeight();
            marker.setBounds(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
            marker.draw(canvas);
            canvas.drawText(item.getTitle(), p.x, p.y + 30, text);
        }
    }

    @Override
    List<GeoPoint> points() {
        List<GeoPoint> points = new ArrayList<GeoPoint>();
        for (Item item : items) {
            if (item.getPoint() != null) points.add(item.getPoint());
        }
        return points;
    }
}
