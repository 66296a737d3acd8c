/*
 * Builds and sends the app's JSON requests to its two backends, one method per operation, and
 * hands each reply to the caller's FLHttpListener through the inherited post. Every method follows
 * the same path: put the operation's fields into a plain JSONObject, serialize it, encrypt that
 * string with DES, store the ciphertext as the single DATA field of an outer object, and post the
 * outer object to a URL made of a host prefix and a path. Calls to the versioned API host use
 * DES.encryptDES. Most calls to the league host need a Context for DES.encryptDES2 and add a fixed
 * from field. Some payloads read shared state, Constants.company_id and the stored token, so that
 * state must be set before those calls, and any failure while building or encrypting is swallowed
 * before the post still goes out.
 */
package com.welrifen.live.HttpClient;

import android.content.Context;

import com.welrifen.live.common.Constants;
import com.welrifen.live.tool.DES;
import com.welrifen.live.utils.LogUtil;
import com.welrifen.live.utils.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no instance fields of its own, so every call builds a fresh pair of JSONObjects and
 * nothing is carried from one request to the next inside this class; the only shared values are
 * the static strings below.
 */
public class FLSSHTTP extends FLHttp {

    /**
     * Tag for every LogUtil.d line here; each method first logs its own name, then the inner
     * object and the outer body, so a request's log lines can be grouped under that name.
     */
    private static String TAG = "FLSSHTTP";

    // The hosts are settings: Java system properties whose defaults are the servers' addresses.
    private static final String API_HOST = System.getProperty("live.api.host", "https://api.liveapp.example");
    /**
     * Ends with a slash, so the relative paths below are appended without one: HTTP_URL +
     * HTTP_SYS_FEEDBACK gives API_HOST followed by /api/v1/system/feedback. API_HOST and these
     * prefixes are computed once when the class loads, so setting the system property afterwards
     * does not change them.
     */
    private static final String HTTP_URL = API_HOST + "/api/v1/";
    /**
     * The v8 prefix used by most live, order, schedule and token calls; for example NEW_HTTP_URL +
     * HTTP_START_LIVE resolves to API_HOST followed by /api/v8/liveassistant/startVideo.
     */
    private static final String NEW_HTTP_URL = API_HOST + "/api/v8/";
    /**
     * In the methods shown, only phoneLogin sends to this v2 prefix.
     */
    private static final String NOW_HTTP_URL = API_HOST + "/api/v2/";


    /**
     * Has no trailing slash, so the league paths written inline in the methods start with a slash,
     * and teamClubMyList adds one itself before its constant. Like API_HOST, it is read once when
     * the class loads.
     */
    private static final String VUE_HTTP_URL = System.getProperty("live.league.host", "https://league.liveapp.example");


    /**
     * Relative paths without a version: the prefix a method picks decides which API version a path
     * is sent to, so moving a call to a different version means changing the prefix, not the path.
     */
    private static final String HTTP_SYS_FEEDBACK = "system/feedback";//问题反馈

    private static final String HTTP_USER_SET_PASSWORD = "user/setPassword";//设置用户密码

    /**
     * Joined to NEW_HTTP_URL, not HTTP_URL, in tokenLogin, so token login goes to the v8 path.
     */
    private static final String HTTP_USER_TOKEN_LOGIN = "Account/tokenLogin";//token登录

    private static final String HTTP_USER_LOGIN = "user/login";//密码登录

    /**
     * Joined to the v2 prefix in phoneLogin.
     */
    private static final String HTTP_USER_PHONE_LOGIN = "user/quicklogin";//手机登录

    /**
     * Sent with the v1 prefix by modifyPersonalData, which uses it for every profile field.
     */
    private static final String HTTP_USER_PROFILE = "user/setProfile";



    private static final String HTTP_IS_LIVE_STREAM = "system/isLiveStreamExist";//检测是否有直播流在线


    private static final String API_VERSION = "api/v1/";

    private static final String API_VERSIONCODE = "api/v2/";

    private static final String HTTP_USER_PHONE_CODE = "user/phone_code";//发送验证码

    private static final String API_NEW_VERSION = "api/v8/";

    /**
     * Called by getAliYunData with the v1 prefix and an empty payload.
     */
    private static final  String HTTP_IMAGE_STS_UPLOAD = "image/stsupload";


    /**
     * Sent with the v1 prefix; the user id is sent under the key uid.
     */
    private static final String HTTP_QUERY_USER_INFO = "user/queryUserInfo";


    private static final String HTTP_USER_FORGETPASSWORD = "user/forgetPassword";



    private static final String HTTP_IS_PERFECT = "liveassistant/isPerfect";



    private static final String HTTP_START_LIVE = "liveassistant/startVideo";


    private static final String HTTP_END_LIVE = "liveassistant/endVideo";



