/*
 * Stand-in for Baidu's older map SDK (v2): the map view's event listener; the stand-in calls onMapLoadFinish once
 * the view is attached.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public interface MKMapViewListener {

    void onMapMoveFinish();

    void onMapLoadFinish();

    void onMapAnimationFinish();

    void onGetCurrentMap(Bitmap b);

    void onClickMapPoi(MapPoi item);
}
