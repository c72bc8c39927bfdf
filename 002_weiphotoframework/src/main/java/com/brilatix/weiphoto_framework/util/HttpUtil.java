package com.brilatix.weiphoto_framework.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

	/**
	 * The picture at url, from the copy kept in cacheDir when there is one, else downloaded and kept
	 * there (nothing is kept when cacheDir is empty). Null when it cannot be had.
	 */
	public static Bitmap getBitmap(String url, String cacheDir) {
		File file = cacheDir == null || cacheDir.length() == 0 ? null
				: new File(cacheDir, Integer.toHexString(url.hashCode()));
		if (file != null && file.exists()) {
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			conn.disconnect();
			byte[] data = out.toByteArray();
			if (file != null) {
				file.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(data);
				fos.close();
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			MyLog.e("getBitmap " + url + " failed: " + e.getMessage());
			return null;
		}
	}
}
