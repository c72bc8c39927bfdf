/*
 * Builds local file paths under the root cache directory from MainConstants: one subdirectory per
 * account, plus shared folders for the image-loader cache, downloads keyed by URL, ads, local test
 * makes and video conversion files, while the ffmpeg binary lives under the app's private files
 * directory. Paths are plain string concatenation, so directory results end with a separator and
 * callers append file names. Only getLocalTestMakePath creates anything on disk.
 */
package com.Brilatix.MagicScan.util;

import android.content.Context;
import android.net.Uri;

import com.Brilatix.MagicScan.app.weixiangce.MainConstants;

import java.io.File;
import java.io.IOException;

/**
 * 本地路径工具，目录路径都以分隔符结尾，可直接拼接文件名
 *
 */
public class PathUtil {

    /**
     * 应用在SD卡上的根目录
     */
    public static String getRootPath() {
        return MainConstants.ROOT_CACHE;
    }

    /**
     * 某个帐号(用户名)的资源目录
     */
    public static String getUserRootPath(String user) {
        // For user "u1" the result is the root followed by u1 and a separator; the user string is
        // not escaped, so separators inside it produce nested directories.
        return getRootPath() + user + File.separator;
    }

    /**
     * 图片加载器(UIL)的磁盘缓存目录
     */
    public static String genUILPicCachePath() {
        return getRootPath() + "pic" + File.separator;
    }

    /**
     * 本地测试制作的资源目录(不存在时建好，制作时直接往里拷贝)
     */
    public static String getLocalTestMakePath() {
        // The mkdirs result is ignored, so the path is returned even when creating the directory
        // fails.
        new File(getRootPath() + "localmake").mkdirs();
        return getRootPath() + "localmake" + File.separator;
    }

    /**
     * 网络资源的本地保存位置：按主机和路径存放
     */
    public static String getUrlLocalPath(String url) {
        Uri uri = Uri.parse(url);
        // For a URL with host h and path /a/b.jpg this gives root + url/h/a/b.jpg; getPath already
        // starts with a slash, so no separator is added, and a URL without a host puts the text
        // null in its place.
        return getRootPath() + "url" + File.separator + uri.getHost() + uri.getPath();
    }

    /**
     * 帐号全部资源详情(GetPhotosFullDetail)的本地文件
     */
    public static String getFullUsersVideoTitlesPath(String user) {
        return getUserRootPath(user) + "fulldetail.json";
    }

    /**
     * 帐号资源标题的本地文件
     */
    public static String getUsersVideoTitlesPath(String user) {
        return getUserRootPath(user) + "titles.json";
    }

    /**
     * 资源下载后的本地位置，文件名与网络地址的文件名相同(即资源的tag)
     */
    public static String getDefaultResourcePath(String userName, String url) {
        // Two URLs ending in the same file name map to the same local file for one user.
        return getUserRootPath(userName) + StringUtil.getFileName(url);
    }

    /**
     * 广告图片的本地位置
     */
    public static String getAdImagePath(String url) {
        return getRootPath() + "ad" + File.separator + StringUtil.getFileName(url);
    }

    /**
     * 应用私有的可执行文件目录
     */
    public static String getAPPBinPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "bin" + File.separator;
    }

    /**
     * ffmpeg可执行文件的位置(应用私有目录，可以chmod)
     */
    public static String getFFmpegPath(Context context) {
        return getAPPBinPath(context) + "ffmpeg";
    }

    /**
     * 待转换视频的位置
     */
    public static String getVideoToTrans() {
        return getRootPath() + "video_totrans.mp4";
    }

    /**
     * 视频转换结果的位置(上次转换的结果保留在此)
     */
    public static String getVideoTransResult() throws IOException {
        // Unlike the other methods, getCanonicalPath resolves the path against the file system and
        // can throw IOException.
        return new File(getRootPath() + "video_transresult.mp4").getCanonicalPath();
    }
}
