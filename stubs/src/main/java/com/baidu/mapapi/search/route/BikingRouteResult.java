/* Stand-in for Baidu map SDK 3.x (com.baidu.mapapi.search.route.BikingRouteResult): cycling routes, which the stand-in does not plan. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
