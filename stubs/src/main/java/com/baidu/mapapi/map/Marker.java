/* Stand-in for Baidu map SDK 3.x (com.baidu.mapapi.map.Marker): an icon at a point. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Collections;
import java.util.List;

public final class Marker extends Overlay {

    final LatLng position;
    final BitmapDescriptor icon;
    final String title;

    Marker(LatLng position, BitmapDescriptor icon, String title) {
        this.position = position;
        this.icon = icon;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /** Newer API: nothing here for the older API's spans. */
    @Override
    List<GeoPoint> points() {
        return Collections.emptyList();
    }

    @Override
    void draw(Canvas canvas, MapView mapView) {
        if (map == null) return;
        Bitmap bitmap = icon == null ? null : icon.getBitmap(map.view.getContext());
        if (bitmap == null || position == null) return;
        // anchored at the bottom centre, as the SDK does
        PointF p = map.toScreen(position);
        canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2f, p.y - bitmap.getHeight(), null);
    }
}
