/*
 * Stand-in for Baidu's location SDK (com.baidu.location), older and newer API: the location client. Once
 * started, it reports "here" (stubmap.Places: setting baidu.here, default in /stubmap/places.properties) to its
 * listeners on the main thread: once for start() and once for each requestLocation(); a request made while a fix
 * is still on its way joins that fix, as the SDK answers too frequent requests with 6.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import stubmap.Places;

public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started, pending;

    public LocationClient(Context context) {
    }

    /** Older API: the key; the stand-in takes any. */
    public void setAK(String key) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        locate();
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** 0: a fix is on its way; 1: the client is not started; 6: a fix is already on its way. */
    public int requestLocation() {
        if (!started) return 1;
        return locate() ? 0 : 6;
    }

    private boolean locate() {
        if (pending) return false;
        pending = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                pending = false;
                if (!started) return;
                Places.Place here = Places.here();
                boolean address = option.wantsAddress();
                BDLocation location = new BDLocation(here.latitude, here.longitude, address ? here.city : null,
                        address ? here.name : null);
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
        return true;
    }
}
