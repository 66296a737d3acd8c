/*
 * Helpers that build, show and dismiss dialogs. Static factories construct each custom dialog with
 * a full-screen style, set whether an outside touch cancels it, show it at once and return it, so
 * the caller can dismiss it later. An instance form wraps a platform ProgressDialog whose key
 * handling and cancelability come from constructor flags. showProgress and closeProgress act only
 * on that wrapped dialog and do nothing when it is null.
 */
package com.welrifen.live.tool;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.welrifen.live.R;
import com.welrifen.live.ui.dialog.ChangeDialog;
import com.welrifen.live.ui.dialog.ChooseLiveDialog;
import com.welrifen.live.ui.dialog.CommonDialog;
import com.welrifen.live.ui.dialog.CreatePosterDialog;
import com.welrifen.live.ui.dialog.EnterScoreDialog;
import com.welrifen.live.ui.dialog.LoadingGifDialog2;
import com.welrifen.live.ui.dialog.NoticeDialog;
import com.welrifen.live.ui.dialog.PhoneNoticeDialog;
import com.welrifen.live.ui.dialog.SimleProgressDialog;
import com.welrifen.live.ui.dialog.XuFeiDialog;

/**
 * 进度条工具类
 * 
 * 
 */
public class ProgressDialogUtil {
	/**
	 * Stays null unless the six-argument constructor ran; with it null, showProgress and
	 * closeProgress do nothing.
	 */
	private ProgressDialog pd;

