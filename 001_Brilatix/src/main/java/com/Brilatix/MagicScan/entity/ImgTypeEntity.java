/*
 * Plain holder pairing a type id with a name and a website string; it does not extend EntityBase
 * and has no annotations.
 */
package com.Brilatix.MagicScan.entity;

/**
 * 图片的影像类型(电话、链接、地图、喜帖……)，id为类型，website仅用于id 11
 */
public class ImgTypeEntity {

    int id;
    String name;
    String website;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
