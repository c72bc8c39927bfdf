/*
 * Downloads a URL into a file over HttpURLConnection, reading 10 KB at a time and reporting
 * progress, completion or error through PercentUpdate. It also tidies a resource folder by
 * renaming and deleting files.
 */
package com.Brilatix.MagicScan.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Background service
 *
 */
public class BackgroundService {
    PercentUpdate percentUpdate;

    public static void downloadTask(String urlStr, File destFile, PercentUpdate percentUpdate) {
        try {
            // An existing non-empty file counts as done, but only when a callback is given; with a
            // null callback the file is downloaded again.
            if (destFile.exists() && destFile.length() > 0 && percentUpdate != null) {
                percentUpdate.onFinish();//已下载
                return;
            }

            FileOutputStream fos = new FileOutputStream(destFile);
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            InputStream ins = conn.getInputStream();
            long total = conn.getContentLength();
            byte[] buffer = new byte[1024 * 10];
            int len;
            long current = 0;
            while ((len = ins.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                current += len;
                // For example 5120 of 20480 bytes gives 25. A content length of 0 divides by zero,
                // which the catch below turns into onError.
                int percent = (int) (current * 100 / total);

                if (percentUpdate != null) {
                    percentUpdate.updatePercent(percent);
                }
            }
            fos.flush();
            ins.close();
            fos.close();
            if (percentUpdate != null)
                percentUpdate.onFinish();//下载完成
        } catch (Exception e) {
            // Any failure, including connection or write errors, reaches the callback as the
            // exception message. The partial file is deleted, so a later call fetches it again.
            destFile.delete();
            if (percentUpdate != null) percentUpdate.onError(e.getMessage());
            e.printStackTrace();
        }
    }

    public void setPercentUpdate(PercentUpdate percentUpdate) {
        this.percentUpdate = percentUpdate;
    }

    public static void renameResouces(String destPath) {
        File rootFile = new File(destPath);
        if (rootFile.exists() && rootFile.list().length > 0) {
            for (File file : rootFile.listFiles()) {
                // A name starting with a backslash loses that first character, e.g. "\a.png"
                // becomes "a.png". Other .db and .zip files are deleted, and only direct children
                // are visited.
                if (file.getName().startsWith("\\")) {
                    file.renameTo(new File(file.getParent() + File.separator
                            + file.getName().substring(1, file.getName().length())));
                } else if (file.getName().endsWith(".db") || file.getName().endsWith(".zip")) {
                    FileUtil.delete(file.getAbsolutePath());
                }
            }
        }
    }

    public interface PercentUpdate {
        void onError(String message);

        void onFinish();

        void updatePercent(int percent);
    }
}
