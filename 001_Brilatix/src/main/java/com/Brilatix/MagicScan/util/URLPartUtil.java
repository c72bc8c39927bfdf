/*
 * Builds a download URL by joining a base, a slash, a name and a suffix.
 */
package com.Brilatix.MagicScan.util;

public class URLPartUtil {

    public static String getDownloadContentUrl(String urlBase,String targetName,String suffix){
        // The suffix is appended directly: "h", "a", ".zip" gives "h/a.zip".
        return urlBase+"/"+targetName+suffix;
    }

}
