/*
 * Hosts a web page in a WebView and lets the page drive a live-group choice through a JavaScript
 * bridge. It adds an app flag and the stored login token to the page URL and sends extra headers
 * with the request. When the page calls selectGroupAction, the chosen group, match and date are
 * stored in fields, and checkMatchGroup asks the server whether the current account may manage
 * that match. The decrypted answer either opens HomeActivity under that group or offers the live
 * operator account in a dialog. onCreate must run initView before initData, because initData loads
 * into the WebView that initView creates.
 */
package com.welrifen.live.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrifen.live.FootballApplication;
import com.welrifen.live.HttpClient.FLHttpListener;
import com.welrifen.live.R;
import com.welrifen.live.bean.checkMatchBean;
import com.welrifen.live.common.Constants;
import com.welrifen.live.event.HomeEvent;
import com.welrifen.live.net.RequestDataCreate;
import com.welrifen.live.tool.DES;
import com.welrifen.live.tool.ProgressDialogUtil;
import com.welrifen.live.tool.ToastUtil;
import com.welrifen.live.ui.activity.BaseActivity;
import com.welrifen.live.ui.activity.home.HomeActivity;
import com.welrifen.live.ui.dialog.ChangeDialog;
import com.welrifen.live.utils.LogUtil;
import com.welrifen.live.utils.SharedPreferencesUtils;
import com.welrifen.live.utils.TextUtil;
import com.welrifen.live.utils.Util;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单独判断是否创建直播群
 *
 */
public class ActiveLiveWebViewActivity extends BaseActivity {
    private static final String TAG = "ActiveLiveWebViewActivity";
    private String urlWeb="";
    @ViewInject(R.id.center_txt)
    private TextView center_txt;
    @ViewInject(R.id.left_res)
    private ImageView backButton;
    private WebView webView;
    private WebSettings settings;
    /**
     * Read from the launching Intent; when true, the help button on the right of the title bar is
     * shown.
     */
    private boolean is_camera = false;
    private String is_app;
    private boolean is_myGroup=false;
    private String token;
    /**
     * group_id, match_id and time are filled by selectGroupAction from the page and read later by
     * checkMatchGroup and its callbacks, so they only hold values after the page has made that
     * call.
     */
    private String group_id;
    private String match_id;
    private String time;
    private String league_id;