    private static final String HTTP_GET_LIVE_LIST = "liveassistant/liveList";

    private static final String HTTP_GET_VIDEO_LEFT = "newvideo/getVideoLeft";

    private static final String HTTP_GET_GOODS_ORDER = "order/getGoodsOrder";


    private static final String HTTP_GET_CREATE_ORDER = "order/createOrder";

    private static final String HTTP_GET_ORDER_DETAIL = "order/getOne";


    private static final String HTTP_CANCEL_ORDER = "order/cancel";


    private static final String HTTP_ORDER_LIST = "order/getList";


    private static final String HTTP_APP_ALIPAY = "order/appAlipay";

    private static final String HTTP_ADD_ACTIVE = "userschedule/addActive";

    private static final String HTTP_EDIT_ACTIVE = "userschedule/editActive";


    private static final String HTTP_GET_ACTIVE = "userschedule/getOne";


    private static final String HTTP_GET_HOME_LIST = "userschedule/getScheduleHome";


    private static final String HTTP_GET_SCHEDULE_LIST = "userschedule/getList";



    /**
     * Joined to NEW_HTTP_URL, so the full path is the v8 one given in checkIsExists's javadoc.
     */
    private static final String HTTP_CHECK_IS_EXIST = "system/isStreamExist";


    private static final String HTTP_START_ACTIVE_LIVE = "live/liveStart";


    private static final String HTTP_END_ACTIVE_LIVE = "live/liveEnd";



    private static final String HTTP_CHECK_IS_USED = "live/isUsed";


    private static final String HTTP_DELETE_LIVE = "live/delete";


    private static final String HTTP_DELETE_SCHEDULE = "userschedule/delete";


    private static final String HTTP_GET_RECORD_LIST = "live/getRecordList";


    /**
     * Sent with the capital S exactly as written, like the match poster path below; the other
     * schedule paths here are lowercase.
     */
    private static final String HTTP_CREATE_ACTIVE_POSTER = "userSchedule/createActivePoster";

    private static final String HTTP_CREATE_MATCH_POSTER = "userSchedule/createMatchPoster";

    private static final String HTTP_ADD_MATCH = "userschedule/addMatch";


    private static final String HTTP_EDIT_MATCH = "userschedule/editMatch";

    /**
     * Sent with the v1 prefix by teamSearch, unlike the v8 schedule and match paths.
     */
    private static final String HTTP_TEAM_LIST_SEARCH_TEAM = "team/searchTeam";

    private static final String HTTP_ENTER_SCORE= "userschedule/editMatchScore";

    private static final String HTTP_USER_COMPANY_MYLIST = "/account/api/company/my-list";

    private static final String HTTP_USER_COMPANY_USER_LIST = "/account/api/company/get-company-user";

    /**
     * Has no leading slash, unlike the league paths written inline in the methods, so
     * teamClubMyList joins it to VUE_HTTP_URL with an explicit "/".
     */
    private static final String HTTP_USER_TEAM_CLUB_MYLIST = "aqm/team/api/index/my";


