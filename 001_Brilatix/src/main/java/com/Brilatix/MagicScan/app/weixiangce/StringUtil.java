/*
 * Static helpers for an Android app: string settings kept in SharedPreferences files grouped by
 * tag, local cache paths built from MainConstants roots, millisecond-timestamp and countdown
 * formatting, Base64 encoding, and rewriting of picture URLs, HTML and JSON text. Most stored
 * values go through setTagString and getTagString, which open a private preferences file named by
 * the tag and write or read one key, with "" when the key is absent. Per-user paths join the
 * studio id and the user code. Both come from SPUtil only while its login flag is set and are
 * otherwise empty, so those path segments are empty before login.
 */
package com.Brilatix.MagicScan.app.weixiangce;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.util.FileUtil;
import com.Brilatix.MagicScan.util.SPUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static and the class keeps no state besides constants, so all shared state lives
 * in the preferences files it reads and writes.
 */
public class  StringUtil {

	//子面板控制标签
	public static final String KP_TAG="KP";	//首页广告
	public static final String YP_TAG="YP";	//影楼简介
	public static final String HD_TAG="HD";	//活动
	public static final String TX_TAG="TX";	//写真
	public static final String QQ_TAG="QQ";	//QQ互联
	/**
	 * Preferences file holding the background choice (under MUSIC_KEY_CHOSED), the share flag, the
	 * shortcut flag and the speed value.
	 */
	public static final String SETTING_TAG="settings";

	/**
	 * These keys live in the QQ_TAG preferences file and are read and written only through
	 * getTagString and setTagString.
	 */
	public static final String QQ_KEY_ACCESSTOKEN="access_token";	//QQ互联
	public static final String QQ_KEY_OPENID="openid";
	public static final String QQ_KEY_EXPIREDATE="expire_date";
	public static final String MUSIC_DEFAULT="default";	//默认
	public static final String MUSIC_KEY_CHOSED ="chosed";	//音乐
	/**
	 * Serves as both key and stored value; getShared reports true only when the stored text equals
	 * this constant.
	 */
	public static final String SHARE_KEY="shared";
	public static final String SHORTCUT_KEY="shortkey";
	public static final String SPEED_KEY="speed";

	/**
	 * Stored in the YINGLOU_TAG file but separate from YINGLOU_PHONE, so the two phone values are
	 * read independently.
	 */
	static final String PHONENUMBER = "phonenumber";
	
	/**
	 * The standard Base64 alphabet; each 6-bit group from encode, 0 to 63, indexes one character.
	 */
	private static final char[] legalChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	// 影楼情况介绍
	static final String YINGLOU_TAG = "yinglou";
	
	/**
	 * All six keys share the YINGLOU_TAG file and are written together by saveYinglouInfo.
	 */
	static final String YINGLOU_NAME = "yinglou_name";	//影楼名称
	static final String YINGLOU_PHONE = "yinglou_phone";	//影楼电话号码
	static final String YINGLOU_ADDRESS = "yinglou_address";	//影楼地址
	static final String YINGLOU_INTRO = "yinglou_intro";	//影楼介绍
	static final String YINGLOU_LOGO = "yinglou_logo";	//影楼图标
	static final String YINGLOU_TOPIMAGE = "yinglou_topimage";	//影楼顶部图片

	/**
	 * One preferences file holds two independent strings, XITIE_INFO_KEY and XITIE_ZHUFU_KEY.
	 */
	static final String XITIE_TAG = "xitie";
	static final String XITIE_INFO_KEY = "key_xitie";
	static final String XITIE_ZHUFU_KEY = "key_zhufu";
	
	/**
	 * Falls back to the company_name string resource when nothing or an empty string is stored, so
	 * a first run still shows a name.
	 */
	public static String getYinglouName(Context cx){
		String content =getTagString(cx,YINGLOU_TAG,YINGLOU_NAME);
		if(content==null || content.length()==0){
			content=cx.getString(R.string.company_name);
		}
		return content;
	}

