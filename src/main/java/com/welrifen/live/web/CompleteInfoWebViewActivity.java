/*
 * Hosts a profile-completion web page in a WebView and gives its script a "NativeBrige" bridge for
 * three jobs: opening a second web page, leaving to home, and picking an image. The image flow
 * runs like this. The page calls openAlblumInNativeCallBackScript with the name of a JavaScript
 * function, which is kept in call_back. The picker's result arrives in onActivityResult under
 * request code 1 and fills pic. upLoadImg then sends that file and, on success, calls the stored
 * function with a JSON object holding objectKey and domain. The "完成" button asks the page to
 * submit itself, while both back paths open LoginActivitySingle and finish.
 */
package com.welrifen.live.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.welrifen.live.aliyunUp.PutObjectSamples;
import com.welrifen.live.net.RequestDataCreate;
import com.welrifen.live.ui.activity.BaseActivity;
import com.welrifen.live.ui.activity.login.LoginActivitySingle;
import com.welrifen.live.utils.LogUtil;
import com.welrifen.live.utils.SharedPreferencesUtils;
import com.welrifen.live.utils.TextUtil;
import com.welrifen.live.utils.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CompleteInfoWebViewActivity extends BaseActivity {

    private static final String TAG = "CompleteInfoWebViewActivity";


    private WebSettings settings;
    private WebView webView;

    private String urlWeb = "";
    private String pic;
    private String token;
    private String is_app;

    /**
     * Name of the page's JavaScript function to call after an upload; it is set by the bridge
     * before the picker opens and is read only once the upload succeeds.
     */
    private String call_back;
    /**
     * Passed back to the picker as its preselection and replaced by every successful pick, so the
     * last chosen image shows as already selected next time.
     */
    private List<LocalMedia> selectPic = new ArrayList<>();

    /**
     * One instance is reused for every upload, so each put overwrites the same two keys rather
     * than adding new ones.
     */
    private JSONObject object = new JSONObject();

    /**
     * Static and shared by all instances; it is rebuilt on every loadUrl call and sent as extra
     * HTTP request headers.
     */
    private static HashMap<String, String> titleMap;

    @ViewInject(R.id.right_res)
    private ImageView right_res;

    @ViewInject(R.id.right_txt)
    private TextView right_txt;

    @ViewInject(R.id.left_res)
    private ImageView backButton;

    @ViewInject(R.id.center_txt)
    private TextView center_txt;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // initView must run first, since initData loads the page through webView and sets
        // right_txt, and bindListener needs the injected views.
        initView();
        initData();
        bindListener();
    }

    protected void bindListener() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToPage(LoginActivitySingle.class, null, true);
                finish();
            }
        });


        right_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the submit to the page's own sumitUserInfo function; nothing is sent from
                // native code here.
                webView.loadUrl("javascript:sumitUserInfo()");
            }
        });

    }

    protected void initData() {
        right_res.setVisibility(View.GONE);

        right_txt.setText("完成");


        urlWeb = getIntent().getStringExtra("url");
        token = SharedPreferencesUtils.getSharedPreferences(context, "token");
        // The flag and token are joined to the url as given, so "page?x=1" loads as
        // "page?x=1&is_app=1&token=T".
        is_app = "&is_app=" + 1 + "&token=" + token;


        // With no "url" extra, or an empty one, nothing is loaded and the WebView stays blank.
        if (!TextUtil.isEmpty(urlWeb)) {
            loadUrl(urlWeb + is_app);
        }
        LogUtil.d(TAG, "urlWeb " + urlWeb);
    }


    private void loadUrl(String url) {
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
        // Exposes only JavaScriptObject's @JavascriptInterface methods to page script, under the
        // name NativeBrige.
        webView.addJavascriptInterface(new JavaScriptObject(context), "NativeBrige");

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The header text follows the title of whatever page has loaded.
                center_txt.setText(title);
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick is ignored, so the page's callback is never called for it.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                // result of the gallery picker opened from the page
                case 1:

                    // Only the first item's compressed path is used; the picker is requested in
                    // single-selection mode, so one item is expected.
                    selectPic = PictureSelector.obtainMultipleResult(data);
                    pic = selectPic.get(0).getCompressPath();

                    upLoadImg();

                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is hidden before destroy so it is not drawn while being torn down.
        webView.setVisibility(View.GONE);
        webView.destroy();
    }


    @Override
    public void onBackPressed() {
        jumpToPage(LoginActivitySingle.class, null, true);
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
            // Logs only whether a cookie exists for the url, never its value.
            LogUtil.d("webview", "cookieStr present:" + (cookieStr != null));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for every url without loading it cancels all in-page navigation, so
            // the first loaded page stays in place.
            return true;
        }
    }


    /**
     * Android calls these methods on a background thread rather than the UI thread, so any WebView
     * work they start has to be posted back.
     */
    public class JavaScriptObject {
        Context mContext;

        JavaScriptObject(Context mContext) {
            this.mContext = mContext;
        }

        @JavascriptInterface
        public void pushLocalHtmlURLAnimation(String web_url, boolean animated) {
            LogUtil.d("webview", "打开新的页面" + web_url);

            Intent intent = new Intent(context, LiveWebViewActivity.class);
            intent.putExtra("url", "https://m.app.example/webapps/livemanage/pages/regulations.html?");
            startActivity(intent);
        }


        @JavascriptInterface
        public void openAlblumInNativeCallBackScript(String call_back) {

            LogUtil.d("webview", "拍照 " + call_back);

            // Stores the callback name on the outer activity so upLoadImg can call it after the
            // picker returns.
            CompleteInfoWebViewActivity.this.call_back = call_back;

            // The request code 1 given to forResult is the case handled in onActivityResult; the
            // crop box starts at 16:10 and can be resized freely.
            PictureSelector.create(CompleteInfoWebViewActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .imageSpanCount(4)
                    .minSelectNum(1)
                    .enableCrop(true)// 是否裁剪
                    .freeStyleCropEnabled(true)//裁剪框是否可拖拽
                    .showCropGrid(false)
                    .withAspectRatio(16, 10)// 裁剪比列
                    .compress(true)// 是否压缩
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .selectionMedia(selectPic)// 是否传入已选图片
                    .selectionMode(PictureConfig.SINGLE)
                    .forResult(1);
        }

        @JavascriptInterface
        public void popCurrentViewAnination(boolean animated) {
            LogUtil.d("webview", "关闭当前页面");

            // Goes to the home screen without finishing this activity.
            Util.jumpToHomeActivity(context);
        }
    }

    private void upLoadImg() {
        // Uploads the local file pic to the bucket named in shared preferences, under the key from
        // Util.getUpLoadPath(pic); onAction2 is the branch that informs the page.
        new PutObjectSamples(context, SharedPreferencesUtils.getSharedPreferences(context, "bucketName"), Util.getUpLoadPath(pic), pic).asyncPutObjectFromLocalFile(new PutObjectSamples.OnClickEditActionListener1() {
            @Override
            public void onAction2() {

                LogUtil.d(TAG, "upLoadImg");

                try {

                    // getUpLoadPath is called again with the same pic used for the upload, so the
                    // page receives that key.
                    object.put("objectKey", Util.getUpLoadPath(pic));//object key
                    object.put("domain", Util.getAliPic(context));//上传地址
                    LogUtil.d(TAG, "object:" + object.toString());

                    // The upload listener may run off the main thread, and WebView calls must be
                    // made on the UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // With call_back "cb" this runs
                            // javascript:cb('{"objectKey":"k","domain":"d"}'), so the page
                            // receives the JSON as a string inside single quotes.
                            webView.loadUrl("javascript:"+call_back+"('"+object+"')");
                        }
                    });

                } catch (JSONException e) {
                } catch (Exception e) {
                }
            }

            // Does nothing, so the page gets no callback on this path.
            @Override
            public void onAction3() {

            }
        });
    }
}
