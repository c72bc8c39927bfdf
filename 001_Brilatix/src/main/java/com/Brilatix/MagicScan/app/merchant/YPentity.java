/*
 * Holds one theme album entry of a photo studio: name, info, image count, studio and theme ids,
 * picture path, collected flag and an optional cover bitmap. All string fields start as empty
 * strings except info, which starts null. The fields are plain get/set pairs with no checks.
 */
package com.Brilatix.MagicScan.app.merchant;

import android.graphics.Bitmap;

public class YPentity {
	private Bitmap coverBitmap;
	private String info;
    private String IsCollected="";
    private String Name="";
    /**
     * Count and flag are held as strings, so a caller needing a number or boolean has to parse
     * them.
     */
    private String NumberOfImages="";
    private String PhotoStudioID="";
    /**
     * Holds a relative path; YPListAdapter prefixes it with MainConstants.HOST_img to load it.
     */
    private String Picture="";
    private String ThemePhotoID="";
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public Bitmap getCoverBitmap() {
		return coverBitmap;
	}
	public void setCoverBitmap(Bitmap coverBitmap) {
		this.coverBitmap = coverBitmap;
	}
	public String getIsCollected() {
		return IsCollected;
	}
	public void setIsCollected(String isCollected) {
		IsCollected = isCollected;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getNumberOfImages() {
		return NumberOfImages;
	}
	public void setNumberOfImages(String numberOfImages) {
		NumberOfImages = numberOfImages;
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
	public String getThemePhotoID() {
		return ThemePhotoID;
	}
	public void setThemePhotoID(String themePhotoID) {
		ThemePhotoID = themePhotoID;
	}
	
}
