/*
 * Turns a walking route into polyline options, one per step, that OverlayManager places on the
 * map; call setData before addToMap, because the route is read only when the options are built.
 */
package com.Brilatix.mapframe;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a walking route: each step as a green line.
 */
public class WalkingRouteOverlay extends OverlayManager {

	private WalkingRouteLine routeLine;

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(WalkingRouteLine line) {
		routeLine = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		// With no route set the list is empty, so addToMap leaves none of this group's lines on
		// the map.
		if (routeLine != null) {
			for (WalkingRouteLine.WalkingStep step : routeLine.getAllStep()) {
				options.add(new PolylineOptions().points(step.getWayPoints()).color(0xAA2E9E3E).width(10));
			}
		}
		return options;
	}
}
