package com.brilatix.weiphoto_framework.util;

import android.content.Context;

import java.util.Locale;

public class LocaleUtil {

	/**
	 * @return true if the current locale country is Taiwan or Hong Kong
	 */
	public static boolean isCht(Context cxt) {
		// Uses the country from the resources configuration, not Locale.getDefault(). For example,
		// "TW" and "HK" give true, and "CN" gives false.
		Locale curL = cxt.getResources().getConfiguration().locale;
		return (curL.getCountry().endsWith("TW") ||curL.getCountry().endsWith("HK")) ? true : false;
	}
}
