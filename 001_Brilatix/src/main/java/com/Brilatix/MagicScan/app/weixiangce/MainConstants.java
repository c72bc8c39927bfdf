/*
 * Collects the app's server endpoint templates, storage key names, cache file paths and share
 * target types as static values. Templates containing %s or %d are meant for String.format, which
 * fills the placeholders in order; templates ending in "=" have no placeholder and take a value by
 * concatenation. Several fields are static but not final, so code can reassign them at runtime,
 * and every reader sees the change. The file paths are resolved once, at class initialization,
 * from the external storage directory.
 */
package com.Brilatix.MagicScan.app.weixiangce;

import android.os.Environment;

import java.io.File;

/**
 * app constants
 *
 */
public class MainConstants {

    /**
     * home activity first view image
     */
    public static final String MAIN_ACTIVITY_TOP_IMAGE = "mainActivityTopImage";

    /**
     * home activity first view image
     */
    public static String MAIN_ACTIVITY_TOP_IMAGE_URL = "http://wyy.studio.example/Mobile_App/ms.ashx?t=GetStudioLogoImgInfo&StudioId=%s";


    /**
     * bottom tab navi string
     */
    public static String BOTTOM_NAVI_URL = "http://wyy.studio.example/Mobile_App/ms.ashx";


    /**
     * 模板列表
     */
    public static String PHONE_TEMPLATE_URL = "http://test.studio.example/ajax/Get_Phone_Template.ashx";


    /**
     * 通过根据登录用户名获取用户信息的服务链接地址
     */
    public static String GET_PERSON_INFO_URL = "http://test.studio.example/ajax/CommentManage.ashx";


    /**
     * 喜帖地址
     */
    public static String XIETIE_URL = "http://test.studio.example/ajax/CommentManage.ashx?t=GetYiFestivalTemplateURL&UserCode=%s";

    /**
     * server host address
     */
    public static String HOST = "http://web.studio.example:8083/jiayimobile/";
    /**
     * Holds the same host and port as HOST, without HOST's service path. Like HOST, this field is
     * not final.
     */
    public static String HOST_img = "http://web.studio.example:8083/";

    /**
     * Not final, so code can reassign it at runtime.
     */
    public static String USERID_URL = "http://d.studio.example/";

    /**
     * configure bgm
     */
    public interface BGM {
        /**
         * Interface fields are implicitly public static final, so these are true constants,
         * whatever the modifiers say.
         */
        public static final String marray = "http://app.studio.example/music/marriage.mp3";
        public static final String child = "http://app.studio.example/music/enfant.mp3";
    }

    /**
     * 用户图片地址
     */
    public interface USER_COTENT {
        /**
         * IMAGE_ROOT takes one %s as a path segment. USER_IMG ends with "c=", so the code value is
         * appended by concatenation.
         */
        public static final String USER_IMG_ROOT = "http://app.studio.example";
        public static final String IMAGE_ROOT = "http://app.studio.example/app/%s/photos/";
        public static final String USER_IMG = "http://test.studio.example/ajax/xtuserimg.aspx?c=";
        public static final String AMR_USER_IMG_ROOT = "http://test.studio.example";
    }

    public static final String UP_DOWN_SEPARATOR = "+";

    /**
     * The declaration order fixes each constant's ordinal(); inserting or reordering values
     * changes the ordinals of the later ones.
     */
    public enum SHARETYPE {
        FACEBOOK, WXCHEAT, WXFRIENDS, QQ, SMS, MAIL, QRCODE, MORE, LINE
    }

    // intent action List
    public static final String ACTION_MAP = "weiphoto_map";

    /**
     * 检查更新地址
     */
    public static final String UPDATE_URL = "http://app.studio.example/updateapp.aspx?usercode=";

    /**
     * 获取图片列表
     */
    public static final String PIC_LIST_URL = "http://test.studio.example/ajax/CommentManage.ashx?t=GetUserImgInfoByUserCode&UserCode=%s";
    // 根据图片id获取图片信息
    public static final String PIC_INFO_URL = "http://test.studio.example/ajax/CommentManage.ashx?t=GetImgDetailInfo&ImgID=%s";

