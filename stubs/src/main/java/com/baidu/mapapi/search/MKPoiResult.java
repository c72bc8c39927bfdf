/*
 * Stand-in for Baidu's older map SDK (v2): the places a place search found.
 */
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKPoiResult {

    private final ArrayList<MKPoiInfo> pois;

    MKPoiResult(ArrayList<MKPoiInfo> pois) {
        this.pois = pois;
    }

    public ArrayList<MKPoiInfo> getAllPoi() {
        return pois;
    }
}
