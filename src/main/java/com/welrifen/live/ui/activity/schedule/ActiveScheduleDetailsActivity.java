/*
 * Shows a schedule's web page in a WebView and adds native actions for it: sharing a link, making
 * a poster, editing and deleting. initData reads the Intent extras, adds is_app and the stored
 * token to the URL's query, and loads the page with the headers from
 * RequestDataCreate.createTitleMap. The manage button opens ScheduleMangeDialog, whose choices
 * come back through onEdit, onShare and onDelete. Every mHttp reply has the same form: a "data"
 * string is passed through DES.decryptDES, parsed as JSON, and a "code" of "200" means success.
 * The activity is registered with EventBus from onCreate until onDestroy, so a HomeEvent asking
 * for a refresh reloads the page.
 */
package com.welrifen.live.ui.activity.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrifen.live.FootballApplication;
import com.welrifen.live.HttpClient.FLHttpListener;
import com.welrifen.live.R;
import com.welrifen.live.event.HomeEvent;
import com.welrifen.live.net.RequestDataCreate;
import com.welrifen.live.tool.DES;
import com.welrifen.live.tool.ProgressDialogUtil;
import com.welrifen.live.tool.ToastUtil;
import com.welrifen.live.ui.activity.BaseActivity;
import com.welrifen.live.ui.dialog.CreatePosterDialog;
import com.welrifen.live.ui.dialog.NoticeDialog;
import com.welrifen.live.ui.dialog.ScheduleMangeDialog;
import com.welrifen.live.umeng.UmengShare;
import com.welrifen.live.utils.LogUtil;
import com.welrifen.live.utils.SharedPreferencesUtils;
import com.welrifen.live.utils.TextUtil;
import com.welrifen.live.utils.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveScheduleDetailsActivity extends BaseActivity implements ScheduleMangeDialog.OnChoseClickListener {
    private static final String TAG = "ActiveScheduleDetailsActivity";
    @ViewInject(R.id.left_res)
    private ImageView backButton;

    @ViewInject(R.id.center_txt)
    private TextView center_txt;

    @ViewInject(R.id.right_res)
    private ImageView right_res;

    @ViewInject(R.id.btn_manage)
    private Button btn_manage;

    /**
     * Defaults to 0 when the extra is missing; the edit, delete and poster requests all send this
     * value.
     */
    private int schedule_id;
    private String urlWeb="";//webview加载的地址
    private boolean is_create=false;//是否弹出生成海报提示
    private boolean is_preview=false;//预览直播，不允许操作
    private String title;
    private String place;
    private String live_id;
    private String start_time;
    private String pic_url;
    /**
     * Chooses the delete path in onDelete: 0 goes straight to a confirm dialog, and any other
     * value calls checkIsUsed first.
     */
    private int has_live;
    /**
     * Query suffix built in initData; it starts with "?" or "&" depending on whether urlWeb
     * already has a query.
     */
    private String is_app;
    private String token;

    private WebSettings settings;
    private WebView webView;

    private ScheduleMangeDialog mScheduleMangeDialog;
    /**
     * Rebuilt on every loadUrl call and passed to WebView.loadUrl as extra request headers.
     */
    private static HashMap<String, String> titleMap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Matched by unregister in onDestroy; the @Subscribe handler reloads webView, which
        // initView creates on the next line.
        EventBus.getDefault().register(this);
        // Must run before initData and bindListener, because ViewUtils.inject fills the view
        // fields and webView is created here, and both later steps use them.
        initView();
        initData();
        bindListener();
    }


    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface"})
    protected void initView() {
        setContentView(R.layout.activity_shedule_webview);
        ViewUtils.inject(this);
        // Created without being shown; setting this activity as its listener sends the dialog's
        // choices to onEdit, onShare and onDelete.
        mScheduleMangeDialog=new ScheduleMangeDialog(context,R.style.Dialog_Fullscreen2,false);
        mScheduleMangeDialog.setListener(this);
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new MyWebClient());
        settings = webView.getSettings();
        //设置支持文件操作
        settings.setAllowFileAccess(true);
        //设置支持JS
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        //不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Makes a JavaScriptObject built with this context reachable from page scripts under the
        // name "NativeBrige".
        webView.addJavascriptInterface(new JavaScriptObject(context), "NativeBrige");
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Each time the WebView reports the page's title, it replaces the header text.
                center_txt.setText(title);
            }
        });
    }

    public class JavaScriptObject {
        Context mContext;

        JavaScriptObject(Context c) {
            mContext = c;
        }
    }

    class MyWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 获取cookie
            CookieManager cookieManager = CookieManager.getInstance();
            String cookieStr = cookieManager.getCookie(url);
            // Logs only whether a cookie exists for the finished URL, not its value.
            LogUtil.d("devtag","cookie present:"+(cookieStr!=null));
        }
    }

    protected void initData() {
        // Missing extras fall back to false for booleans and 0 for ints, and getStringExtra gives
        // null for strings.
        is_create=getIntent().getBooleanExtra("is_create",false);
        is_preview=getIntent().getBooleanExtra("is_preview",false);
        schedule_id = getIntent().getIntExtra("schedule_id",0);
        title=getIntent().getStringExtra("title");
        start_time=getIntent().getStringExtra("start_time");
        place=getIntent().getStringExtra("place");
        has_live=getIntent().getIntExtra("has_live",0);
        live_id=getIntent().getStringExtra("live_id");
        urlWeb = getIntent().getStringExtra("url");
        token=SharedPreferencesUtils.getSharedPreferences(context,"token");
        if(!TextUtil.isEmpty(urlWeb) && urlWeb.contains("?")){
            is_app = "&is_app=1&token=" + token;
        }else{
            is_app = "?is_app=1&token=" + token;
        }

        // An empty or null URL skips loading, but the buttons below are still set up.
        if(!TextUtil.isEmpty(urlWeb)){
            loadUrl(urlWeb+is_app);
        }
        if (is_preview){//预览直播隐藏管理按钮
            btn_manage.setVisibility(View.GONE);
        }else{
            btn_manage.setVisibility(View.VISIBLE);
        }
        LogUtil.d(TAG,"urlWeb "+urlWeb);
        // Runs only when the caller asked for the poster prompt; the left button does nothing and
        // the right one starts createActivePoster.
        if (is_create){
            ProgressDialogUtil.createNoticeDialog(context, "生成海报", "生成活动海报并分享至微信\n用户可以扫码查看活动详情", "暂时不用", "生成海报",false).setListener(new NoticeDialog.OnSubClickListener() {
                @Override
                public void onLeftBtn() {
                }

                @Override
                public void onRightBtn() {
                    createActivePoster();
                }
            });
        }

    }
    private  void  loadUrl(String url){
        // Headers are rebuilt from the application instance on each load.
        titleMap=RequestDataCreate.createTitleMap(FootballApplication.getInstance());
        webView.loadUrl(url, titleMap);
    }
    protected void bindListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        btn_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               mScheduleMangeDialog.show();
            }
        });
        right_res.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengShare();
            }
        });
    }
    /**
     * Builds the share text from start_time, and from place when it is not empty, and shares the
     * urlWeb extra as given, without the is_app suffix.
     */
    private void UmengShare(){
        String share_title = title;
        String share_content;
        if(TextUtil.isEmpty(place)){
            share_content ="我正在使用“爱球迷”创建活动，"+ start_time;
        }else{
            share_content ="我正在使用“爱球迷”创建活动，"+ start_time+","+place;
        }

        String share_url = urlWeb;
        String share_imageURL = "https://photos.example/logo_160.jpg";
        LogUtil.d("devtag", "share_title " + share_title);
        LogUtil.d("devtag", "share_content " + share_content);
        LogUtil.d("devtag", "share_url " + share_url);
        // The same image URL is passed for both image arguments, and the first and last arguments
        // are null.
        UmengShare.ShareAction(null,ActiveScheduleDetailsActivity.this, share_title, share_content, share_url, share_imageURL, share_imageURL, null);
    }

    @Override
    public void onEdit() {
        // Only schedule_id is passed to the edit screen.
        Intent intent=new Intent(context,EditActiveScheduleActivity.class);
        intent.putExtra("schedule_id",schedule_id);
        startActivity(intent);
    }

    @Override
    public void onShare() {
        createActivePoster();
    }

    @Override
    public void onDelete() {
        if(has_live==0){//未绑定直播
            ProgressDialogUtil.createNoticeDialog(context, "删除活动", "确定删除活动？", "取消", "确定",false)
                    .setListener(new NoticeDialog.OnSubClickListener() {
                        @Override
                        public void onLeftBtn() {
                        }

                        @Override
                        public void onRightBtn() {
                            deleteSchedule();
                        }
                    });
        }else {//已绑定
            // Asks the server whether the bound live session has been used so the confirm text can
            // say whether it is refunded.
            checkIsUsed();
        }
    }

    @Override
    public void onEnter() {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is hidden and destroyed after super.onDestroy; unregistering comes last.
        webView.setVisibility(View.GONE);
        webView.destroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
    @Subscribe
    public void onEventMainThread(HomeEvent event) {
        // Any HomeEvent whose isRefresh is false is ignored.
        if(event.isRefresh())
            webView.reload();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI so share flows started here get their
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }
    /**
     * 检查直播是否使用
     */
    private void checkIsUsed() {


        // Queries by live_id rather than schedule_id.
        mHttp.checkIsUsed(live_id,new FLHttpListener() {
            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                LogUtil.d(TAG, "checkIsUsed");
                // Stays empty when "is_used" is null, and the confirm dialog is then shown with an
                // empty message.
                String content="";
                try {
                    String data = result.getString("data");
                    data = DES.decryptDES(data);
                    LogUtil.d(TAG, "data:" + data);
                    JSONObject root = new JSONObject(data);
                    String code = root.getString("code");
                    // The code is compared as the string "200"; any other value shows the server's
                    // "message" as a toast.
                    if (code.equals("200")) {
                        JSONObject infoObj = root.getJSONObject("info");
                        if (!infoObj.isNull("is_used")){
                            boolean is_used=infoObj.getBoolean("is_used");
                            if (is_used){
                                content="您为该活动添加的直播已被使用，\n删除将不退还直播场次，\n确定删除活动？";
                            }else{
                                content="您为该活动添加的直播未使用，\n删除将退还直播场次，\n确定删除活动？";
                            }
                        }

                        ProgressDialogUtil.createNoticeDialog(context, "删除活动", content, "取消", "确定",false)
                                .setListener(new NoticeDialog.OnSubClickListener() {
                                    @Override
                                    public void onLeftBtn() {
                                    }

                                    @Override
                                    public void onRightBtn() {
                                        deleteSchedule();
                                    }
                                });
                    } else {
                        String error = root.getString("message");
                        ToastUtil.showLongToast(context,error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {

                }
            }

            @Override
            public void onHttpErr(String err) {
                ToastUtil.showLongToast(context,"网络错误");
            }
        });
    }
    /**
     * 删除活动
     */
    private void deleteSchedule() {
        mHttp.deleteSchedule(schedule_id,new FLHttpListener() {
            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                LogUtil.d(TAG, "deleteSchedule");
                try {
                    String data = result.getString("data");
                    data = DES.decryptDES(data);
                    LogUtil.d(TAG, "data:" + data);
                    JSONObject root = new JSONObject(data);
                    String code = root.getString("code");
                    if (code.equals("200")) {
                        // Posted before finish so subscribers are told to refresh their list
                        // before this screen closes.
                        HomeEvent homeEvent=new HomeEvent();
                        homeEvent.setRefreshActive(true);
                        EventBus.getDefault().post(homeEvent);
                        ActiveScheduleDetailsActivity.this.finish();
                    } else {
                        String error = root.getString("message");
                        ToastUtil.showLongToast(context,error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {

                }
            }

            @Override
            public void onHttpErr(String err) {
                ToastUtil.showLongToast(context,"网络错误");
            }
        });
    }
    /**
     * 生成海报
     */
    private void createActivePoster() {
        // Every exit path below closes this progress dialog: success, an error code, both catch
        // blocks and onHttpErr.
        showProgressDialog(context, false,true);
        mHttp.createActivePoster(schedule_id,new FLHttpListener() {
            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                LogUtil.d(TAG, "createActivePoster");
                try {
                    String data = result.getString("data");
                    data = DES.decryptDES(data);
                    LogUtil.d(TAG, "data:" + data);
                    JSONObject root = new JSONObject(data);
                    String code = root.getString("code");
                    if (code.equals("200")) {
                        JSONObject infoObj = root.getJSONObject("info");
                        closeProgressDialog();
                        // When "url" is null the spinner closes but no poster dialog appears.
                        if (!infoObj.isNull("url")){
                            // Kept in a field so the share and save callbacks use the URL from the
                            // most recent reply.
                            pic_url=infoObj.getString("url");
                            ProgressDialogUtil.createPosterDialog(context,pic_url)
                                    .setListener(new CreatePosterDialog.OnClickListener() {
                                        @Override
                                        public void weixin() {
                                            UmengShare.SharePic(ActiveScheduleDetailsActivity.this, pic_url, SHARE_MEDIA.WEIXIN);
                                        }

                                        @Override
                                        public void circle() {
                                            UmengShare.SharePic(ActiveScheduleDetailsActivity.this, pic_url, SHARE_MEDIA.WEIXIN_CIRCLE);
                                        }

                                        @Override
                                        public void save() {
                                            // Saves the poster through Util.downImage, and the
                                            // toast follows straight after the call.
                                            Util.downImage(context, pic_url);
                                            ToastUtil.showShortToast(context,"保存成功");
                                        }
                                    });
                        }
                    } else {
                        String error = root.getString("message");
                        closeProgressDialog();
                        ToastUtil.showLongToast(context,error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    closeProgressDialog();
                    ToastUtil.showLongToast(context,"网络错误");
                } catch (Exception e) {
                    closeProgressDialog();
                    ToastUtil.showLongToast(context,"网络错误");
                }
            }
            @Override
            public void onHttpErr(String err) {
                closeProgressDialog();
                ToastUtil.showLongToast(context,"网络错误");
            }
        });
    }
}
