// Stand-in for the Umeng share SDK (not served): the application context the SDK keeps.
package com.umeng.socialize.utils;

import android.content.Context;

public class DeviceConfig {
    public static Context context;
}
