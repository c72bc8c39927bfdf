/*
 * Holds one photo path, given at construction and read through getPhotoPath.
 */
package com.Brilatix.MagicScan.entity;

/**
 * 手机中的一张照片
 */
public class PhotoEntity {

    String photoPath;

    public PhotoEntity(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
