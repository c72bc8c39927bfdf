/*
 * Shows a destination taken from the launching intent on a map, finds the device's own location,
 * and plans walking, transit and driving routes between the two. onCreate starts the location
 * client and marks the destination. markStart then retries through handler until the location
 * listener has filled startPoint and cityName. Next, startSeachRoute clicks the three route
 * buttons, and naviClick starts one asynchronous search per mode. Each result callback replaces
 * the shared overlay field with its own route drawing and writes that mode's travel time into its
 * button.
 */
package com.Brilatix.mapframe;

import android.app.Activity;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;

public class ShowMapActivity extends Activity {

	MapView mapView;
	BitmapDescriptor bitmapDescriptor;
	LatLng startPoint, destPoint;
	String cityName;
	OverlayManager overlay;
	/**
	 * initBMapManager needs no views, so it can run before setContentView. mapView must be
	 * assigned before initMap, markDest and markStart, because all of them draw on or listen to
	 * the map.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBMapManager();
		setContentView(R.layout.activity_show_map);
		mapView = (MapView) findViewById(R.id.bmapView);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initMap();
		markDest();
		markStart();
	}

	/**
	 * Without a fix yet, retries every 600 ms, asking for a new location each time, until
	 * startPoint is set or the screen is destroyed; there is no retry limit.
	 */
	private void markStart() {
		if (startPoint != null) {
			bitmapDescriptor = BitmapDescriptorFactory
					.fromResource(R.drawable.finding);
			addMarker(startPoint, bitmapDescriptor);
			startSeachRoute();
		} else if (locationClient != null) {
			handler.sendEmptyMessageDelayed(0, 600);
		}
	}
	/**
	 * Only message 0 is handled. Removing queued copies before markStart posts a new one keeps at
	 * most one retry pending, and requestLocation asks the client for a fresh fix each round.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				handler.removeMessages(0);
				locationClient.requestLocation();
				markStart();
			}
		}
	};
	/**
	 * Picks the button by the route object's simple class name, so a line of any other class
	 * changes no text. formatElapsedTime turns seconds into MM:SS or H:MM:SS: 754 s gives 12:34,
	 * shown as 12分钟, and 3725 s gives 1:02:05, shown as 1小时02分钟. Seconds are dropped.
	 */
	private void applyRouteInfo(RouteLine routLine){
		String routeType=routLine.getClass().getSimpleName();
		TextView txtView=null;
		switch(routeType){
			case "DrivingRouteLine":
				txtView=(TextView)findViewById(R.id.txt_car);
				break;
			case "TransitRouteLine":txtView=(TextView)findViewById(R.id.txt_bus);
				break;
			case"WalkingRouteLine":txtView=(TextView)findViewById(R.id.txt_foot);
				break;
			default:break;
		}
		if(txtView!=null){

			String res=null;
			String[] dateFormatByArray=DateUtils.formatElapsedTime(routLine.getDuration()).split(":");
			if(dateFormatByArray.length==2){
				res=dateFormatByArray[0]+"分钟";
			}
			if(dateFormatByArray.length==3){
				res=dateFormatByArray[0]+"小时"+dateFormatByArray[1]+"分钟";
			}
			txtView.setText(res);
			Log.e("dateformat", res);

		}
	}
	/**
	 * performClick runs each button's click handler in the order walk, bus, car. naviClick handles
	 * these ids, so the car button ends up highlighted, while the map shows whichever route result
	 * arrives last.
	 */
	private void startSeachRoute() {

		findViewById(R.id.txt_foot).performClick();
		findViewById(R.id.txt_bus).performClick();
		findViewById(R.id.txt_car).performClick();

	}

	/**
	 * Each search creates its own listener instance, but they all share the activity's overlay
	 * field. A newer successful result therefore removes the previous route drawing before adding
	 * its own. Only the first route line of a result is drawn.
	 */
	class MyRouteResultListener implements OnGetRoutePlanResultListener {

