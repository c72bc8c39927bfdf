package com.Brilatix.MagicScan.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.provider.MediaStore;

import com.Brilatix.MagicScan.entity.PhotoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备相关：屏幕尺寸、手机中的照片
 *
 */
public class DeviceUtil {

    public static int dpToPx(Context context, int dp) {
        return DisplayUtil.dpToPx(context, dp);
    }

    public static Point getScreenPixels(Activity activity) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        return point;
    }

    /**
     * 查询手机媒体库中的照片，按拍摄时间从新到旧
     */
    public static List<PhotoEntity> queryPhonePhotos(Context context) {
        List<PhotoEntity> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            list.add(new PhotoEntity(cursor.getString(0)));
        }
        cursor.close();
        return list;
    }
}
