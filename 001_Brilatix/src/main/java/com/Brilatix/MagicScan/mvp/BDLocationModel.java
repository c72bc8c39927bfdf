/*
 * Model contract for fetching location, either starting from an Activity or from an existing
 * LocationClient, with the result reported to an OnBDLocationListener.
 */
package com.Brilatix.MagicScan.mvp;

import android.app.Activity;

import com.baidu.location.LocationClient;

/**
 * 获取定位信息Model
 */
public interface BDLocationModel {
    void loadBDLocation(Activity activity, OnBDLocationListener listener);

    void loadBDLocation(LocationClient locationClient, OnBDLocationListener listener);
}
