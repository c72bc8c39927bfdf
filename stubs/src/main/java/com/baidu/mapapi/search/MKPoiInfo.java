/*
 * Stand-in for Baidu's older map SDK (v2): one place found by MKSearch, or a stop of an MKLine.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {

    public String name;
    public String address;
    public String city;
    public GeoPoint pt;
}
