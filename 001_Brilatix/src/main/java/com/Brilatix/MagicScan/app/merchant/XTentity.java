/*
 * Holds one price set entry: a cover bitmap plus string fields, each exposed through a plain
 * getter and setter.
 */
package com.Brilatix.MagicScan.app.merchant;

import android.graphics.Bitmap;

public class XTentity {
	/**
	 * The cover is the only field that starts as null; it stays null until setCover is called.
	 */
	private Bitmap cover;
	/**
	 * All string fields start as an empty string rather than null, so callers can use them before
	 * any setter runs.
	 */
	private String IsCollected="";
	private String PhotoStudioID="";
	private String Picture="";
	private String Price ="";
	private String PriceSetID="";
	private String PriceSetName="";
	private String Sumary="";
	public Bitmap getCover() {
		return cover;
	}
	public void setCover(Bitmap bitmap) {
		this.cover = bitmap;
	}
	public String getIsCollected() {
		return IsCollected;
	}
	public void setIsCollected(String isCollected) {
		IsCollected = isCollected;
	}
	public String getPhotoStudioID() {
		return PhotoStudioID;
	}
	public void setPhotoStudioID(String photoStudioID) {
		PhotoStudioID = photoStudioID;
	}
	public String getPicture() {
		return Picture;
	}
	public void setPicture(String picture) {
		Picture = picture;
	}
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public String getPriceSetID() {
		return PriceSetID;
	}
	public void setPriceSetID(String priceSetID) {
		PriceSetID = priceSetID;
	}
	public String getPriceSetName() {
		return PriceSetName;
	}
	public void setPriceSetName(String priceSetName) {
		PriceSetName = priceSetName;
	}
	public String getSumary() {
		return Sumary;
	}
	public void setSumary(String sumary) {
		Sumary = sumary;
	}

}
