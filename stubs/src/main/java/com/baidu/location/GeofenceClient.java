/*
 * Stand-in for Baidu's location SDK (com.baidu.location, older API): the geofence client; nothing here uses a
 * fence, so it only exists.
 */
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {

    public GeofenceClient(Context context) {
    }
}
