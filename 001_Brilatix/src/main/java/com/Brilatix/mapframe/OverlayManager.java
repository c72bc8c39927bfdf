package com.Brilatix.mapframe;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of overlays put on a map and taken off it together; subclasses say what the group is made of.
 */
public abstract class OverlayManager {

	BaiduMap baiduMap;
	private List<Overlay> overlayList = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	/**
	 * What to draw; called on every addToMap.
	 */
	public abstract List<OverlayOptions> getOverlayOptions();

	/**
	 * Replaces what this group has on the map with what getOverlayOptions gives now.
	 */
	public final void addToMap() {
		removeFromMap();
		List<OverlayOptions> options = getOverlayOptions();
		if (options != null) {
			for (OverlayOptions option : options) {
				overlayList.add(baiduMap.addOverlay(option));
			}
		}
	}

	public final void removeFromMap() {
		for (Overlay overlay : overlayList) {
			overlay.remove();
		}
		overlayList.clear();
	}
}
