/*
 * Sends debug messages to Logcat, turning a null message into the text "null" first.
 */
package com.welrifen.live.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
