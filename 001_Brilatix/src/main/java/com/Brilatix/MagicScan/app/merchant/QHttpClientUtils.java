package com.Brilatix.MagicScan.app.merchant;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class QHttpClientUtils {
	private static final int TIMEOUT = 20 * 1000;

	/**
	 * A new client for each request: DataLoader shuts its connection manager down when it is done
	 * with it (unless isc is set and the first try does not throw); HttpTask does not.
	 */
	public static HttpClient getHttpClient(Context context) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		return new DefaultHttpClient(params);
	}
}
