/*
 * Stand-in for Baidu's older map SDK (v2): a walk of a transit plan, from its start to its end.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKRoute {

    private final GeoPoint start, end;
    private final String tip;

    MKRoute(GeoPoint start, GeoPoint end, String tip) {
        this.start = start;
        this.end = end;
        this.tip = tip;
    }

    public GeoPoint getStart() {
        return start;
    }

    public GeoPoint getEnd() {
        return end;
    }

    public String getTip() {
        return tip;
    }
}
