/*
 * Models one scan result pairing an image with a video, together with extra videos, image types, a
 * template, description, share URL, album pictures and an advertisement. The advertisement lives
 * in the inner AdInfo class, created lazily on first use and reached through the
 * getAdImageUrl/setAdImageUrl and getAdInfoAdUrl/setAdInfoAdUrl wrappers. getType falls back to
 * TYPE_VIDEO and getPlayingState to "1" when their field is unset, writing the default back into
 * the field.
 */
package com.Brilatix.MagicScan.entity;

import com.Brilatix.MagicScan.util.StringUtil;

import java.util.List;

public class ImageAndVideoPair {

    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_IMAGE = "img";

    String signId;
    String showName;

    /**
     * Defaults to TYPE_VIDEO; TYPE_IMAGE ("img") is the other declared type.
     */
    String type = TYPE_VIDEO;
    String videoPath;
    String imgPath;
    String playingState;

    List<AdditionalVideoEntity> additionalVideoList;
    List<ImgTypeEntity> imgTypeList;
    String templateId;
    String description;
    String videoShareUrl;
    AdInfo adinfo;
    String albumnPics;

    public ImageAndVideoPair() {

    }

    public ImageAndVideoPair(String imagePath, String videoPath) {

        this.imgPath = imagePath;
        this.videoPath = videoPath;
    }

    public String getVideoShareUrl() {
        return videoShareUrl;
    }

    public void setVideoShareUrl(String videoShareUrl) {
        this.videoShareUrl = videoShareUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<ImgTypeEntity> getImgTypeList() {
        return imgTypeList;
    }

    public void setImgTypeList(List<ImgTypeEntity> imgTypeList) {
        this.imgTypeList = imgTypeList;
    }

    public List<AdditionalVideoEntity> getAdditionalVideoList() {
        return additionalVideoList;
    }

    public void setAdditionalVideoList(List<AdditionalVideoEntity> additionalVideoList) {
        this.additionalVideoList = additionalVideoList;
    }

    /**
     * Non-static inner class, so each AdInfo is tied to the ImageAndVideoPair that created it
     * through getAdInfo.
     */
    class AdInfo {
        String imgUrl;
        String adUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            // relative image paths are resolved against the resource host
            if (!imgUrl.startsWith("http://")) {
                imgUrl = "http://media.example/" + imgUrl;
            }
            this.imgUrl = imgUrl;
        }

        public String getAdUrl() {
            return adUrl;
        }

        public void setAdUrl(String adUrl) {
            this.adUrl = adUrl;
        }
    }

    /**
     * Creates the AdInfo on first call and reuses it afterwards, so reading getAdImageUrl before
     * any set returns null rather than failing.
     */
    private AdInfo getAdInfo() {
        if (adinfo == null)
            adinfo = new AdInfo();
        return adinfo;
    }

    public String getAdImageUrl() {
        return getAdInfo().getImgUrl();
    }

    public void setAdImageUrl(String imgUrl) {
        getAdInfo().setImgUrl(imgUrl);
    }

    public String getAdInfoAdUrl() {
        return getAdInfo().getAdUrl();
    }

    public void setAdInfoAdUrl(String adUrl) {
        getAdInfo().setAdUrl(adUrl);
    }

    public String getPlayingState() {
        // When StringUtil.notNullOrEmpty rejects the field, "1" is stored back, so later reads see
        // the same default without recomputing it.
        if (!StringUtil.notNullOrEmpty(playingState)) {
            playingState = "1";
        }
        return playingState;
    }

    public void setPlayingState(String playingState) {
        this.playingState = playingState;
    }

    public String getSignId() {
        return signId;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }

    public String getAlbumnPics() {
        return albumnPics;
    }

    public void setAlbumnPics(String albumnPics) {
        this.albumnPics = albumnPics;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getType() {
        // A null or zero-length type set through setType is replaced with TYPE_VIDEO and stored
        // back, so this never returns null or empty.
        if (type == null || type.length() == 0) {
            type = TYPE_VIDEO;
        }
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    @Override
    public String toString() {
        return "imgPath is " + imgPath + "   videoPath is "
                + videoPath;
    }

}
