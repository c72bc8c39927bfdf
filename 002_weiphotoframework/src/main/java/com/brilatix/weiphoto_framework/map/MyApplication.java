/*
 * Sets up, when the app process starts, the one location client and the one map engine, both keyed
 * with BAIDU_KEY. MainActivity and MapViewActivity read them through the public fields instead of
 * creating their own. Location options are applied here, before any activity calls start on the
 * client. Network-state callbacks from the engine show a toast for two error codes.
 */
package com.brilatix.weiphoto_framework.map;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

public class MyApplication extends Application {

	public BMapManager mBMapManager = null;
	public static final String BAIDU_KEY = "YOUR_BAIDU_KEY";
	public LocationClient locationClient = null;
	GeofenceClient geofenceClient = null;

	@Override
	public void onCreate() {
		super.onCreate();

		initLoc();
		initEngineManager(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**注册为全局的定位监听器*/
	private void initLoc () {
		// The application context is used so the client does not hold on to any activity.
		locationClient = new LocationClient(getApplicationContext()); //定位服务客户端

		locationClient.setAK(BAIDU_KEY);

		geofenceClient = new GeofenceClient(getApplicationContext());

		setOptions();
	}

	/**设置定位参数*/
	private void setOptions() {

		LocationClientOption locationOption = new LocationClientOption();
		locationOption.setOpenGps(true); //打开GPS
		locationOption.setPriority(2);
		locationOption.setScanSpan(1);
		locationOption.setPoiExtraInfo(true); //可选
		// Coordinates come back as latitude and longitude, which MainActivity converts to
		// microdegrees.
		locationOption.setCoorType("bd09ll"); //设置坐标类型
		// At most 10 POIs are returned with a fix.
		locationOption.setPoiNumber(10); //最多返回POI个数
		locationOption.disableCache(false);
		locationOption.setAddrType("all");
		locationClient.setLocOption(locationOption);

	}

	/**初始化引擎*/
	public void initEngineManager(Context context) {

		// A second call keeps the existing engine but calls init on it again.
		if (mBMapManager == null)
			mBMapManager = new BMapManager(context);
		mBMapManager.init(BAIDU_KEY, new MyGeneralListener());

	}

	class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			// Only codes 2 and 3 produce a toast; any other code is ignored.
			if (iError == 2) {
				Toast.makeText(MyApplication.this.getApplicationContext(), "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_LONG).show();
			}
			else if (iError == 3) {
				Toast.makeText(MyApplication.this.getApplicationContext(), "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0237\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetPermissionState(int iError) {

		}

	}
}
