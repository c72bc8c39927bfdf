/*
 * Reads and writes recommendation strings through SPUtil, with "recommend" as the first SPUtil key
 * and the caller's key as the second.
 */
package com.Brilatix.MagicScan.util;

import android.content.Context;

/**
 *  简单String读取
 *
 */
public class CacheStringUtil {
    private final static String RECOMMEND="recommend";

    /**
     * 设置推荐信息
     * @param context
     */
    public static void setRecommendInfo(Context context,String key,String value){
        SPUtil.setBasicInfo(context,RECOMMEND,key,value);
    }

    /**
     * 获取推荐信息
     * @param context
     */

    public static String getRecommendInfo(Context context,String key){
        return SPUtil.getStringInfo(context,RECOMMEND,key);
    }
}
