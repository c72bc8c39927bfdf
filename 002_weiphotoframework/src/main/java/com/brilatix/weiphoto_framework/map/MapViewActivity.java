/*
 * Draws on a Baidu MapView either one transit plan from MainActivity.res or, when the "index"
 * extra is -1, just the start and destination markers. The map is rebuilt on each onResume.
 * onPause clears it and finishes the activity, so the screen exists only while visible and every
 * visit starts fresh. Both modes read static state that MainActivity fills, so MainActivity's
 * searches must have finished first. In each mode, zooming and centring wait for the map's load
 * callback.
 */
package com.brilatix.weiphoto_framework.map;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.brilatix.weiphoto_framework.R;

public class MapViewActivity extends MyBaseActivity {

	MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		TITLE = getString(R.string.navi);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initMapView assigns mapView, so it must run before mapView.onResume.
		initMapView();
		mapView.onResume();

		// A missing extra defaults to 0, the first plan.
		int index = this.getIntent().getIntExtra("index", 0);
		if (index != -1) {
			initTransitRoute(index);
		}else {
			initPointView();
		}
	}

	private void initPointView () {
		// Positions come from MainActivity's static fields, set during its location and POI steps.
		OverlayItem startLocation = new OverlayItem(MainActivity.myLocationPoint, getString(R.string.start), getString(R.string.start));
		OverlayItem desLocation = new OverlayItem(MainActivity.desLocationPoint, getString(R.string.stop), getString(R.string.stop));

		final ItemizedOverlay<OverlayItem> locations = new ItemizedOverlay<OverlayItem>(getResources().getDrawable(R.drawable.icon_map_position), mapView);
		locations.addItem(startLocation);
		locations.addItem(desLocation);

		mapView.getOverlays().add(locations);
		mapView.regMapViewListener(((MyApplication) getApplication()).mBMapManager, new MKMapViewListener() { //注册地图事件监听

			@Override
			public void onMapMoveFinish() {

			}

			@Override
			public void onMapLoadFinish() {
				// Runs once the map has loaded: zoom to fit both markers, then centre on the
				// destination.
				mapView.getController().zoomToSpan(locations.getLatSpanE6(), locations.getLonSpanE6()); //地图显示全部
				mapView.getController().animateTo(MainActivity.desLocationPoint); //直接设置显示的位置
			}

			@Override
			public void onMapAnimationFinish() {

			}

			@Override
			public void onGetCurrentMap(Bitmap b) {

			}

			@Override
			public void onClickMapPoi(MapPoi item) {

			}
		});

	}

	private void initTransitRoute (int index) {
		// The index comes from PlanDetail's extra; MainActivity.res must already hold the transit
		// result.
		final MKTransitRoutePlan plan = MainActivity.res.getPlan(index);

		final TransitOverlay overlay = new TransitOverlay(this, mapView); //开启地图公交显示

		overlay.setData(plan);
		// Cleared first so only this plan's overlay is drawn.
		mapView.getOverlays().clear();
		mapView.getOverlays().add(overlay);
		mapView.refresh();

		mapView.regMapViewListener(((MyApplication) getApplication()).mBMapManager, new MKMapViewListener() { //注册地图事件监听

			@Override
			public void onMapMoveFinish() {

			}

			@Override
			public void onMapLoadFinish() {
				// Zoom to fit the whole route, then centre on the plan's start.
				mapView.getController().zoomToSpan(overlay.getLatSpanE6(), overlay.getLonSpanE6());
				mapView.getController().animateTo(plan.getStart());
			}

			@Override
			public void onMapAnimationFinish() {

			}

			@Override
			public void onGetCurrentMap(Bitmap b) {

			}

			@Override
			public void onClickMapPoi(MapPoi item) {

			}
		});
	}

	private void initMapView() {
		mapView = (MapView) findViewById(R.id.bmapView);

		// Removes overlays and child views left from an earlier pass before a mode adds new ones.
		mapView.getOverlays().clear();
		mapView.refresh();

		mapView.removeAllViews();
		mapView.invalidate();
	}

	@Override
	protected void onPause() {
		super.onPause();

		mapView.getOverlays().clear();
		mapView.refresh();
		mapView.onPause();

		// The activity closes whenever it leaves the foreground, and the next visit builds a new
		// map.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mapView is only assigned in onResume, so it is still null if the activity is destroyed
		// before that.
		if (mapView != null) mapView.onDestroy();
	}
}
