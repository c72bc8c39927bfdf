/*
 * Stand-in for Baidu's location SDK (com.baidu.location), both the older and the newer API: the listener of a
 * LocationClient. See LocationClient.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    /** Older API only; the stand-in does not call it. */
    default void onReceivePoi(BDLocation poiLocation) {
    }
}
