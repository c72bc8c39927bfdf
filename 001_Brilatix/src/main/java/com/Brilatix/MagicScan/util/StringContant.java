/*
 * Holds constants shared across the app: server endpoint URLs, download locations, bundle and
 * lookup keys, and small integer codes. Most endpoints reach one handler and differ only in the t
 * query value. Some end in '=' so the caller appends a value, and some carry %s slots to fill with
 * String.format.
 */
package com.Brilatix.MagicScan.util;

public class StringContant {

    public static final String PHOTOALBUMN_DOWNLOAD_URL = "https://download.vendor-cloud.example/photoAlbumn/photoAlbumn.apk";
    public static final String APP_DOWNLOAD_URL = "https://download.vendor-cloud.example/magic/magic.html";
    public static final String FFMEPG_DOWNLOAD_URL = "http://api.vendor-cloud.example/uploads/file/ffmpeg.android";
    /**
     * A package name and an activity class name kept side by side; changing one without the other
     * breaks any code that combines them.
     */
    public static final String ALBUMN_ACTIVITY_NAME="UnityPlayerNativeActivity";
    public static final String ALBUMN_PACKAGE_NAME ="com.Brilatix.unityplayernativeactivity";

    /**
     * Interface fields are implicitly public static final; the codes are strings, so compare them
     * with equals, not as numbers.
     */
    public interface ACCOUNT_TYPE {

        public static final String TYPE_HUNSHA = "1";
        public static final String TYPE_LVYOU = "2";
    }

    /*
* unity通知相册的key
* */
    public static final String BUNDLE_KEY_TEMPLATE ="photosPath";
    public static final String BUNDLE_KEY_PHOTOPATH ="templateName";


    /**
     * Double.MIN_VALUE is the smallest positive double, not the most negative, so a real
     * coordinate can lie below it; test for this default with equality.
     */
    public static final double LOCATION_DEFAULT_VALUE = Double.MIN_VALUE;

    /**
     * Not final, so this is mutable shared state that starts as an empty string.
     */
    public static String SHARE_SIGLE_IMAGE="";
    /**
     * This and the following ms.ashx endpoints choose the server operation by the t query value,
     * so two URLs that differ only in t reach different operations.
     */
    public static final String MENU_REQUEST = "http://api.vendor-cloud.example/Mobile_App/ms.ashx?t=GetMSDefaultPageInfo";

    public static final String   YINGLOU_INFO="http://web.vendor-cloud.example/ajax/GetStudio.aspx";//生意推送banner

    // 推荐
    public static final String RECOMMENDED_URL = "http://api.vendor-cloud.example/Mobile_App/ms.ashx?t=ms_RecommendInfo";

    /**
     * String.format fills the three %s slots in order: user code, longitude, latitude; swapping
     * the last two sends the coordinates reversed without any error.
     */
    public static final String RECOMMENDED_URL_NEW="http://api.vendor-cloud.example/Mobile_App/ms.ashx?t=GetMSRecommendInfo&usercode=%s&lon=%s&lat=%s";



       public static final String MS_PAGE_URL = "http://api.vendor-cloud.example/Mobile_App/ms.ashx?t=GetMSNextPageInfo";

    // 热词
    public static final String HOT_WORD = "http://api.vendor-cloud.example/Mobile_App/ms.ashx?t=GetSearchSortInfo";

    public static final String BANNER = "http://api.vendor-cloud.example/Mobile_App/ms.ashx?t=GetBannerDataList";//旅游banner

    /**
     * check photo album message
     */
    public static final String CHECK_MESSAGE = "http://api.vendor-cloud.example/Mobile_App/ms.ashx?t=HasMassage&machineNum=xxxzzz";

    /**
     * check resource for local
     */

    public static final String CHECK_MAKE_LOCAL = "http://api.vendor-cloud.example/Mobile_App/ms.ashx?t=GetGTDataBseByMachineNumber";


    public static final String CHECK_DEFAULT_ACCOUNT = "http://api.vendor-cloud.example/Mobile_App/ms.ashx?t=GetDefaultUserInfoByNow";

    /**
     * show photo album message
     */

    public static final String SHOW_MESSAGE = "http://api.vendor-cloud.example/action/ms/Message.aspx?machineNum=";
    /**
     * 获取相册图片
     */
            public static final String GET_PHOTOALBUMN_PICS = "http://web.vendor-cloud.example/ajax/userimg.aspx";

    public static final String GET_SIGN_ID = "http://api.vendor-cloud.example/Mobile_App/ms.ashx?t=GetAttractionsInfoByUserInfo";

    /**
     * 添加多段视频
     */
    public static final String SAVE_ADDITIONAL_VIDEO_URL = "http://api.vendor-cloud.example/Mobile_App/ms.ashx?t=MsUserFilmAddSave";