		/**
		 * Unlike the transit and driving handlers, this one removes the old overlay before
		 * checking the result, so a failed walking search still clears the drawn route.
		 */
		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
			if (overlay != null) {
				overlay.removeFromMap();
			}
			if (walkingRouteResult == null || walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
				return;
			}
			WalkingRouteLine routLine = walkingRouteResult.getRouteLines().get(0);
			WalkingRouteOverlay walkingOverlay = new WalkingRouteOverlay(mapView.getMap());
			applyRouteInfo(routLine);
			walkingOverlay.setData(routLine);
			walkingOverlay.addToMap();
			overlay=walkingOverlay;
		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
			if (transitRouteResult == null || transitRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
				return;
			}
			if (overlay != null) {
				overlay.removeFromMap();
			}
			TransitRouteLine routeLine = transitRouteResult.getRouteLines().get(0);
			applyRouteInfo(routeLine);
			TransitRouteOverlay transitRouteOverlay = new TransitRouteOverlay(mapView.getMap());
			transitRouteOverlay.setData(routeLine);
			transitRouteOverlay.addToMap();
			overlay = transitRouteOverlay;
		}

		/**
		 * No biking search is started in this activity, so this callback draws nothing.
		 */
		@Override
		public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
			if (drivingRouteResult == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
				return;
			}
			if (overlay != null) {
				overlay.removeFromMap();
			}
			DrivingRouteLine drivingRouteLine = drivingRouteResult.getRouteLines().get(0);
			applyRouteInfo(drivingRouteLine);
			DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(mapView.getMap());
			drivingRouteOverlay.setData(drivingRouteLine);
			drivingRouteOverlay.addToMap();
			overlay = drivingRouteOverlay;
		}
	}

	/**
	 * Transit planning needs a city. cityName comes from the location listener, so this search
	 * depends on a fix having arrived, which markStart waits for before clicking. The policy
	 * favours the shortest travel time.
	 */
	private void transitSearch() {
		RoutePlanSearch routePlanSearch = RoutePlanSearch.newInstance();
		routePlanSearch.setOnGetRoutePlanResultListener(new MyRouteResultListener());
		TransitRoutePlanOption transitOption=new TransitRoutePlanOption();
		transitOption.from(PlanNode.withLocation(startPoint));
		transitOption.city(cityName);
		transitOption.to(PlanNode.withLocation(destPoint));
		//换乘策略
		transitOption.policy(TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST);
		routePlanSearch.transitSearch(transitOption);
	}

	private void walkingSearch() {
		RoutePlanSearch routePlanSearch = RoutePlanSearch.newInstance();
		routePlanSearch.setOnGetRoutePlanResultListener(new MyRouteResultListener());
		WalkingRoutePlanOption walkOption = new WalkingRoutePlanOption();
		walkOption.from(PlanNode.withLocation(startPoint));
		walkOption.to(PlanNode.withLocation(destPoint));
		routePlanSearch.walkingSearch(walkOption);
	}

	private void driveSearch() {
		RoutePlanSearch routePlanSearch = RoutePlanSearch.newInstance();
		routePlanSearch.setOnGetRoutePlanResultListener(new MyRouteResultListener());
		DrivingRoutePlanOption drivingOption = new DrivingRoutePlanOption();
		drivingOption.from(PlanNode.withLocation(startPoint));
		drivingOption.to(PlanNode.withLocation(destPoint));
		//驾车策略
		drivingOption.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST);
		routePlanSearch.drivingSearch(drivingOption);
	}

	/**
	 * Returns an empty string when the key is absent, but getExtras must not be null, so the
	 * intent has to carry extras.
	 */
	private String getIntentString(String tag) {
		return getIntent().getExtras().containsKey(tag) ? getIntent().getStringExtra(tag) : "";
	}

	/**
	 * The marker image is rendered from the inflated markerview layout, so the name text must be
	 * set before fromView captures it.
	 */
	private void markDest() {
		//地图mark，mark到重要地点
		//获取地点坐标
		destPoint = getDestPoint();

		//填充mark内容
		View marker = getLayoutInflater().inflate(R.layout.markerview, null);
		TextView destTextView = (TextView) marker.findViewById(R.id.txt_dest_title);
		destTextView.setText(getIntentString("name"));
		//生成bitmapDescript作为marker的展示样式，并在地图中标记
		marker.setDrawingCacheEnabled(true);
		bitmapDescriptor = BitmapDescriptorFactory.fromView(marker);
		addMarker(destPoint, bitmapDescriptor);
		//移动该点到地图中心
		MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLngZoom(destPoint, 17);
		mapView.getMap().animateMapStatus(statusUpdate);
	}

	/**
	 * Tapping any marker, start or destination, calls startNavi.
	 */
	private void initMap() {
		//设置标记点点击监听
		mapView.getMap().setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				startNavi();
				return false;
			}
		});

	}

	/**
	 * Every marker gets the title dest, including the start marker.
	 */
	private void addMarker(LatLng point, BitmapDescriptor bitmapDescriptor) {
		OverlayOptions overlayOptions = new MarkerOptions().position(point).icon(bitmapDescriptor).title("dest");
		mapView.getMap().addOverlay(overlayOptions);
	}

	private void startNavi() {
	}

	/**
	 * The intent must carry lat and lon as decimal strings. A missing extra makes parseDouble
	 * throw NullPointerException, and non-numeric text makes it throw NumberFormatException.
	 */
	private LatLng getDestPoint() {
		double lat = Double.parseDouble(getIntent().getStringExtra("lat"));
		double lon = Double.parseDouble(getIntent().getStringExtra("lon"));
		return new LatLng(lat, lon);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// onPause stopped the client; without a fix yet it must locate again.
		if (startPoint == null) locationClient.start();
	}

	/**
	 * Removing message 0 ends the markStart retry loop, which would otherwise keep calling the
	 * location client after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		bitmapDescriptor.recycle();
		handler.removeMessages(0);
	}

	/**
	 * Location updates stop while the screen is hidden; onResume restarts them only if no start
	 * point has been found yet.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		locationClient.stop();
	}

	private void initBMapManager() {
		initLoc();
	}

	LocationClient locationClient;
	/**
	 * Uses high-accuracy mode with GPS allowed. Address lookup is requested so that getCity can
	 * supply the city that transitSearch uses. The listener builds startPoint from the bd09ll
	 * coordinates without converting them.
	 */
	private void initLoc() {
		locationClient = new LocationClient(getApplicationContext());
		LocationClientOption clientOption = new LocationClientOption();
		clientOption.setOpenGps(true);
		clientOption.setCoorType("bd09ll");//设置坐标类型  gcj02  bd09ll
		clientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		clientOption.setIsNeedLocationDescribe(true);
		clientOption.setIsNeedAddress(true);
		locationClient.setLocOption(clientOption);
		locationClient.registerLocationListener(bdLocationListener);
		locationClient.start();
	}
	/**
	 * Each fix overwrites startPoint and cityName and stops the client. markStart picks up the
	 * point on its next 600 ms retry.
	 */
	private BDLocationListener bdLocationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			startPoint = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
			cityName=bdLocation.getCity();
			//停止定位
			locationClient.stop();
		}
	};

	/**
	 * Has the View-argument signature of a click handler and dispatches on the three button ids;
	 * each click starts a new search without cancelling earlier ones. LightingColorFilter
	 * multiplies each channel by 0xff and then adds 0xff, so every colour channel becomes 255 and
	 * the selected icon turns white.
	 */
	public void naviClick(View view) {
		resetNaviBtn();
		int rId=view.getId();
		if(rId==R.id.txt_foot){//步行
			walkingSearch();
		}else if(rId==R.id.txt_bus){//公交
			transitSearch();
		}else if(rId==R.id.txt_car){//驾车
			driveSearch();
		}
		//路径规划，显示图层。
		//改变图标样式，表示被选中
		ColorFilter colorFilter=new LightingColorFilter(0xffffffff,0xffffffff);
		Drawable[] iconDrawables=((TextView)view).getCompoundDrawables();
		// setCompoundDrawablesWithIntrinsicBounds puts each non-null drawable on top and clears
		// the other sides, so a button with a single top icon just gets that icon back, now
		// filtered.
		for(Drawable drawable:iconDrawables){
			if(drawable!=null){
				drawable.setColorFilter(colorFilter);
				((TextView)view).setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
			}
		}

	}
	/**
	 * Clears the filter on all three buttons before the clicked one is tinted, so at most one
	 * button shows as selected.
	 */
	private void resetNaviBtn(){
		//重置所有按钮颜色
		TextView txtFoot=(TextView)findViewById(R.id.txt_foot);
		TextView txtBus=(TextView)findViewById(R.id.txt_bus);
		TextView txtCar=(TextView)findViewById(R.id.txt_car);
		resetDrawableColor(txtFoot);
		resetDrawableColor(txtBus);
		resetDrawableColor(txtCar);
	}
	private void resetDrawableColor(TextView txtView){
		if(txtView!=null){
			Drawable[] iconDrawables=txtView.getCompoundDrawables();
			for(Drawable drawable:iconDrawables){
				if(drawable!=null){
					drawable.clearColorFilter();
					txtView.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
				}
			}
		}
	}
}
