/*
 * Holds the app's shared constants: server endpoint templates with java.util.Formatter
 * placeholders (%s, %d), the share-menu tag tables, and file paths under a cache directory on
 * external storage. No logic runs here except the path concatenations, which are evaluated once
 * when the class loads.
 */
package com.brilatix.weiphoto_framework.util;

import android.os.Environment;

import java.io.File;

public class MainConstants {

	public static final String FRAMEWORK_PKGNAME = "com.brilatix.weiphoto_framework";

	public interface BGM {
		String child = "http://app.photostudio.example/music/enfant.mp3";
		String marray = "http://app.photostudio.example/music/marriage.mp3";
	}
	/**
	 * USER_IMG here is built by concatenation and equals the top-level MainConstants.USER_IMG
	 * string.
	 */
	public interface USER_COTENT {
		String IMAGE_ROOT = "http://app.photostudio.example/app/%s/photos/";
		public static final String USER_IMG_ROOT = "http://test.photostudio.example";
		public static final String USER_IMG =USER_IMG_ROOT+ "/ajax/xtuserimg.aspx?c=";
	}

	/**
	 * ===================== lib bao page==============================
	 */
	public static final String LIBAOINFO_URL = "http://app.photostudio.example/Ajax/peck.aspx?id=";
	/**
	 * Arguments in order: id, name, an integer type, then con. Because type is %d, passing a
	 * String for it throws IllegalFormatConversionException.
	 */
	public static final String LINGLIBAO_URL = "http://app.photostudio.example/Ajax/peck.aspx?action=up&id=%s&name=%s&type=%d&con=%s";
	public static final String MUSIC_URL = "http://app.photostudio.example/ajax/usermusic.aspx?type=%s";
	/**
	 * The argument is inserted directly after the host with no separator, so it must supply the
	 * leading slash of the path.
	 */
	public static final String MUSIC_ROOT = "http://app.photostudio.example%s";
	public static final String TAG_MUSIC_MARRY = "marry";
	public static final String TAG_MUSIC_CHILD = "child";
	/**
	 * ===================== end lib bao page==============================
	 */
	/**
	 * ===================== rank page==============================
	 */
	public static final String RANKLIST_CURWEEK = "http://test.photostudio.example/ajax/GetVisit.aspx?Studioid=%s";
	public static final String RANKLIST_LASTWEEK = "http://test.photostudio.example/ajax/GetWinners.aspx?Studioid=%s";
	/**
	 * The two ranking index URLs differ only in Type=0 versus Type=1, and both take UserCode then
	 * Studioid.
	 */
	public static final String RANK_CURWEEK_INDEX_URL = "http://test.photostudio.example/ajax/GetUserCodeVisit.aspx?UserCode=%s&Studioid=%s&Type=0";
	public static final String RANK_LASTWEEK_INDEX_URL = "http://test.photostudio.example/ajax/GetUserCodeVisit.aspx?UserCode=%s&Studioid=%s&Type=1";
	public static final String DABIAO_PRIZE_URL = "http://app.photostudio.example/ajax/GetReachPrize.aspx?PrizeID=%s";
	/**
	 * ===================== end rank page==============================
	 */

	/**
	 * =============== yinglou page ==============================
	 */
	public static final String YINGLOU_INFO = "http://app.photostudio.example//ajax/GetStudio.aspx?studio=%s";
	public static final String GIFTINFO_URL = "http://app.photostudio.example/ajax/GetPrize.aspx?studio=%s&PrizeNum=%s";
	/**
	 * Here %s fills a path segment, not a query parameter; COMPANY_CONTACT is built the same way.
	 */
	public static final String COMPANY_INFO = "http://web.photostudio.example:8083/jiayimobile/PhotoStudioService.svc/%s/summary";
	public static final String COMPANY_CONTACT = "http://web.photostudio.example:8083/jiayimobile/PhotoStudioService.svc/%s/studiocontact";
	public static final String GIFTINFO_LASTWEEK = "http://app.photostudio.example/ajax/GetWinnersPrize.aspx?Winners_ID=%s";
	/**
	 * =============== end yinglou page ==============================
	 */

	/**
	 * ============ weixiao page =========================
	 */

	public static final String LIUYAN_PHONE = "http://test.photostudio.example/ajax/GetTel.ashx?UserCode=%s";
	public static final String LIUYAN_COMMENTS = "http://test.photostudio.example/ajax/GetReview.ashx?UserCode=%s";
	public static final String LIUYAN_XITIE_POST = "http://test.photostudio.example/ajax/SetReview.ashx";
	/**
	 * Six placeholders in order: name, usercode, content, type (%d), Binary, Suffix.
	 * LIUYAN_XITIE_POST is the same endpoint with no query string.
	 */
	public static final String LIUYAN_XITIE = "http://test.photostudio.example/ajax/SetReview.ashx?name=%s&usercode=%s&content=%s&type=%d&Binary=%s&Suffix=%s";
	public static final String ACTION_MAP = "weiphoto_map";
	public static final String ACTION_WEIXIN = "weiphoto_weixin";

