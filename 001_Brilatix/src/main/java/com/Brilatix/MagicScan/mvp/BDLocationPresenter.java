/*
 * Presenter contract that starts a location load from an Activity or from a given LocationClient.
 */
package com.Brilatix.MagicScan.mvp;

import android.app.Activity;

import com.baidu.location.LocationClient;

public interface BDLocationPresenter {

    void loadBDLocation(Activity activity);

    void loadBDLocation(LocationClient locationClient);
}
