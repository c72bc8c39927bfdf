/*
 * Stand-in for Baidu's map SDK: the map view. Older API (v2): overlays, a controller and the view listener. Newer
 * API (3.x): its BaiduMap and the activity's lifecycle calls. The stand-in has no map tiles: it draws a plain
 * ground with a grid, the BaiduMap's overlays, and its own overlays, placed by the centre and spans the controller
 * set (nothing before a centre is set).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private BaiduMap baiduMap;
    GeoPoint center;
    int latSpanE6 = 20000, lonSpanE6 = 20000;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }

    /** Newer API: the map shown. */
    public BaiduMap getMap() {
        if (baiduMap == null) baiduMap = new BaiduMap(this);
        return baiduMap;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void refresh() {
        invalidate();
    }

    public void regMapViewListener(BMapManager manager, final MKMapViewListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onMapLoadFinish();
            }
        });
    }

    /** Where a point lies on the view. */
    Point toPixels(GeoPoint p) {
        int w = getWidth(), h = getHeight();
        double scale = Math.min(w / (double) lonSpanE6, h / (double) latSpanE6);
        return new Point((int) (w / 2 + (p.getLongitudeE6() - center.getLongitudeE6()) * scale),
                (int) (h / 2 - (p.getLatitudeE6() - center.getLatitudeE6()) * scale));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFEEEADF);
        Paint grid = new Paint();
        grid.setColor(0xFFD8D2C4);
        for (int x = 0; x < getWidth(); x += 80) canvas.drawLine(x, 0, x, getHeight(), grid);
        for (int y = 0; y < getHeight(); y += 80) canvas.drawLine(0, y, getWidth(), y, grid);
        if (baiduMap != null) baiduMap.draw(canvas);
        if (center == null) return;
        for (Overlay overlay : overlays) {
            overlay.draw(canvas, this);
        }
    }
}
