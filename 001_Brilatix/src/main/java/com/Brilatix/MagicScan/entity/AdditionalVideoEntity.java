/*
 * Describes one entry of ImageAndVideoPair's additional video list: its remote URL, local file
 * path, thumbnail URL and sort position, plus whether it is a plus-sign entry.
 */
package com.Brilatix.MagicScan.entity;

public class AdditionalVideoEntity {

    String videoUrl;
    String videoLocalPath;
    String videoThumbnailUrl;
    int sort;
    /**
     * Fixed at construction: there is no setter, so the no-argument constructor leaves it false
     * and only the boolean constructor can set it true.
     */
    boolean isPlusSign;

    public AdditionalVideoEntity(boolean isPlusSign) {
        this.isPlusSign = isPlusSign;
    }

    public AdditionalVideoEntity() {
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoLocalPath() {
        return videoLocalPath;
    }

    public void setVideoLocalPath(String videoLocalPath) {
        this.videoLocalPath = videoLocalPath;
    }

    public String getVideoThumbnailUrl() {
        return videoThumbnailUrl;
    }

    public void setVideoThumbnailUrl(String videoThumbnailUrl) {
        this.videoThumbnailUrl = videoThumbnailUrl;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isPlusSign() {
        return isPlusSign;
    }
}
