/*
 * Runs a login screen, held in a fragment, where the user signs in with a phone number and an SMS
 * code. Tapping the get-code label checks the number, starts a 60-second countdown on that label
 * and requests a code. Tapping login checks both fields and posts them. A successful reply is
 * decrypted, and dealLogin writes its info object to local storage and to app-wide globals. A
 * second request then decides whether to open the home screen or a profile-completion web page.
 * The shared static flag Constants.isOtherAccount is set from the stored phone number before
 * login, and it decides how much local data dealLogin wipes.
 */
package com.welrifen.live.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
import com.welrifen.live.tool.PhoneUtil;
import com.welrifen.live.tool.ToastUtil;
import com.welrifen.live.ui.fragment.BaseFragment;
import com.welrifen.live.utils.LogUtil;
import com.welrifen.live.utils.TextUtil;
import com.welrifen.live.utils.Util;
import com.welrifen.live.web.CompleteInfoWebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCodeActivity extends BaseFragment {
	private final String TAG = getClass().getSimpleName();
	private EditText edit_phone, edit_code;
	private TextView tv_get_code;
	private Button button_login;
	/** 获取验证码总的时间间隔 */
	public static final long TOTCAL_TIME = 60 * 1000;
	/** 获取验证码倒计时每次的间隔 */
	public static final long COUNT_DOWN_INTERVAL = 1000;

	/**
	 * These are refilled from the input fields on every click; the network callbacks use the
	 * method parameters rather than these fields.
	 */
	private String phoneNumber;
	private String localPhoneNumber;
	private String codeStr;

	public static PhoneCodeActivity newInstance() {
		return new PhoneCodeActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = inflater.inflate(R.layout.ft_activity_phone_code,
				container, false);
		// Views must be looked up before bindListener attaches click handlers to them.
		initView();
		initData();
		bindListener();
		return rootView;
	}

	@Override
	public void initView() {
		edit_phone = (EditText) rootView.findViewById(R.id.edit_phone);
		edit_code = (EditText) rootView.findViewById(R.id.edit_code);
		tv_get_code = (TextView) rootView.findViewById(R.id.tv_get_code);
		button_login = (Button) rootView.findViewById(R.id.button_login);
	}

	@Override
	public void initData() {
	}

	@Override
	public void bindListener() {
		button_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneNumber = edit_phone.getText().toString().trim();
				codeStr = edit_code.getText().toString().trim();
				// Index 0 of the saved user-info array holds the phone number that saveUserInfo
				// stored at the last login.
				localPhoneNumber = (String) FootballApplication.getInstance()
						.getUserInfo()[0];
				// An empty stored number leaves isOtherAccount at whatever value it already had. A
				// typed number that differs from the stored one sets it to true, so dealLogin will
				// later delete the whole database instead of only the two log tables.
				if (!TextUtils.isEmpty(localPhoneNumber)) {
					if (phoneNumber.equals(localPhoneNumber)) {
						Constants.isOtherAccount = false;
					} else {
						Constants.isOtherAccount = true;
					}
				}
				LogUtil.d(TAG, "localPhoneNumber" + localPhoneNumber);
				LogUtil.d(TAG, "isOtherAccount:" + Constants.isOtherAccount);
				// The checks run in order: empty number, then empty code, then number format. The
				// request is sent only when all three pass.
				if (TextUtils.isEmpty(phoneNumber)) {
					ToastUtil.showLongToast(context, "请输入手机号");
				} else if (TextUtil.isEmpty(codeStr)) {
					ToastUtil.showShortToast(context, "请输入验证码");
				} else if (PhoneUtil.isMobileNum(phoneNumber)) {
					phoneLogin(phoneNumber, codeStr);
				} else {
					ToastUtil.showLongToast(context, "请输入正确的手机号码");
				}
			}
		});

		tv_get_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneNumber = edit_phone.getText().toString().trim();
				// The countdown starts before the request, so the label is disabled at once and
				// stays disabled for the full 60 seconds, even if the request fails.
				if (PhoneUtil.isMobileNum(phoneNumber)) {
					startCountDown(context, tv_get_code);
					getPhoneCode(phoneNumber, 0);
				} else {
					ToastUtil.showLongToast(context, "当前输入的不是有效的电话号码");
				}

			}
		});

	}

	/**
	 * Requests an SMS code. The reply's DATA field is decrypted with decryptDES2 and parsed as
	 * JSON. Only a code other than 200 shows the server's message. Any parse or decryption
	 * exception, and any HTTP error, closes the dialog and shows a generic network-error toast.
	 */
	private void getPhoneCode(String phoneNumber, int type) {
		showProgressDialog(context, false, true);
		mHttp.getFindPwdCode(context, phoneNumber, type, new FLHttpListener() {

			@Override
			public void onHttpDone(JSONObject result) throws JSONException {
				try {
					String data = result.getString("DATA");
					data = DES.decryptDES2(context, data);
					LogUtil.d("futao", "data:" + data);
					JSONObject object = new JSONObject(data);
					String code = object.getString("code");
					if (!code.equals("200")) {
						String message = object.getString("message");
						ToastUtil.showLongToast(context, message);
					}
					closeProgressDialog();
				} catch (JSONException e) {
					e.printStackTrace();
					closeProgressDialog();
					ToastUtil.showLongToast(context, "网络错误");
				} catch (Exception e) {
					closeProgressDialog();
					ToastUtil.showLongToast(context, "网络错误");
				}
			}

			@Override
			public void onHttpErr(String err) {
				closeProgressDialog();
				ToastUtil.showLongToast(context, "网络错误");

			}
		});
	}

	/**
	 * Posts the number and the code. Unlike the code request, this reply uses the lowercase data
	 * key and decryptDES. On code 200 the info object goes to dealLogin with an empty password,
	 * login type 0 and autoLogin false, and isPerfect then picks the next screen. Any other code
	 * shows the server's message.
	 */
	private void phoneLogin(String phoneNumber, String code) {
		showProgressDialog(context, true, true);
		mHttp.phoneLogin(phoneNumber, code, new FLHttpListener() {

			@Override
			public void onHttpDone(JSONObject result) throws JSONException {
				LogUtil.d(TAG, "login");
				try {
					String data = result.getString("data");
					data = DES.decryptDES(data);
					LogUtil.d(TAG, "data:" + data);
					JSONObject object = new JSONObject(data);
					String code = object.getString("code");
					if (code.equals("200")) {
						JSONObject info = object.getJSONObject("info");
						dealLogin(phoneNumber, "", 0, info, false);
						isPerfect();
					} else {
						closeProgressDialog();
						String message = object.getString("message");
						ToastUtil.showLongToast(context, message);
					}
					closeProgressDialog();
				} catch (JSONException e) {
					e.printStackTrace();
					closeProgressDialog();
					ToastUtil.showLongToast(context, "网络错误");
				} catch (Exception e) {
					closeProgressDialog();
					ToastUtil.showLongToast(context, "网络错误");
				}
			}

			@Override
			public void onHttpErr(String err) {
				closeProgressDialog();
				ToastUtil.showLongToast(context, "网络错误");

			}
		});

	}

	/**
	 * Asks whether the account profile is complete. If info.isPerfect is true, it opens the home
	 * screen. If false, it opens CompleteInfoWebViewActivity with a fixed page address in the url
	 * extra. If the key is missing or null, the user stays on this screen. Exceptions are caught
	 * without a toast.
	 */
	private void isPerfect() {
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
						JSONObject info = object.getJSONObject("info");
						if (!info.isNull("isPerfect")) {
							boolean isPerfect = info
									.getBoolean("isPerfect");
							if (isPerfect) {
								Util.jumpToHomeActivity(context);
								ToastUtil.showLongToast(context, "登录成功");
							} else {
								 Intent intent =new
								 Intent(context,CompleteInfoWebViewActivity.class);
								 intent.putExtra("url",
								 "https://m.sportsapp.example/webapps/livemanage/pages/compelete-info.html?");
								 startActivity(intent);
							}
						}

					} else {
						String message = object.getString("message");
						closeProgressDialog();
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
	 * Static, so it needs only a context and the label. The label stays unclickable for the whole
	 * run, which stops a second timer from starting. onFinish restores the text, colour and
	 * clickability.
	 */
	public static void startCountDown(final Context context,
			final TextView tv_get_code) {
		// This shows 60 at the start: 60000 / 1000.
		tv_get_code.setText(TOTCAL_TIME / 1000 + "秒");
		tv_get_code.setTextColor(context.getResources().getColor(
				R.color.assists_front_color));
		tv_get_code.setBackgroundResource(R.drawable.corner_gray_login);
		tv_get_code.setClickable(false);

		final CountDownTimer timer = new CountDownTimer(TOTCAL_TIME,
				COUNT_DOWN_INTERVAL) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division drops the remainder. For example, 58400 ms left shows 58.
				String restTime = (int) (millisUntilFinished / 1000) + "秒后重发";
				tv_get_code.setText(restTime);
			}

			@Override
			public void onFinish() {
				tv_get_code.setText("获取验证码");
				tv_get_code.setTextColor(context.getResources().getColor(
						R.color.point_front_color_blue));
				tv_get_code.setBackgroundResource(R.drawable.corner_gray_login);
				tv_get_code.setClickable(true);
			}
		};
		timer.start();
	}

	DBHelper mDbHelper = null;
	SQLiteDatabase mDb = null;

	/**
	 * Replaces the stored login with the one in info. With autoLogin, or when the same account
	 * logs in again, only the user and player log tables are cleared. When isOtherAccount is set,
	 * the whole database is deleted instead. The clearing must come before the insert, or the new
	 * row would be removed with the old ones. The parsed UserInfo is then published to
	 * FootballApplication.userInfo, Constants.uid and Constants.name. Finally, the phone number,
	 * password and type are saved for the next start.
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
		Constants.uid = data.getUid();
		Constants.name = data.getName();
		FootballApplication.getInstance().saveUserInfo(phoneNumber, pwd,
				loginType);
	}

	/**
	 * Reached only for a different account, so every table of the previous user goes, not just the
	 * two log tables. The helper is closed before its database is deleted.
	 */
	public void deleteData() {
		mDbHelper = DBHelper.getInstance(context);
		mDb = mDbHelper.getReadableDatabase();
		mDbHelper.close();
		mDbHelper.deleteDatabase(context);
	}
}
