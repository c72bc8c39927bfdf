/*
 * Plain holder of one invitation's text fields with getters and setters. Every field, including
 * dateTime, is a String, so a reader that needs a number must parse it. The fields are
 * package-private, so code in this package can also set them directly without the setters.
 */
package com.Brilatix.MagicScan.app.weixitie;

/**
 * 喜帖信息: the invitation as Festivalinfo replies it (address, hotel, both names, greeting,
 * picture, banquet time in millis, phone).
 */
public class XitieEntity {
	String address;
	String jiudian;
	String name1;
	String name2;
	String zhuyu;
	String picUrl;
	/**
	 * Held as text, not as a number.
	 */
	String dateTime;
	String phone;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getJiudian() {
		return jiudian;
	}

	public void setJiudian(String jiudian) {
		this.jiudian = jiudian;
	}

	public String getName1() {
		return name1;
	}

	public void setName1(String name1) {
		this.name1 = name1;
	}

	public String getName2() {
		return name2;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public String getZhuyu() {
		return zhuyu;
	}

	public void setZhuyu(String zhuyu) {
		this.zhuyu = zhuyu;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
