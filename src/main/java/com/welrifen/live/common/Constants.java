/*
 * Holds app-wide settings in one class: web page addresses built by joining a domain and a page
 * folder, server and share addresses, string keys, and mutable static fields for the current user
 * and app flags. Two addresses are read from system properties when the class is first loaded. Any
 * code can read or overwrite the non-final fields, and this class does nothing to synchronize
 * access to them.
 */
package com.welrifen.live.common;

/**
 * Global values shared by the whole app.
 */
public class Constants
{

    public static final String WXAPP_ID = "YOUR_WECHAT_APP_ID";
    public static final String HTTP_PORT = "/";
    /**
     * Mutable and shared, unlike the constants around it; it starts as false.
     */
    public static boolean isOtherAccount = false;
    public static final String USER_AGREEMENT_WEB = "https://m.sportcast.example/info/agreement";
    public static final String USER_PRIVACY_WEB = "https://m.sportcast.example/info/privacy";
    public static final String DOMAIN_HTTP_URL = "https://server.sportcast.example";
    private static final String WEB_PAGE_DOMAIN = "https://m.sportcast.example";
    private static final String LIVE_WEB = WEB_PAGE_DOMAIN
            + "/webapps/livemanage/pages/";
    public static final String LIVE_USER_INFO = LIVE_WEB + "user-info.html?";
    public static final String LIVE_COMPLETE_INFO = LIVE_WEB
            + "compelete-info.html?";
    public static final String LIVE_EVENTS = LIVE_WEB + "events-live.html?";
    public static final String LIVE_QR_CODE = LIVE_WEB + "live-qr-code.html?";
    public static final String LIVE_ADD_MATCH = LIVE_WEB + "add-match.html?";
    public static final String LIVE_HELP = LIVE_WEB + "help.html?";
    public static final String LIVE_REGULATIONS = LIVE_WEB + "regulations.html?";
    /**
     * The suffix of each LIVE_HELP_n does not match the page number it points to (LIVE_HELP_1 is
     * help4.html), so go by the file name, not the constant's index.
     */
    public static final String LIVE_HELP_1 = LIVE_WEB + "help4.html?";
    public static final String LIVE_HELP_2 = LIVE_WEB + "help8.html?";
    public static final String LIVE_HELP_3 = LIVE_WEB + "help6.html?";
    public static final String LIVE_HELP_4 = LIVE_WEB + "help5.html?";
    public static final String LIVE_HELP_5 = LIVE_WEB + "help7.html?";
    public static final String ACTIVE_LIVE_CONTROL = "https://m-live-2.sportcast.example/control/index?match_id=";
    public static final String HTTP_SCHEDULE_ACTIVE = "https://m.sportcast.example/schedule/";
    public static final String LIVE_CONTROL = WEB_PAGE_DOMAIN
            + "//live/control/get_video?id=";//直播控制台地址

    public static final String LOGIN_USER_ID = "LoginUserId";
    public static final String SHARE_APP_LOGO = "https://photos.sportcast.example/logo_160.jpg";
    public static final String IS_FIRST_MOBILE = "isFirstMobile";
    public static final String IS_FIRST_LOGIN = "isFirstLogin";
    public static final String IS_FIRST_START_UP = "isFirstStartUp";


    /**
     * 图片上传（对象存储）地址，是一项设置：系统属性 live.upload.host。
     * 上传地址为 host/bucketName/objectKey，图片的访问地址与之相同。
     */
    public static final String UPLOAD_HOST = System.getProperty("live.upload.host", "https://oss.liveapp.example");

    /**
     * "**" and "##" are placeholders for the query text and the region, and must be replaced
     * before the request is sent. The host is a setting: the system property live.place.host.
     */
    public static final String BAIDU_FUZZY_SEARCH = System.getProperty("live.place.host", "http://api.map.baidu.com") + "/place/v2/search?q=**&region=##&city_limit=true&output=json&ak=YOUR_BAIDU_AK";
    /**
     * 存储用户id
     */
    public static String uid = "0";

    /**
     * 存储用户code
     */
    public static String code = "";

    /**
     * 存储用户name
     */
    public static String name = "";

    /**
     * 存储用户company_id
     */
    public static String company_id = "";

    /**
     * Not initialized here, so it starts as false.
     */
    public static boolean isNeedQuit;
}
