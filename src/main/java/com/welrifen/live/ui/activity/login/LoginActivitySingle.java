/*
 * Signs a user in with a phone number and password. The login button checks the input, notes
 * whether the number differs from the one saved by the last login, and calls login. login sends
 * the request through mHttp and DES-decrypts the "DATA" field of the reply. On code "200",
 * dealLogin resets and refills the local user tables and the shared user state, and isPerfect then
 * sends a second request whose success opens the home screen. Constants.isOtherAccount is set by
 * the click handler and read later by dealLogin, so the two share static state across the
 * callback.
 */
package com.welrifen.live.ui.activity.login;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.welrifen.live.ui.activity.BaseActivity;
import com.welrifen.live.utils.LogUtil;
import com.welrifen.live.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivitySingle extends BaseActivity {
    /**
     * Logging tag taken from the runtime class's simple name.
     */
    private final String TAG = getClass().getSimpleName();

    private EditText editPhone, editPassword;
    private TextView tv_forget;
    private Button buttonLogin;
    /**
     * Last trimmed inputs, overwritten on every click; login and dealLogin take their own
     * parameters of the same names, which shadow these fields.
     */
    private String phoneNumber, password;

    /**
     * Phone number saved by a previous login; it is element 0 of the array returned by
     * getUserInfo.
     */
    private String localPhoneNumber;

    /**
     * Set only by deleteData.
     */
    DBHelper mDbHelper = null;
    SQLiteDatabase mDb = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initView has to run before bindListener, because the listeners are attached to the views
        // that initView looks up.
        initView();
        initData();
        bindListener();
    }

    protected void bindListener() {
        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed number is stored in the field, but the intent is started with no
                // extras.
                phoneNumber = editPhone.getText().toString().trim();
                Intent intent = new Intent(context, FindPwdActivity.class);
                startActivity(intent);
            }

        });

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumber = editPhone.getText().toString().trim();
                password = editPassword.getText().toString().trim();

                localPhoneNumber = (String) FootballApplication.getInstance().getUserInfo()[0];
                // With no saved number, isOtherAccount keeps its previous static value. Otherwise
                // it becomes true when the entered number differs: saved "13800000000" and entered
                // "13900000000" gives true.
                if (!TextUtils.isEmpty(localPhoneNumber)) {
                    Constants.isOtherAccount = phoneNumber
                            .equals(localPhoneNumber) ? false : true;
                }
                LogUtil.d(TAG, "localPhoneNumber" + localPhoneNumber);
                LogUtil.d(TAG, "isOtherAccount:"
                        + Constants.isOtherAccount);

                // The checks run in order and only the first failure shows a toast: empty phone,
                // empty password, phone format, then password length. A password "abc" (length 3)
                // stops here and no request is sent.
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtil.showLongToast(context, "请输入手机号");
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtil.showLongToast(context, "请输入密码");
                } else {
                    if (!PhoneUtil.isMobileNum(phoneNumber)) {
                        ToastUtil.showLongToast(context,
                                "您当前输入的不是有效的电话号码");
                    } else {
                        if (password.length() < 4) {
                            ToastUtil.showLongToast(context, "密码长度为4-20位");
                        } else {
                            // A manual login: loginType 0, and isAutoLogin false, so a progress
                            // dialog is shown and isOtherAccount decides how local data is
                            // cleared.
                            login(phoneNumber, password, 0, false);
                        }
                    }

                }
            }
        });

    }

    /**
     * With isAutoLogin true no progress dialog is shown, and dealLogin always clears the two
     * tables instead of checking isOtherAccount.
     */
    public void login(String phoneNumber, String password, int loginType,
                      boolean isAutoLogin) {
        if (!isAutoLogin) {
            showProgressDialog(context, true, true);
        }
        mHttp.login(context, phoneNumber, password, loginType, null,
                null, new FLHttpListener() {
                    @Override
                    public void onHttpDone(JSONObject result)
                            throws JSONException {
                        LogUtil.d(TAG, "Login");
                        try {
                            // The reply carries an encrypted payload under "DATA". Decrypted, it
                            // is JSON holding "code" plus either "info" on success or "err" on
                            // failure.
                            String json = result.getString("DATA");
                            String data = DES.decryptDES2(context,
                                    json);
                            LogUtil.d(TAG, "data:" + data);
                            JSONObject objA = new JSONObject(data);
                            if (objA.getString("code").equals("200")) {
                                JSONObject infoObj = objA.getJSONObject("info");
                                dealLogin(phoneNumber, password, loginType,
                                        infoObj, isAutoLogin);
                                // The second request is sent only after dealLogin has stored the
                                // user, the uid and the credentials.
                                isPerfect();
                            } else {
                                String error = objA.getString("err");
                                closeProgressDialog();
                                ToastUtil.showLongToast(context, error);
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
     * Follows a successful login. On code "200" it opens the home screen and shows a success
     * toast. Any other code shows the reply's "message" field, not the "err" field that login
     * reads.
     */
    private void isPerfect() {
        mHttp.isPerfect(context, new FLHttpListener() {
            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                LogUtil.d(TAG, "isPerfect");
                try {
                    String json = result.getString("DATA");
                    String data = DES.decryptDES2(context,
                            json);
                    LogUtil.d(TAG, "data:" + data);
                    JSONObject objA = new JSONObject(data);
                    if (objA.getString("code").equals("200")) {
                        // The result is not used. Its only effect is that a missing "info" throws,
                        // which skips the jump to the home screen.
                        objA.getJSONObject("info");
                        Util.jumpToHomeActivity(context);
                        ToastUtil.showLongToast(context, "登录成功");
                    } else {
                        String error = objA.getString("message");
                        closeProgressDialog();
                        ToastUtil.showLongToast(context, error);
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

    protected void initData() {
    }

    protected void initView() {
        editPhone = (EditText) findViewById(R.id.edit_phone);
        editPassword = (EditText) findViewById(R.id.edit_password);
        buttonLogin = (Button) findViewById(R.id.button_login);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
    }

    /**
     * Replaces the local user data with the server's. An auto-login, or a manual login with the
     * same account, empties both tables. A manual login with a different account deletes the whole
     * database. The parsed UserInfo is then inserted, published to the static fields, and the
     * credentials are saved.
     */
    public void dealLogin(String phoneNumber, String password, int loginType,
                          JSONObject obj, boolean isAutoLogin) {
        if (isAutoLogin) {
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
        UserInfo userInfo = Parser.parseLogin(obj, context);
        UserInfoDBManage.shareManage(context).insert(userInfo);
        FootballApplication.userInfo = userInfo;
        Constants.uid = userInfo.getUid();
        Constants.name = userInfo.getName();

        // Stores the phone, password and login type. getUserInfo later returns the phone as
        // element 0 and the login type as element 2.
        FootballApplication.getInstance().saveUserInfo(phoneNumber, password, loginType);
    }

    /**
     * Gets the shared helper, opens the database, closes the helper, then removes the database
     * through it; DBHelper.getInstance sets mDbHelper and mDb here.
     */
    public void deleteData() {
        mDbHelper = DBHelper.getInstance(context);
        mDb = mDbHelper.getReadableDatabase(); // 打开数据库
        mDbHelper.close();
        mDbHelper.deleteDatabase(context);
    }

}
