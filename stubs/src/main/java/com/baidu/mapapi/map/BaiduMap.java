/*
 * Stand-in for Baidu map SDK 3.x (com.baidu.mapapi.map.BaiduMap): the map of a MapView. It keeps the overlays
 * added to it and draws them, placed around its centre, on the ground its MapView draws.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    final MapView view;
    private final List<Overlay> overlays = new ArrayList<>();
    private LatLng center = new LatLng(39.915, 116.404);
    private float zoom = 12;
    OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view) {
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
        for (Overlay overlay : new ArrayList<>(overlays)) {
            if (!(overlay instanceof Marker)) overlay.draw(canvas, view);
        }
        for (Overlay overlay : new ArrayList<>(overlays)) {
            if (overlay instanceof Marker) overlay.draw(canvas, view);
        }
    }
}
