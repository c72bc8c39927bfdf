/*
 * Stand-in for Baidu's older map SDK (v2): one transit plan drawn on the map: walks thin and grey, rides thick
 * and blue, the start green and the end red.
 */
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.search.MKLine;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class TransitOverlay extends Overlay {

    private MKTransitRoutePlan plan;

    public TransitOverlay(Activity activity, MapView mapView) {
    }

    public void setData(MKTransitRoutePlan plan) {
        this.plan = plan;
    }

    @Override
    void draw(Canvas canvas, MapView mapView) {
        if (plan == null) return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (int i = 0; i < plan.getNumRoute(); i++) {
            MKRoute route = plan.getRoute(i);
            paint.setColor(0xFF888888);
            paint.setStrokeWidth(5);
            line(canvas, mapView, route.getStart(), route.getEnd(), paint);
            MKLine ride = plan.getLine(i);
            if (ride == null) continue;
            paint.setColor(0xFF2266DD);
            paint.setStrokeWidth(12);
            line(canvas, mapView, ride.getGetOnStop().pt, ride.getGetOffStop().pt, paint);
        }
        paint.setColor(0xFF22AA44);
        Point start = mapView.toPixels(plan.getStart());
        canvas.drawCircle(start.x, start.y, 16, paint);
        paint.setColor(0xFFDD2222);
        Point end = mapView.toPixels(plan.getEnd());
        canvas.drawCircle(end.x, end.y, 16, paint);
    }

    private static void line(Canvas canvas, MapView mapView, GeoPoint a, GeoPoint b, Paint paint) {
        Point p = mapView.toPixels(a), q = mapView.toPixels(b);
        canvas.drawLine(p.x, p.y, q.x, q.y, paint);
    }

    @Override
    List<GeoPoint> points() {
        List<GeoPoint> points = new ArrayList<GeoPoint>();
        if (plan != null) {
            for (int i = 0; i < plan.getNumRoute(); i++) {
                points.add(plan.getRoute(i).getStart());
                points.add(plan.getRoute(i).getEnd());
            }
        }
        return points;
    }
}