	public static String getYinglouIntro(Context cx){
		// Unlike the name and phone getters, this getter and the three after it have no fallback
		// and return "" when nothing is stored.
		return getTagString(cx, YINGLOU_TAG, YINGLOU_INTRO);
	}

	public static String getYinglouAddress(Context cx){
		return getTagString(cx, YINGLOU_TAG, YINGLOU_ADDRESS);
	}

	public static String getYinglouLogo(Context cx){
		return getTagString(cx, YINGLOU_TAG, YINGLOU_LOGO);
	}

	public static String getYinglouTopImage(Context cx){
		return getTagString(cx, YINGLOU_TAG, YINGLOU_TOPIMAGE);
	}

	public static String getYinglouPhone(Context cx){
		// Same fallback pattern as getYinglouName, using the phone_number resource.
		String content = getTagString(cx, YINGLOU_TAG, YINGLOU_PHONE);
		if(content==null || content.length()==0){
			content = cx.getString(R.string.phone_number);
		}
		return content;
	}
	
	//判断Ｓtring是否为空
	public static boolean isStringNotNull(String info){
		// Null is checked first so equals is never called on a null reference.
		return (info!=null && !info.equals("") && info.length()>0);
	}
	
	
	//生成IamgeLoader下载图片的缓存路径
	public static String genUILPicCachePath(){
		// The trailing separator lets callers append a file name directly.
		return MainConstants.ROOT_CACHE+"pic"+File.separator;
	}
	
	//生成用户zhufu图片的缓存路径
	public static String genUserZhufuPicPath(Context cx){
		// Example: studio id "12" and user code "u7" give IMAGE_CACHE + "12/u7/zhufupic/"; before
		// login both segments are empty.
		return MainConstants.IMAGE_CACHE+getStudioId(cx)
				+File.separator+getUserCode(cx)+File.separator+"zhufupic"+File.separator;
	}
	
	//生成用户zhufu语音的缓存路径
	public static String genUserZhufuVoicePath(Context cx){
		return MainConstants.IMAGE_CACHE+getStudioId(cx)
				+File.separator+getUserCode(cx)+File.separator+"zhufuvoice"+File.separator;
	}
	
	
	//保存用户zhufu信息
	public static void saveZhufuInfo(String info, Context cx){
		// Shares the XITIE_TAG file with saveXitieInfo but uses its own key, so neither call
		// overwrites the other.
		setTagString(cx, XITIE_TAG, XITIE_ZHUFU_KEY, info);
	}
	
	
	//获取用户zhufu信息
	public static String getZhufuInfo(Context cx){
		return getTagString(cx, XITIE_TAG, XITIE_ZHUFU_KEY);
	}
	
	/**
	 * Base64 编码
	 * @param data
	 * @return
	 */
	public static String encode(byte[] data) {
		// start stays 0, so the tail checks below reduce to i == len-2 and i == len-1.
		int start = 0;
		int len = data.length;
		// The initial capacity only sizes the buffer; Base64 output is about 4/3 of the input
		// length and the StringBuffer grows as needed.
		StringBuffer buf = new StringBuffer(data.length * 3 / 2);

		// The loop runs while a full 3-byte group remains. With len 5, end is 2, so only i=0 is
		// processed, and i=3 then matches the two-byte tail case.
		int end = len - 3;
		int i = start;
		
		int n=0;// 计数器

		while (i <= end) {
			// Packs three bytes into 24 bits. The & 0x0ff undoes Java's sign extension, so byte -1
			// contributes 255 rather than -1.
			int d = ((((int) data[i]) & 0x0ff) << 16) 
					| ((((int) data[i + 1]) & 0x0ff) << 8) 
					| (((int) data[i + 2]) & 0x0ff);

			// Slices the 24 bits into four 6-bit indexes, taken from the high bits to the low
			// bits.
			buf.append(legalChars[(d >> 18) & 63]);
			buf.append(legalChars[(d >> 12) & 63]);
			buf.append(legalChars[(d >> 6) & 63]);
			buf.append(legalChars[d & 63]);

			i += 3;
			
			n++;
			if (n >= 14) {
				n=0;
				buf.append("");
			}

		}

		// Two leftover bytes: their 16 bits give three characters, the last padded with zero bits,
		// plus one "=". Example bytes 77,97: d=0x4D6100 gives indexes 19, 22, 4, which is "TWE=".
		if (i == start + len - 2) {
			int d = ((((int) data[i]) & 0x0ff) << 16) | ((((int) data[i + 1]) & 255) << 8);

			buf.append(legalChars[(d >> 18) & 63]);
			buf.append(legalChars[(d >> 12) & 63]);
			buf.append(legalChars[(d >> 6) & 63]);
			buf.append("=");
		} else if (i == start + len - 1) {
			// One leftover byte gives two characters and "==". An empty array skips the loop and
			// both branches and yields "".
			int d = (((int) data[i]) & 0x0ff) << 16;

			buf.append(legalChars[(d >> 18) & 63]);
			buf.append(legalChars[(d >> 12) & 63]);
			buf.append("==");
		}

		return buf.toString();
	}
	
