/*
 * Reports whether the device has an active network that is connected, treating a missing
 * connectivity service or no active network as offline.
 */
package com.Brilatix.MagicScan.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 *
 */
public class NetStateTool {

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isNetWorkingEnable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
