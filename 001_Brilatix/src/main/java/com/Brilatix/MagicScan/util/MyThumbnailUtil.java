/*
 * Loads a mini-kind video thumbnail off the main thread with an AsyncTask and sets it on an
 * ImageView, using the view's tag to drop results for a view that list recycling has since pointed
 * at another video.
 */
package com.Brilatix.MagicScan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

/**
 * 在后台取视频缩略图后显示到ImageView
 */
public class MyThumbnailUtil {

    public void setThumbnail(Context context, final String videoPath, final ImageView imageView) {
        // The tag is set before the task starts, so a later call for the same view overwrites it
        // and this older result is ignored in onPostExecute.
        imageView.setTag(videoPath);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // Can return null when no frame can be extracted; onPostExecute then leaves the
                // view unchanged.
                return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                //ImageView已被复用时不再设置
                if (bitmap != null && videoPath.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }
}
