/*
 * Plain holder for one recommended or searched account, with public fields for direct access and
 * getters and setters for only some of them.
 */
package com.Brilatix.MagicScan.entity;

/**
 * 推荐/搜索结果中的一个帐号
 */
public class RecommendedEntity {

    /**
     * All fields stay strings as received, likeCount included; nothing is parsed or checked.
     */
    public String title;
    public String remark;
    public String imgUrl;
    public String userCode;
    public String likeCount;
    public String linkUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
