/*
 * Finds a video's MediaStore row by its exact file path, then uses that row id either to get a
 * micro thumbnail bitmap from MediaStore or to look up the stored thumbnail file path. Both
 * path-based entry points go through getVideoId and return null when no row matches. The id-based
 * overloads can be called directly when the id is already known.
 */
package com.Brilatix.MagicScan.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Description: 获取视频缩略图
 */
public class ThumbnailUtil
{
    /**
     * Sentinel returned by getVideoId when the query fails or no media row matches the path.
     */
    private static final int UNKNOWN_VIDEO_ID = 0;

    /**
     * 获取视频缩略图
     * @param context
     * @param videoPath 视频路径
     * @return
     */
    public static Bitmap getVideoThumbnail(Context context, String videoPath)
    {
        int videoId = getVideoId(context, videoPath);
        return videoId == UNKNOWN_VIDEO_ID ? null : getVideoThumbnail(context, videoId);
    }
    
    /**
     * 获取视频缩略图
     * @param context
     * @param videoId 视频索引
     * @return
     */
    public static Bitmap getVideoThumbnail(Context context, int videoId)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // MICRO_KIND requests the small thumbnail, and ARGB_8888 without dithering keeps full
        // colour depth; MediaStore returns null if it cannot produce one.
        return MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), videoId,
                MediaStore.Images.Thumbnails.MICRO_KIND, options);
    }
        
    /**
     * 获取视频缩略图路径
     * @param context
     * @param videoPath 视频路径
     * @return
     */
    public static String getVideoThumbnailPath(Context context, String videoPath)
    {
        int videoId = getVideoId(context, videoPath);
        // Callers must handle two empty results: null when the video is unknown, and "" when it is
        // known but has no thumbnail row.
        return videoId == UNKNOWN_VIDEO_ID ? null : getVideoThumbnailPath(context, videoId);
    }
    
    /**
     * 获取视频缩略图路径
     * @param context
     * @param videoId 视频索引
     * @return
     */
    public static String getVideoThumbnailPath(Context context, int videoId)
    {
        String videoThumbnailPath = "";
        Uri uri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
        String[] projection = new String[] { MediaStore.Video.Thumbnails.VIDEO_ID, MediaStore.Video.Thumbnails.DATA };
        // Matches the thumbnails table's VIDEO_ID column against the id, which is passed as a
        // string argument.
        String selection = projection[0] + "=?";
        String[] selectionArgs = new String[] { videoId + "" };
        Cursor cursor = context.getContentResolver().query(uri, projection, selection,
                selectionArgs, null);
        if (cursor == null)
        {
            videoThumbnailPath = "";
        }
        else
        {
            if (cursor.moveToFirst())
            {
                // Only the first matching row is read.
                videoThumbnailPath = cursor.getString(cursor.getColumnIndex(projection[1]));
            }
            cursor.close();
        }
        return videoThumbnailPath;
    }
    
    private static int getVideoId(Context context, String videoPath)
    {
        int videoId = UNKNOWN_VIDEO_ID;
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[] { MediaStore.Video.Media._ID, MediaStore.Video.VideoColumns.DATA };
        // Exact comparison on the DATA column, so the path must equal the stored path character
        // for character.
        String selection = projection[1] + "=?";
        String[] selectionArgs = new String[] { videoPath };
        Cursor cursor = context.getContentResolver().query(uri, projection, selection,
                selectionArgs, null);
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                videoId = cursor.getInt(cursor.getColumnIndex(projection[0]));
            }
            cursor.close();
        }
        return videoId;
    }
}
