/*
 * Sets up the map SDK once with the application context when the Application is created, which
 * happens before any activity starts.
 */
package com.Brilatix.mapframe;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

public class MyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		baiduMapInit();
	}
	
	private void baiduMapInit() {
		//在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
		SDKInitializer.initialize(getApplicationContext());
	}
}
