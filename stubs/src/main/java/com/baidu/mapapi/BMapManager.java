/*
 * Stand-in for Baidu's older map SDK (v2): the engine manager. The stand-in needs no engine; init() takes any key.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

    public BMapManager(Context context) {
    }

    public boolean init(String strKey, MKGeneralListener listener) {
        return true;
    }
}
