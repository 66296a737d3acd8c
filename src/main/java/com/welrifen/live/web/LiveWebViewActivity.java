/*
 * Shows a web page chosen by the intent in a WebView, adding an is_app flag and the saved token to
 * its query string, and gives page script a bridge to leave for home. The "url" and "is_camera"
 * extras are read in initData, and is_camera decides whether the right icon appears; tapping it
 * opens HelpActivity. The bridge's only method posts a refresh HomeEvent before going home. Both
 * the back key and the left button simply finish the activity.
 */
package com.welrifen.live.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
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
import com.welrifen.live.R;
import com.welrifen.live.event.HomeEvent;
import com.welrifen.live.net.RequestDataCreate;
import com.welrifen.live.ui.activity.BaseActivity;
import com.welrifen.live.ui.activity.my.HelpActivity;
import com.welrifen.live.utils.LogUtil;
import com.welrifen.live.utils.SharedPreferencesUtils;
import com.welrifen.live.utils.TextUtil;
import com.welrifen.live.utils.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class LiveWebViewActivity extends BaseActivity {

    private static final String TAG = "LiveWebViewActivity";

    private String is_app;

    private WebSettings settings;
    private WebView webView;

    private String urlWeb = "";
    private String token;
    /**
     * Only controls whether the right-hand help icon is shown.
     */
    private boolean is_camera = false;

    private static HashMap<String, String> titleMap;

    @ViewInject(R.id.right_res)
    private ImageView right_res;

    @ViewInject(R.id.left_res)
    private ImageView backButton;

    @ViewInject(R.id.center_txt)
    private TextView center_txt;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // initView must come first because initData loads through webView and toggles right_res.
        initView();
        initData();
        bindListener();
    }

    protected void bindListener() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        right_res.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, HelpActivity.class);
                startActivity(intent);
            }
        });

    }

    protected void initData() {
        is_camera = getIntent().getBooleanExtra("is_camera", false);
        urlWeb = getIntent().getStringExtra("url");
        token = SharedPreferencesUtils.getSharedPreferences(context, "token");


        // The separator depends on whether a query already exists, so "page" becomes
        // "page?is_app=1&token=T" and "page?a=1" becomes "page?a=1&is_app=1&token=T"; a null url
        // takes the "?" branch but is then skipped by the empty check below.
        if (urlWeb != null && urlWeb.contains("?")) {
            is_app = "&is_app=" + 1 + "&token=" + token;
        } else {
            is_app = "?is_app=" + 1 + "&token=" + token;
        }

        if (!TextUtil.isEmpty(urlWeb)) {
            loadUrl(urlWeb + is_app);
        }

        if (is_camera) {
            right_res.setVisibility(View.VISIBLE);
        } else {
            right_res.setVisibility(View.GONE);
        }

        LogUtil.d(TAG, "urlWeb " + urlWeb);
    }


    private void loadUrl(String url) {
        // The header map is rebuilt before each explicit load; links followed by the web client
        // are loaded without it.
        titleMap = RequestDataCreate.createTitleMap(FootballApplication.getInstance());
        webView.loadUrl(url, this.titleMap);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface"})
    protected void initView() {
        setContentView(R.layout.activity_webview);
        ViewUtils.inject(this);
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new MyWebClient());
        settings = webView.getSettings();
        settings.setAllowFileAccess(true);// 设置允许访问文件数据
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Script can reach only popCurrentViewAnination, registered as NativeBrige.
        webView.addJavascriptInterface(new JavaScriptObject(context), "NativeBrige");

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                center_txt.setText(title);
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.setVisibility(View.GONE);
        webView.destroy();
    }


    @Override
    public void onBackPressed() {
        // Back just closes this screen, with no redirect.
        finish();
    }



    class MyWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            CookieManager cookieManager = CookieManager.getInstance();
            String cookieStr = cookieManager.getCookie(url);
            // Logs only whether a cookie exists, never its value.
            LogUtil.d("webview", "cookieStr present:" + (cookieStr != null));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // false lets the WebView load the url itself, which is the path taken on Android O and
            // newer.
            boolean result = false;

            // below Android O the page is loaded in this WebView by hand
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                webView.loadUrl(url);
                // true after the manual load keeps the WebView from loading the same url a second
                // time.
                result = true;
            }
            return result;
        }
    }


    public class JavaScriptObject {
        Context mContext;

        JavaScriptObject(Context mContext) {
            this.mContext = mContext;
        }

        @JavascriptInterface
        public void popCurrentViewAnination(boolean animated) {
            LogUtil.d("webview", "关闭当前页面");

            // Subscribers to HomeEvent on the default EventBus see refresh set to true before the
            // home screen is shown.
            HomeEvent homeEvent = new HomeEvent();
            homeEvent.setRefresh(true);
            EventBus.getDefault().post(homeEvent);

            // This activity is left in place rather than finished.
            Util.jumpToHomeActivity(context);
        }
    }


}
