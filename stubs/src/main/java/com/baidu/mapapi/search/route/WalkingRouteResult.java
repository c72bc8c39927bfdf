/* Stand-in for Baidu map SDK 3.x (com.baidu.mapapi.search.route.WalkingRouteResult). */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class WalkingRouteResult extends SearchResult {

    private final List<WalkingRouteLine> routeLines;

    WalkingRouteResult(List<WalkingRouteLine> routeLines) {
        this.routeLines = routeLines;
        if (routeLines == null) error = ERRORNO.RESULT_NOT_FOUND;
    }

    public List<WalkingRouteLine> getRouteLines() {
        return routeLines;
    }
}