	//得到utf-8编码的字符串
	public static String getUtf8Str(String str){
		String info = "";
		try {
			// Encodes with the platform default charset and decodes as UTF-8, so the result equals
			// str whenever that default is UTF-8. If the exception is thrown, "" is returned.
			info=new String(str.getBytes(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return info;
	}
	
	public static String getTimeStr(String millisec){
		// A non-numeric input is returned unchanged because the assignment inside try never runs.
		String timeStr=millisec;
		try{
			Date date=new Date(Long.parseLong(millisec));
			// "hh" is the 12-hour clock with no AM/PM marker, so 13:05 prints as "01:05".
			SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm");
			timeStr= dateFormat.format(date);
		}catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		return timeStr;
	}

	public static String getDateStr(String millisec){
		String timeStr=millisec;
		try{
			Date date=new Date(Long.parseLong(millisec));
			// Formats with the default locale and time zone; this is the same pattern that
			// getDatelong parses back.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy 年 MM 月 dd 日");
			timeStr= dateFormat.format(date);
		}catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		return timeStr;
	}
	
	public static Date getDatelong(String dateStr){
		SimpleDateFormat datesdf = new SimpleDateFormat("yyyy 年 MM 月 dd 日");    
		Date date = new Date();
		try {
			// On a ParseException the Date created above, the current time, is returned instead of
			// a parsed value.
			date = datesdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static Date getTimelong(String timeStr){
		SimpleDateFormat timesdf = new SimpleDateFormat("hh:mm");    
		Date date = new Date();
		try {
			// The text carries no date, so the parsed Date falls on the epoch day with only hour
			// and minute set.
			date = timesdf.parse(timeStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	public static String getDateTime(String millisec) {
		String timeStr=millisec;
		try{
			Date date=new Date(Long.parseLong(millisec));
			// Uses the 24-hour "HH", unlike getTimeStr.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy 年 MM 月 dd 日 HH:mm");
			timeStr= dateFormat.format(date);
		}catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		return timeStr;
	}
	
	
	public static String mapToString(HashMap<String,String> map){
		String query="";
			// Each entry becomes "key=value," including a trailing comma. Order follows HashMap
			// iteration, not insertion. Example {a=1} gives "a=1,".
			for(String keys:map.keySet()){
					query+=String.format("%s=%s", keys,map.get(keys))+",";
			}
		return query;
	}
	
	public static boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^[1][358][0-9]{9}$"); // 验证手机号
		Matcher m = p.matcher(mobiles);
		
		return m.matches();
	}
	
	
	public static HashMap<String,String> strToMap(String str){
		HashMap<String, String> map=new HashMap<String,String>();
		// split drops trailing empty strings, so the trailing comma written by mapToString adds no
		// entry.
		String[] params=str.split(",");
		for(String keypair:params){
			// A pair like "b=" or "b" splits to one part and maps to "". A value containing "="
			// keeps only the text before its first "=". Example "a=1,b=" gives {a=1, b=""}.
			if(keypair.split("=").length==1){
				map.put(keypair.split("=")[0], "");
			}else{
				map.put(keypair.split("=")[0], keypair.split("=")[1]);
			}
		}
		return map;
	}
	
	public static String[] copyofRange(String[] words,int i,int j){
		
		// Both ends are inclusive, unlike Arrays.copyOfRange. Example i=1, j=3 copies three
		// elements, and j = i-1 yields an empty array.
		String[] res=new String[j-i+1];
		int index=0;
		while(i<=j){
			res[index++]=words[i++];
		}
		return res;
		
	}
	

	/*
	 * 接口返回的json转义处理
	 */
	public static String uncodeJsonReplace(String info){
		// Strips an XML string wrapper around a JSON payload, then removes commas before closing
		// braces. ",}]" is replaced before ",}", so the list-end form is handled first.
		return info.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>",
				"")
				.replace("<string xmlns=\"http://tempuri.org/\">", "")
				.replace("</string>", "").replace(",}]", "}]")
				.replace(",}", "},");
	}

	
	/**
	 * 接口返回的json解码处理
	 * @param str
	 * @return
	 */
	public static String codeJsonReplace(String str){
		// URLDecoder.decode turns %XX sequences into characters and "+" into a space before the
		// wrapper is stripped.
		return uncodeJsonReplace(URLDecoder.decode(str));
	}
	

	/**
	    * 清除HTML
	    * @param htmlstring
	    * @return
	    */
	 public static String NoHTML(String htmlstring)
	   {
	       if (htmlstring == null || htmlstring.length()==0)
	           return "";
	       // Lowercasing first lets the case-sensitive patterns below match any case, but the
	       // returned text is lowercase too.
	       htmlstring = htmlstring.toLowerCase();//ToLower
	       //剔除Script脚本
	       htmlstring = htmlstring.replaceAll("<script[^>]*?>.*?</script>", "");
	       // Entity fragments are deleted rather than decoded. replaceAll takes regular
	       // expressions, while the later replace calls match literal text.
	       htmlstring = htmlstring.replaceAll("&(gt|#62)", "");
	       htmlstring = htmlstring.replaceAll("&(lt|#60);", "");
	       htmlstring = htmlstring.replaceAll("nbsp;", "");
	       htmlstring = htmlstring.replaceAll("nbsp;", "");
	       htmlstring = htmlstring.replaceAll("&amp;", "");
	       htmlstring = htmlstring.replaceAll("lsquo;", "");
	       htmlstring = htmlstring.replaceAll("rsquo", "");
	       // "/div;" must go before "div;", and "/p;" before "p;", or the shorter pattern would
	       // remove its tail and leave a stray "/".
	       htmlstring = htmlstring.replace("/div;", "");
	       htmlstring = htmlstring.replace("div;", "");
	       htmlstring = htmlstring.replace("ldquo;", "");
	       htmlstring = htmlstring.replace("rdquo;", "");
	       htmlstring = htmlstring.replace("/p;", "");
	       htmlstring = htmlstring.replace("p;", "");
	       htmlstring = htmlstring.replace("p2;", "");
	       htmlstring = htmlstring.replace(";,", "");
	       htmlstring = htmlstring.replace("<p>", "");
	       htmlstring = htmlstring.replace("</p>", "");
	       
	       htmlstring = htmlstring.replace("&helli", "");
	       htmlstring = htmlstring.replace("&su", "");
	       htmlstring = htmlstring.replace("br /;", "");

	       htmlstring = htmlstring.replace("&mdash;", "");
	       htmlstring = htmlstring.replace("quot;", "");
	       htmlstring = htmlstring.replace("rarr;", "");
	       htmlstring = htmlstring.replace("middot;", "");
	       htmlstring = htmlstring.replace("-gt;", "");
	       htmlstring = htmlstring.replace("times;", "");

	       // trim removes whitespace left at either end once tags and entities are gone.
	       return htmlstring.trim();
	   }
	 
	 public static String funNomal(String str){
		 // Example "[a, b]" becomes "a/ b"; the space after the comma is kept.
		 return str.replace("[", "").replace("]","").replace(",","/");
	 }
	 
	 
	 public static String generateSmallPic(String bigPicUrl){
		 // When the URL has no "/", lastIndexOf gives -1, so the head is "" and the whole string
		 // is the name.
		 String picHead=bigPicUrl.substring(0,bigPicUrl.lastIndexOf("/")+1);
		 String picName=bigPicUrl.substring(bigPicUrl.lastIndexOf("/")+1,bigPicUrl.length());
		 if(picName.contains("_")){
			 // Only the text after the last "_" in the file name is kept. Example
			 // ".../img/phone_x.jpg" gives ".../img/s/x.jpg".
			 picName=picName.substring(picName.lastIndexOf("_")+1,picName.length());
		 }
		 return picHead+"s/"+picName;
	 }
	 
	 public static String generateBigPic(String samllPicUrl){
		 String picHead=samllPicUrl.substring(0,samllPicUrl.lastIndexOf("/")+1);
		 String picName=samllPicUrl.substring(samllPicUrl.lastIndexOf("/")+1,samllPicUrl.length());
		 if(picName.contains("_")){
			 picName=picName.substring(picName.lastIndexOf("_")+1,picName.length());
		 }
		 // Example ".../img/a_x.jpg" gives ".../img/phone_x.jpg"; the "/s/" folder is not removed
		 // from the head.
		 return picHead+"phone_"+picName;
	 }

	    public static File saveStrtoFile(String content,File fileCache){
	    	
	    	try {
	    		// FileWriter overwrites any existing content. The same File is returned whether or
	    		// not the write succeeded.
	    		FileWriter fr=new FileWriter(fileCache);
	    		fr.write(content);
	    		fr.flush();
	    		fr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return fileCache;
			
	    }
	    
	    
	    public static String readStrFromFile(File readFile){
	    	String receive="";
			FileReader fr;
			
			try {
				fr = new FileReader(readFile);
				// Reads in 1000-char chunks. receive is set only after a full read, so a missing
				// file or read error returns "".
				char[] ch=new char[1000];
				int res;
				StringBuilder sb=new StringBuilder();
				
				while((res= fr.read(ch))!=-1){
					sb.append(ch,0,res);
				}
				fr.close();
				receive=sb.toString();
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
	    	return receive;
	    }
	    
	    //生成用户图片本地地址
		public static String genUserPicRootPath(Context ct) {
			// Same layout as the zhufu paths without a subfolder, ending in a separator.
			return MainConstants.IMAGE_CACHE + StringUtil.getStudioId(ct)
					+ File.separator + StringUtil.getUserCode(ct) + File.separator;
		}	
	    
	    //保存影楼所有内容信息
	    public static void saveCompanyInfo(Context ct,String tagName,String content){
	    	// The file and the key both take tagName, so each tag holds exactly one value.
	    	SharedPreferences sp= ct.getSharedPreferences(tagName, Context.MODE_PRIVATE);
	    	SharedPreferences.Editor ed= sp.edit();
	    	ed.putString(tagName, content);
	    	ed.commit();
	    }
	    
	    
	    //获取影楼所有内容信息
	    public static String getCompanyInfo(Context ct,String tagName){
	    	
	    	// Returns "" when absent, whereas getItemInfo returns null, which lets its callers
	    	// tell "missing" from "empty".
	    	return ct.getSharedPreferences(tagName, Context.MODE_PRIVATE).getString(tagName, "");
	    }
	    
	    //保存在item表里面的信息
	    public static void saveItemInfo(Context ct,String name,String value){
	    	SharedPreferences sp= ct.getSharedPreferences(name, Context.MODE_PRIVATE);
	    	sp.edit().putString(name, value).commit();
	    }
	    
	    //获取在item表里面的信息
	    public static String getItemInfo(Context ct,String name){
	    	return ct.getSharedPreferences(name, Context.MODE_PRIVATE).getString(name, null);
	    }
	    
	    //生成音乐地址
	    public static String genMusicPath(Context cx,String musicName){
	    	// Places the file directly under ROOT_CACHE, unlike genDownloadMusicPath, which uses
	    	// an "mp3" subfolder.
	    	return MainConstants.ROOT_CACHE + musicName + ".mp3";
	    }

	    //保存字符串
	    private static void setTagString(Context cx,String tag,String key, String content){
	    	SharedPreferences p= cx.getSharedPreferences(tag, Context.MODE_PRIVATE);
	    	// commit writes synchronously, so the value is on disk when this returns.
	    	p.edit().putString(key, content).commit();
	    }
	    
	    //获取字符串
	    private static String getTagString(Context cx, String tag, String key) {
	    	return cx.getSharedPreferences(tag, Context.MODE_PRIVATE).getString(key, "");
		}
	    
	    //保存Kp内容信息
		public static void saveKpInfo(Context ct, String imgContent) {
			// Equivalent to saveCompanyInfo with KP_TAG as both file and key.
			SharedPreferences sp= ct.getSharedPreferences(StringUtil.KP_TAG, Context.MODE_PRIVATE);
	    	sp.edit().putString(StringUtil.KP_TAG, imgContent).commit();
		}
		
		//获取Kp内容信息 
		public static String getKpInfo(Context ct) {
			
			return ct.getSharedPreferences(StringUtil.KP_TAG, Context.MODE_PRIVATE).getString(StringUtil.KP_TAG, "");
			
		}
		
		//获取QQ互联的AccessToken
		public static String getQQAccessToken(Context cx) {
			return getTagString(cx, StringUtil.QQ_TAG, StringUtil.QQ_KEY_ACCESSTOKEN);
		}	    
		
		//获取QQ互联的OpenId
		public static String getQQOpenId(Context cx) {
			return getTagString(cx, StringUtil.QQ_TAG, StringUtil.QQ_KEY_OPENID);
		}
		
		//获取QQ互联的ExpireDate
		public static String getQQExpireDate(Context cx) {
			return getTagString(cx, StringUtil.QQ_TAG, StringUtil.QQ_KEY_EXPIREDATE);
		}
		
		//保存QQ互联的Token
		public static void setQQAccessToken(Context cx, String content) {
			setTagString(cx, StringUtil.QQ_TAG, StringUtil.QQ_KEY_ACCESSTOKEN, content);
		}
		
		//保存QQ互联的OpenId
		public static void setQQOpenId(Context cx, String content) {
			setTagString(cx, StringUtil.QQ_TAG, StringUtil.QQ_KEY_OPENID, content);
		}
		
		//保存QQ互联的ExpireDate
		public static void setQQExpireDate(Context cx, String content) {
			setTagString(cx, StringUtil.QQ_TAG, StringUtil.QQ_KEY_EXPIREDATE, content);
		}
		
		public static void setBG(Context cx, String bgName) {
			// The background choice is stored under the music key of the settings file, so getBG
			// reads the same slot.
			setTagString(cx, StringUtil.SETTING_TAG, StringUtil.MUSIC_KEY_CHOSED, bgName);
		}
		
		public static String getBG(Context cx) {
			return getTagString(cx, StringUtil.SETTING_TAG, StringUtil.MUSIC_KEY_CHOSED);
		}
		
		//生成背景音乐在本地的完整路径
		public static String genDownloadMusicPath(Context cx, String musicUrl) {
			String musicPath = "";
			String musicBase = MainConstants.ROOT_CACHE+ "mp3" + File.separator;
			// Returns "" when createADir reports failure. Otherwise the name after the last "/" is
			// kept, so ".../song.mp3" becomes ROOT_CACHE + "mp3/song.mp3".
			if(FileUtil.createADir(musicBase)){
				String fileName = musicUrl.substring(musicUrl.lastIndexOf("/") + 1, musicUrl.length());	//文件名称
				musicPath = musicBase + fileName;
			}
			return musicPath;
		}
		
		//保存影楼信息
		public static void saveYinglouInfo(Context cx, String yinglouName,String yinglouPhone, String address, 
				String intro, String logo, String topImage){
			// Six separate commits, so a failure partway leaves earlier fields updated and later
			// ones unchanged.
			setTagString(cx, StringUtil.YINGLOU_TAG, StringUtil.YINGLOU_NAME, yinglouName);
			setTagString(cx, StringUtil.YINGLOU_TAG, StringUtil.YINGLOU_PHONE, yinglouPhone);
			setTagString(cx, StringUtil.YINGLOU_TAG, StringUtil.YINGLOU_ADDRESS, address);
			setTagString(cx, StringUtil.YINGLOU_TAG, StringUtil.YINGLOU_INTRO, intro);
			setTagString(cx, StringUtil.YINGLOU_TAG, StringUtil.YINGLOU_LOGO, logo);
			setTagString(cx, StringUtil.YINGLOU_TAG, StringUtil.YINGLOU_TOPIMAGE, topImage);
		}
		
		//设置是否已经分享
		public static void setShared(Context cx) {
			// Stores the key's own text as its value; getShared compares against that constant.
			setTagString(cx, StringUtil.SETTING_TAG, StringUtil.SHARE_KEY, StringUtil.SHARE_KEY);
		}
		
		public static boolean getShared(Context cx) {
			String shareStyle = getTagString(cx, StringUtil.SETTING_TAG, StringUtil.SHARE_KEY);
			// getTagString returns "" when nothing is stored, so equals always has a non-null
			// receiver and an unset flag reads as false.
			return shareStyle.equals(StringUtil.SHARE_KEY);
		}
		
		public static String genUserInco(String studioId) {
			// The studio id is placed verbatim as the query parameter value.
			return String.format("http://app.studio-visits.example/ajax/GetVisit.aspx?Studioid=%s", studioId);
		}
		
		public static String getlastDayInWeek(){
			int currentDayOfWeek=Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so Monday (2) gives "6" and Sunday
			// gives "7".
			return currentDayOfWeek==0?""+currentDayOfWeek:""+(8-currentDayOfWeek);
		}
		
		//距本周结束的剩余时间
		public static String getLeftInWeek(Context cx){
			// Example: Wednesday (4) at 10:20 gives 4 days, 13 hours, 40 minutes. Unlike
			// getlastDayInWeek, Sunday counts as 0 days here.
			int hoursLeft=24-Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			// At minute 0, 60 is reset to 0 and no hour is borrowed; otherwise one hour is taken
			// for the partial minutes. Example 10:00 gives 14 hours 0 minutes.
			int minutesLeft=60-Calendar.getInstance().get(Calendar.MINUTE);
			if(minutesLeft==60){minutesLeft=0;}else{hoursLeft--;}
			int currentDayOfWeek=Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			currentDayOfWeek=currentDayOfWeek==Calendar.SUNDAY?0:8-currentDayOfWeek;
			// Unit words come from string resources, so the output follows the app's language.
			return currentDayOfWeek+cx.getString(R.string.day)+hoursLeft+cx.getString(R.string.hour)+minutesLeft+cx.getString(R.string.minute);
		}
	
		
		public static void setDang(String dang,Context cx){
			setTagString(cx, SETTING_TAG, SPEED_KEY, dang);
		}
		
		/**
		 * Defaults to 4.0 when nothing is stored. Stored text that is not a number makes
		 * parseFloat throw NumberFormatException.
		 */
		public static float getDang(Context cx) {
			float res=4.0f;
			String value=getTagString(cx, SETTING_TAG, SPEED_KEY);
			if(value!=null && value.length()>0){
				res=Float.parseFloat(value);
			}
			return res;
		}
		
		
		public static boolean getShortcutFlag(Context cx) {
			// Reads false until setShortcutFlag runs. The flag is only ever set to true, never
			// cleared.
			return cx.getSharedPreferences(SETTING_TAG, Context.MODE_PRIVATE).getBoolean(SHORTCUT_KEY, false);
		}
		
		
	    public static void setShortcutFlag(Context cx) {
	    	SharedPreferences sp= cx.getSharedPreferences(SETTING_TAG, Context.MODE_PRIVATE);
	    	sp.edit().putBoolean(SHORTCUT_KEY, true).commit();
		}
	
		public static void setPhoneNumbers(Context cx, String string){
			setTagString(cx, YINGLOU_TAG, PHONENUMBER, string);
		}
		
		public static String getPhoneNumbers(Context cx){
			return getTagString(cx, YINGLOU_TAG, PHONENUMBER);
		}
		
		//保存xitie信息
		public static void saveXitieInfo(String info, Context cx){
			setTagString(cx, XITIE_TAG, XITIE_INFO_KEY, info);
		}
		
		public static String getXitieInfo(Context cx){
			return getTagString(cx, XITIE_TAG, XITIE_INFO_KEY);
		}
		
		/**
		 * 根据传进的时间秒返回倒计时的格式字符串
		 * @param time
		 * @return
		 */
		public static String genTimeFormat(int time){
			String countdown = "";
			// Gives mm:ss with each part zero-padded to two digits. Example 125 gives "02:05", 600
			// gives "10:00" and 59 gives "00:59". Minutes above 99 take more digits.
			if(time%60==0){
				countdown = time/60<10?
						String.format("0%d:00", time/60):String.format("%d:00", time/60);
			}else{
				if(time%60<10){
					countdown = time/60<10?(
							String.format("0%d:0%d", time/60, time%60)):(String.format("%d:0%d", time/60, time%60));
				}else{
					countdown = time/60<10?
							(String.format("0%d:%d", time/60, time%60)):(String.format("%d:%d", time/60, time%60));
				}
			}
			return countdown;
		}
		
		/**
		 * 根据图片路径生成图片的Base64字符串.
		 * @return
		 */
		public static String picToBinary(String picPath){
			String pic = "";
			File f = new File(picPath);
			// Returns "" when the file is missing or reading fails. The whole file is held in
			// memory before encoding.
			if(f.exists()){
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				FileInputStream fis;
				try {
					fis = new FileInputStream(f);
					byte[] b = new byte[1024];
					int len=0;
					while((len=fis.read(b))!=-1){
						bos.write(b,0,len);
					}
					
					bos.flush();
					fis.close();
					
					pic=StringUtil.encode(bos.toByteArray()).replaceAll("\r", "");
					
					bos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return pic;
		}
		
		//用户头像路径
		public static String genUserHeadPath(Context cx){
			
			// The head image lives directly in the user's root folder from genUserPicRootPath.
			return genUserPicRootPath(cx)+"/head.jpg";
		}

		public static void saveUserHead(Context cx, Intent picdata) {
				// Expects a crop result carrying a Bitmap under the "data" extra. Nothing is saved
				// if the extras or the bitmap are missing.
				Bundle extras = picdata.getExtras();
				if (extras != null) {
					// 获取到裁剪后的图像，储存到用户头像路径
					Bitmap photo = extras.getParcelable("data");
					if (photo != null) {
						FileUtil.saveBitmapToFile(photo, genUserHeadPath(cx));
					}
				}
		}
		
		public static String getUserCode(Context cx) {
			String userCode = "";
			// The login flag and the "loginJson" values are read through SPUtil. getStudioId
			// follows the same rule, so both return "" until login.
			boolean isUserLogin = SPUtil.getBooleanInfo(cx, "isLoginStyle", "isLoginStyle");
			if(isUserLogin){
				userCode = SPUtil.getStringInfo(cx, "loginJson", "userCode");
			}
			return userCode;
		}
		
		public static String getStudioId(Context cx) {
			String studioId = "";
			boolean isUserLogin = SPUtil.getBooleanInfo(cx, "isLoginStyle", "isLoginStyle");
			if(isUserLogin){
				studioId = SPUtil.getStringInfo(cx, "loginJson", "studioId");
			}
			return studioId;
		}
		
	
}
