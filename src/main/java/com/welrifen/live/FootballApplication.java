/*
 * Process-wide singleton that prepares storage paths, the share library's context and the image
 * loader before any screen runs, and keeps the last successful login in shared preferences. A
 * login goes through saveUserInfo, which then fetches upload settings whose bucketName is read
 * later by uploads. getUserInfo reads the saved values back and delUserInfo erases them.
 * Activities register through addActivity and removeActivity so that destoryAllActivity can finish
 * every open screen at once.
 */
package com.welrifen.live;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.utils.DeviceConfig;
import com.welrifen.live.HttpClient.FLHttpListener;
import com.welrifen.live.HttpClient.FLSSHTTP;
import com.welrifen.live.common.FileConstant;
import com.welrifen.live.sqlmanager.model.UserInfo;
import com.welrifen.live.tool.DES;
import com.welrifen.live.utils.LogUtil;
import com.welrifen.live.utils.SharedPreferencesUtils;
import com.welrifen.live.utils.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：初始化目录、友盟上下文与图片加载，保存最近一次登录的账号，管理打开的页面
 */
public class FootballApplication extends Application {

    /**
     * Set in onCreate; getInstance returns null before the Application has been created.
     */
    private static FootballApplication instance;

    /**
     * 当前登录用户
     */
    public static UserInfo userInfo;

    /**
     * Open activities in registration order; a screen added twice is listed twice, and
     * removeActivity drops only its first entry.
     */
    private List<Activity> activityList = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The paths must exist before the image loader below reads FileConstant.CacheFilePath, so
        // initPath has to come first.
        FileConstant.initPath(this);
        DeviceConfig.context = this;
        // 图片的磁盘缓存放在 CacheFilePath，“清除缓存”清的就是它
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(new File(FileConstant.CacheFilePath))).build());
    }

    public static FootballApplication getInstance() {
        return instance;
    }

    /**
     * [0] 手机号，[1] 密码，[2] 登录类型
     */
    public Object[] getUserInfo() {
        // login_type is stored as the decimal text of an int (see saveUserInfo); a missing or
        // empty value reads as 0.
        String type = SharedPreferencesUtils.getSharedPreferences(this, "login_type");
        return new Object[]{SharedPreferencesUtils.getSharedPreferences(this, "login_phone"),
                SharedPreferencesUtils.getSharedPreferences(this, "login_password"),
                TextUtil.isEmpty(type) ? 0 : Integer.parseInt(type)};
    }

    /**
     * 为 null 的手机号或密码保留上次保存的值。每次登录成功后调用，随即取图片上传的设置
     */
    public void saveUserInfo(String phone, String password, int type) {
        if (phone != null) {
            SharedPreferencesUtils.saveSharedPreferences(this, "login_phone", phone);
        }
        if (password != null) {
            SharedPreferencesUtils.saveSharedPreferences(this, "login_password", password);
        }
        // The type is always overwritten, unlike phone and password.
        SharedPreferencesUtils.saveSharedPreferences(this, "login_type", String.valueOf(type));
        // Fire-and-forget: login does not wait for bucketName, so an upload started before the
        // reply arrives reads the previously stored value.
        getAliYunData();
    }

    /**
     * 图片上传的设置（image/stsupload），其中的 bucketName 存为同名偏好，上传时读取
     */
    private void getAliYunData() {
        new FLSSHTTP().getAliYunData(new FLHttpListener() {
            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                try {
                    // The payload sits DES-encrypted in the data field and is decrypted and parsed
                    // as JSON before code is checked.
                    JSONObject objA = new JSONObject(DES.decryptDES(result.getString("data")));
                    if (objA.getString("code").equals("200")) {
                        JSONObject infoObj = objA.getJSONObject("info");
                        // A null or absent bucketName leaves the stored value untouched.
                        if (!infoObj.isNull("bucketName")) {
                            SharedPreferencesUtils.saveSharedPreferences(FootballApplication.this, "bucketName", infoObj.getString("bucketName"));
                        }
                    } else {
                        LogUtil.d("FootballApplication", "getAliYunData " + objA.optString("message"));
                    }
                } catch (Exception e) {
                    // Decryption and parse failures are only logged, and nothing is saved.
                    LogUtil.d("FootballApplication", "getAliYunData " + e);
                }
            }

            @Override
            public void onHttpErr(String err) {
                LogUtil.d("FootballApplication", "getAliYunData " + err);
            }
        });
    }

    /**
     * Clears only the three login keys; bucketName and the static userInfo keep their values.
     */
    public void delUserInfo() {
        SharedPreferencesUtils.removeSharedPreferences(this, "login_phone");
        SharedPreferencesUtils.removeSharedPreferences(this, "login_password");
        SharedPreferencesUtils.removeSharedPreferences(this, "login_type");
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 关闭所有页面
     */
    public void destoryAllActivity() {
        // Iterates over a copy so that removeActivity calls made while screens finish cannot
        // change the list being looped over.
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            activity.finish();
        }
        // Cleared afterwards so the entries are gone even for screens that never call
        // removeActivity.
        activityList.clear();
    }
}
