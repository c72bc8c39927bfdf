/*
 * Mutable holder for one image folder: its folder name, the image path stored as topImgPath, and
 * an image count, all set and read through plain getters and setters.
 */
package com.Brilatix.MagicScan.app.weixitie;

public class LocalImageEntity {
    String folderName;
    String topImgPath;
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
}
