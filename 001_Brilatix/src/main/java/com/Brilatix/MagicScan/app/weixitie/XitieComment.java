package com.Brilatix.MagicScan.app.weixitie;

/**
 * 一条祝福: who wrote it and when, its type ("1" text, "2" picture, "3" voice), the text or the
 * server path of the file, the file suffix and the voice length.
 */
public class XitieComment {
	String name;
	String date;
	String comment;
	String type;
	String urlPath;
	String suffix;
	String timelength;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrlPath() {
		return urlPath;
	}

	public void setUrlPath(String urlPath) {
		this.urlPath = urlPath;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getTimelength() {
		return timelength;
	}

	public void setTimelength(String timelength) {
		this.timelength = timelength;
	}
}
