/*
 * Reads and writes named app settings through SPUtil. Most settings use their own preferences file
 * and use the same string as both file name and key. Defaults differ per setting: guide and make
 * counts read -1 when unset, battery saving and package download read true, other flags read false
 * and strings read "". Flags for each code or account share one fixed file ("isCanPlay",
 * "isCanShare", "isToapp") and are keyed by that code or account. getFunctionType maps an empty
 * value to "notset", and isFunctionMode builds on that.
 */
package com.Brilatix.MagicScan.util;

import android.content.Context;

public class SettingsSPUtil
{

    /**
     * Each of these constants serves as both the preferences file name and the key inside it.
     */
    static final String TAG_FUNCTION_TYPE           = "FUNCTION_TYPE";
    static final String TAG_PLAY_STYLE              = "playStyle";
    static final String TAG_INFOFIREST              = "INFOFIREST";
    static final String TAG_GUIDE_COUNT             = "TAG_GUIDE_COUNT";
    static final String TAG_LAST_UPDATE_CHECK       = "TAG_LAST_UPDATE_CHECK";
    static final String TAG_BATTERY                 = "battery";
    static final String TAG_LVYOU_SCAN              = "TAG_LVYOU_SCAN";
    static final String TAG_SHAKE_ENABLE            = "SHAKE_ENABLE";
    static final String TAG_MAKE_LOCAL_COUNT        = "MAKE_LOCAL_COUNT";
    static final String TAG_MAKE_LOCAL_IMAGE        = "MAKE_LOCAL_IMAGE";
    static final String TAG_MAKE_LOCAL_VIDEO        = "MAKE_LOCAL_VIDEO";
    static final String TAG_SCAN_LOCAL_COUNT        = "SCAN_LOCAL_COUNT";
    static final String TAG_ACCOUNT_PRESET          = "ACCOUNT_PRESET";
    static final String TAG_DOWNLOAD_PACKAGE_ENABLE = "TAG_DOWNLOAD_PACKAGE_ENABLE";

    /**
     * 功能模式
     */
    public interface FunctionType
    {
        //以我为主
        String TYPE_FUNCTION_PREFER = "prefer";
        //以对方为主
        String TYPE_FUNCTION_AFTER = "after";

        //功能设置还没有设置
        String TYPE_FUNCTION_NOTSET= "notset";
    }

    public static void enableDownloadPackage(Context context){
        SPUtil.setBasicInfo(context, TAG_DOWNLOAD_PACKAGE_ENABLE, TAG_DOWNLOAD_PACKAGE_ENABLE, true);
    }

    public static void disableDownloadPackage(Context context){
        SPUtil.setBasicInfo(context, TAG_DOWNLOAD_PACKAGE_ENABLE, TAG_DOWNLOAD_PACKAGE_ENABLE, false);
    }

    public static boolean isDownloadPackageEnable(Context context){
        // Reads true until disableDownloadPackage has stored false, so a missing entry counts as
        // enabled.
        return SPUtil.getBooleanInfoDefaultTrue(context, TAG_DOWNLOAD_PACKAGE_ENABLE,TAG_DOWNLOAD_PACKAGE_ENABLE);
    }

    public static long getLastUpdateTime(Context context)
    {
        // Returns 0 when no check time has been stored.
        return SPUtil.getLongInfo(context, TAG_LAST_UPDATE_CHECK, TAG_LAST_UPDATE_CHECK);
    }

    public static void setLastUpdateTime(Context context, long time)
    {
        SPUtil.setBasicInfo(context, TAG_LAST_UPDATE_CHECK, TAG_LAST_UPDATE_CHECK, time);
    }


    public static void setGuideCount(Context context, int count)
    {
        SPUtil.setBasicInfo(context, TAG_GUIDE_COUNT, TAG_GUIDE_COUNT, count);
    }


    public static int getGuideCount(Context context)
    {
        // -1 separates "never set" from a stored count of 0.
        return SPUtil.getIntInfoWithDefaultValue(context, TAG_GUIDE_COUNT, TAG_GUIDE_COUNT, -1);
    }

    /**
     * 制作本地模式中使用 获取本地模式的视频路径
     *
     * @param context
     */
    public static String getLocalMakeVideoPath(Context context)
    {
        return SPUtil.getStringInfo(context, TAG_MAKE_LOCAL_VIDEO, TAG_MAKE_LOCAL_VIDEO);
    }

    public static void setLocalMakeVideoPath(Context context, String path)
    {
        SPUtil.setBasicInfo(context, TAG_MAKE_LOCAL_VIDEO, TAG_MAKE_LOCAL_VIDEO, path);
    }

    public static String getLocalMakeImagePath(Context context)
    {
        return SPUtil.getStringInfo(context, TAG_MAKE_LOCAL_IMAGE, TAG_MAKE_LOCAL_IMAGE);
    }

    public static void setLocalMakeImagePath(Context context, String path)
    {
        SPUtil.setBasicInfo(context, TAG_MAKE_LOCAL_IMAGE, TAG_MAKE_LOCAL_IMAGE, path);
    }

    /**
     * 计数加一并返回剩余的扫描试用次数
     */
    public static int getScanTestCount(Context context)
    {
        // Each call uses up one trial. A stored 0 saves 1 and returns 2, 1 saves 2 and returns 1,
        // and 2 saves 3 and returns 0. At 3 or more it returns 0 without writing.
        int count = SPUtil.getIntInfo(context, TAG_SCAN_LOCAL_COUNT, TAG_SCAN_LOCAL_COUNT);
        if (count < 3)
        {
            SPUtil.setBasicInfo(context, TAG_SCAN_LOCAL_COUNT, TAG_SCAN_LOCAL_COUNT, ++count);
            return 3 - count;
        }
        return 0;
    }


