/*
 * Turns a driving route into polyline options, one per step, that OverlayManager places on the
 * map; call setData before addToMap, because the route is read only when the options are built.
 */
package com.Brilatix.mapframe;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a driving route: each step as a red line.
 */
public class DrivingRouteOverlay extends OverlayManager {

	private DrivingRouteLine routeLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine line) {
		routeLine = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		// With no route set the list stays empty, so addToMap just takes the old lines off the
		// map.
		if (routeLine != null) {
			for (DrivingRouteLine.DrivingStep step : routeLine.getAllStep()) {
				options.add(new PolylineOptions().points(step.getWayPoints()).color(0xAAD0342C).width(10));
			}
		}
		return options;
	}
}
