/*
 * Fragment that handles phone-and-password login. A tap on login first records in
 * Constants.isOtherAccount whether the typed phone differs from the stored one, then validates the
 * input and calls login. A 200 reply goes to dealLogin, which clears or deletes local data, stores
 * the parsed user in the database, FootballApplication and Constants, and saves the credentials.
 * isPerfect then asks the server whether the profile is complete and opens either the home screen
 * or a profile-completion web page. The forget-password link opens FindPwdActivity.
 */
package com.welrifen.live.ui.activity.login;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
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
import com.welrifen.live.utils.Util;
import com.welrifen.live.web.CompleteInfoWebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseFragment{
    private EditText editPhone;
    private EditText editPassword;
    private Button buttonLogin;
    private TextView tv_forget;
    private String phoneNumber;
    private String password;
    private String localPhoneNumber;
    /**
     * Built from getClass(), so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Both fields are set only by deleteData.
     */
    DBHelper mDbHelper = null;
    SQLiteDatabase mDb = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rootView must be inflated before initView, which finds every widget through it.
        rootView = inflater.inflate(R.layout.activity_login, container, false);
        initView();
        initData();
        bindListener();
        return rootView;
    }

    /**
     * Creates the fragment with no arguments bundle; all input comes from the views.
     */
    public static LoginActivity newInstance(){
        LoginActivity fragment = new LoginActivity();
        return fragment;
    }

    @Override
    protected void bindListener() {
        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneNumber=editPhone.getText().toString().trim();
                Intent intent=new Intent(getActivity(),FindPwdActivity.class);
                startActivity(intent);
            }
        });
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneNumber=editPhone.getText().toString().trim();
                password=editPassword.getText().toString().trim();

                // 当前登录的账号不是游客（存储的账号不为空）又不和上一次登录的账号相同。
                localPhoneNumber = (String) FootballApplication.getInstance().getUserInfo()[0];
                if(!TextUtils.isEmpty(localPhoneNumber)){
                    Constants.isOtherAccount = !phoneNumber.equals(localPhoneNumber);
                }

                LogUtil.d(TAG, "localPhoneNumber" + localPhoneNumber);
                LogUtil.d(TAG, "isOtherAccount:" + Constants.isOtherAccount);

                if(TextUtils.isEmpty(phoneNumber)){
                    ToastUtil.showLongToast(context, "请输入手机号");
                }else if(TextUtils.isEmpty(password)){
                    ToastUtil.showLongToast(context, "请输入密码");
                }else if(PhoneUtil.isMobileNum(phoneNumber)){
                    // A manual login needs at least four characters. isAutoLogin false means a
                    // progress dialog is shown and dealLogin takes one of its manual branches.
                    if(password.length()>=4){
                        login(phoneNumber, password, 0, false);
                    }else {
                        ToastUtil.showLongToast(context, "密码长度为4-20位");
                    }
                } else{
                    ToastUtil.showLongToast(context, "您当前输入的不是有效的电话号码");
                }
            }
        });
    }

    /**
     * 用户登录接口
     */
    public void login(final String phone, final String password, final int login_type, final boolean isAutoLogin){
        // Automatic logins run without a progress dialog, but the later closeProgressDialog calls
        // still run.
        if(!isAutoLogin){
            showProgressDialog(context, true, true);
        }
        mHttp.login(context, phone, password, login_type, null, null, new FLHttpListener() {
            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                LogUtil.d(TAG, "Login");
                try {
                    String json = result.getString("DATA");
                    String data = DES.decryptDES2(context, json);
                    LogUtil.d(TAG, "data:" + data);
                    JSONObject dataObj = new JSONObject(data);
                    if (dataObj.getString("code").equals("200")) {
                        JSONObject infoObj = dataObj.getJSONObject("info");
                        // dealLogin stores the user locally and in the static fields before
                        // isPerfect sends its request, and isPerfect takes only the context.
                        dealLogin(phone, password, login_type, infoObj, isAutoLogin);
                        //是否完善资料
                        isPerfect();
                    } else {
                        String error = dataObj.getString("message");

                        closeProgressDialog();
                        ToastUtil.showLongToast(context,error);
                    }
                    // Reached after both branches, so the dialog closes as soon as isPerfect has
                    // been started, not when its reply arrives.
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

    private void isPerfect() {
        mHttp.isPerfect(context, new FLHttpListener() {
            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                LogUtil.d(TAG, "isPerfect");
                try {
                    String json = result.getString("DATA");
                    String data = DES.decryptDES2(context, json);
                    LogUtil.d(TAG, "data:" + data);
                    JSONObject dataObj = new JSONObject(data);
                    if (dataObj.getString("code").equals("200")) {
                        JSONObject infoObj = dataObj.getJSONObject("info");
                        // A missing or null isPerfect field leads to no navigation and no message,
                        // leaving the user on this screen.
                        if (!infoObj.isNull("isPerfect")){
                            boolean isPerfect = infoObj.getBoolean("isPerfect");
                            // true goes to the home screen with a success toast; false opens
                            // CompleteInfoWebViewActivity and passes the page address in the url
                            // extra.
                            if(isPerfect){
                                Util.jumpToHomeActivity(context);
                                ToastUtil.showLongToast(context, "登录成功");
                            }
                            else {
                                Intent intent=new Intent(context,CompleteInfoWebViewActivity.class);
                                intent.putExtra("url","https://m.sportslive.example/webapps/livemanage/pages/compelete-info.html?");
                                startActivity(intent);
                            }
                        }

                    } else {
                        String error = dataObj.getString("message");

                        closeProgressDialog();
                        ToastUtil.showLongToast(context,error);
                    }
                    closeProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {

                }
            }

            @Override
            public void onHttpErr(String err) {
                // Only a toast here, because login has already closed the dialog.
                ToastUtil.showLongToast(context, "网络错误");
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        editPhone = (EditText) rootView. findViewById(R.id.edit_phone);
        editPassword = (EditText) rootView.findViewById(R.id.edit_password);
        buttonLogin = (Button) rootView.findViewById(R.id.button_login);
        tv_forget = (TextView) rootView.findViewById(R.id.tv_forget);
    }

    /**
     * Clears or drops local data, then records the new user. Automatic logins and manual logins to
     * the same account empty only the user and player tables. A manual switch to a different
     * account deletes the whole database through deleteData. The parsed UserInfo is then inserted,
     * published to FootballApplication.userInfo and to Constants.uid and name, and the credentials
     * are saved through the application.
     */
    public void dealLogin(String phone, String password, int login_type, JSONObject infoObj, boolean isAutoLogin){
        // 自动登录（非切换账号删除）。
        if(isAutoLogin){
            UserInfoDBManage.shareManage(context).deleteAllLog();
            PlayerInfoDBManage.shareManage(context).deleteAllLog();
        }else if(Constants.isOtherAccount) {
            // 手动登录，且是切换账号。
            deleteData();
        }else { // 手动登录非切换账号，删除数据即可。
            UserInfoDBManage.shareManage(context).deleteAllLog();
            PlayerInfoDBManage.shareManage(context).deleteAllLog();
        }

        UserInfo userInfo = Parser.parseLogin(infoObj, context);
        UserInfoDBManage.shareManage(context).insert(userInfo);
        FootballApplication.userInfo = userInfo;
        Constants.uid = userInfo.getUid();
        Constants.name = userInfo.getName();

        FootballApplication.getInstance().saveUserInfo(phone, password, login_type);
    }

    /**
     * Opens the database through the shared helper, closes the helper and then deletes the
     * database. Closing first releases the connection that was just opened before the database is
     * removed.
     */
    public void deleteData() {
        mDbHelper = DBHelper.getInstance(context);
        mDb = mDbHelper.getReadableDatabase();
        mDbHelper.close();
        mDbHelper.deleteDatabase(context);
    }
}
