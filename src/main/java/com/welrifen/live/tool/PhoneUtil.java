/*
 * Static helpers that report the platform, app version, device brand and model, and OS release,
 * plus an 11-digit mobile number check.
 */
package com.welrifen.live.tool;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.regex.Pattern;

/**
 * 设备信息与手机号校验
 */
public class PhoneUtil {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static String getPlatformSystem() {
		return "android";
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package name is unknown, this returns an empty string instead of throwing.
			return "";
		}
	}

	public static String getPhoneBrand() {
		return Build.BRAND + " " + Build.MODEL;
	}

	public static String getPlatformVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 大陆手机号：1 开头，第二位 3-9，共 11 位
	 */
	public static boolean isMobileNum(String phone) {
		// Null is rejected before matching. 13000000000 passes, while 12000000000 fails on its
		// second digit.
		return phone != null && MOBILE.matcher(phone).matches();
	}
}
