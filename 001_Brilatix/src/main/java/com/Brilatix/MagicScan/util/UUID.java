/*
 * Derives a device identifier from the IMEI and IMSI that TelephonyManager reports, and
 * getUUIDNoNULL falls back to ANDROID_ID when neither is usable. On Android 6 and later, getIMEI
 * first checks READ_PHONE_STATE. If that permission is missing, it starts a request and returns an
 * empty string, so the Activity gets the outcome under CHECK_PHONE_STATE and must call again.
 */
package com.Brilatix.MagicScan.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

public class UUID {
    public static final int CHECK_PHONE_STATE=101;
    public static String getUUID(Context context) {
        String uuid = null;
        String deviceId = getIMEI(context);
        String imsi = getIMSI(context);
        if (deviceId == null && imsi== null) {
            return null;
        } else {
            if (deviceId != null && deviceId.length() != 0) {
                if (imsi != null && imsi.length() != 0) {
                    // IMSI comes first, then IMEI; a part that is missing is replaced by fifteen
                    // zeros in its place.
                    uuid = imsi.concat(deviceId);
                } else {
                    uuid = "000000000000000" + deviceId;
                }
            } else {
                uuid = imsi + "000000000000000";
            }
        }
        return uuid;
    }

    /**
     * IMEI和IMSI都拿不到时改用ANDROID_ID
     * @param context
     * @return
     */
    public static String getUUIDNoNULL(Context context) {
        String deviceId = getIMEI(context);
        String imsi = getIMSI(context);
        // Each part must be exactly 15 characters or it becomes zeros, so the result is 30
        // characters unless both parts fail, in which case ANDROID_ID is returned.
        if (deviceId == null || deviceId.length() != 15)
            deviceId = "000000000000000";
        if (imsi == null || imsi.length() != 15)
            imsi = "000000000000000";
        if ((deviceId.equals("000000000000000") && imsi.equals("000000000000000"))) {
           return getId(context);
        }
        return imsi.concat(deviceId);
    }
    /**
     * 获得设备的IEMI号
     */
    public static String getIMEI(Context context) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            //android6以上需要动态设置权限
            int permissionCheck=ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            if(permissionCheck!= PackageManager.PERMISSION_GRANTED){
                // The cast needs an Activity context; a plain Context throws ClassCastException
                // here.
                ActivityCompat.requestPermissions((Activity)context,new String[]{Manifest.permission.READ_PHONE_STATE},CHECK_PHONE_STATE);
                return "";
            }
        }
        // This marker is returned if getDeviceId throws.
        String result="notpermitted";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            result = tm.getDeviceId();
        }catch (Exception e){
        }

        return result;
    }

    /**
     * 获得设备的ANDROID_ID
     * */
    public static String getId(Context ctx){
        return Settings.System.getString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }
    /**
     * 获得设备的IMSI号
     * */
    public static String getIMSI(Context context){
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm.getSubscriberId();
        }catch (Exception e){
            // Any exception, for example a denied permission, becomes null.
            return null;
        }
    }
}
