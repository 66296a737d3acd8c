/*
 * A startup screen that waits 1.5 seconds, then signs the user back in with the phone number,
 * password and login type saved at the last login. With no saved number, it opens
 * LoginActivitySingle and finishes. Otherwise login2 posts the saved credentials, dealLogin stores
 * the returned user the same way the phone-code screen does, and isPerfect2 opens the home screen.
 * Any failed or rejected login sends the user to LoginActivitySingle. The delayed check runs on
 * mSplashHandler, and onDestroy clears its pending callbacks.
 */
package com.welrifen.live.ui.activity.login;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.welrifen.live.FootballApplication;
import com.welrifen.live.HttpClient.FLHttpListener;
import com.welrifen.live.R;
import com.welrifen.live.common.Constants;
import com.welrifen.live.net.Parser;
import com.welrifen.live.sqlmanager.Dao.Manage.PlayerInfoDBManage;
import com.welrifen.live.sqlmanager.Dao.Manage.UserInfoDBManage;
import com.welrifen.live.sqlmanager.Hibernate.clientdb.DBHelper;
import com.welrifen.live.sqlmanager.model.UserInfo;
import com.welrifen.live.tool.DES;
import com.welrifen.live.tool.ToastUtil;
import com.welrifen.live.ui.activity.BaseActivity;
import com.welrifen.live.utils.LogUtil;
import com.welrifen.live.utils.SharedPreferencesUtils;
import com.welrifen.live.utils.Util;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
	private static final String TAG = "SplashActivity";
	private String phoneNumber;
	private String password;
	/**
	 * This stays 0 until initData reads the saved value.
	 */
	private int loginType = 0;
	/**
	 * Read from shared preferences in initData; tokenLogin takes its token as a parameter instead.
	 */
	private String token;
	private Context context;
	DBHelper mDbHelper = null;
	SQLiteDatabase mDb = null;

	/**
	 * Splash Handler 防止内存泄露
	 */
	private final SplashHandler mSplashHandler = new SplashHandler(this);

	/**
	 * It is a static nested class, so it holds no hidden reference to the activity; the activity
	 * is kept only through a weak reference.
	 */
	private static class SplashHandler extends Handler {
		private final WeakReference<SplashActivity> mActivity;

		SplashHandler(SplashActivity activity) {
			this.mActivity = new WeakReference<>(activity);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_activity_splash);
		this.context = this;
		initView();
		initData();
	}

	protected void initData() {
		// Indexes 0, 1 and 2 of the saved array hold the phone number, password and login type, in
		// the same order dealLogin passes them to saveUserInfo.
		phoneNumber = (String) mApp.getUserInfo()[0];
		password = (String) mApp.getUserInfo()[1];
		loginType = (int) mApp.getUserInfo()[2];
		token = SharedPreferencesUtils.getSharedPreferences(context, "token");

		// The 1500 ms delay keeps the splash layout on screen before check runs.
		mSplashHandler.postDelayed(check, 1500);
	}

	protected void initView() {
	}

	@Override
	protected void onDestroy() {
		// Passing null removes every pending callback and message, including check, so it cannot
		// run after the activity is destroyed.
		mSplashHandler.removeCallbacksAndMessages(null);
		super.onDestroy();

	}

	private Runnable check = new Runnable() {
		@Override
		public void run() {

            // An empty saved number means there was no earlier login; finish then closes the
            // splash screen after the jump.
            if (TextUtils.isEmpty(phoneNumber)) {
			 jumpToPage(LoginActivitySingle.class, null, true);
                Log.d("chenlu", "没有手机号");
			 finish();
            } else {
                Log.d("chenlu", "有手机号");
			 // autoLogin is false here, so dealLogin consults Constants.isOtherAccount instead of
			 // always clearing only the log tables.
			 login2(phoneNumber, password, loginType, false);
            }

		}
	};

	/**
	 * Same steps as the phone-code screen's dealLogin. It sets Constants.name before
	 * Constants.uid, which does not change the result.
	 */
	public void dealLogin(String phoneNumber, String pwd, int loginType,
			JSONObject info, boolean autoLogin) {
		if (autoLogin) {
			UserInfoDBManage.shareManage(context).deleteAllLog();
			PlayerInfoDBManage.shareManage(context).deleteAllLog();
		} else {
			if (Constants.isOtherAccount) {
				deleteData();
			} else {
				UserInfoDBManage.shareManage(context).deleteAllLog();
				PlayerInfoDBManage.shareManage(context).deleteAllLog();
			}
		}
		UserInfo data = Parser.parseLogin(info, context);
		UserInfoDBManage.shareManage(context).insert(data);
		FootballApplication.userInfo = data;
		Constants.name = data.getName();
		Constants.uid = data.getUid();
		FootballApplication.getInstance().saveUserInfo(phoneNumber, pwd,
				loginType);
	}

	/**
	 * Logs in with a stored token; the reply's lowercase data field is decrypted with decryptDES.
	 * On code 200 the phone number is taken from info when present, and an empty string is saved
	 * otherwise. dealLogin runs with autoLogin true, so only the log tables are cleared. A code
	 * other than 200 opens the login screen. Parse errors are caught with no toast.
	 */
	public void tokenLogin(String token, final int loginType) {
		mHttp.tokenLogin(token, loginType, new FLHttpListener() {

			@Override
			public void onHttpDone(JSONObject result) throws JSONException {
				LogUtil.d(TAG, "tokenLogin");
				String phone = "";
				try {
					String data = result.getString("data");
					data = DES.decryptDES(data);
					LogUtil.d(TAG, "data:" + data);
					JSONObject object = new JSONObject(data);
					String code = object.getString("code");
					if (code.equals("200")) {
						JSONObject info = object.getJSONObject("info");
						if (!info.isNull("phone")) {
							phone = info.getString("phone");
						}
						dealLogin(phone, "", loginType, info, true);
						isPerfect();
					} else {
						jumpToPage(LoginActivitySingle.class, null, true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
				}
			}

			@Override
			public void onHttpErr(String err) {
				ToastUtil.showLongToast(context, "网络错误");

			}
		});
	}

	/**
	 * Posts the saved credentials; the two nulls are passed unchanged to mHttp.login. The DATA
	 * field is decrypted with decryptDES2. Code 200 stores the user and then calls isPerfect2. Any
	 * other code shows the err field, while parse failures and HTTP errors show a generic
	 * network-error toast. All three failure paths open the login screen.
	 */
	public void login2(final String phoneNumber, final String pwd,
					   final int loginType, final boolean autoLogin) {

		mHttp.login(context, phoneNumber, pwd, loginType, null, null,
				new FLHttpListener() {

					@Override
					public void onHttpDone(JSONObject result)
							throws JSONException {
						LogUtil.d(TAG, "Login");
						try {
							String data = result.getString("DATA");
							data = DES.decryptDES2(context, data);
							LogUtil.d(TAG, "data:" + data);
							JSONObject object = new JSONObject(data);
							String code = object.getString("code");
							if (code.equals("200")) {

								JSONObject info = object.getJSONObject("info");

								dealLogin(phoneNumber, pwd, loginType, info,
										autoLogin);
								isPerfect2();
							} else {
								jumpToPage(LoginActivitySingle.class, null, true);
								String error = object.getString("err");
								ToastUtil.showLongToast(context, error);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							jumpToPage(LoginActivitySingle.class, null, true);
							ToastUtil.showLongToast(context, "网络错误");
						} catch (Exception e) {
							jumpToPage(LoginActivitySingle.class, null, true);
							ToastUtil.showLongToast(context, "网络错误");
						}
					}

					@Override
					public void onHttpErr(String err) {
						jumpToPage(LoginActivitySingle.class, null, true);
						ToastUtil.showLongToast(context, "网络错误");

					}
				});
	}

	/**
	 * Unlike isPerfect2, this reads the lowercase data key and closes the progress dialog. On an
	 * HTTP error it only shows a toast. Any 200 reply opens the home screen, and the isPerfect
	 * value inside info is not checked.
	 */
	private void isPerfect() {
		mHttp.isPerfect(context, new FLHttpListener() {

			@Override
			public void onHttpDone(JSONObject result) throws JSONException {
				LogUtil.d(TAG, "isPerfect");
				try {
					String data = result.getString("data");
					data = DES.decryptDES2(context, data);
					LogUtil.d(TAG, "data:" + data);
					JSONObject object = new JSONObject(data);
					String code = object.getString("code");
					if (code.equals("200")) {
						Util.jumpToHomeActivity(context);
						ToastUtil.showLongToast(context, "登录成功");

					} else {
						String message = object.getString("message");
						ToastUtil.showLongToast(context, message);

					}
					closeProgressDialog();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
				}
			}

			@Override
			public void onHttpErr(String err) {
				ToastUtil.showLongToast(context, "网络错误");

			}
		});
	}

	/**
	 * Any 200 reply opens the home screen, whatever info contains. An HTTP error returns the user
	 * to the login screen, but a parse failure leaves the splash screen showing.
	 */
	private void isPerfect2() {
		mHttp.isPerfect(context, new FLHttpListener() {

			@Override
			public void onHttpDone(JSONObject result) throws JSONException {
				LogUtil.d(TAG, "isPerfect");
				try {
					String data = result.getString("DATA");
					data = DES.decryptDES2(context, data);
					LogUtil.d(TAG, "data:" + data);
					JSONObject object = new JSONObject(data);
					String code = object.getString("code");
					if (code.equals("200")) {
						Util.jumpToHomeActivity(context);
						ToastUtil.showLongToast(context, "登录成功");

					} else {
						String message = object.getString("message");
						ToastUtil.showLongToast(context, message);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
				}
			}

			@Override
			public void onHttpErr(String err) {
				jumpToPage(LoginActivitySingle.class, null, true);
				ToastUtil.showLongToast(context, "网络错误");
			}
		});
	}

	/**
	 * Reached only from dealLogin when autoLogin is false and isOtherAccount is set, which drops
	 * the previous account's whole database.
	 */
	public void deleteData() {
		mDbHelper = DBHelper.getInstance(context);
		mDb = mDbHelper.getReadableDatabase();
		mDbHelper.close();
		mDbHelper.deleteDatabase(context);
	}

}
