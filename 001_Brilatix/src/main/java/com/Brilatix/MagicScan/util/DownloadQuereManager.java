package com.Brilatix.MagicScan.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 下载队列管理器，用于管理分组的和总的下载队列
 * */
public class DownloadQuereManager {

    /**
     * Named queues are only read, so an unknown tag yields null.
     */
    static HashMap<String,DownloadQuere> namedQuere = new HashMap<String, DownloadQuere>();
    static DownloadQuere totalQuere = new DownloadQuere();

    public static DownloadQuere getTotalDownloadQuere() {
        return totalQuere;
    }

    public static void clearTotalQuere() {
        // cancels a running download too, so its callback cannot drop a task added later
        totalQuere.cancle();
        totalQuere.quere = null;
        totalQuere.quere = new ArrayList<>();
    }

    public static void addDownloadStateListener(DownloadQuere.QuereStateListener listener) {
        totalQuere.addQuereStateListener(listener);
    }

    public static void addDownloadStateListenerToSpecificQuere(String querename, DownloadQuere.QuereStateListener listener) {
        getNamedQuere(querename).addQuereStateListener(listener);
    }

    /**
     * Returns null for a tag not in namedQuere, so addDownloadStateListenerToSpecificQuere then
     * throws NullPointerException.
     */
    private static DownloadQuere getNamedQuere(String quereTag) {
        return namedQuere.get(quereTag);
    }

}
