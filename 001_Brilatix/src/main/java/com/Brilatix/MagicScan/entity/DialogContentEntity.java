/*
 * Carries a dialog's icon resource, title, body text and an optional extra button, and implements
 * Parcelable so it can travel in an Intent or Bundle. writeToParcel and the Parcel constructor
 * must stay in step, because a Parcel is read back in exactly the order it was written; CREATOR
 * rebuilds instances through that constructor.
 */
package com.Brilatix.MagicScan.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DialogContentEntity implements Parcelable {
    public static final Creator<DialogContentEntity> CREATOR = new Creator<DialogContentEntity>() {
        @Override
        public DialogContentEntity createFromParcel(Parcel source) {
            return new DialogContentEntity(source);
        }

        @Override
        public DialogContentEntity[] newArray(int size) {
            return new DialogContentEntity[size];
        }
    };
    int titleIcon;
    String title;
    String content;
    boolean extraFunction = false;
    String extraBtnText;

    public DialogContentEntity() {

    }

    /**
     * Reads titleIcon, title, content, extraBtnText and then the boolean array, the same order
     * writeToParcel writes them; adding a field means inserting it at the same position in both
     * methods.
     */
    protected DialogContentEntity(Parcel in) {
        this.titleIcon = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.extraBtnText = in.readString();
        // The single flag travels as a one-element boolean array; readBooleanArray fills a
        // preallocated array whose length must match the written length of 1.
        boolean flags[] = new boolean[1];
        in.readBooleanArray(flags);
        extraFunction = flags[0];
    }

    public boolean isExtraFunction() {
        return extraFunction;
    }

    public void setExtraFunction(boolean extraFunction) {
        this.extraFunction = extraFunction;
    }

    public String getExtraBtnText() {
        return extraBtnText;
    }

    public void setExtraBtnText(String extraBtnText) {
        this.extraBtnText = extraBtnText;
    }

    public int getTitleIcon() {
        return titleIcon;
    }

    public void setTitleIcon(int titleIcon) {
        this.titleIcon = titleIcon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.titleIcon);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.extraBtnText);
        dest.writeBooleanArray(new boolean[]{extraFunction});
    }
}
