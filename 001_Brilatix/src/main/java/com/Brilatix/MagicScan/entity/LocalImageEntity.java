/*
 * Describes a local image folder by name, image count and top image, and satisfies LocalEntity by
 * treating topImgPath as its path.
 */
package com.Brilatix.MagicScan.entity;

public class LocalImageEntity implements LocalEntity{

    String thumbPath;
    String topImgPath;
    String folderName;
    int imgCount;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getTopImgPath() {
        return topImgPath;
    }

    public void setTopImgPath(String topImgPath) {
        this.topImgPath = topImgPath;
    }

    public int getImgCount() {
        return imgCount;
    }

    public void setImgCount(int imgCount) {
        this.imgCount = imgCount;
    }

    @Override
    public String getPath() {
        return topImgPath;
    }

    @Override
    public void setPath(String path) {
        topImgPath = path;
    }
}
