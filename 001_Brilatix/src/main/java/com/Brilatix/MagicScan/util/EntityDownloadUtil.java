/*
 * Hands download tasks, keyed by identifier, to DownloadQuereManager's total queue or to a named
 * queue picked by tag.
 */
package com.Brilatix.MagicScan.util;

/**
 * 一个辅助抓取下载类，直接可以添加下载列表
 * */
public class EntityDownloadUtil {

    public void addDownloadEntityToTotalQuere(String identifier, DownloadQuere.DownloadTaskEntity entity) {
        DownloadQuereManager.getTotalDownloadQuere().addTask(identifier, entity);
    }

    public void addDownloadEntityToSpecificQuere(String quereTag,String identifier, DownloadQuere.DownloadTaskEntity entity) {
        // An unregistered tag gives null from the map, so addTask then throws
        // NullPointerException.
        DownloadQuereManager.namedQuere.get(quereTag).addTask(identifier,entity);
    }

}
