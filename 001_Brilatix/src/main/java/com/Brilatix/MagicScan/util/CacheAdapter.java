package com.Brilatix.MagicScan.util;

import java.io.File;
import java.io.IOException;

/**
 * 缓存适配器
 *
 */
public class CacheAdapter {
    static CacheAdapter adapter;

    public static void init() {
        // getCache's FileUtil.getFile gives null for a directory it has to create, so it is made here first
        new File(PathUtil.getRootPath(), "acache").mkdirs();
    }

    private CacheAdapter() {
    }

    /**
     * The full url string is the cache key.
     */
    public static String get(String url) {
        return getCache().getAsString(url);
    }

    public static void save(String url, String result) {
        getCache().put(url, result);
    }

    /**
     * The directory is resolved again on every call. If FileUtil.getFile throws, this returns
     * null.
     */
    private static ACache getCache() {
        String cachePath = PathUtil.getRootPath() + File.separator + "acache" + File.separator;
        try {
            File cacheFile = FileUtil.getFile(cachePath);
            return ACache.get(cacheFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