    /**
     * 获取OSS的授权
     *
     * @param listener
     */
    public void getAliYunData(FLHttpListener listener) {
        // Sends no parameters: object stays empty, so the server receives only the encrypted form
        // of "{}".
        String url = HTTP_URL + HTTP_IMAGE_STS_UPLOAD;
        // Holds the real parameters; it is never posted as plain JSON, only as the encrypted
        // string it serializes to.
        JSONObject object = new JSONObject();
        // Outer wrapper whose only key is DATA. Every method in this class posts this shape, so
        // the server-side decryption is the same for all of them.
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"getAliYunData");
        try {
            LogUtil.d(TAG,"object:" + object.toString());
            // Encryption takes the serialized string, so whatever the puts above leave in object,
            // including keys a null value removed, is exactly what the server decrypts.
            String encryptDES = DES.encryptDES(object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        // Runs after the try block, so the request is sent even when a put or the encryption
        // threw; in that case body holds no DATA key and goes out as "{}", and the listener sees
        // whatever the server returns for it.
        super.post(url, body, listener);
    }



    /**
     * 反馈
     *
     * @param content
     * @param listener
     */
    public void postFeedBack(String content, FLHttpListener listener) {
        // Feedback goes to the v1 prefix with a single text field.
        String url = HTTP_URL + HTTP_SYS_FEEDBACK;
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"postFeedBack");
        try {
            // JSONObject.put with a null value removes the key instead of storing null, so a null
            // content sends "{}" inside DATA.
            object.put("content", content);
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES(object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }


    /**
     * 开始直播
     * {"vs_id":"10041"}  这里的live_id 就是vs_id
     *
     * @param live_id
     * @param listener
     */
    public void startLive(String live_id, FLHttpListener listener) {

        // Goes to the v8 prefix. The caller's live_id is the value sent under vs_id.
        String url = NEW_HTTP_URL + HTTP_START_LIVE;
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"startLive");
        try {

            // The payload has only this one field, and endLive sends the same shape to its own
            // path, so the id is the only thing that ties a start to its end.
            object.put("vs_id", live_id);
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES(object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        // Nothing after the post: the outcome reaches the caller only through listener.
        super.post(url, body, listener);

    }

    /**
     * 结束直播
     * {"vs_id":"10041"}  这里的live_id 就是vs_id
     *
     * @param live_id
     * @param listener
     */
    public void endLive(String live_id, FLHttpListener listener) {

        // Mirrors startLive in prefix, key and payload. Only the path differs, so both must
        // receive the same id for the same session.
        String url = NEW_HTTP_URL + HTTP_END_LIVE;
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"endLive");
        try {

            object.put("vs_id", live_id);
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES(object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        // As in startLive, a failure while building the body still sends an empty body to the end
        // path.
        super.post(url, body, listener);

    }



    /**
     * 检测直播流是否存在
     * /api/v8/system/isStreamExist
     * {"stream_name":"app1-stream1"}   这里的live_id 是stream_name
     *
     * @param live_id
     * @param listener
     */
    public void checkIsExists(String live_id, FLHttpListener listener) {

        // Unlike startLive and endLive, which send an id under vs_id, this call sends its argument
        // as a stream name.
        String url = NEW_HTTP_URL + HTTP_CHECK_IS_EXIST;
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"checkIsExists");
        try {

            // The string is sent exactly as given; nothing here checks its format.
            object.put("stream_name", live_id);
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES(object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);

    }

    //查询用户信息
    public void queryUserInfo(String user_id,FLHttpListener listener){
        // Sent to the v1 prefix.
        String url = HTTP_URL + HTTP_QUERY_USER_INFO;
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"queryUserInfo");
        try {
            // The parameter user_id is sent under the shorter key uid.
            object.put("uid", user_id);
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES(object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        // Same fire-and-forget pattern: the user info arrives only through listener.
        super.post(url, body, listener);
    }

    /**
     * 登录
     */
    public void login(Context context,String user_name, String password, int role_type,String token,String type, FLHttpListener listener) {
        // Password login goes to the league host, not to the versioned API, and because it uses
        // encryptDES2 it needs a Context.
        String url = VUE_HTTP_URL+"/account/api/account/login";//账号密码登录
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"login");
        try {
            object.put("account", user_name);
            object.put("password", password);
            // role_type is an int, so it serializes as a JSON number under type, for example
            // "type":1 rather than "type":"1".
            object.put("type", role_type);
            // Fixed source marker added by every league-host request in this class except
            // teamClubMyList.
            object.put("from","aqm");
            // Uses the Context-taking encryptDES2, like the other league-host calls; the inner
            // object is not logged before this step, only the encrypted body after it.
            String encryptDES = DES.encryptDES2(context,object.toString());
            body.put("DATA",encryptDES);
            LogUtil.d(TAG,"body:"+body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }

    /**
     * 手机登录
     */
    public void phoneLogin( String phone_number, String phone_code, FLHttpListener listener) {
        // Only request sent to the v2 prefix; phone number and SMS code both go out as strings.
        String url = NOW_HTTP_URL + HTTP_USER_PHONE_LOGIN;
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"autoLogin");
        try {
            // A null phone_number or phone_code removes its key, so the server would get a payload
            // missing that field rather than an explicit null.
            object.put("phone", phone_number);
            object.put("phone_code", phone_code);
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES(object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }

    /**
     * 自动登录
     *
     * @param role_type
     * @param user_token
     * @param listener
     */
    public void tokenLogin(String user_token, int role_type, FLHttpListener listener) {
        // Token login goes to v8 while phoneLogin goes to v2 and login goes to the league host, so
        // the three login routes each have their own endpoint and payload shape.
        String url = NEW_HTTP_URL + HTTP_USER_TOKEN_LOGIN;
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"tokenLogin");
        try {
            object.put("token", user_token);
            // The int role_type goes in as a JSON number under type, the same key login uses for
            // its role value.
            object.put("type", role_type);
            // The inner object is not logged here, unlike most methods; only the encrypted body
            // appears in the log.
            String encryptDES = DES.encryptDES(object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }

    /**
     * 修改信息
     */
    public void modifyPersonalData(String key, String newData, FLHttpListener listener) {
        // One generic endpoint covers every profile attribute: the caller names the field and
        // supplies its new value.
        String url = HTTP_URL + HTTP_USER_PROFILE;
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"modifyPersonalData");
        try {
            // For example key "a" and newData "b" encrypt {"field":"a","value":"b"}, so a wrong
            // key string is only caught by the server.
            object.put("field", key);
            object.put("value", newData);
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES(object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }

    //发送修改密码验证码
    public void getFindPwdCode(Context context,String phone_number,int role_type,FLHttpListener listener){
        // First of three league-host retrieve calls, with checkCode and sendFindPwd; all three
        // send the phone number under account.
        String url = VUE_HTTP_URL+"/account/api/retrieve/get-code-phone";//发送验证码
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"getFindPwdCode");
        try {
            // Only account and from are placed in the payload.
            object.put("account", phone_number);
            object.put("from","aqm");
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES2(context,object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }


    //检查验证码是否正确
    public void checkCode(Context context,String phone,String code,FLHttpListener listener){
        // Second retrieve step: sends the account and the code the user typed so the server can
        // check the pair.
        String url = VUE_HTTP_URL+"/account/api/retrieve/check-code-phone";//检查验证码
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"checkCode");
        try {
            object.put("account", phone);
            // The code stays a string, so leading zeros in an SMS code are kept.
            object.put("code", code);
            object.put("from","aqm");
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES2(context,object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }




    /**
     * 忘记密码
     * @param context
     * @param account  手机号
     * @param code 短信验证码
     * @param password 设置密码
     * @param listener
     */
    public void sendFindPwd(Context context,String account,String code,String password,FLHttpListener listener){
        // Final retrieve step. It repeats the account and code that checkCode sent and adds the
        // new password, so the caller must keep the code the user typed until this call.
        String url = VUE_HTTP_URL+"/account/api/retrieve/set-pass";//提交设置密码
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"sendFindPwd");
        try {
            object.put("account", account);
            object.put("code", code);
            object.put("from","aqm");
            object.put("password",password);
            // The inner object is not logged before encryption here; only the encrypted body is
            // logged.
            String encryptDES = DES.encryptDES2(context,object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }

    /**
     * 修改密码请求
     * @param context
     * @param old_password
     * @param new_password
     * @param listener
     */
    public void updatePassword(Context context,String old_password,String new_password,FLHttpListener listener){
        // Sent to the league host and needs a Context for encryptDES2.
        String url = VUE_HTTP_URL+"/account/api/retrieve/update-pass";//修改密码请求
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"updatePassword");
        try {
            // The payload holds only the old and new passwords and from; there is no account or
            // token field in it.
            object.put("old_password", old_password);
            object.put("password", new_password);
            object.put("from","aqm");
            String encryptDES = DES.encryptDES2(context,object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }



//    是否完善资料，三者登录请求
public void isPerfect(Context context,FLHttpListener listener){
    // Posts to the league host's check-user path using the stored token.
    String url = VUE_HTTP_URL+"/account/api/account/check-user";
    JSONObject object = new JSONObject();
    JSONObject body = new JSONObject();
    LogUtil.d(TAG,"isPerfect");
    try {
        // Reads the value stored under the key token at call time, so a token must already have
        // been saved there; if the lookup returns null, put drops the key and the server gets no
        // token field.
        object.put("token", SharedPreferencesUtils.getSharedPreferences(context,"token"));
        object.put("from","aqm");
        String encryptDES = DES.encryptDES2(context,object.toString());
        body.put("DATA", encryptDES);
        LogUtil.d(TAG,"body:" + body);
    } catch (JSONException jsonException) {
    } catch (Exception e) {
    }
    super.post(url, body, listener);
}


//    获取直播列表
    public void getLiveList(String date,FLHttpListener listener){
        // Sent to the v8 prefix.
        String url = NEW_HTTP_URL + HTTP_GET_LIVE_LIST;
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"getLiveList");
        try {
            // The date string is sent unchanged under time, and its format is not checked here.
            object.put("time", date);
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES(object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }


    //获取直播相关数量信息
    public void getVideoLeft(FLHttpListener listener){
        // Like getAliYunData, sends an empty object, so only the encrypted "{}" goes out, here to
        // the v8 prefix.
        String url = NEW_HTTP_URL + HTTP_GET_VIDEO_LEFT;
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"getVideoLeft");
        try {
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES(object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }

    /**
     *  获取商品订单信息
     * @param goods_id
     * @param count
     * @param listener
     */
    public void getGoodsOrder(int goods_id,int count, FLHttpListener listener){
        // Same payload shape as createOrder; only the path differs between fetching an order
        // preview and creating the order.
        String url = NEW_HTTP_URL + HTTP_GET_GOODS_ORDER;
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"getGoodsOrder");
        try {
            // Both values are ints and serialize as numbers: goods_id 3 with count 2 encrypts
            // {"goods_id":3,"count":2}.
            object.put("goods_id", goods_id);
            object.put("count",count);
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES(object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }


    /**
     * 创建订单
     */
    public void createOrder(int goods_id,int number, FLHttpListener listener){
        // Sent to the v8 prefix, like the other order calls.
        String url = NEW_HTTP_URL + HTTP_GET_CREATE_ORDER;
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"createOrder");
        try {
            object.put("goods_id", goods_id);
            // The parameter called number is sent under count, the same key getGoodsOrder uses.
            object.put("count",number);
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES(object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }


    /**
     *  获取订单详情
     */
    public void getOrderDetail(int order_id,FLHttpListener listener){
        // Looks up one order by its numeric id.
        String url = NEW_HTTP_URL + HTTP_GET_ORDER_DETAIL;
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"getOrderDetail");
        try {
            // An int id is always present as a number; unlike string parameters it can never be
            // dropped as null.
            object.put("order_id", order_id);
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES(object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }

    /**
     *  取消订单
     */
    public void cancelOrder(int order_id, FLHttpListener listener){
        // Same single order_id payload as getOrderDetail; only the path turns a lookup into a
        // cancellation.
        String url = NEW_HTTP_URL + HTTP_CANCEL_ORDER;
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"cancelOrder");
        try {
            object.put("order_id", order_id);
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES(object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }


    /**
     * 获取订单列表
     */
    public void getOrderList(int status,int page,int limit, FLHttpListener listener){
        // Paged order list: status filters, page and limit select the slice.
        String url = NEW_HTTP_URL + HTTP_ORDER_LIST;
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"getOrderList");
        try {
            // All three are ints sent as JSON numbers; what each status value selects is decided
            // by the server.
            object.put("status", status);
            object.put("page", page);
            object.put("limit",limit);
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES(object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }


    /**
     *   app 支付调用
     */
    public void appAlipay(String number, FLHttpListener listener){
        // Sent to the v8 prefix with a single string field.
        String url = NEW_HTTP_URL + HTTP_APP_ALIPAY;
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"appAlipay");
        try {
            // The string argument is sent unchanged under number.
            object.put("number",number);
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES(object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }

    /**
     * 添加活动
     * @param listener
     */
    public void addActive(String title,String start_time, String banner,String area_id,String place_name,String place, String place_lat,
                          String place_lng,String sponsor, String desc,
                          String images,int has_live, String live_time, FLHttpListener listener){
        // Creates an activity with thirteen fields copied one-to-one from the parameters, in
        // parameter order.
        String url = NEW_HTTP_URL + HTTP_ADD_ACTIVE;
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"addActive");
        try {

            // Any null string parameter removes its key, so a missing banner or image list is sent
            // as an absent field, not as null.
            object.put("title",title);
            object.put("start_time",start_time);
            object.put("banner",banner);
            object.put("area_id",area_id);
            object.put("place_name",place_name);
            object.put("place",place);
            // Latitude and longitude arrive as strings and are sent as JSON strings, so no numeric
            // parsing or range check happens here.
            object.put("place_lat",place_lat);
            object.put("place_lng",place_lng);
            object.put("sponsor",sponsor);
            object.put("desc",desc);
            object.put("images",images);
            // has_live is the only int in this payload and goes out as a number, while live_time
            // stays a string.
            object.put("has_live",has_live);
            object.put("live_time",live_time);

            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES(object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        // Creation and editing differ only in the path and the id field, so the two must be kept
        // in step when a field is added.
        super.post(url, body, listener);
    }


    /**
     *  编辑活动
     * @param id
     * @param title
     * @param start_time
     * @param banner
     * @param area_id
     * @param place_name
     * @param place
     * @param place_lat
     * @param place_lng
     * @param sponsor
     * @param desc
     * @param images
     * @param has_live
     * @param live_time
     * @param listener
     */
    public void editActive(int id,String title,String start_time, String banner,String area_id,String place_name,String place, String place_lat,
                          String place_lng,String sponsor, String desc,
                          String images,int has_live, String live_time, FLHttpListener listener){
        // Same thirteen fields as addActive with the record id first, sent to the edit path.
        String url = NEW_HTTP_URL + HTTP_EDIT_ACTIVE;
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"editActive");
        try {
            // The id is an int, so it is always present; the server uses it to pick the record.
            object.put("id",id);
            object.put("title",title);
            object.put("start_time",start_time);
            object.put("banner",banner);
            object.put("area_id",area_id);
            object.put("place_name",place_name);
            object.put("place",place);
            object.put("place_lat",place_lat);
            object.put("place_lng",place_lng);
            object.put("sponsor",sponsor);
            object.put("desc",desc);
            object.put("images",images);
            // Every field is put on each call, so an edit sends the full field set it is given
            // rather than only the changed values.
            object.put("has_live",has_live);
            object.put("live_time",live_time);

            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES(object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }


    /**
     * 获取活动详情
     * @param id
     * @param listener
     */
    public void getActive(int id, FLHttpListener listener){
        // Fetches one activity by its numeric id from the v8 prefix.
        String url = NEW_HTTP_URL + HTTP_GET_ACTIVE;
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"getActive");
        try {
            // Same single-key id payload as the poster calls; only the path differs.
            object.put("id",id);
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES(object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }



    /**
     * 获取首页列表
     *
     */
    public void getHomeList(String time, FLHttpListener listener){
        // v8 home list, filtered by a single time string.
        String url = NEW_HTTP_URL + HTTP_GET_HOME_LIST;
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"getHomeList");
        try {
            // Sent under time, the same key getLiveList uses for its date.
            object.put("time",time);
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES(object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }

    //获取首页列表
    public void getHomeList2(Context context,String time, FLHttpListener listener){
        // League-host version of the home list; it needs a Context and adds the selected group.
        String url = VUE_HTTP_URL + "/league/api/live/get-by-date";
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"getHomeList2");
        try {
            // Read from the shared static Constants.company_id when the call runs, so that field
            // must already hold the selected group; the same value feeds startActiveLive and
            // endActiveLive.
            object.put("group_id",Constants.company_id);
            // The time argument is sent under date here, not under time as in getHomeList.
            object.put("date",time);
            object.put("from","aqm");
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES2(context,object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }



    /**
     *  获取赛程列表（无赛程直播流）
     */
    public void getScheduleList(int page,int limit,FLHttpListener listener){
        // Paged schedule list on the v8 prefix.
        String url = NEW_HTTP_URL + HTTP_GET_SCHEDULE_LIST;
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"getScheduleList");
        try {
            // page and limit go out as numbers; getRecordList uses the same two keys.
            object.put("page",page);
            object.put("limit",limit);
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES(object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }




    /**
     * 开始直播之前发送
     * @param listener
     */
    public void isLiveStreamExist(Context context,String live_id, FLHttpListener listener){
        // Posts to the league host's live detail path, taking live_id and sending it under
        // match_id.
        String url = VUE_HTTP_URL + "/league/api/live/detail";//参考比赛详情
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"isLiveStreamExist");
        try {

            // The value is sent as given, with no group field, unlike startActiveLive and
            // endActiveLive.
            object.put("match_id", live_id);
            object.put("from","aqm");
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES2(context,object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }

    /**
     * 开始活动直播
     * @param live_id
     * @param listener
     */
    public void startActiveLive(Context context,String live_id, FLHttpListener listener){
        // League-host start call for a match live session; it needs a Context for encryptDES2.
        String url = VUE_HTTP_URL + "/league/api/live/start";//比赛直播开始
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"startActiveLive");
        try {
            // The caller's live_id is sent under match_id, the key the league-host live calls
            // share.
            object.put("match_id",live_id);
            // Taken from Constants.company_id at call time; if the group changed between start and
            // end, the end call would send a different group_id.
            object.put("group_id",Constants.company_id);//直播开始
            object.put("from","aqm");
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES2(context,object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }

    /**
     * 停止活动直播
     * @param live_id
     * @param listener
     */
    public void endActiveLive(Context context,String live_id, FLHttpListener listener){
        // League-host end call; its payload has the same three keys as startActiveLive, and only
        // the path differs.
        String url = VUE_HTTP_URL + "/league/api/live/end";//结束比赛直播
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"endActiveLive");
        try {
            object.put("match_id",live_id);
            // Must match the group sent at start, because both read the same static field when
            // they run.
            object.put("group_id",Constants.company_id);
            object.put("from","aqm");
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES2(context,object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }



    /**
     * 判断直播是否已使用
     * @param live_id
     * @param listener
     */
    public void checkIsUsed(String live_id, FLHttpListener listener){
        // v8 live call keyed by live_id, whereas the league-host live calls key the same kind of
        // id as match_id.
        String url = NEW_HTTP_URL + HTTP_CHECK_IS_USED;
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"checkIsUsed");
        try {
            // String id, sent as given; a null removes the key.
            object.put("live_id",live_id);
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES(object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }

    /**
     * 删除比赛
     * @param live_id
     * @param listener
     */
    public void deleteLive(String live_id, FLHttpListener listener){
        // Same live_id payload as checkIsUsed; only the path turns the check into a delete.
        String url = NEW_HTTP_URL + HTTP_DELETE_LIVE;
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"deleteLive");
        try {
            object.put("live_id",live_id);
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES(object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }


    /**
     * 删除赛程
     * @param id
     * @param listener
     */
    public void deleteSchedule(int id, FLHttpListener listener){
        // Sent to the schedule delete path on v8.
        String url = NEW_HTTP_URL + HTTP_DELETE_SCHEDULE;
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"deleteLive");
        try {
            // Takes an int id, unlike deleteLive, which takes a string live_id, so the two delete
            // calls are not interchangeable.
            object.put("id",id);
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES(object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }

    /**
     * 获取直播记录
     * @param page
     * @param limit
     * @param listener
     */
    public void getRecordList(int page,int limit, FLHttpListener listener){
        // Paged list of live records on the v8 prefix.
        String url = NEW_HTTP_URL + HTTP_GET_RECORD_LIST;
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"getRecordList");
        try {
            // Same page and limit keys as getScheduleList and getOrderList.
            object.put("page",page);
            object.put("limit",limit);
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES(object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }


    /**
     * 获取活动分享海报
     * @param id
     * @param listener
     */
    public void createActivePoster( int id, FLHttpListener listener){
        // Requests an activity share poster by numeric id on the v8 prefix.
        String url = NEW_HTTP_URL + HTTP_CREATE_ACTIVE_POSTER;
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"createActivePoster");
        try {
            // Single-key payload identical to getActive's; the path alone selects poster creation.
            object.put("id",id);
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES(object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }


    /**
     * 获取比赛分享海报
     * @param id
     * @param listener
     */
    public void createMatchPoster( int id, FLHttpListener listener){
        // Same payload as createActivePoster; only the path picks a match poster over an activity
        // poster.
        String url = NEW_HTTP_URL + HTTP_CREATE_MATCH_POSTER;
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"createMatchPoster");
        try {
            object.put("id",id);
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES(object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }

    /**
     * 添加比赛
     * @param title
     * @param start_time
     * @param banner
     * @param area_id
     * @param place_name
     * @param place
     * @param place_lat
     * @param place_lng
     * @param sponsor
     * @param desc
     * @param images
     * @param has_live
     * @param live_time
     * @param listener
     */
    public void addMatch(String title, String start_time, String banner,
                         String area_id, String place_name, String place,
                         String place_lat, String place_lng, String sponsor,
                         String desc, String images, int has_live,
                         String live_time,String team_logo, String team_name, String target_team_logo,
                         String target_team_name, String competition_system,String field_order,String stage, FLHttpListener listener){
        // Creates a match: the thirteen fields shared with addActive come first, then seven
        // match-only fields, twenty keys in all.
        String url = NEW_HTTP_URL + HTTP_ADD_MATCH;
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"addMatch");
        try {
            // The shared block is copied in the same order as addActive, so a change to the
            // activity fields usually needs the same change here and in editMatch.
            object.put("title",title);
            object.put("start_time",start_time);
            object.put("banner",banner);
            object.put("area_id",area_id);
            object.put("place_name",place_name);
            object.put("place",place);
            object.put("place_lat",place_lat);
            object.put("place_lng",place_lng);
            object.put("sponsor",sponsor);
            object.put("desc",desc);
            object.put("images",images);
            // has_live is the only int; every other value, including coordinates and the team
            // fields, is a string and is dropped if null.
            object.put("has_live",has_live);
            object.put("live_time",live_time);

            // Match-only fields, each copied unchanged from its parameter of the same name.
            object.put("team_logo",team_logo);
            object.put("team_name",team_name);
            object.put("target_team_logo",target_team_logo);
            object.put("target_team_name",target_team_name);
            object.put("competition_system",competition_system);
            object.put("field_order",field_order);
            object.put("stage",stage);
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES(object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);

    }


    /**
     * 编辑比赛
     * @param title
     * @param start_time
     * @param banner
     * @param area_id
     * @param place_name
     * @param place
     * @param place_lat
     * @param place_lng
     * @param sponsor
     * @param desc
     * @param images
     * @param has_live
     * @param live_time
     * @param listener
     */
    public void editMatch(int id,String title, String start_time, String banner,
                         String area_id, String place_name, String place,
                         String place_lat, String place_lng, String sponsor,
                         String desc, String images, int has_live,
                         String live_time,String team_logo, String team_name, String target_team_logo,
                         String target_team_name, String competition_system,String field_order,String stage, FLHttpListener listener){
        // Same as addMatch with the record id in front, twenty-one keys in all, sent to the edit
        // path.
        String url = NEW_HTTP_URL + HTTP_EDIT_MATCH;
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"editMatch");
        try {
            // The int id is always present and selects the match to edit.
            object.put("id",id);
            object.put("title",title);
            object.put("start_time",start_time);
            object.put("banner",banner);
            object.put("area_id",area_id);
            object.put("place_name",place_name);
            object.put("place",place);
            object.put("place_lat",place_lat);
            object.put("place_lng",place_lng);
            object.put("sponsor",sponsor);
            object.put("desc",desc);
            object.put("images",images);
            object.put("has_live",has_live);
            object.put("live_time",live_time);

            // Same seven match-only fields as addMatch, so the two lists must stay aligned.
            object.put("team_logo",team_logo);
            object.put("team_name",team_name);
            object.put("target_team_logo",target_team_logo);
            object.put("target_team_name",target_team_name);
            object.put("competition_system",competition_system);
            object.put("field_order",field_order);
            object.put("stage",stage);
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES(object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);

    }

    //球队搜索球队
    public void teamSearch(String team_name,String team_city,int page,int end_id,String league_id, FLHttpListener listener){
        // Team search goes to the v1 prefix, not to v8 like the other schedule and match calls.
        String url = HTTP_URL + HTTP_TEAM_LIST_SEARCH_TEAM;
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"teamSearch");
        try {
            // Name and city strings are sent as given; a null one removes that filter key from the
            // payload.
            object.put("team_city",team_city);
            object.put("team_name",team_name);
            object.put("page",page);
            // end_id 0 means no cursor and is sent as an empty string rather than the number 0:
            // end_id 0 gives "end_id":"", while 57 gives "end_id":57.
            if(end_id==0){
                object.put("end_id","");
            }else{
                object.put("end_id",end_id);
            }
            // league_id is a string and is dropped if null.
            object.put("league_id",league_id);
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES(object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }


    //录入比赛比分
    public void editMatchScore(Context context,String id,String home_score,String away_score,String home_point_score,String away_point_score,FLHttpListener listener){
        // Score entry goes to the league host and needs a Context for encryptDES2.
        String url = VUE_HTTP_URL + "/league/api/match/add-score"; //录入比分
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"editMatchScore");
        try {
            // The match id and all four scores are strings, so no numeric check happens before
            // sending; "3" and "x" are both sent as given.
            object.put("id",id);
            object.put("home_score",home_score);
            object.put("away_score",away_score);
            object.put("home_point_score",home_point_score);
            object.put("away_point_score",away_point_score);
            object.put("from","aqm");

            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES2(context,object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }

    public void companyMyList(Context context,String from,FLHttpListener listener){
        // Lists the companies the user has joined, on the league host.
        String url = VUE_HTTP_URL + "/account/api/company/my-join-list";//联盟列表
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"companyMyList");
        try {
            // The from field is always the fixed marker, and type is always an empty string.
            object.put("from","aqm");
            object.put("type","");
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES2(context,object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }

    //我的球队列表
    public void teamClubMyList(FLHttpListener listener){
        // The constant has no leading slash, so a "/" is inserted between host and path.
        String url = VUE_HTTP_URL + "/" + HTTP_USER_TEAM_CLUB_MYLIST;
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"teamClubMyList");
        try {
            LogUtil.d(TAG,"object:" + object.toString());
            // Uses encryptDES without a Context and adds no from field, unlike the other
            // league-host calls, and the payload is the empty object.
            String encryptDES = DES.encryptDES(object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }

    //查看联盟信息
    public void companyGetOne(Context context,String company_id,FLHttpListener listener){
        // Fetches one company record from the league host.
        String url = VUE_HTTP_URL + "/account/api/company/get-one";
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"companyGetOne");
        try {
            // The company id is sent under id, not under company_id.
            object.put("id",company_id);
            object.put("from","aqm");
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES2(context,object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }


    //查看联盟下所属的用户
    public void companyUserList(Context context,String company_id,FLHttpListener listener){
        // Same payload as companyGetOne; only the path selects the company's member list instead
        // of the company record.
        String url = VUE_HTTP_URL + "/account/api/company/get-company-user";
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"companyUserList");
        try {
            // A null company_id removes the id key, so the server would receive only from.
            object.put("id",company_id);
            object.put("from","aqm");
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES2(context,object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }

    /**
     * 判断该用户是不是该场比赛的拥有者
     * @param context
     * @param match_id
     * @param listener
     */
    public void checkMatchGroup(Context context,String match_id,FLHttpListener listener){
        // Ownership check for a match on the league host, by match id.
        String url = VUE_HTTP_URL + "/league/api/power/check-match-group";//验证比赛主体
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        LogUtil.d(TAG,"checkMatchGroup");
        try {
            // Sent under match_id like the other league-host live calls, with no group field; the
            // listener receives the server's answer.
            object.put("match_id",match_id);
            object.put("from","aqm");
            LogUtil.d(TAG,"object:" + object.toString());
            String encryptDES = DES.encryptDES2(context,object.toString());
            body.put("DATA", encryptDES);
            LogUtil.d(TAG,"body:" + body);
        } catch (JSONException jsonException) {
        } catch (Exception e) {
        }
        super.post(url, body, listener);
    }





}
