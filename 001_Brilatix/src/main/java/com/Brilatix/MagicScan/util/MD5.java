/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.Brilatix.MagicScan.util;

import java.security.MessageDigest;

/**
 * MD5摘要，32位小写十六进制
 *
 */
public class MD5 {

    public static String getMD5(String content) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(content.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0..255, so %02x never prints a
                // negative value; e.g. byte -1 gives ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any exception, including the NullPointerException from null content, is rethrown as
            // an IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
