/*
 * Stand-in for Baidu's older map SDK (v2): a start or end of a route search.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPlanNode {

    public String name;
    public GeoPoint pt;
}
