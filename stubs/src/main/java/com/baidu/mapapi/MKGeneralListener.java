/*
 * Stand-in for Baidu's older map SDK (v2): the engine's network and key state listener (the stand-in reports
 * neither).
 */
package com.baidu.mapapi;

public interface MKGeneralListener {

    void onGetNetworkState(int iError);

    void onGetPermissionState(int iError);
}
