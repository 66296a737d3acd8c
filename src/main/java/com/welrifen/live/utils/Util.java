/*
 * Collects static helpers that share no state apart from the bucketName preference. getUpLoadPath
 * names uploads by hashing the local path and keeping its extension, and getAliPic prefixes that
 * same key with UPLOAD_HOST and the bucket, so the remote URL can be rebuilt from the local path
 * alone. downImage runs download, getExtension, saveToPictures and getMimeType in that order on a
 * new thread and reports results only to the log. getDb reads the region list from assets and
 * never returns null.
 */
package com.welrifen.live.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrifen.live.FootballApplication;
import com.welrifen.live.bean.ProvinceBean;
import com.welrifen.live.common.Constants;
import com.welrifen.live.tool.PhoneUtil;
import com.welrifen.live.ui.activity.home.SelectInstitutionsActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 通用工具：页面跳转、键盘、图片上传路径、图片保存、省市区数据
 */
public class Util {

    private static final String TAG = "Util";
    /**
     * Used as both the connect and the read timeout in download, in milliseconds.
     */
    private static final int TIMEOUT = 15000;

    /**
     * 进入选择机构页（登录后的首页），清空之前的页面栈
     */
    public static void jumpToHomeActivity(Context context) {
        Intent intent = new Intent(context, SelectInstitutionsActivity.class);
        // NEW_TASK allows starting from a non-Activity context and is required by CLEAR_TASK,
        // which finishes every activity already in the task so back cannot return to them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static boolean isMobileNum(String phone) {
        return PhoneUtil.isMobileNum(phone);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the decor view still supplies the window token, so the
            // keyboard is hidden either way.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 用逗号连接，如 "a,b,c"；空列表为 ""
     */
    public static String listToString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    sb.append(",");
                }
                // A null element is appended as the text "null".
                sb.append(list.get(i));
            }
        }
        return sb.toString();
    }

    /**
     * 本地文件上传后的 objectKey：live/ + 路径的 MD5 + 扩展名，同一路径每次相同
     */
    public static String getUpLoadPath(String localPath) {
        // For "/sdcard/DCIM/IMG.JPG" this gives "live/" + 32 hex digits + ".jpg"; a path without a
        // usable extension gets no suffix at all.
        return "live/" + md5(localPath) + getExtension(localPath, "");
    }

    /**
     * 上传图片的访问域名：上传地址/bucketName/
     */
    public static String getAliPic(Context context) {
        // Reads the bucket from the bucketName preference on each call, so it reflects whatever
        // was last saved there.
        return Constants.UPLOAD_HOST + "/" + SharedPreferencesUtils.getSharedPreferences(context, "bucketName") + "/";
    }

    /**
     * 本地文件上传后的访问地址
     */
    public static String getAliPic(Context context, String localPath) {
        // Builds the same object key as getUpLoadPath, so a given local path always maps to one
        // URL.
        return getAliPic(context) + getUpLoadPath(localPath);
    }

    /**
     * 在后台线程下载图片并保存到相册（Pictures）
     */
    public static void downImage(Context context, final String url) {
        // The worker keeps only the application context, so it does not hold the calling Activity
        // while downloading.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = download(url);
                    // The extension comes from the URL path without its query; anything unreadable
                    // falls back to .jpg, which also makes getMimeType pick image/jpeg.
                    String ext = getExtension(Uri.parse(url).getPath(), ".jpg");
                    String name = "live_" + System.currentTimeMillis() + ext;
                    String path = saveToPictures(appContext, name, data);
                    LogUtil.d(TAG, "downImage saved " + path);
                } catch (Exception e) {
                    LogUtil.d(TAG, "downImage " + url + " " + e);
                }
            }
        }).start();
    }

    /**
     * 省市区数据，读自 assets/area.json
     */
    public static List<ProvinceBean> getDb() {
        List<ProvinceBean> list = null;
        Reader reader = null;
        try {
            reader = new InputStreamReader(FootballApplication.getInstance().getAssets().open("area.json"), "UTF-8");
            list = new Gson().fromJson(reader, new TypeToken<ArrayList<ProvinceBean>>() {
            }.getType());
        } catch (Exception e) {
            LogUtil.d(TAG, "getDb " + e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        // Any read or parse failure, or a JSON null, yields an empty list, so callers never
        // receive null.
        return list != null ? list : new ArrayList<ProvinceBean>();
    }

    private static byte[] download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            int code = connection.getResponseCode();
            // Any final status other than 200 is treated as a failure before the body is read.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Android 10 起写入 MediaStore 的 Pictures，之前（或 MediaStore 不可用时）写入公共 Pictures 目录
     */
    private static String saveToPictures(Context context, String name, byte[] data) throws Exception {
        String mimeType = getMimeType(name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            // If insert or openOutputStream returns null, control falls through to the file path
            // below instead of failing.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                OutputStream out = resolver.openOutputStream(uri);
                if (out != null) {
                    try {
                        out.write(data);
                    } finally {
                        out.close();
                    }
                    return uri.toString();
                }
            }
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        // Scanning registers the new file with the media store so galleries can list it.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{mimeType}, null);
        return file.getAbsolutePath();
    }

    private static String getMimeType(String name) {
        if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".gif")) {
            return "image/gif";
        } else if (name.endsWith(".webp")) {
            return "image/webp";
        }
        // Any other or missing extension is labelled JPEG.
        return "image/jpeg";
    }

    /**
     * 文件名的扩展名（小写，含点），没有或不是字母数字时返回 def
     */
    private static String getExtension(String path, String def) {
        if (path == null) {
            return def;
        }
        // Only the last path segment is inspected, so a dot in a directory name is ignored:
        // "a.b/c" has no extension.
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return def;
        }
        String ext = name.substring(dot + 1).toLowerCase(Locale.US);
        // Rejects long or odd suffixes: "x.JPEG" gives ".jpeg", while "x.backup1" (7 characters)
        // returns def.
        if (!ext.matches("[a-z0-9]{1,5}")) {
            return def;
        }
        return "." + ext;
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // String.valueOf makes a null path hash as the text "null".
            byte[] hash = digest.digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Masking makes each byte 0 to 255, printed as two lowercase hex digits, so the
                // digest is 32 characters long.
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the key falls back to the hex hashCode, which is
            // shorter and collides more easily.
            return Integer.toHexString(String.valueOf(text).hashCode());
        }
    }
}
