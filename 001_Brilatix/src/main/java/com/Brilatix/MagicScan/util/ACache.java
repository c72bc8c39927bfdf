/*
 * Stores strings as UTF-8 files, one per key, under a cache directory, with one shared instance
 * per directory path. put overwrites a key's file whole and getAsString reads it back. I/O errors
 * are printed and swallowed, so callers see only a missing write or a null.
 */
package com.Brilatix.MagicScan.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * 简单的文件缓存：每个key一个文件，文件名为key的MD5（key可以是完整的url）
 *
 */
public class ACache {

    /**
     * Keyed by absolute path, so two File objects naming one directory share an instance; get is
     * synchronized to guard this map.
     */
    private static HashMap<String, ACache> instances = new HashMap<>();

    private File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
    }

    public static synchronized ACache get(File cacheDir) {
        ACache cache = instances.get(cacheDir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(cacheDir);
            instances.put(cacheDir.getAbsolutePath(), cache);
        }
        return cache;
    }

    private File keyFile(String key) {
        return new File(cacheDir, MD5.getMD5(key));
    }

    public void put(String key, String value) {
        // A null value writes nothing and leaves any earlier file for the key in place.
        if (value == null) {
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(keyFile(key));
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * 没有缓存时返回null
     */
    public String getAsString(String key) {
        File file = keyFile(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            int read = 0;
            // read may return fewer bytes than asked, so this loops until the buffer is full. On
            // an early end of file only the bytes read are decoded: a 10-byte file that yields 6
            // bytes gives a 6-byte string.
            while (read < buffer.length) {
                int len = in.read(buffer, read, buffer.length - read);
                if (len == -1) {
                    break;
                }
                read += len;
            }
            return new String(buffer, 0, read, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