    @ViewInject(R.id.right_res)
    private ImageView right_res;
    private static HashMap<String, String> titleMap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();
        bindListener();
    }

    protected void bindListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        right_res.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LiveWebViewActivity.class);
                intent.putExtra("url", "https://m.live-app.example/webapps/livemanage/pages/help8.html?");
                startActivity(intent);
            }
        });
    }

    protected void initData() {
        is_camera = getIntent().getBooleanExtra("is_camera", false);
        urlWeb = getIntent().getStringExtra("url");
        token = SharedPreferencesUtils.getSharedPreferences(context, "token");
        // Picks the separator for the appended query. A URL that already has a query gets '&':
        // list.html?type=2 becomes list.html?type=2&is_app=1&token= followed by the token.
        // Otherwise it gets '?': list.html becomes list.html?is_app=1&token= and the token.
        if (!TextUtil.isEmpty(urlWeb) && urlWeb.contains("?")) {
            is_app = "&is_app=1&token=" + token;
        } else {
            is_app = "?is_app=1&token=" + token;
        }
        if (!TextUtil.isEmpty(urlWeb)) {
            loadUrl(urlWeb+is_app);
        }

        if (is_camera) {
            right_res.setVisibility(View.VISIBLE);
        } else {
            right_res.setVisibility(View.GONE);
        }
        // the appended query carries the login token, so only the base url is logged
        LogUtil.d(TAG,("urlWeb " + urlWeb));
    }

    /**
     * 使用loadUrl带上Headers
     *
     * @param url
     */
    private void loadUrl(String url) {
        titleMap = RequestDataCreate.createTitleMap(FootballApplication.getInstance());
        // The map goes out as extra HTTP request headers on this load only; links reloaded in
        // shouldOverrideUrlLoading use plain loadUrl without it.
        webView.loadUrl(url, titleMap);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface","JavascriptInterface"})
    protected void initView() {
        // The layout must be set before ViewUtils.inject, which resolves the @ViewInject fields
        // from it.
        setContentView(R.layout.activity_webview);
        ViewUtils.inject(this);
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new MyWebClient());
        settings = webView.getSettings();

        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false); // 不支持缩放
        settings.setBuiltInZoomControls(false);//缩放控件
        settings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Pages reach the bridge under the name NativeBrige; its annotated methods are the page's
        // only way into the activity and need the JavaScript setting above.
        webView.addJavascriptInterface(new JavaScriptObject(context), "NativeBrige");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                // The title bar text follows each page's own title as the WebView reports it.
                center_txt.setText(title);
            }
        });

    }

    public void checkMatchGroup(){
        // DATA is decrypted with DES.decryptDES2 into JSON whose code field picks the path. Code
        // 200 parses info into checkMatchBean; any other code shows message as a toast. Parse or
        // decrypt failures and transport errors all end in the same network-error toast.
        mHttp.checkMatchGroup(context, match_id, new FLHttpListener() {
            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                LogUtil.d(TAG, "checkMatchGroup");
                try {
                    String json = result.getString("DATA");
                    String data = DES.decryptDES2(context, json);
                    LogUtil.d(TAG, "data:" + data);
                    JSONObject objA = new JSONObject(data);
                    if (objA.getString("code").equals("200")) {
                        JSONObject infoObj = objA.getJSONObject("info");
                        checkMatchBean checkMatchBean = new Gson().fromJson(infoObj.toString(), com.welrifen.live.bean.checkMatchBean.class);
                        LogUtil.d("dev company_id", Constants.company_id);
                        // With power, the global company_id is switched to the selected group
                        // before going home under the group's name.
                        if (checkMatchBean.isPower()) {
                            Constants.company_id = group_id;
                            jumpToHome(time, checkMatchBean.getGroup_info().getName());
                        } else {
                            ProgressDialogUtil.createChangeDialog(ActiveLiveWebViewActivity.this, context, "添加成功，请切换至直播操作员账号管理这场直播", false).setListener(new ChangeDialog.OnSubClickListener() {
                                @Override
                                public void onSure() {
                                    //直接进入到home页面
                                    Constants.company_id = "";
                                    // Clearing company_id leaves no group selected, and home opens
                                    // under the fixed operator label instead of a group name.
                                    jumpToHome(time, "直播操作员");
                                }
                                @Override
                                public void onDismiss() {
                                    finish();
                                }
                            });
                        }
                    } else {
                        String error = objA.getString("message");
                        closeProgressDialog();
                        ToastUtil.showLongToast(context, error);
                    }
                    closeProgressDialog();
                } catch (final JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showLongToast(context, "网络错误");
                } catch (Exception e) {
                    ToastUtil.showLongToast(context, "网络错误");
                }
            }

            @Override
            public void onHttpErr(String err) {
                ToastUtil.showLongToast(context, "网络错误");
            }
        });

    }



    class MyWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            CookieManager cookieManager = CookieManager.getInstance();
            String cookieStr = cookieManager.getCookie(url);

            LogUtil.d("dev", "cookieStr present:" + (cookieStr != null));


        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean override_flag = false;

            // Below Android O the link is loaded into this same WebView and the event is consumed.
            // From O on, returning false lets the WebView load it itself, so in both cases
            // navigation stays inside the app.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                webView.loadUrl(url);
                override_flag = true;
            }

            return override_flag;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is hidden, then destroyed; nothing may touch webView after this point.
        webView.setVisibility(View.GONE);
        webView.destroy();
    }

    @Override
    public void onBackPressed() {
        // Back always closes the activity; it does not step through the WebView's page history.
        finish();
    }

    public class JavaScriptObject {
        Context mContext;

        JavaScriptObject(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void popCurrentViewAnination(boolean animation) {
            LogUtil.d("dev", "关闭当前页面");
            // Posts a refresh HomeEvent before opening home through Util.jumpToHomeActivity.
            HomeEvent homeEvent = new HomeEvent();
            homeEvent.setRefresh(true);
            EventBus.getDefault().post(homeEvent);
            Util.jumpToHomeActivity(context);
        }

        @JavascriptInterface
        public void selectGroupAction(String params) {
            Log.d("dev", "params:" + params);
            try {
                // Expects a JSON string with group_id, match_id and date, for example
                // {"group_id":"7","match_id":"31","date":...}. If any key is missing, getString
                // throws, the error is printed and no request is sent.
                JSONObject infoObj = new JSONObject(params);
                group_id = infoObj.getString("group_id");
                match_id = infoObj.getString("match_id");
                time = infoObj.getString("date");
                checkMatchGroup();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The event is posted before HomeActivity starts; it carries the match date as time and the
     * given name as title, with refresh set.
     */
    private void jumpToHome(String time,String name){
        Intent intent = new Intent(ActiveLiveWebViewActivity.this, HomeActivity.class);
        HomeEvent homeEvent = new HomeEvent();
        homeEvent.setTime(time);
        homeEvent.setTitle(name);
        homeEvent.setRefresh(true);

        EventBus.getDefault().post(homeEvent);
        startActivity(intent);
    }

}
