/*
 * Copies fourteen properties from one ImageAndVideoPair into another through its setters, and
 * reads an image's pixel size without decoding its pixels to build an even-sized ffmpeg resolution
 * string.
 */
package com.Brilatix.MagicScan.util;

import android.graphics.BitmapFactory;

import com.Brilatix.MagicScan.entity.ImageAndVideoPair;

/**
 * 杂项工具
 *
 */
public class Util {

    /**
     * 把src的内容复制到dst
     */
    public static ImageAndVideoPair copyOf(ImageAndVideoPair src, ImageAndVideoPair dst) {
        dst.setSignId(src.getSignId());
        dst.setShowName(src.getShowName());
        dst.setType(src.getType());
        dst.setVideoPath(src.getVideoPath());
        dst.setImgPath(src.getImgPath());
        dst.setPlayingState(src.getPlayingState());
        dst.setAdditionalVideoList(src.getAdditionalVideoList());
        dst.setImgTypeList(src.getImgTypeList());
        dst.setTemplateId(src.getTemplateId());
        dst.setDescription(src.getDescription());
        dst.setVideoShareUrl(src.getVideoShareUrl());
        dst.setAdImageUrl(src.getAdImageUrl());
        dst.setAdInfoAdUrl(src.getAdInfoAdUrl());
        dst.setAlbumnPics(src.getAlbumnPics());
        return dst;
    }

    /**
     * 图片的尺寸，作为ffmpeg的输出尺寸"宽x高"(取偶数)；读不出时返回null
     */
    public static String getFFmpegSize(String imgPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are read, so no bitmap memory is allocated; if the file cannot be
        // decoded, outWidth and outHeight stay non-positive and null is returned.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Integer division by 2 and multiplying by 2 rounds each side down to even; e.g. 1081x721
        // becomes 1080x720.
        return (options.outWidth / 2 * 2) + "x" + (options.outHeight / 2 * 2);
    }
}
