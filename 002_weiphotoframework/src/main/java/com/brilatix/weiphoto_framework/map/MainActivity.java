/*
 * Finds public transport routes from the device's position to the address passed in the "address"
 * extra and lists them. The shared location client from MyApplication starts in onCreate. Each
 * location fix stores the position and runs a POI search in the current city for that address. The
 * first POI found becomes the destination, and a time-first transit search runs from the stored
 * position to it. The transit result goes into the static res and is shown one plan per row with a
 * taxi-fare footer; tapping a row opens PlanDetail with the plan's index. The static res,
 * myLocationPoint and desLocationPoint are read later by MapViewActivity and PlanDetail, so this
 * chain must complete before those screens open.
 */
package com.brilatix.weiphoto_framework.map;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.brilatix.weiphoto_framework.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MainActivity extends MyBaseActivity {

	/**
	 * Map engine owned by MyApplication; mkSearch.init needs it, so it is read before initSearch
	 * runs.
	 */
	BMapManager bMapManager;

	MKSearch mkSearch;

	LocationClient locationClient = null; //定位SDK的核心类
	/**
	 * Kept in a field so the same instance registered in onCreate can be unregistered in
	 * onDestroy.
	 */
	MyLocationListener locationListener = new MyLocationListener();
	//定位监听器

	ListView listView;

	/**
	 * Searched for again on every location fix, so it must be set before the first fix arrives.
	 */
	String hotolAddress = ""; //酒店的位置
	LocationInfo locationInfo = new LocationInfo();

	/**
	 * Static so MapViewActivity can place the start marker; values are in microdegrees.
	 */
	public static GeoPoint myLocationPoint; //我的位置信息
	/**
	 * Set from the first POI of the address search; MapViewActivity uses it as the destination
	 * marker and centres on it.
	 */
	public static GeoPoint desLocationPoint; //目的位置信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		TITLE = getString(R.string.navi);

		mkSearch = new MKSearch();
		// Client is created and configured once in MyApplication; this activity only attaches its
		// listener.
		locationClient = ((MyApplication) getApplication()).locationClient;
		locationClient.registerLocationListener(locationListener); //注册监听

		// requestLocation asks for a fix after start; the result reaches
		// MyLocationListener.onReceiveLocation, which begins the search chain.
		locationClient.start();
		locationClient.requestLocation();

		bMapManager = ((MyApplication) getApplication()).mBMapManager; //启动引擎
		// Must follow the bMapManager assignment above, since initSearch passes that engine to
		// mkSearch.init.
		initSearch();

		hotolAddress = getIntent().getStringExtra("address");

		Log.e("Hotel Address", "hotolAddress is " + hotolAddress);

		// A missing or empty address ends the activity. finish() returns normally, so the rest of
		// onCreate still runs.
		if (hotolAddress == null || hotolAddress.length() == 0) {
			Toast.makeText(this, R.string.hotel_location_null, Toast.LENGTH_LONG).show();
			finish();
		}

		listView = (ListView) findViewById(R.id.list); //路线细节
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//退出时停止定位服务
		locationClient.unRegisterLocationListener(locationListener);
		if (locationClient != null && locationClient.isStarted())
			locationClient.stop();
	}

	private void initSearch () {
		// Every search result from mkSearch, POI or transit, is delivered to this MySearchListener
		// instance.
		mkSearch.init(bMapManager, new MySearchListener()); //注册地图搜索监听
	}

	//定位监听器
	class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// GeoPoint takes integer microdegrees: 39.915123 becomes 39915123, and the cast drops
			// any further digits.
			int latitude = (int)(location.getLatitude() * 1e6);
			int longitude = (int)(location.getLongitude() * 1e6);

			// Set before the POI search so onGetPoiResult can use it as the route start.
			myLocationPoint = new GeoPoint(latitude, longitude);

			String city = location.getCity();
			// When the fix has no city name, an empty city is passed and the search still runs.
			if (city != null) {
				mkSearch.poiSearchInCity(city, hotolAddress); //收到位置信息后搜索poi信息
			} else {
				mkSearch.poiSearchInCity("", hotolAddress); //收到位置信息后搜索poi信息
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			System.out.println("onReceivePoi   " + poiLocation.toJsonString());
		}
	}

	class LocationInfo {
		String cityName;
		String address;

		public String getCityName() {
			return cityName;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}


	}

	//平台搜路线结果处理
	static MKTransitRouteResult res;
	/**
	 * Handles only POI and transit results; the other callbacks do nothing.
	 */
	class MySearchListener implements MKSearchListener {
		/**
		 * 根据地址搜索的回调函数
		 */
		@Override
		public void onGetAddrResult(MKAddrInfo arg0, int arg1) {

		}

		/**
		 * 公交详情搜索的回调函数
		 */
		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

		}

		/**
		 * 驾车路线的回调函数
		 */
		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
											int arg1) {

		}

		/**
		 * 获取poi详情检索的搜索结果
		 */
		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			System.out.println();
		}

		/**
		 * poi检索，城市内或周边检索的回调函数。
		 * @param res 搜索结果
		 * @param type 检索类型
		 * @param error 错误类型
		 */
		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {

			// A null result, a null list or an empty list each end the activity with the same
			// message.
			if (res == null) {
				Toast.makeText(MainActivity.this, R.string.hotel_location_not_found, Toast.LENGTH_LONG).show();
				finish();
				return;
			}

			ArrayList<MKPoiInfo> poiData = res.getAllPoi();

			if (poiData == null) {
				Toast.makeText(MainActivity.this, R.string.hotel_location_not_found, Toast.LENGTH_LONG).show();
				finish();
				return;
			}

			//提取回调中酒店信息
			if (poiData.size() > 0) {
				// Only the first match is used, and its own city, not the device's city, scopes
				// the transit search.
				MKPoiInfo poiInfo = poiData.get(0);
				GeoPoint pt = poiInfo.pt;
				String city = poiInfo.city;

				// Plans are requested with the shortest-time policy.
				mkSearch.setTransitPolicy(MKSearch.EBUS_TIME_FIRST);
				MKPlanNode start = new MKPlanNode();
				// myLocationPoint was set in onReceiveLocation before this search was issued.
				start.pt = myLocationPoint;

				MKPlanNode des = new MKPlanNode();
				des.pt = poiInfo.pt;

				desLocationPoint = poiInfo.pt;

				// The answer arrives in onGetTransitRouteResult.
				mkSearch.transitSearch(city, start, des);

			}else {
				Toast.makeText(MainActivity.this, R.string.hotel_location_not_found, Toast.LENGTH_LONG).show();
				finish();
			}

		}

		/**
		 * 分享url检索的回调函数
		 */
		@Override
		public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
										int arg2) {

		}

		/**
		 * 联想词搜索回调函数
		 */
		@Override
		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {

		}

		/**
		 * 公交路线搜索的回调函数
		 * @param res 搜索结果
		 * @param error 错误类型
		 */
		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
			if (res != null) {

				// Stored statically so PlanDetail and MapViewActivity can fetch a plan by the
				// index they receive.
				MainActivity.res = res;

				//添加打车费用信息
				View contentView = getLayoutInflater().inflate(R.layout.bottom_listview, null);
				TextView txt_fee = (TextView) contentView.findViewById(R.id.texi_price);
				// The fare text is built from two string resources around the fare value.
				txt_fee.setText(getString(R.string.texi_fee) + res.getTaxiPrice() + getString(R.string.yuan));

				// The footer is added before setAdapter(), because older ListView versions reject
				// footers added after an adapter is set. It is not selectable: a tap on it opens no plan.
				listView.addFooterView(contentView, null, false);
				ResItemAdapter adapter = new ResItemAdapter(res);
				listView.setAdapter(adapter);
				// The footer is not selectable, so clicked positions run from 0 to getNumPlan()-1
				// and match plan indices.
				listView.setOnItemClickListener(itemClickListener);

				MKTransitRoutePlan plan = res.getPlan(0);
			}else {
				Toast.makeText(MainActivity.this, getString(R.string.no_transition), Toast.LENGTH_SHORT).show();

				// With no routes, the map shows just the start and destination markers; index -1
				// selects that mode.
				Intent intent = new Intent(MainActivity.this, MapViewActivity.class);
				intent.putExtra("index", -1); //不显示公交
				startActivity(intent);

				// MainActivity closes, so going back from the map skips the empty list.
				finish();
			}
		}

		/**
		 * 步行路线检索的回调函数
		 */
		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
		}
	}

	/**
	 * One row per transit plan; positions map straight to res.getPlan(position).
	 */
	class ResItemAdapter extends BaseAdapter {
		MKTransitRouteResult res;

		public ResItemAdapter(MKTransitRouteResult res) {
			super();
			this.res = res;
		}

		@Override
		public int getCount() {
			return res.getNumPlan();
		}

		@Override
		public Object getItem(int position) {
			return res.getPlan(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			MKTransitRoutePlan plan = (MKTransitRoutePlan) getItem(position);
			View v = convertView;

			// A recycled row is rebound, and its tag is reset so it carries the plan now shown.
			if (v == null) {
				v = getLayoutInflater().inflate(R.layout.item_busline, null);
			}
			v.setTag(plan);

			TextView textTitle = (TextView) v.findViewById(R.id.item_title);
			// Segments joined by "_" are shown with arrows, e.g. "A_B" becomes "A->B".
			textTitle.setText(plan.getContent().replace("_", "->"));

			TextView txt_spandtime = (TextView) v.findViewById(R.id.txt_spandtime);
			// Plan time is divided by 3600: 5400 gives 1.5, formatted "1.50"; with "#.00", 2700
			// gives ".75" with no leading digit.
			float time = plan.getTime() / 60f / 60f;
			DecimalFormat dformat = new DecimalFormat("#.00");
			String formatedTime = dformat.format(time);

			txt_spandtime.setText(formatedTime + "\u0421\u02b1");

			TextView txt_totaldistance = (TextView) v.findViewById(R.id.txt_totaldistance);
			// Distance is divided by 1000: 2500 gives "2.50".
			float distance = plan.getDistance() / 1000f;
			String formatedMile = dformat.format(distance);

			txt_totaldistance.setText(formatedMile + getString(R.string.miles));

			return v;
		}
	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() { // 列表项点击事件
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {

			MKTransitRoutePlan plan = (MKTransitRoutePlan) view.getTag();

			Intent toDetailIntent = new Intent(MainActivity.this, PlanDetail.class);
			// PlanDetail looks the plan up again in MainActivity.res by this position.
			toDetailIntent.putExtra("index", position);
			startActivity(toDetailIntent);
		}
	};
}
