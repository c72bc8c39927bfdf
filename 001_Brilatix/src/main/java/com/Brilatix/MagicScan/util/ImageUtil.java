package com.Brilatix.MagicScan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片工具
 *
 */
public class ImageUtil {

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 按比例缩放，如0.6为原尺寸的60%
     */
    public static Bitmap zoomImageByPercent(Bitmap bitmap, double percent) {
        int w = Math.max(1, (int) (bitmap.getWidth() * percent));
        int h = Math.max(1, (int) (bitmap.getHeight() * percent));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * 将待上传的图片缩小(宽不超过maxWidth，高不超过maxHeight，0为不限)后以JPEG存到destDir+fileName；
     * 失败时返回的文件不存在
     */
    public static File preparePostImage(String srcPath, String destDir, String fileName, int maxWidth, int maxHeight) {
        File dest = new File(destDir + fileName);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, options);
            int sample = 1;
            while ((maxWidth > 0 && options.outWidth / (sample * 2) >= maxWidth)
                    || (maxHeight > 0 && options.outHeight / (sample * 2) >= maxHeight)) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
            if (bitmap == null) {
                return dest;
            }
            double scale = 1;
            if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
                scale = (double) maxWidth / bitmap.getWidth();
            }
            if (maxHeight > 0 && bitmap.getHeight() * scale > maxHeight) {
                scale = (double) maxHeight / bitmap.getHeight();
            }
            if (scale < 1) {
                bitmap = zoomImageByPercent(bitmap, scale);
            }
            new File(destDir).mkdirs();
            FileOutputStream out = new FileOutputStream(dest);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dest;
    }
}
