/*
 * Stand-in for Baidu map SDK 3.x (com.baidu.mapapi.map.BaiduMap): the map of a MapView. It keeps the overlays
 * added to it and draws them on a plain background around its centre (no map tiles).
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    final View view;
    private final List<Overlay> overlays = new ArrayList<>();
    private LatLng center = new LatLng(39.915, 116.404);
    private float zoom = 12;
    OnMarkerClickListener markerClickListener;

    BaiduMap(View view) {
        this.view = view;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    void remove(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
        view.invalidate();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        center = update.target;
        zoom = update.zoom;
        view.invalidate();
    }

    /** Where a point lies on the view: level 18 is about one metre a pixel, each level less halves that. */
    PointF toScreen(LatLng point) {
        double metresPerPixel = Math.pow(2, 18 - zoom) / view.getResources().getDisplayMetrics().density;
        double dx = (point.longitude - center.longitude) * 111320 * Math.cos(Math.toRadians(center.latitude));
        double dy = (point.latitude - center.latitude) * 110574;
        return new PointF((float) (view.getWidth() / 2f + dx / metresPerPixel),
                (float) (view.getHeight() / 2f - dy / metresPerPixel));
    }

    void draw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xEE, 0xEA, 0xDF));
        Paint grid = new Paint();
        grid.setColor(Color.WHITE);
        grid.setStrokeWidth(6);
        for (int x = 40; x < view.getWidth(); x += 120) canvas.drawLine(x, 0, x, view.getHeight(), grid);
        for (int y = 60; y < view.getHeight(); y += 120) canvas.drawLine(0, y, view.getWidth(), y, grid);
        for (Overlay overlay : new ArrayList<>(overlays)) {
            if (!(overlay instanceof Marker)) overlay.draw(canvas, this);
        }
        for (Overlay overlay : new ArrayList<>(overlays)) {
            if (overlay instanceof Marker) overlay.draw(canvas, this);
        }
    }
}
