/*
 * Shows short or long toasts through one shared Toast, created on first use and then reused. Each
 * call updates its duration and text and shows it again, so a new message replaces the current one
 * instead of queueing behind it.
 */
package com.welrifen.live.tool;

import android.content.Context;
import android.widget.Toast;

/**
 * 全局管理吐司管理器
 * 
 * 
 * 1.收到展示吐司指令
 * 2.显示
 * 
 * 
 * 
 */
public class ToastUtil {
	public static Toast myToast;


	public static void showShortToast(Context context, String msg) {
		if (myToast == null) {
			// Built from the application context, so the static field does not hold the caller's
			// context.
			myToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		}
		myToast.setDuration(Toast.LENGTH_SHORT);
		myToast.setText(msg);
		myToast.show();
	}

	public static void showLongToast(Context context, String msg) {
		if (myToast == null) {
			myToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
		}
		myToast.setDuration(Toast.LENGTH_LONG);
		myToast.setText(msg);
		myToast.show();
	}

	/**
	 * msg_id is a string resource id, which both makeText and setText resolve.
	 */
	public static void showShortToast(Context context, int msg_id) {
		if (myToast == null) {
			myToast = Toast.makeText(context.getApplicationContext(), msg_id, Toast.LENGTH_SHORT);
		}
		myToast.setDuration(Toast.LENGTH_SHORT);
		myToast.setText(msg_id);
		myToast.show();
	}

	public static void showLongToast(Context context, int msg_id) {
		if (myToast == null) {
			myToast = Toast.makeText(context.getApplicationContext(), msg_id, Toast.LENGTH_LONG);
		}
		myToast.setDuration(Toast.LENGTH_LONG);
		myToast.setText(msg_id);
		myToast.show();
	}

}
