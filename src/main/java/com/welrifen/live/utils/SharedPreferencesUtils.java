/*
 * Stores everything as strings in one private preferences file named by NAME. saveBean and getBean
 * layer Java serialization plus single-line Base64 on top of the string methods, so an object
 * saved under a key can only be read back through getBean with the same key.
 */
package com.welrifen.live.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences 存取：字符串，以及序列化后的对象
 */
public class SharedPreferencesUtils {

    private static final String NAME = "football";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 未保存时返回空串
     */
    public static String getSharedPreferences(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void saveSharedPreferences(Context context, String key, String value) {
        // commit writes synchronously, so the value is on disk when this returns; its boolean
        // result is not checked.
        sp(context).edit().putString(key, value).commit();
    }

    public static void removeSharedPreferences(Context context, String key) {
        sp(context).edit().remove(key).commit();
    }

    /**
     * 保存可序列化的对象
     */
    public static void saveBean(Context context, String key, Object bean) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(bean);
            // Closing the stream flushes any buffered object data into bytes before they are
            // encoded.
            out.close();
            saveSharedPreferences(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            // Any failure, such as a bean that is not Serializable, is only logged, and the
            // earlier stored value stays as it was.
            LogUtil.d("SharedPreferencesUtils", "saveBean: " + e);
        }
    }

    /**
     * 未保存或无法读取时返回 null
     */
    public static Object getBean(Context context, String key) {
        String value = getSharedPreferences(context, key);
        if (TextUtil.isEmpty(value)) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
            Object bean = in.readObject();
            in.close();
            return bean;
        } catch (Exception e) {
            LogUtil.d("SharedPreferencesUtils", "getBean: " + e);
            return null;
        }
    }
}
