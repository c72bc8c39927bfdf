package com.Brilatix.MagicScan.app.merchant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

	/**
	 * Days left until a promotion ends, the end day counted: "2099/12/31 00:00:00" read on
	 * 2099/12/29 gives "3". The service sends times as "yyyy/MM/dd HH:mm:ss"; only the date part
	 * is read. Gives "" once the end day has passed, or when the end time cannot be read, so the
	 * caller hides the days-left part.
	 */
	public static String getLeftDay(String beginTime, String endTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		try {
			Date end = sdf.parse(endTime);
			Date today = sdf.parse(sdf.format(new Date()));
			long days = (end.getTime() - today.getTime()) / (24 * 60 * 60 * 1000L) + 1;
			return days > 0 ? String.valueOf(days) : "";
		} catch (ParseException e) {
			return "";
		}
	}
}
