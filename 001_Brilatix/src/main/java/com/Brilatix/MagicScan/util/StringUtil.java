/*
 * Static helpers for path and URL pieces, date formatting and parsing, text-file reading,
 * comma-separated tag lists, full-width conversion and a Base64 encoder that percent-escapes '+'.
 * The methods keep no state between calls. getThumbPath and checkLocalImageAndVideoPair build on
 * getFileName and on PathUtil folders.
 */
package com.Brilatix.MagicScan.util;

import android.net.Uri;

import com.Brilatix.MagicScan.entity.ImageAndVideoPair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StringUtil {

    public static String getExtendsion(String path) {
        String extension = "";
        if (path.contains(".")) {
            // Splits on a literal dot (the regex escapes it) and keeps the last piece: "a.tar.gz"
            // gives "gz", and a path with no dot returns an empty string.
            String[] tempStrings = path.split("\\.");
            extension = tempStrings[tempStrings.length - 1];
        }
        return extension;
    }

    public static String getDateStr(long timeStamp, String formatComfigStr) {
        // A new formatter is made on each call because SimpleDateFormat holds mutable state and is
        // not thread-safe; the default locale and time zone apply.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
        simpleDateFormat.applyPattern(formatComfigStr);
        return simpleDateFormat.format(new Date(timeStamp));
    }

    public static String getDateFull(long timeStamp) {
        return getDateStr(timeStamp, "yyyy-MM-dd hh:mm:ss");
    }

    public static String getFileName(String url) {
        // Works for plain paths as well as URLs: "/a/b.mp4" yields "b.mp4"; Uri returns null when
        // there is no path segment.
        Uri u = Uri.parse(url);
        return u.getLastPathSegment();
    }

    public static List<String> getFileParts(String url) {
        Uri u = Uri.parse(url);
        return u.getPathSegments();
    }

    public static int indexOf(String[] templates, String templateName) {
        int result = -1;

        // Case-insensitive linear search that returns the first match or -1; a null templateName
        // throws, while a null array element simply never matches.
        for (int i = 0; i < templates.length; i++) {
            if (templateName.equalsIgnoreCase(templates[i])) {
                result = i;
                break;
            }
        }
        return result;
    }

    public static boolean notNullOrEmpty(String text) {
        // Whitespace-only text counts as empty.
        return text != null && text.trim().length() > 0;
    }

    public static String getFileSize(long fileSizelong) {
        String resource_size;
        DecimalFormat df = new DecimalFormat("#.##");
        if (fileSizelong > 1000d) {
            resource_size = df.format(fileSizelong / 1024d / 1024d) + "MB";
        } else {
            resource_size = df.format(fileSizelong / 1024d) + "KB";
        }
        return resource_size;
    }

    private static final char[] legalChars =
            ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/")
                    .toCharArray();

    /**
     * Base64 编码，结果中的每个 "+" 在每组编码后被替换为 "%2B"
     */
    public static String encode(byte[] data) {
        int start = 0;
        int len = data.length;
        StringBuffer buf = new StringBuffer(data.length * 3 / 2);
        MyLog.e("legalChars len is " + legalChars.length);
        int end = len - 3;
        int i = start;
        int n = 0;

        while (i <= end) {
            // Packs three bytes into 24 bits and emits four 6-bit indexes: bytes 77, 97, 110 give
            // 0x4D616E and the characters "TWFu".
            int d = ((((int) data[i]) & 0x0ff) << 16)
                    | ((((int) data[i + 1]) & 0x0ff) << 8)
                    | (((int) data[i + 2]) & 0x0ff);

            buf.append(legalChars[(d >> 18) & 63]);
            buf.append(legalChars[(d >> 12) & 63]);
            buf.append(legalChars[(d >> 6) & 63]);
            buf.append(legalChars[d & 63]);

            // Each '+' becomes "%2B" so the output can sit in a URL query; '/' and '=' stay
            // unescaped. The rescan covers the whole buffer, but earlier groups no longer contain
            // any '+'.
            to2bReplace(buf);

            i += 3;

            if (n++ >= 14) {
                n = 0;
                buf.append(""); // + lineBreak
            }
        }

        // Two leftover bytes give three characters and one '=', and one leftover byte gives two
        // characters and "=="; an empty array skips both branches and yields an empty string.
        if (i == start + len - 2) {
            int d = ((((int) data[i]) & 0x0ff) << 16)
                    | ((((int) data[i + 1]) & 255) << 8);

            buf.append(legalChars[(d >> 18) & 63]);
            buf.append(legalChars[(d >> 12) & 63]);
            buf.append(legalChars[(d >> 6) & 63]);
            buf.append("=");

            to2bReplace(buf);
        } else if (i == start + len - 1) {
            int d = (((int) data[i]) & 0x0ff) << 16;

            buf.append(legalChars[(d >> 18) & 63]);
            buf.append(legalChars[(d >> 12) & 63]);
            buf.append("==");

            to2bReplace(buf);
        }

        return buf.toString();
    }

    private static StringBuffer to2bReplace(StringBuffer b) {
        int index = b.indexOf("+");

        // The recursion ends because "%2B" contains no '+', and its depth grows with the number of
        // '+' characters.
        return index != -1 ? to2bReplace(b.replace(index, index + 1, "%2B")) : b;
    }

    public static String getTxtContent(String txtPath) {
        File txtFile = new File(txtPath);
        StringBuilder builder;
        try {
            builder = new StringBuilder();
            // Reads with the platform default charset; a missing or unreadable file prints the
            // exception and returns an empty string, the same result as an empty file.
            InputStreamReader reader = new InputStreamReader(new FileInputStream(txtFile));
            char[] buffer = new char[1024 * 10];
            int len = 0;
            while ((len = reader.read(buffer, 0, buffer.length)) != -1) {
                builder.append(buffer, 0, len);
            }
            reader.close();
            return builder.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getThumbPath(String originalPath) {
        String newName = getFileName(originalPath);

        // Cuts the extension at the last dot and adds ".jpg", so "/x/clip.mp4" becomes the cache
        // folder plus "clip.jpg"; the name must contain a dot, or substring(0, -1) throws.
        return PathUtil.genUILPicCachePath() + newName.substring(0, newName.lastIndexOf(".")) + ".jpg";
    }

    public static String arrayToStr(String[] tags) {
        StringBuilder sb=new StringBuilder();
        for (String unit:tags
             ) {
            // A comma goes before every element except the first, so {"a","b"} gives "a,b".
            if(sb.length()>0){
                sb.append(",");
            }
            sb.append(unit);
        }
        String res=sb.toString();
        // Drops one trailing comma, which appears when the last element is empty or ends in a
        // comma: {"a",""} gives "a".
        if(sb.toString().endsWith(",")){
            res=sb.substring(0,sb.length()-1);
        }
        return res;
    }

    public static String[] strToArray(String tagsStr) {
        // split drops trailing empty strings, so "a,b," gives {"a","b"}; text without a comma,
        // including "", becomes a one-element array.
        return tagsStr.contains(",")?tagsStr.split(","):new String[]{tagsStr};
    }

    public static String getTag(String imgPath) {
        File tagText=new File(imgPath);
        String filename=tagText.getName();
        String[] splits=filename.split("\\.");
        String extention=splits[splits.length-1];
        // Removes "." plus the last extension from the name: "/p/photo.v1.jpg" gives "photo.v1",
        // and a name without a dot comes back whole.
        return filename.replace("."+extention,"");
    }
    /**
     * 本地存在对应的图片或视频文件，则将其地址替换为本机地址，否则原样保留
     *
     * @param userCode
     * @param imageAndVideoPair
     * @return
     */
    public static ImageAndVideoPair checkLocalImageAndVideoPair(String userCode, ImageAndVideoPair imageAndVideoPair) {
        ImageAndVideoPair res=new ImageAndVideoPair();
        Util.copyOf(imageAndVideoPair,res);
        // The local candidate is the user's root folder plus the remote file name; each path is
        // replaced only when that local file exists, and the argument itself is changed and
        // returned.
        String imgPath=PathUtil.getUserRootPath(userCode)+StringUtil.getFileName(imageAndVideoPair.getImgPath());
        if(FileUtil.isExist(imgPath)){
            imageAndVideoPair.setImgPath(imgPath);
        }
        String videoPath=PathUtil.getUserRootPath(userCode)+StringUtil.getFileName(imageAndVideoPair.getVideoPath());//图片和录播的path相同
        if(FileUtil.isExist(videoPath)) {
            imageAndVideoPair.setVideoPath(videoPath);
        }


        return imageAndVideoPair;
    }

    public static String getShareUrl(String truename) {
        return "";
    }

    /**
     * 转化为全角符
     * @param input
     */
    public static String ToSBC(String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] < '\177') {
                // ASCII below 127 moves up by 65248 into the full-width block, so 'A' (65) becomes
                // 65313; a space maps to the ideographic space U+3000 instead.
                c[i] = (char) (c[i] + 65248);

            }
        }
        return new String(c);
    }

    /**
     *
     * @param dateStr
     * @return 时间传递的参数是否小于当前
     */
       public static boolean compareDateStr(String dateStr) throws ParseException {
           SimpleDateFormat dateFormat = new SimpleDateFormat();
           dateFormat.applyPattern("yyyy/MM/dd hh:mm:ss");

           // parse throws ParseException when the text does not match "yyyy/MM/dd hh:mm:ss"; the
           // comparison uses the device clock.
           Date desDate=dateFormat.parse(dateStr);
           Date dateNow=new Date(System.currentTimeMillis());
           return dateNow.after(desDate);
    }

}
