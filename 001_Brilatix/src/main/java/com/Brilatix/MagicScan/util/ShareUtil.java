/*
 * Opens the one-key share panel with a fixed title, text and site address, plus a link and site
 * name taken from the app's string resources.
 */
package com.Brilatix.MagicScan.util;

import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.Brilatix.MagicScan.R;

/**
 * 分享
 */

public class ShareUtil
{
    public static void showShare(Context mContext,String Brilatix)
    {
        OnekeyShare oks = new OnekeyShare();
        // 标题
        oks.setTitle("分享");
        // 标题的网络链接
        oks.setTitleUrl("http://www.studio-home.example");
        // 分享文本
        oks.setText("超级相册下载地址:https://dtest.album-host.example/magic/magic.html");
        // The shared link comes from the downloadurl string resource, so it can change without
        // touching this code.
        oks.setUrl(mContext.getString(R.string.downloadurl));
        // 分享此内容的网站名称
        oks.setSite(mContext.getString(R.string.app_name));
        // 分享此内容的网站地址
        oks.setSiteUrl("http://www.album-host.example");

        // 启动分享GUI
        oks.show(mContext);
    }
}
