/*
 * Intent extra keys for share data; TAG_TEXT through TAG_SHAREURL match the keys
 * FrameworkShareActivity reads.
 */
package com.brilatix.weiphoto_framework.util;

public class ShareProtocal {
	public static final String TAG_TYPE = "type";
	public static final String TAG_TEXT = "text";
	public static final String TAG_IMAGEPATH = "imagepath";
	public static final String TAG_TITLE = "title";
	public static final String TAG_SHAREURL = "shareurl";
	

}
