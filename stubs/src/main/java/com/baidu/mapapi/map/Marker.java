/* Stand-in for Baidu map SDK 3.x (com.baidu.mapapi.map.Marker): an icon at a point. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    final LatLng position;
    final BitmapDescriptor icon;
    final String title;

    Marker(LatLng position, BitmapDescriptor icon, String title) {
        this.position = position;
        this.icon = icon;
        this.title = title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    @Override
    void draw(Canvas canvas, BaiduMap map) {
        Bitmap bitmap = icon == null ? null : icon.getBitmap(map.view.getContext());
        if (bitmap == null || position == null) return;
        // anchored at the bottom centre, as the SDK does
        PointF p = map.toScreen(position);
        canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2f, p.y - bitmap.getHeight(), null);
    }
}
