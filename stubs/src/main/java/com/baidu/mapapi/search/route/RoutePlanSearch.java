/*
 * Stand-in for Baidu map SDK 3.x (com.baidu.mapapi.search.route.RoutePlanSearch). Builds each route from its two
 * points, along streets at right angles: walking at 4.3 km/h; driving at 30 km/h; transit as a walk to a stop, a
 * bus at 20 km/h after a five-minute wait, and a walk from the last stop. Results arrive later on the main thread,
 * as the SDK's do.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep.TransitRouteStepType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {

    private static final double WALK = 1.2, CAR = 30 / 3.6, BUS = 20 / 3.6;
    private static final int BUS_WAIT = 300;

    private OnGetRoutePlanResultListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        final LatLng from = at(option.from), to = at(option.to);
        List<WalkingRouteLine> lines = null;
        if (from != null && to != null) {
            List<LatLng> points = Arrays.asList(from, new LatLng(from.latitude, to.longitude), to);
            int metres = length(points);
            lines = Collections.singletonList(new WalkingRouteLine(new RouteNode(from), new RouteNode(to),
                    Collections.singletonList(new WalkingRouteLine.WalkingStep(points, metres, (int) (metres / WALK)))));
        }
        final WalkingRouteResult result = new WalkingRouteResult(lines);
        return deliver(new Runnable() {
            public void run() {
                listener.onGetWalkingRouteResult(result);
            }
        });
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        LatLng from = at(option.from), to = at(option.to);
        List<DrivingRouteLine> lines = null;
        if (from != null && to != null) {
            // The option's policy is never read here: each driving search gives the same single
            // route, whereas the SDK plans by the chosen policy.
            List<LatLng> points = Arrays.asList(from, new LatLng(to.latitude, from.longitude), to);
            int metres = length(points);
            lines = Collections.singletonList(new DrivingRouteLine(new RouteNode(from), new RouteNode(to),
                    Collections.singletonList(new DrivingRouteLine.DrivingStep(points, metres, (int) (metres / CAR)))));
        }
        final DrivingRouteResult result = new DrivingRouteResult(lines);
        return deliver(new Runnable() {
            public void run() {
                listener.onGetDrivingRouteResult(result);
            }
        });
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        LatLng from = at(option.from), to = at(option.to);
        List<TransitRouteLine> lines = null;
        if (from != null && to != null) {
            // the stops: a sixth of the way from each end
            LatLng first = between(from, to, 1 / 6.0), last = between(from, to, 5 / 6.0);
            List<TransitRouteLine.TransitStep> steps = new ArrayList<>();
            steps.add(step(TransitRouteStepType.WAKLING, Arrays.asList(from, new LatLng(from.latitude, first.longitude), first), WALK, 0));
            steps.add(step(TransitRouteStepType.BUSLINE, Arrays.asList(first, new LatLng(first.latitude, last.longitude), last), BUS, BUS_WAIT));
            steps.add(step(TransitRouteStepType.WAKLING, Arrays.asList(last, new LatLng(last.latitude, to.longitude), to), WALK, 0));
            lines = Collections.singletonList(new TransitRouteLine(new RouteNode(from), new RouteNode(to), steps));
        }
        final TransitRouteResult result = new TransitRouteResult(lines);
        return deliver(new Runnable() {
            public void run() {
                listener.onGetTransitRouteResult(result);
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    private boolean deliver(final Runnable callback) {
        if (listener == null) return false;
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) callback.run();
            }
        });
        return true;
    }

    private static LatLng at(PlanNode node) {
        return node == null ? null : node.location;
    }

    private static TransitRouteLine.TransitStep step(TransitRouteStepType type, List<LatLng> points, double speed, int wait) {
        int metres = length(points);
        return new TransitRouteLine.TransitStep(type, points, metres, wait + (int) (metres / speed));
    }

    private static LatLng between(LatLng a, LatLng b, double f) {
        return new LatLng(a.latitude + (b.latitude - a.latitude) * f, a.longitude + (b.longitude - a.longitude) * f);
    }

    /** Metres along the points. */
    private static int length(List<LatLng> points) {
        double metres = 0;
        for (int i = 1; i < points.size(); i++) {
            LatLng a = points.get(i - 1), b = points.get(i);
            double dx = (b.longitude - a.longitude) * 111320 * Math.cos(Math.toRadians(a.latitude));
            double dy = (b.latitude - a.latitude) * 110574;
            metres += Math.sqrt(dx * dx + dy * dy);
        }
        return (int) Math.round(metres);
    }
}
