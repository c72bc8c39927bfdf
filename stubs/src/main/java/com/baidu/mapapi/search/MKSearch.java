/*
 * Stand-in for Baidu's older map SDK (v2): place and transit search; results arrive on the main thread.
 * A place search finds the places of stubmap.Places (settings baidu.place.<key>, defaults in
 * /stubmap/places.properties) whose name or address matches the key. A transit search builds three plans
 * between its two points, walks and rides along the way between them, named after the lines and stops of
 * baidu.lines and baidu.stops; points closer than WALK_ONLY metres have no transit plan (a null result).
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubmap.Places;

public class MKSearch {

    public static final int EBUS_TIME_FIRST = 3, EBUS_TRANSFER_FIRST = 4, EBUS_WALK_FIRST = 5;
    /** Result types and errors as the SDK numbers them (MKSearch.TYPE_POI_LIST, MKEvent.ERROR_RESULT_NOT_FOUND). */
    private static final int TYPE_POI_LIST = 7, ERROR_RESULT_NOT_FOUND = 100;
    static final int WALK_ONLY = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MKSearchListener listener;
    private int transitPolicy = EBUS_TIME_FIRST;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.listener = listener;
        return true;
    }

    public int setTransitPolicy(int policy) {
        transitPolicy = policy;
        return 0;
    }

    /** -1 (and no search) without a key. */
    public int poiSearchInCity(String city, String key) {
        if (key == null || key.length() == 0) return -1;
        final ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
        for (Places.Place place : Places.find(city, key)) {
            pois.add(poi(place.name, place.address, place.city,
                    new GeoPoint((int) (place.latitude * 1e6), (int) (place.longitude * 1e6))));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetPoiResult(pois.isEmpty() ? null : new MKPoiResult(pois), TYPE_POI_LIST,
                        pois.isEmpty() ? ERROR_RESULT_NOT_FOUND : 0);
            }
        });
        return 0;
    }

    /**
     * The city is ignored here; the SDK's transit search plans within that city.
     */
    public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
        final MKTransitRouteResult result = transit(start.pt, end.pt);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetTransitRouteResult(result, result == null ? ERROR_RESULT_NOT_FOUND : 0);
            }
        });
        return 0;
    }

    private MKTransitRouteResult transit(GeoPoint s, GeoPoint e) {
        if (s == null || e == null || distance(s, e) < WALK_ONLY) return null;
        String[] lineNames = Places.lines(), stops = Places.stops();
        int seed = Math.abs(s.getLatitudeE6() + 31 * s.getLongitudeE6() + 17 * e.getLatitudeE6() + e.getLongitudeE6());
        List<MKTransitRoutePlan> plans = new ArrayList<MKTransitRoutePlan>();
        final Map<MKTransitRoutePlan, Double> keys = new HashMap<MKTransitRoutePlan, Double>();
        for (int k = 0; k < 3; k++) {
            // plan 1 changes lines halfway; plans 1 and 2 run beside the straight way, on either side
            double side = k == 0 ? 0 : k == 1 ? 0.15 : -0.2;
            double[] at = k == 1 ? new double[] {0.06, 0.5, 0.53, 0.94} : new double[] {0.08, 0.92};
            List<MKRoute> routes = new ArrayList<MKRoute>();
            List<MKLine> lines = new ArrayList<MKLine>();
            StringBuilder content = new StringBuilder();
            GeoPoint from = s;
            double walk = 0, ride = 0, time = 0;
            for (int j = 0; j < at.length / 2; j++) {
                GeoPoint on = along(s, e, at[2 * j], side), off = along(s, e, at[2 * j + 1], side);
                String line = lineNames[(seed + 3 * k + j) % lineNames.length];
                String onStop = stops[(seed + 5 * k + 2 * j) % stops.length];
                String offStop = stops[(seed + 5 * k + 2 * j + 1) % stops.length];
                double w = distance(from, on), r = distance(on, off) * 1.25;
                routes.add(new MKRoute(from, on, String.format("步行%d米，到达%s", Math.round(w), onStop)));
                lines.add(new MKLine(poi(onStop, null, null, on), poi(offStop, null, null, off),
                        String.format("乘坐%s，经过%d站，到达%s", line, Math.max(1, Math.round(r / 800)), offStop)));
                content.append(j == 0 ? "" : "_").append(line);
                walk += w;
                ride += r;
                time += r / (line.contains("地铁") ? 9 : 5) + 240;
                from = off;
            }
            double w = distance(from, e);
            routes.add(new MKRoute(from, e, String.format("步行%d米，到达终点", Math.round(w))));
            walk += w;
            time += walk / 1.2;
            MKTransitRoutePlan plan = new MKTransitRoutePlan(routes, lines, content.toString(), (int) time,
                    (int) (walk + ride));
            plans.add(plan);
            keys.put(plan, transitPolicy == EBUS_TRANSFER_FIRST ? lines.size() * 1e6 + time
                    : transitPolicy == EBUS_WALK_FIRST ? walk : time);
        }
        Collections.sort(plans, new Comparator<MKTransitRoutePlan>() {
            @Override
            public int compare(MKTransitRoutePlan a, MKTransitRoutePlan b) {
                return Double.compare(keys.get(a), keys.get(b));
            }
        });
        // taxi: 13 yuan for the first 3 km of road, 2.3 yuan a km after
        double roadKm = distance(s, e) * 1.3 / 1000;
        return new MKTransitRouteResult(plans, (int) Math.round(13 + Math.max(0, roadKm - 3) * 2.3));
    }

    private static GeoPoint along(GeoPoint s, GeoPoint e, double t, double side) {
        double dLat = e.getLatitudeE6() - s.getLatitudeE6(), dLon = e.getLongitudeE6() - s.getLongitudeE6();
        double off = side * StrictMath.sin(Math.PI * t);
        return new GeoPoint((int) (s.getLatitudeE6() + t * dLat + off * dLon),
                (int) (s.getLongitudeE6() + t * dLon - off * dLat));
    }

    private static double distance(GeoPoint a, GeoPoint b) {
        return Places.distance(a.getLatitudeE6() / 1e6, a.getLongitudeE6() / 1e6, b.getLatitudeE6() / 1e6,
                b.getLongitudeE6() / 1e6);
    }

    private static MKPoiInfo poi(String name, String address, String city, GeoPoint pt) {
        MKPoiInfo poi = new MKPoiInfo();
        poi.name = name;
        poi.address = address;
        poi.city = city;
        poi.pt = pt;
        return poi;
    }
}