    /**
     * 获取图片列表(新接口)
     */
    public static final String PIC_LIST_URL_NEW = "http://test.studio.example/ajax/xtuserimg.aspx?c=%s";

    /**
     * 反馈信息
     */
    public static final String PIC_COMMENT_UTL = "http://test.studio.example/ajax/CommentManage.ashx";

    /**
     * 登陆模块
     */
    public static final String LOGIN_URL = "http://wyy.studio.example/Mobile_App/ms.ashx";

    /**
     * Each of these two templates takes one %s, the user code.
     */
    public static final String LIUYAN_COMMENTS = "http://app.studio.example/ajax/GetReview.ashx?UserCode=%s";
    public static final String LIUYAN_PHONE = "http://app.studio.example/ajax/GetTel.ashx?UserCode=%s";
    /**
     * The three %s fill, in order, the name, the user code and the content. String.format does no
     * URL encoding, so a value with spaces or & breaks the query.
     */
    public static final String LIUYAN_XITIE = "http://app.studio.example/ajax/SetReview.ashx?name=%s&usercode=%s&content=%s";
    /**
     * Has no placeholders.
     */
    public static final String LIUYAN_XITIE_POST = "http://test.studio.example/ajax/SetReview.ashx";
    /**
     * Ends with "id=" and takes its id by concatenation.
     */
    public static final String LIBAOINFO_URL = "http://app.studio.example/Ajax/peck.aspx?id=";
    /**
     * Takes the arguments %s, %s, %d, %s in that order. The third must be an integral value, or
     * String.format throws IllegalFormatConversionException.
     */
    public static final String LINGLIBAO_URL = "http://app.studio.example/Ajax/peck.aspx?action=up&id=%s&name=%s&type=%d&con=%s";

    public static final String YINGLOU_INFO = "http://app.studio.example//ajax/GetStudio.aspx?studio=%s";

    /**
     * The three %s are, in order, the device IMEI, the user code and the studio id.
     */
    public static final String ADD_SHARE = "http://app.studio.example/ajax/SetVisit.aspx?IMEI=%s&UserCode=%s&Studioid=%s";

    // 达标奖品接口
    public static final String DABIAO_PRIZE_URL = "http://app.studio.example/ajax/GetReachPrize.aspx?PrizeID=%s";
    // 用户当前周排行链接地址
    public static final String RANK_CURWEEK_INDEX_URL = "http://app.studio.example/ajax/GetUserCodeVisit.aspx?UserCode=%s&Studioid=%s&Type=0";

    // 用户上周排行链接地址
    public static final String RANK_LASTWEEK_INDEX_URL = "http://app.studio.example/ajax/GetUserCodeVisit.aspx?UserCode=%s&Studioid=%s&Type=1";

    /**
     * 喜帖信息
     */
    // 获取个人的喜帖信息
    public static final String XITIE_GETINFO = "http://test.studio.example/Ajax/Festivalinfo.aspx?usercode=%s";
    /**
     * The six %s fill, in order, the user code, name, phone, content, relation and sex, each put
     * into the query unencoded.
     */
    public static final String XITIE_FUYAN = "http://test.studio.example/Ajax/Festivaljoin.aspx?usercode=%s&name=%s&tel=%s&content=%s&relation=%s&sex=%s";

    /**
     * 一二排行页面内容
     */
    // 本周排行
    public static final String RANKLIST_CURWEEK = "http://app.studio.example/ajax/GetVisit.aspx?Studioid=%s";
    // 上周排行
    public static final String RANKLIST_LASTWEEK = "http://app.studio.example/ajax/GetWinners.aspx?Studioid=%s";

    /**
     * 上周奖品
     */
    public static final String GIFTINFO_LASTWEEK = "http://app.studio.example/ajax/GetWinnersPrize.aspx?Winners_ID=%s";

