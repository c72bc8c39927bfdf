/*
 * Application subclass that, after the parent's startup, opens the account database, sets up HTTP
 * messaging and caching, and configures the image loader with memory and disk caching in the pic
 * directory from PathUtil. It also holds the current account's true name, which containARAssets
 * uses as the key into ResourceMap.
 */
package com.Brilatix.MagicScan.util;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * 应用入口：地图SDK(父类)、帐号数据库、Http请求与缓存、图片加载器的初始化；保存当前帐号(truename)
 */
public class MyApplication extends com.Brilatix.mapframe.MyApplication {

    /**
     * 当前帐号的真实名称
     */
    private String truename = "";

    @Override
    public void onCreate() {
        super.onCreate();
        AccountDBUtil.getDbUtils(this);
        HttpMsgAdapter.init(this);
        CacheAdapter.init();
        initImageLoader();
    }

    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(new File(PathUtil.genUILPicCachePath())))
                .defaultDisplayImageOptions(options)
                .build();
        // Must run before any ImageLoader.getInstance().displayImage call, such as the one in
        // UiUtils.bindResultItemView.
        ImageLoader.getInstance().init(config);
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    /**
     * 当前帐号的资源(ResourceMap)是否已经载入
     */
    public boolean containARAssets() {
        // True only when ResourceMap holds a non-null entry for the current truename, so it can
        // turn false again after setTruename switches to an account whose assets are not loaded.
        return ResourceMap.getARAssets(truename) != null;
    }
}
