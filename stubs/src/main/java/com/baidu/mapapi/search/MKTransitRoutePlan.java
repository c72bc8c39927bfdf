/*
 * Stand-in for Baidu's older map SDK (v2): one transit plan: walks and rides by turns, a walk first and last.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public class MKTransitRoutePlan {

    private final List<MKRoute> routes;
    private final List<MKLine> lines;
    private final String content;
    private final int time, distance;

    MKTransitRoutePlan(List<MKRoute> routes, List<MKLine> lines, String content, int time, int distance) {
        this.routes = routes;
        this.lines = lines;
        this.content = content;
        this.time = time;
        this.distance = distance;
    }

    /** The line names, joined by "_". */
    public String getContent() {
        return content;
    }

    /** Seconds. */
    public int getTime() {
        return time;
    }

    /** Metres. */
    public int getDistance() {
        return distance;
    }

    public int getNumLines() {
        return lines.size();
    }

    public MKLine getLine(int index) {
        return index >= 0 && index < lines.size() ? lines.get(index) : null;
    }

    public int getNumRoute() {
        return routes.size();
    }

    public MKRoute getRoute(int index) {
        return index >= 0 && index < routes.size() ? routes.get(index) : null;
    }

    public GeoPoint getStart() {
        return routes.get(0).getStart();
    }

    public GeoPoint getEnd() {
        return routes.get(routes.size() - 1).getEnd();
    }
}