    public static int getMakeTestCount(Context context)
    {
        // -1 means no count has been stored yet.
        return SPUtil.getIntInfoWithDefaultValue(context, TAG_MAKE_LOCAL_COUNT, TAG_MAKE_LOCAL_COUNT, -1);
    }


    public static void setMakeTestCount(Context context, int count)
    {
        SPUtil.setBasicInfo(context, TAG_MAKE_LOCAL_COUNT, TAG_MAKE_LOCAL_COUNT, count);
    }


    public static void setShakeEnable(Context context, boolean enable)
    {
        SPUtil.setBasicInfo(context, TAG_SHAKE_ENABLE, TAG_SHAKE_ENABLE, enable);
    }

    public static boolean getShakeEnable(Context context)
    {
        return SPUtil.getBooleanInfo(context, TAG_SHAKE_ENABLE, TAG_SHAKE_ENABLE);
    }


    public static void setScanLvEnable(Context context, boolean flag){
        SPUtil.setBasicInfo(context, TAG_LVYOU_SCAN, TAG_LVYOU_SCAN, flag);
    }

    public static boolean getScanLvyouFlag(Context context){
        return SPUtil.getBooleanInfo(context,TAG_LVYOU_SCAN,TAG_LVYOU_SCAN);
    }

    public static void setSaveBatteryMode(Context context, boolean enable)
    {
        MyLog.e("setSaveBatteryMode " + (enable ? "On" : "Off"));
        SPUtil.setBasicInfo(context, TAG_BATTERY, TAG_BATTERY, enable);
    }

    public static boolean getSaveBatteryMode(Context context)
    {
        // Battery saving counts as on until false has been stored.
        return SPUtil.getBooleanInfoDefaultTrue(context, TAG_BATTERY, TAG_BATTERY);
    }

    public static void setPlayStyle(Context context, String style)
    {
        SPUtil.setBasicInfo(context, TAG_PLAY_STYLE, TAG_PLAY_STYLE, style);
    }

    public static String getPlayStyle(Context context)
    {
        // Returns "" when nothing is stored, which is none of the PlayStyle values.
        return SPUtil.getStringInfo(context, TAG_PLAY_STYLE, TAG_PLAY_STYLE);
    }

    /**
     * The values setPlayStyle is meant to store.
     */
    public interface PlayStyle
    {
        String PLAY = "play";
        String CACHE = "cache";
        String PRE_SAVE = "preSave";
    }

    /**
     * @param context
     * @return true 功能模式不是以对方为主
     */
    public static boolean isFunctionMode(Context context)
    {
        // True for "prefer" and also for "notset", so only a stored "after" gives false.
        String mFunctionType = getFunctionType(context);
        return !mFunctionType.equals(FunctionType.TYPE_FUNCTION_AFTER);
    }


    /**
     * 说明信息是否已经被读取过了
     *
     * @param isInfoFirst
     */
    public static void infoFirst(Context context, boolean isInfoFirst)
    {
        SPUtil.setBasicInfo(context, TAG_INFOFIREST, TAG_INFOFIREST, isInfoFirst);
    }

    public static boolean isInfoFirst(Context context)
    {
        return SPUtil.getBooleanInfo(context, TAG_INFOFIREST, TAG_INFOFIREST);
    }

    public static void setIsCanPlayOfOneMosaoCode(Context context, String mMosaoCode, boolean isCanPlay)
    {
        // The single file "isCanPlay" holds one flag for each code, with the code as its key.
        SPUtil.setBasicInfo(context, "isCanPlay", mMosaoCode, isCanPlay);
    }

    public static boolean isCanPlayOfOneMosaoCode(Context context, String mMosaoCode)
    {
        return SPUtil.getBooleanInfo(context, "isCanPlay", mMosaoCode);
    }

    public static void setIsCanShare(Context context, String mMosaoCode, boolean isCanShare)
    {
        SPUtil.setBasicInfo(context, "isCanShare", mMosaoCode, isCanShare);
    }

    public static boolean isCanShare(Context context, String mMosaoCode)
    {
        return SPUtil.getBooleanInfo(context, "isCanShare", mMosaoCode);
    }


    public static boolean isToApp(Context mContext, String account)
    {
        // Reads false for an account whose flag has never been written.
        return SPUtil.getBooleanInfo(mContext, "isToapp", account);
    }

    public static void setIstoApp(Context context, String account, boolean istoapp)
    {
        SPUtil.setBasicInfo(context, "isToapp", account, istoapp);
    }


    public static void setFunctionType(Context context, String type)
    {
        SPUtil.setBasicInfo(context, TAG_FUNCTION_TYPE, TAG_FUNCTION_TYPE, type);
    }

    public static String getFunctionType(Context context)
    {
        String type = SPUtil.getStringInfo(context, TAG_FUNCTION_TYPE, TAG_FUNCTION_TYPE);
        // Empty means either never set or a null context, and both are reported as
        // TYPE_FUNCTION_NOTSET.
        if (type == null || type.length() == 0)
        {
            type = FunctionType.TYPE_FUNCTION_NOTSET;
        }
        return type;
    }

    /**
     * 预设的账户信息
     *
     * @param context
     * @param info    出厂设置的数据
     */

    public static void setPresetAccount(Context context, String info)
    {
        // Stored as one string under its own file, and read back unchanged by getPresetAccount.
        SPUtil.setBasicInfo(context, TAG_ACCOUNT_PRESET, TAG_ACCOUNT_PRESET, info);
    }

    public static String getPresetAccount(Context context)
    {
        return SPUtil.getStringInfo(context, TAG_ACCOUNT_PRESET, TAG_ACCOUNT_PRESET);
    }

}
