/*
 * Picks a root folder for the app's files, derives every path field from it, then creates each
 * folder. initPath must run before the public path fields are read: until then IMG_PATH and
 * LOG_PATH are empty strings and TEMP_PATH and CacheFilePath are null. On Jelly Bean and later,
 * the root is the app-specific external folder "football", or the same name under internal storage
 * when no external folder is available. On older versions, the root is under the external storage
 * root and is used only when that storage is mounted.
 */
package com.welrifen.live.common;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.welrifen.live.tool.FileUtils;
import com.welrifen.live.utils.LogUtil;

import java.io.File;

public class FileConstant {
    private static final String TAG = "FileConstant";
    private static final String SP_NAME = "football";
    /**
     * Remains "" until initPath assigns it.
     */
    private static String SP_PATH = "";
    private static String SEP_PATH;
    public static String IMG_PATH = "";
    private static String WEB_PATH;
    private static String LEAGUE_PATH;
    private static String MATCH_PATH;
    public static String TEMP_PATH;
    public static String LOG_PATH = "";
    public static String CacheFilePath;
    private static String MOBILE_PATH;
    /**
     * Sets every path field and creates the folders.
     */
    public static void initPath(Context context) {
        try {
            // Chooses between the app-specific folder API and the older shared external storage
            // root.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                File spRoot = context.getExternalFilesDir(SP_NAME);
                if (spRoot == null) {
                    // getExternalFilesDir returns null when external storage is unavailable, so
                    // the folder is made in internal storage and the return value of mkdir is
                    // ignored.
                    mkdir(context.getFilesDir(), SP_NAME);
                    SP_PATH = new File(context.getFilesDir(), SP_NAME).getAbsolutePath();
                } else if (!spRoot.exists()) {
                    spRoot.mkdirs();
                    SP_PATH = spRoot.getAbsolutePath();
                } else {
                    SP_PATH = spRoot.getAbsolutePath();
                }

                // In this branch SP_PATH has no trailing separator, so each path adds one; e.g. a
                // root "/x/football" gives IMG_PATH "/x/football/images/" and LOG_PATH
                // "/x/football/log".
                SEP_PATH = SP_PATH + File.separator;
                IMG_PATH = SP_PATH + File.separator + "images/";
                CacheFilePath = SP_PATH + File.separator + "cache";
                WEB_PATH = SP_PATH + File.separator + "web/";
                LEAGUE_PATH = SP_PATH + File.separator + "league/";
                MATCH_PATH = SP_PATH + File.separator + "match/";
                TEMP_PATH = SP_PATH + File.separator + "temp";
                LOG_PATH = SP_PATH + File.separator + "log";
                MOBILE_PATH = SP_PATH + File.separator + "mobile/";
            } else {
                String state = Environment.getExternalStorageState();
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    SP_PATH = Environment.getExternalStorageDirectory().getPath() + "/" + SP_NAME + "/";
                    SEP_PATH = SP_PATH;
                    IMG_PATH = SP_PATH + "images/";
                    CacheFilePath = SP_PATH + "cache";
                    WEB_PATH = SP_PATH + "web/";
                    LEAGUE_PATH = SP_PATH + "league/";
                    MATCH_PATH = SP_PATH + "match/";
                    TEMP_PATH = SP_PATH + "temp";
                    LOG_PATH = SP_PATH + "log";
                    MOBILE_PATH = SP_PATH + "mobile/";
                }
            }

            LogUtil.d(TAG, "SP_PATH2222:" + SP_PATH);
            // Folder creation is shared by both branches; SEP_PATH gets no call of its own because
            // it names the same folder as SP_PATH.
            FileUtils.createFolder(SP_PATH);
            FileUtils.createFolder(IMG_PATH);
            FileUtils.createFolder(CacheFilePath);
            FileUtils.createFolder(WEB_PATH);
            FileUtils.createFolder(LEAGUE_PATH);
            FileUtils.createFolder(MATCH_PATH);
            FileUtils.createFolder(TEMP_PATH);
            FileUtils.createFolder(LOG_PATH);
            FileUtils.createFolder(MOBILE_PATH);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * True when the folder already exists or mkdirs creates it, including any missing parents.
     */
    private static boolean mkdir(File parent, String path) {
        File file = new File(parent, path);
        return file.exists() || file.mkdirs();
    }
}
