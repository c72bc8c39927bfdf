/*
 * Adds a videoPath to the folder entry; getPath inherited from LocalImageEntity still returns
 * topImgPath, not videoPath.
 */
package com.Brilatix.MagicScan.entity;

/**
 * <p>
 * 描    述： 本地视频数据结构
 * <p>
 */

public class LocalVideoEntity extends LocalImageEntity implements LocalEntity {

    String videoPath;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
