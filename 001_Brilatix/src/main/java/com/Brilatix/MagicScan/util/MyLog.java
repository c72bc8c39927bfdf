/*
 * Thin wrapper over android.util.Log: each level has a one-argument form that logs under the fixed
 * tag MagicScan and a two-argument form that takes a tag, and every call is emitted only while
 * DEVSWITCH is true.
 */
package com.Brilatix.MagicScan.util;

import android.util.Log;

public class MyLog {
	/**
	 * A compile-time constant, so setting it false turns every log call into a no-op.
	 */
	public static final boolean DEVSWITCH = true;
	static String mSign = "MagicScan";
	public static void e(String info){
		e(mSign,info);
	}
	public static void e(String vTag,String info){
		if(DEVSWITCH)
		Log.e(vTag, info);
	}
	public static void d(String vTag,String info){
		if(DEVSWITCH)
		Log.d(vTag, info);
	}
	public static void d(String info){
		d(mSign,info);
	}
	public static void i(String vTag,String info){
		if(DEVSWITCH)
			Log.i(vTag, info);
		}
	public static void i(String info){
		i(mSign,info);
	}
	public static void w(String vTag,String info){
		if(DEVSWITCH)
			Log.w(vTag, info);
		}
	public static void w(String info){
		w(mSign,info);
	}
	public static void v(String vTag,String info){
		if(DEVSWITCH)
			Log.v(vTag, info);
		}
	public static void v(String info){
		v(mSign,info);
	}
	
}
