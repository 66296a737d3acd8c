/*
 * Builds the map of client details sent with requests: platform, app version, device model and OS
 * version, plus a token. Each call returns a new HashMap.
 */
package com.welrifen.live.net;

import android.content.Context;
import android.util.Log;

import com.welrifen.live.tool.DES;
import com.welrifen.live.tool.PhoneUtil;
import com.welrifen.live.utils.SharedPreferencesUtils;
import com.welrifen.live.utils.TextUtil;

import java.util.HashMap;

public class RequestDataCreate {

    /**
     * Without a saved "token", it sends DES.keyString in its place.
     */
    public static HashMap<String, String> createTitleMap(Context context)
    {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("platform", PhoneUtil.getPlatformSystem());
        map.put("version", PhoneUtil.getAppVersion(context));
        map.put("devicemodel", PhoneUtil.getPhoneBrand());
        map.put("devicesystemversion", PhoneUtil.getPlatformVersion());
        // The log lines write only fixed text, never the token value.
        Log.d("reqdebug", "tonken: ");
        // Shared preferences are read twice, once for the empty check and once for the value, so
        // an edit made between the two reads could be missed.
        if (TextUtil.isEmpty(SharedPreferencesUtils.getSharedPreferences(context, "token")))
        {
            map.put("token", DES.keyString);
            Log.d("reqdebug", "des: ");
        } else
        {
            map.put("token", SharedPreferencesUtils.getSharedPreferences(context, "token"));
            Log.d("reqdebug", "tonken: ");
        }
        return map;
    }
}