	/**
	 * Shared instance from getInstance; it is created without synchronization.
	 */
	private static ProgressDialogUtil instance;
	// 创建进度条
	public static SimleProgressDialog showProgressDialog(Context context , boolean isBottom,boolean needCancle) {
		SimleProgressDialog pd = null;
		// Failures in construction or show, such as a finished activity's window, are printed and
		// swallowed, so the caller may get null or a dialog that is not showing.
		try {
			pd = new SimleProgressDialog(context , isBottom,needCancle);

			pd.setCanceledOnTouchOutside(false);
			pd.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pd;
	}

	// 关闭进度条
	public static void closeProgressDialog(SimleProgressDialog pd) {
		// Accepts null, so callers can pass back whatever showProgressDialog returned.
		if (pd != null) {
			try {
				pd.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 关闭进度条
	public static void closeCustomDialog(LoadingGifDialog2 pd) {
		if (pd != null) {
			try {
				pd.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The returned instance comes from the no-argument constructor, so its pd is null.
	 */
	public static ProgressDialogUtil getInstance() {
		if (null == instance)
			instance = new ProgressDialogUtil();

		return instance;
	}

	public ProgressDialogUtil() {
	}

	public ProgressDialogUtil(final Context context, String title, String res, final boolean permitClose, final boolean forceCloseWiddow, final DialogInterface.OnCancelListener cancle_listener) {

		pd = new ProgressDialog(context) {

			// Only key-down events are filtered; key-up events go to super untouched. On Back: if
			// closing is not permitted, the event is consumed. If forceCloseWiddow is set,
			// restartPackage is called for the app's own package and the event then passes to
			// super. Every other key except Home is consumed.
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				// 按下时：返回键按设置处理，Home键照常传递，其余按键被拦截
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
						if (!permitClose)
							return true;
						if (forceCloseWiddow) {
							String name = context.getPackageName();
							ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
							am.restartPackage(name);
						}
					} else if (event.getKeyCode() != KeyEvent.KEYCODE_HOME) {
						return true;
					}
				}
				return super.dispatchKeyEvent(event);
			}

		};
		pd.setTitle(title);
		pd.setMessage(res);
		// If closing is not permitted, the dialog is made non-cancelable and cancle_listener is
		// ignored.
		if (!permitClose)
			pd.setCancelable(false);
		else {

			if (cancle_listener != null) {
				pd.setOnCancelListener(cancle_listener);
			}
		}
	}

	public void showProgress() {
		if (null != pd) {
			// The isShowing check stops repeated calls from showing the dialog twice; a
			// RuntimeException from show is dropped silently.
			if (!pd.isShowing()) {
				try {
					pd.show();
				} catch (RuntimeException e) {
				}
			}
		}
	}

	// 关闭进度条
	public void closeProgress() {
		if (null != pd) {
			// Dismisses only a showing dialog; a RuntimeException from dismiss is dropped
			// silently.
			if (pd.isShowing()) {
				try {
					pd.dismiss();
				} catch (RuntimeException e) {
				}
			}
		}
	}
	
	
	/**
	 * needCancle decides whether an outside touch cancels the dialog. The dialog is already
	 * showing when it is returned.
	 */
	public static CommonDialog createCommonCancleOrSureDialog(Context context , String title , boolean needCancle){
		CommonDialog commonDialog = new CommonDialog(context, title, R.style.Dialog_Fullscreen);
		commonDialog.setCanceledOnTouchOutside(needCancle);
		commonDialog.show();
		return commonDialog;
		
	}
	
	
	public static ChangeDialog createChangeDialog(Activity activity , Context context , String title , boolean needCancle){
		ChangeDialog changeDialog = new ChangeDialog(activity , context, title, R.style.Dialog_Fullscreen);
		changeDialog.setCanceledOnTouchOutside(needCancle);
		changeDialog.show();
		return changeDialog;
		
	}
	
	public static NoticeDialog createNoticeDialog(Context context ,String title , String content , String btnLeft , String btnRight , boolean needCancle){
		NoticeDialog noticeDialog = new NoticeDialog(context,R.style.Dialog_Fullscreen , title , content , btnLeft , btnRight);
		noticeDialog.setCanceledOnTouchOutside(needCancle);
		noticeDialog.show();
		return noticeDialog;
		
	}
	
	/**
	 * This dialog always cancels on an outside touch.
	 */
	public static XuFeiDialog createXuFeiDialog(Context context){
		XuFeiDialog xuFeiDialog = new XuFeiDialog(context, R.style.Dialog_Fullscreen);
		xuFeiDialog.setCanceledOnTouchOutside(true);
		xuFeiDialog.show();
		return xuFeiDialog;
		
	}
	
	public static PhoneNoticeDialog createPhoneNoticeDialog(Context context , boolean needCancle){
		PhoneNoticeDialog phoneNoticeDialog = new PhoneNoticeDialog(context, R.style.Dialog_Fullscreen);
		phoneNoticeDialog.setCanceledOnTouchOutside(needCancle);
		phoneNoticeDialog.show();
		return phoneNoticeDialog;
		
	}
	
	/**
	 * Uses the Dialog_Fullscreen2 style and passes the flags to ChooseLiveDialog unchanged; it
	 * always cancels on an outside touch.
	 */
	public static ChooseLiveDialog createChooseLiveDialog(Context context , boolean is_manage , int has_live , boolean is_match){
		ChooseLiveDialog chooseLiveDialog = new ChooseLiveDialog(context, R.style.Dialog_Fullscreen2 ,is_manage , has_live , is_match);
		chooseLiveDialog.setCanceledOnTouchOutside(true);
		chooseLiveDialog.show();
		return chooseLiveDialog;
		
	}
	
	/**
	 * An outside touch never cancels the poster dialog.
	 */
	public static CreatePosterDialog createPosterDialog(Context context , String poster_url){
		CreatePosterDialog createPosterDialog = new CreatePosterDialog(context, poster_url ,R.style.Dialog_Fullscreen2);
		createPosterDialog.setCanceledOnTouchOutside(false);
		createPosterDialog.show();
		return createPosterDialog;
		
	}
	
	/**
	 * An outside touch never cancels the score dialog.
	 */
	public static EnterScoreDialog createEnterScoreDialog(Context context){
		EnterScoreDialog enterScoreDialog = new EnterScoreDialog(context, R.style.Dialog_Fullscreen2);
		enterScoreDialog.setCanceledOnTouchOutside(false);
		enterScoreDialog.show();
		return enterScoreDialog;
		
	}
}
