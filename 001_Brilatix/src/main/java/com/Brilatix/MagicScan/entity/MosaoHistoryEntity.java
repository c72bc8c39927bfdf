/*
 * Holds a name and an icon path and implements Parcelable so it can travel in Intent extras.
 * writeToParcel writes name then iconUrl, and CREATOR must read them back in the same order.
 */
package com.Brilatix.MagicScan.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 扫描记录中的一个人：名字和头像地址(服务器相对路径)
 */
public class MosaoHistoryEntity implements Parcelable {

    String name;
    String iconUrl;

    public MosaoHistoryEntity(String name, String iconUrl) {
        this.name = name;
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(iconUrl);
    }

    public static final Creator<MosaoHistoryEntity> CREATOR = new Creator<MosaoHistoryEntity>() {
        @Override
        public MosaoHistoryEntity createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first readString fills name, matching
            // the write order.
            return new MosaoHistoryEntity(source.readString(), source.readString());
        }

        @Override
        public MosaoHistoryEntity[] newArray(int size) {
            return new MosaoHistoryEntity[size];
        }
    };
}
