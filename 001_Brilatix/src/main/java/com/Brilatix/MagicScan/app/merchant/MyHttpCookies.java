/*
 * Keeps HTTP settings in static fields shared by all instances: a cookie store, a page size with
 * its header, and a proxy string. Each constructor call rebuilds the PagingRows header from the
 * current pageSize. initHTTPProxy fills the proxy string from the preferred APN when Wi-Fi is off
 * and clears it otherwise.
 */
package com.Brilatix.MagicScan.app.merchant;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicHeader;

public class MyHttpCookies {
	public static final Uri PREFERRED_APN_URI = Uri
			 .parse("content://telephony/carriers/preferapn");
	private static CookieStore uCookie = null;
	private static Header[] httpHeader;
	private static int pageSize = 10;
	private static String httpProxyStr;
	Context context;
	public MyHttpCookies(Context context) {
		this.context = context;
		// The header captures pageSize as it is now. A later setPageSize does not change it until
		// another instance is constructed.
		httpHeader = new Header[] { new BasicHeader("PagingRows", String.valueOf(pageSize)) };
	}

	public void initHTTPProxy() {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled())
			httpProxyStr = getApnName();
		else
			httpProxyStr = null;
		return;

	}

	public String getApnName() {
		String apnName = "";

		try {
			Cursor cursor = context.getContentResolver().query(PREFERRED_APN_URI,
					new String[] { "_id", "apn", "type" }, null,
					null, null);
			// With a cursor, the apn column (index 1 in the projection) is read from the first row
			// if one exists. A null cursor triggers a second query with all columns, which reads
			// the user column instead.
			if (cursor != null) {
				cursor.moveToFirst();

				int counts = cursor.getCount();
				if ((counts != 0) && (!cursor.isAfterLast())) {
					apnName = cursor.getString(1);
				}
				cursor.close();
			} else {
				cursor = context.getContentResolver().query(PREFERRED_APN_URI,
						null, null, null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					apnName = cursor.getString(cursor
							.getColumnIndex("user"));
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			apnName = "";
		}
		return apnName;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		MyHttpCookies.pageSize = pageSize;
	}

	public CookieStore getuCookie() {
		return uCookie;
	}

	public void setuCookie(CookieStore uCookie) {
		MyHttpCookies.uCookie = uCookie;
	}

	public Header[] getHttpHeader() {
		return httpHeader;
	}

	public String getHttpProxyStr() {
		return httpProxyStr;
	}
}
