/*
 * A Parcelable holder for three picture URLs, so pictures can be passed in Intent extras or
 * Bundles. writeToParcel and the Parcel constructor handle the same three strings in the same
 * order, and CREATOR connects them.
 */
package com.Brilatix.MagicScan.app.weixiangce;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture of an album or a studio theme: its address, and the big and small sizes where the server has them.
 */
public class ImageEntity implements Parcelable {

	private String imgUrl;
	private String bigUrl;
	private String smallUrl;

	public ImageEntity() {
	}

	/**
	 * Must read in exactly the order writeToParcel writes: imgUrl, bigUrl, smallUrl. A null string
	 * written comes back as null.
	 */
	protected ImageEntity(Parcel in) {
		imgUrl = in.readString();
		bigUrl = in.readString();
		smallUrl = in.readString();
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setBigUrl(String bigUrl) {
		this.bigUrl = bigUrl;
	}

	public String getSmallUrl() {
		return smallUrl;
	}

	public void setSmallUrl(String smallUrl) {
		this.smallUrl = smallUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imgUrl);
		dest.writeString(bigUrl);
		dest.writeString(smallUrl);
	}

	/**
	 * Android looks up this public static field by name to rebuild instances, and arrays of them,
	 * from a Parcel.
	 */
	public static final Creator<ImageEntity> CREATOR = new Creator<ImageEntity>() {
		@Override
		public ImageEntity createFromParcel(Parcel in) {
			return new ImageEntity(in);
		}

		@Override
		public ImageEntity[] newArray(int size) {
			return new ImageEntity[size];
		}
	};
}