    /**
     * 修改图片
     */
    public static final String CHANGE_IMAGE = "http://api.vendor-cloud.example/Mobile_App/ms.ashx?t=ChangemsImg";

    public static final String IMAGE_ADD_URL = "http://api.vendor-cloud.example/Mobile_App/ms.ashx?t=GetImgUrlAndLinkByUserCodeAndImgName";//加图片
    /**
     * 修改视频
     */
    public static final String CHANGE_VIDEO = "http://api.vendor-cloud.example/Mobile_App/ms.ashx?t=ChangeLink";
    /**
     * 获取相关热词
     */
    public static final String GET_RELATED_KEYWORDS = "http://api.vendor-cloud.example/Mobile_App/ms.ashx?t=GetmsInputLinkInfo&keyword=";
    /**
     * 获取更新信息
     */
    public static final String UPDATE_URL = "http://upgrade.vendor-cloud.example/dadaoyan_App/dadaoyan.ashx?t=Upgrade";

    // login
     public static final String LOGIN_URL = "http://api.vendor-cloud.example/Mobile_App/ms.ashx?t=Login";// 登陆

    public static final String LOGIN_WITH_QUESTION = "http://api.vendor-cloud.example/Mobile_App/ms.ashx?t=CheckProblemState";//状态

    public static final String SET_QUESTION_URL = "http://api.vendor-cloud.example/Mobile_App/ms.ashx?t=SetQuestion";//问题

    public static final String ANSWER_QUESTION_URL = "http://api.vendor-cloud.example/Mobile_App/ms.ashx?t=AnswerQuestions";//答案


    public static final String CHANGE_STATE= "http://api.vendor-cloud.example/Mobile_App/ms.ashx?t=GetNewGaoTongDataBase";//状态


    /**
     * Ends with usercode=, so the user code is appended directly; SEARCH_REQUEST_PAGES has no such
     * slot.
     */
    public static final String SEARCH_REQUEST="http://api.vendor-cloud.example/Mobile_App/ms.ashx?t=AccountQueryByWhere&usercode=";

    public static final String SEARCH_REQUEST_PAGES="http://api.vendor-cloud.example/Mobile_App/ms.ashx?t=AccountQueryByPage";


    public static final String FETCH_RESOURCE ="http://api.vendor-cloud.example/Mobile_App/ms.ashx?t=GetResourcesByUserCode";


    /**
     * Two %s slots filled in order: user code, then image name; an image name with reserved URL
     * characters needs encoding first.
     */
    public static final String LOCATION_QUERY = "http://api.vendor-cloud.example/Mobile_App/ms.ashx?t=GetCoordinatesByUserCodeAndImg&usercode=%s&img=%s";

    public static final String Photo_FULL_DETAIL_URL ="http://api.vendor-cloud.example/Mobile_App/ms.ashx?t=GetPhotosFullDetail";

    public static final String VIDEO_TITLE_URL ="http://api.vendor-cloud.example/Mobile_App/ms.ashx?t=GetPhotosName";
    public static final String VIDEO_UPLOAD_URL ="http://api.vendor-cloud.example/Mobile_App/ms.ashx?t=UserFileUpload";
    public static final String MAKE_LOCAL="http://api.vendor-cloud.example/Mobile_App/ms.ashx?t=LocalMsSaveImg";
    public static final String GUIDE_URL = "http://api.vendor-cloud.example/Mobile_App/ms.ashx?t=GetGuideNum";

    /**
     * These strings act as lookup keys by their text, so changing a value breaks any lookup that
     * matched the old text.
     */
    public static final String KEY_DEFAULT_ACCOUT="brilatix_mosao_cloud";
    public static final String TAG_DEFAULT_ACCOUNT="default_account";
    public static final String TAG_ACCOUNT_LIST="account_list";

    public static final String GET_LINK_BY_TYPE="http://api.vendor-cloud.example/Mobile_App/ms.ashx?t=GetLinkByUc_type_imgName";
    public static final String DEFAULT_ACCOUNT="1460700001736";

    public static final String GET_ALL_USERCODE_BY_UUID ="http://api.vendor-cloud.example/Mobile_App/ms.ashx?t=GetUserCodeByUUID";

    /**
     * No trailing slash; a joiner that inserts '/' itself, as URLPartUtil.getDownloadContentUrl
     * does, yields exactly one separator.
     */
    public static final String RESOURCE_HOST ="http://api.vendor-cloud.example";

    /**
     * Distinct int codes 0, 1 and 2 compared by value; a new state needs an unused number.
     */
    public static final int PLAYSTATE_LIANBO=0;
    public static final int PLAYSTATE_DEFAULT=1;
    public static final int PLAYSTATE_ADD=2;

}