	/**
	 * Type is fixed at 2; only IMEI, UserCode and Studioid are filled in.
	 */
	public static final String ADD_SHARE = "http://test.photostudio.example/ajax/SetVisit.aspx?IMEI=%s&UserCode=%s&Studioid=%s&Type=2";

	// sharelist
	public interface SHARELIST {
		/**
		 * Each inner array is one menu row: index 0 goes to the first line and the rest go to the
		 * second. FrameworkShareActivity matches taps against [1][2] and [1][3], so QRCode and
		 * More must stay at those positions. Every tag also needs an entry in ShareItem.pairs, or
		 * building its item fails.
		 */
		String[][] CHS = {
				{ "SinaWeibo", "TencentWeibo", "Wechat",
						"WechatMoments" },
				{ "ShortMessage", "Email", "QRCode",
						"More" } };

		/**
		 * The second row repeats the one in CHS, so the [1][2] and [1][3] checks, which are made
		 * against CHS, also match in this locale.
		 */
		String[][] CHT = {
				{ "Facebook", "Wechat", "WechatMoments", "Line" },
				{ "ShortMessage", "Email", "QRCode",
						"More" } };
	}

	public enum SHARETYPE {
		FACEBOOK, WXCHEAT, WXFRIENDS, QQ, SMS, MAIL, QRCODE, MORE, LINE
	}

	/**
	 * Labels for a three-choice WeChat dialog: share to a friend, share to Moments, cancel.
	 */
	public static String[] WX_DIALOG_ITMES = { "分享到好友", "分享到朋友圈", "取消" };
	/**
	 * HOST, HOST_img and USERID_URL are not final, so they can be reassigned at runtime.
	 */
	public static String HOST = "http://web.photostudio.example:8083/jiayimobile/";
	public static String HOST_img = "http://web.photostudio.example:8083/";
	public static String USERID_URL = "http://xt.photostudio.example/";
	public static final String UPDATE_URL = "http://app.photostudio.example/updateapp.aspx?usercode=";
	public static final String CHECK_UPDATE_URL = "http://www.photostudio.example/jiayimobile/v.aspx";
	/**
	 * A bare file name; unlike TMP_PIC, it carries no directory.
	 */
	public static final String QRCODE_IMAGE_NAME = "user_qr.png";
	/**
	 * Resolved once at class load and ends with a separator, so names are appended directly; for
	 * example, SERVICE_PATH becomes <external storage>/jiayi/service.apk.
	 */
	public static final String ROOT_CACHE = Environment
			.getExternalStorageDirectory() + File.separator + "jiayi"
			+ File.separator;

	public static final String SERVICE_PATH = ROOT_CACHE + "service.apk";

	public static final String UPDATEAPK_PATH = ROOT_CACHE + "update.apk";
	/**
	 * The same directory as ROOT_CACHE, not a subfolder.
	 */
	public static final String IMAGE_CACHE = ROOT_CACHE;
	public static final String USERCODE_IMG = "http://app.photostudio.example/app/%s/Icon.png";
	public static final String USERCODE_IMG_ROOT = "http://test.photostudio.example/";
	public static final String USER_IMG = "http://test.photostudio.example/ajax/xtuserimg.aspx?c=";

	// xietie空间
	public static final String XITIE_TOUXIANG = "http://test.photostudio.example/ajax/XtImgList.ashx?UserCode=%s&Studioid=%s";

	/**
	 * Six %s placeholders in order: usercode, name, tel, content, relation, sex.
	 */
	public static final String XITIE_FUYAN = "http://test.photostudio.example/Ajax/Festivaljoin.aspx?usercode=%s&name=%s&tel=%s&content=%s&relation=%s&sex=%s";

	/**
	 * Ends with '?', so the caller appends the whole query string.
	 */
	public static final String XITIE_SETINFO = "http://test.photostudio.example/Ajax/Festivalchg.aspx?";

	public static final String XITIE_GETINFO = "http://test.photostudio.example/Ajax/Festivalinfo.aspx?usercode=%s";

	public static final String XITIE_GUESTLIST = "http://test.photostudio.example/ajax/GetFestivaljoin.ashx?UserCode=%s";

	public static final String XITIE_VALIDATE = "http://test.photostudio.example/Ajax/Festivalpwd.aspx?usercode=%s&pwd=%s";

	public static String XIETIE_URL = "http://test.photostudio.example/ajax/switch.aspx?usercode=%s";

	/**
	 * A fixed file name directly inside ROOT_CACHE.
	 */
	public static final String TMP_PIC = ROOT_CACHE+"tmp.jpg";

}
