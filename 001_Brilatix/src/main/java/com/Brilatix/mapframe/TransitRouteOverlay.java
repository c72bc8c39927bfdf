/*
 * Turns a transit route into polyline options, one per step, that OverlayManager places on the
 * map; the route given to setData is read only when addToMap builds the options.
 */
package com.Brilatix.mapframe;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.search.route.TransitRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a transit route: bus legs as wide blue lines, the walks between them as thin green ones.
 */
public class TransitRouteOverlay extends OverlayManager {

	private TransitRouteLine routeLine;

	public TransitRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(TransitRouteLine line) {
		routeLine = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (routeLine != null) {
			for (TransitRouteLine.TransitStep step : routeLine.getAllStep()) {
				// Only walking steps get the thin line, 6 wide, in its own colour; every other
				// step type is drawn as a bus leg, 12 wide.
				boolean walk = step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING;
				options.add(new PolylineOptions().points(step.getWayPoints())
						.color(walk ? 0xAA2E9E3E : 0xAA1F5FBF).width(walk ? 6 : 12));
			}
		}
		return options;
	}
}