    /**
     * 获得本周奖品信息
     */
    public static final String GIFTINFO_URL = "http://app.studio.example/ajax/GetPrize.aspx?studio=%s&PrizeNum=%s";

    /**
     * 获取公司信息的链接地址
     */
    public static final String COMPANY_INFO = "http://web.studio.example:8083/jiayimobile/PhotoStudioService.svc/%s/summary";
    /**
     * Shares the prefix of COMPANY_INFO, and its %s is a path segment before the final resource
     * name.
     */
    public static final String COMPANY_CONTACT = "http://web.studio.example:8083/jiayimobile/PhotoStudioService.svc/%s/studiocontact";

    /**
     * 绑定背景音乐
     */
    public static final String MUSIC_URL = "http://app.studio.example/ajax/usermusic.aspx?type=%s";
    /**
     * 背景音乐根
     */
    public static final String MUSIC_ROOT = "http://app.studio.example%s";

    /**
     * 本地缓存的键
     */
    public interface SP {
        /**
         * Each value is the string under which an entry is stored. Changing one leaves data
         * already saved under the old string unreachable through the constant.
         */
        String LOGIN_JSON = "loginJson";
        String USER_CODE = "userCode";
        String STUDIO_ID = "studioId";
        String MAN_NAME = "manName";
        String WOMEN_NAME = "womenName";
        String XITIE_URL = "xitieUrl";

        String BASE_TEMPLATE_ARRAY_FROM_INTERFACE = "baseTempleArrayFromInterface";

        String IS_FIRST_LOAD_APP = "isFirstLoadApp";

        String LOCAL_ADD_TEMPLATE = "localAddTemplate";

        String SPLASH_IMG = "splashImg";

        String BOTTOM_NAVI_JSON = "bottomNaviJson";
        String IS_LOGIN_STYLE = "isLoginStyle";
        String NEW_COMMENT_COUNT = "newCommentCount";
        String PIC_INFO_JSON = "picInfoJson";
        String COMMENT_OF_EVERY_PIC = "commentOfEveryPic";
        String PERSON_INFO_JSON = "personInfoJson";

    }

    // file path constants
    public static final String ROOT_CACHE = Environment.getExternalStorageDirectory() + File.separator + "mosao_yun" + File.separator;
    /**
     * ROOT_CACHE already ends with a separator, so file names are joined to it directly.
     */
    public static final String TMP_PIC = ROOT_CACHE + "tmp.jpg";
    public static final String UPDATEAPK_PATH = ROOT_CACHE + "update.apk";
    public static final String SERVICE_PATH = ROOT_CACHE + "service.apk";
    /**
     * Starts equal to ROOT_CACHE. Because it is not final, reassigning it does not move the other
     * paths, which were built from ROOT_CACHE when the class was loaded.
     */
    public static String IMAGE_CACHE = ROOT_CACHE;
    /**
     * A bare file name with no directory; a caller has to join it with a folder.
     */
    public static String QRCODE_IMAGE_NAME = "user_qr.png";

    /**
     * package name of framework INFO
     */
    public static final String FRAMEWORK_PKGNAME = "com.brilatix.weiphoto_framework";

    /**
     * These two tags are mutable static strings, not constants.
     */
    public static String TAG_MUSIC_MARRY = "marry";
    public static String TAG_MUSIC_CHILD = "child";

    /**
     * 最新的apk
     */
    public static final String CHECK_UPDATE_URL = "http://www.studio.example/jiayimobile/v.aspx";

    /**
     * some image url
     */
    // usercode使用登录账号
    public static final String USERCODE_IMG = "http://app.studio.example/app/%s/Icon.png";
    /**
     * This root is the prefix of USERCODE_IMG, without the "%s/Icon.png" part.
     */
    public static final String USERCODE_IMG_ROOT = "http://app.studio.example/";
    /**
     * Ends with "c=", so the code is appended by concatenation. It points to a different host from
     * USER_COTENT.USER_IMG.
     */
    public static final String USER_IMG = "http://app.studio.example/ajax/userimg.aspx?c=";

}
