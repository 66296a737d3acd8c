/*
 * Loads the institutions tied to the signed-in user and lets them go on to the operator home
 * screen or leave. Every onResume requests the list through mHttp.companyMyList, decrypts the DATA
 * field of the reply, parses each info entry into an InstitutionBean and refreshes the adapter,
 * which shares mInstitutionBeans with this class. The close button either finishes or runs a full
 * logout, depending on the comefrom extra. Logout wipes stored user data, preferences and WebView
 * cookies before opening the login screen.
 */
package com.welrifen.live.ui.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrifen.live.FootballApplication;
import com.welrifen.live.HttpClient.FLHttpListener;
import com.welrifen.live.R;
import com.welrifen.live.adapter.SelectInstitutionAdapter;
import com.welrifen.live.bean.InstitutionBean;
import com.welrifen.live.common.Constants;
import com.welrifen.live.event.HomeEvent;
import com.welrifen.live.net.Parser;
import com.welrifen.live.sqlmanager.Dao.Manage.PlayerInfoDBManage;
import com.welrifen.live.sqlmanager.Dao.Manage.UserInfoDBManage;
import com.welrifen.live.tool.DES;
import com.welrifen.live.tool.ToastUtil;
import com.welrifen.live.ui.activity.BaseActivity;
import com.welrifen.live.ui.activity.login.LoginActivitySingle;
import com.welrifen.live.utils.LogUtil;
import com.welrifen.live.utils.SharedPreferencesUtils;
import com.welrifen.live.utils.UIUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectInstitutionsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SelectInstitutionsActivity";
    private ListView lv_institutions;
    private LinearLayout ll_no_data;
    private ImageView left_res;
    private TextView tv_enter,tv_name;
    private SelectInstitutionAdapter selectInstitutionAdapter;
    /**
     * The adapter holds this same list instance, so the callback refills it in place and then
     * calls notifyDataSetChanged instead of replacing the reference.
     */
    private ArrayList<InstitutionBean> mInstitutionBeans = new ArrayList<>();
    private TextView tv_username, tv_userid;
    /**
     * A value of 1 makes the close button only finish this screen; any other value, including the
     * default 0 when the extra is absent, makes it log out.
     */
    int comefrom = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_insitutions);
        comefrom = getIntent().getIntExtra("comefrom", 0);
        left_res = (ImageView) findViewById(R.id.left_res);
        left_res.setImageResource(R.mipmap.dialog_close);
        left_res.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        // The prefix means "Name:". The value is read from the static Constants once, in onCreate,
        // so a change made later is not shown here.
        tv_name.setText("姓名："+ Constants.name);
        tv_enter = (TextView) findViewById(R.id.tv_enter);
        tv_enter.setOnClickListener(this);
        lv_institutions = (ListView) findViewById(R.id.lv_institutions);
        // The adapter starts over the empty list; rows appear only after the first companyMyList
        // reply.
        selectInstitutionAdapter = new SelectInstitutionAdapter(context, mInstitutionBeans);
        lv_institutions.setAdapter(selectInstitutionAdapter);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_userid = (TextView) findViewById(R.id.tv_userid);
        tv_username.setText("姓名："+ Constants.name);
        tv_userid.setText("ID："+ Constants.uid);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on the first show after onCreate and on every return to the screen, so the
        // list is refetched each time using whatever Constants.uid holds at that moment.
        companyMyList(context, Constants.uid);
    }


    private void companyMyList(final Context ctx, final String uid) {
        mHttp.companyMyList(ctx, uid, new FLHttpListener() {

            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                // The list is cleared before parsing so that repeated resumes do not append
                // duplicate rows.
                mInstitutionBeans.clear();
                try {
                    String json = result.getString("DATA");
                    String data = DES.decryptDES2(ctx, json);
                    LogUtil.d(TAG, "data:" + data);
                    JSONObject objA = new JSONObject(data);
                    // Only a code of "200" fills the list. Any other code shows the server's
                    // message in a long toast and leaves the current visibility of the list and
                    // the no-data layout unchanged.
                    if (objA.getString("code").equals("200")) {
                        JSONArray myMatchArray = objA.getJSONArray("info");
                        for (int i = 0; i < myMatchArray.length(); i++) {
                            JSONObject obj = myMatchArray.getJSONObject(i);
                            InstitutionBean bean = Parser.parseInstitutionListBean(obj);
                            mInstitutionBeans.add(bean);
                        }
                        // With an info array of length 0 the loop adds nothing, so this takes the
                        // else branch: the list is hidden and the no-data layout is shown.
                        if (mInstitutionBeans != null && mInstitutionBeans.size() > 0) {
                            lv_institutions.setVisibility(View.VISIBLE);
                            ll_no_data.setVisibility(View.GONE);
                        } else {
                            lv_institutions.setVisibility(View.GONE);
                            ll_no_data.setVisibility(View.VISIBLE);
                        }
                        selectInstitutionAdapter.notifyDataSetChanged();
                        // This recomputes the ListView height from its current rows, so it has to
                        // follow notifyDataSetChanged for the height to match the new data.
                        UIUtils.setListViewHeight(lv_institutions, false);
                    } else {
                        String error = objA.getString("message");
                        ToastUtil.showLongToast(context, error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }
            }

            @Override
            public void onHttpErr(String err) {
                // A transport failure shows a generic "network error" toast, and the list keeps
                // whatever it showed before.
                ToastUtil.showLongToast(context, "网络错误");
            }
        });
    }

    /**
     * Sends a request with a progress dialog shown, decrypts the reply with DES.decryptDES (the
     * variant without a Context), and acts only on a non-200 code, by toasting the server message;
     * a 200 reply changes nothing here.
     */
    private void teamClubMyList() {
        showProgressDialog(context, false, true);
        mHttp.teamClubMyList(new FLHttpListener() {

            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
               try {
                    String json = result.getString("DATA");
                    String data = DES.decryptDES(json);
                    LogUtil.d(TAG, "data:" + data);
                    JSONObject objA = new JSONObject(data);
                    if (!objA.getString("code").equals("200")) {
                        String error = objA.getString("message");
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
                closeProgressDialog();
                ToastUtil.showLongToast(context, "网络错误");
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_enter:
                // Resets the shared static company_id to empty before switching to the
                // live-operator home view.
                Constants.company_id = "";
                Intent intent = new Intent();
                intent.putExtra("title", "直播操作员");
                intent.setClass(context, HomeActivity.class);
                HomeEvent homeEvent = new HomeEvent();
                homeEvent.setTitle("直播操作员");
                homeEvent.setRefresh(true);
                // The event carries the title "live operator" and a refresh flag to any subscriber
                // already registered with EventBus. The same title also travels in the intent
                // extra for the activity that startActivity opens.
                EventBus.getDefault().post(homeEvent);
                startActivity(intent);

                break;
            case R.id.left_res:
            	if(comefrom==1) {
            		finish();
            	}else {
	            	logout();
            	}
                break;
            default:
                break;
        }
    }
    
    
    /**
     * Stored user data and WebView state are cleared before mApp.destoryAllActivity runs and
     * LoginActivitySingle starts. The is_Logout extra marks the login screen as reached through
     * logout.
     */
    private void logout() {
        clearEaseUtilsData();
        clearWebViewCache();
        mApp.destoryAllActivity();
        Intent intent = new Intent();
        intent.setClass(context, LoginActivitySingle.class);
        intent.putExtra("is_Logout", true);
        startActivity(intent);
        finish();
    }


    public void clearEaseUtilsData() {
        // Element 2 of getUserInfo is cast to int and only logged. It must be read before
        // delUserInfo, which comes next.
        int loginType = (int) FootballApplication.getInstance().getUserInfo()[2];
        LogUtil.d(TAG, "loginType: " + loginType);
        FootballApplication.getInstance().delUserInfo();
        // update_time is reset to "0", the token is emptied, both DB managers delete their rows,
        // the static userInfo is nulled and Constants.uid becomes "0". Any later companyMyList
        // call would therefore send uid "0".
        SharedPreferencesUtils.saveSharedPreferences(context, "update_time", "0");
        UserInfoDBManage.shareManage(context).deleteAllLog();
        PlayerInfoDBManage.shareManage(context).deleteAllLog();
        SharedPreferencesUtils.saveSharedPreferences(context, "token", "");
        FootballApplication.userInfo = null;
        Constants.uid = "0";
    }

    public void clearWebViewCache() {
        // 清理Webview缓存数据库
        CookieSyncManager.createInstance(context);
        // CookieSyncManager.createInstance has to run before getInstance().sync(), or getInstance
        // throws. removeSessionCookie drops only session cookies, and sync flushes that change.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        CookieSyncManager.getInstance().sync();
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
    }
}
