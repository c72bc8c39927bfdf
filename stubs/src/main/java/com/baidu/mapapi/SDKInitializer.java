// Stands in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi); only initialize(Context), as
// com.Brilatix.mapframe.MyApplication calls it. It keeps the application context for the map stand-ins.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context context;

	public static void initialize(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
