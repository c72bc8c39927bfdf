/*
 * A plain bean for one promotion record, with getters and setters only. Each text field starts as
 * "" and the cover Bitmap starts null, so until a setter is called the getters return "" or null.
 */
package com.Brilatix.MagicScan.app.merchant;

import android.graphics.Bitmap;

/**
 * Holds one promotion (studio_action) entry. Pic is a relative path that HdListAdapter prefixes with
 * MainConstants.HOST_img.
 */
public class HDEntity {
	/**
	 * The decoded cover picture. It stays null until setCovert is called and is held in memory for
	 * as long as this entity is.
	 */
	private Bitmap covert;
	/**
	 * Every field, the numeric-looking Grade and Hot included, is kept as text. The "" start
	 * values let an unset field show as empty text instead of null.
	 */
	private String BeginTime="";
	private String EndTime="";
	private String Grade="";
	private String Hot="";
	private String Pic="";
	private String StudioActionId="";
	private String Summary="";
	private String Title="";
	public Bitmap getCovert() {
		return covert;
	}
	public void setCovert(Bitmap covert) {
		this.covert = covert;
	}
	public String getBeginTime() {
		return BeginTime;
	}
	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public String getGrade() {
		return Grade;
	}
	public void setGrade(String grade) {
		Grade = grade;
	}
	public String getHot() {
		return Hot;
	}
	public void setHot(String hot) {
		Hot = hot;
	}
	public String getPic() {
		return Pic;
	}
	public void setPic(String pic) {
		Pic = pic;
	}
	public String getStudioActionId() {
		return StudioActionId;
	}
	public void setStudioActionId(String studioActionId) {
		StudioActionId = studioActionId;
	}
	public String getSummary() {
		return Summary;
	}
	public void setSummary(String summary) {
		Summary = summary;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}

}
