/* Stand-in for Baidu map SDK 3.x (com.baidu.mapapi.search.route.OnGetRoutePlanResultListener). */
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {

    void onGetWalkingRouteResult(WalkingRouteResult result);

    void onGetTransitRouteResult(TransitRouteResult result);

    void onGetBikingRouteResult(BikingRouteResult result);

    void onGetDrivingRouteResult(DrivingRouteResult result);
}
