/*
 * Stand-in for ShareSDK (cn.sharesdk.framework): the entry point. It knows the platforms of PLATFORMS (null for
 * any other name, as ShareSDK answers a platform it does not have) and takes any app key.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    static final List<String> PLATFORMS = Arrays.asList("SinaWeibo", "TencentWeibo", "QZone", "QQ", "Wechat",
            "WechatMoments", "ShortMessage", "Email", "Facebook", "Line");
    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();
    private static Context context;

    public static void initSDK(Context context) {
        ShareSDK.context = context.getApplicationContext();
    }

    public static void initSDK(Context context, String appKey) {
        initSDK(context);
    }

    public static void setConnTimeout(int timeout) {
    }

    public static void setReadTimeout(int timeout) {
    }

    public static Platform getPlatform(String name) {
        return getPlatform(context, name);
    }

    public static synchronized Platform getPlatform(Context context, String name) {
        if (!PLATFORMS.contains(name)) return null;
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = Wechat.NAME.equals(name) ? new Wechat(context) : WechatMoments.NAME.equals(name)
                    ? new WechatMoments(context) : new Platform(context, name);
            platforms.put(name, platform);
        }
        return platform;
    }
}
