/*
 * Shows one match schedule as a web page and gives the organiser actions on it through
 * ScheduleMangeDialog callbacks. Editing opens the editor, sharing builds a poster, deleting asks
 * for confirmation and then deletes, and score entry submits the scores. The page address comes
 * from intent extras, with an app flag and the stored token added to it. Each server reply is
 * decrypted into JSON; a "code" of "200" means success, and any other code shows its "message" as
 * a toast. The activity is registered with EventBus from onCreate until onDestroy, so a HomeEvent
 * whose isRefresh is true reloads the page.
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
import com.welrifen.live.ui.dialog.EnterScoreDialog;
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

/**
 * Implements ScheduleMangeDialog.OnChoseClickListener so that the manage dialog can call back into
 * onEdit, onShare, onDelete and onEnter on this activity.
 */
public class MatchScheduleDetailsActivity extends BaseActivity implements ScheduleMangeDialog.OnChoseClickListener {

    private static final String TAG = "MatchScheduleDetailsActivity";

    @ViewInject(R.id.center_txt)
    private TextView center_txt;

    @ViewInject(R.id.left_res)
    private ImageView backButton;
    @ViewInject(R.id.right_res)
    private ImageView right_res;

    @ViewInject(R.id.btn_manage)
    private Button btn_manage;

    private WebView webView;
    private WebSettings settings;

    private ScheduleMangeDialog mScheduleMangeDialog;

    /**
     * Static, so it is shared by every instance, and loadUrl rebuilds it before each page load
     * instead of reusing a stale copy.
     */
    private static HashMap<String, String> titleMap = null ;

    /**
     * Holds the address exactly as it came from the intent, without the is_app suffix, and
     * UmengShare shares this bare form.
     */
    private String urlWeb = "";
    private boolean is_create = false;
    private boolean is_preview;

    private int schedule_id;
    private String team_name;
    private String target_team_name;
    private String start_time;
    private String place;
    /**
     * Zero means no live stream is attached; any other value sends deletion through checkIsUsed so
     * the user is told whether live sessions will be refunded.
     */
    private int has_live;
    private String live_id;

    /**
     * Despite its name this holds the query suffix that is appended to urlWeb, not a flag value.
     */
    private String is_app;
    private String token;

    /**
     * Written when a poster is created and read later by the poster dialog's share and save
     * buttons, so those buttons always act on the latest poster.
     */
    private String pic_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration must pair with the unregister in onDestroy, or EventBus keeps a reference
        // to the finished activity and still delivers events to it.
        EventBus.getDefault().register(this);

        // Order matters: initView inflates the layout and builds webView, and initData then loads
        // a page into webView and toggles btn_manage, both of which would be null if the order
        // were swapped.
        initView();
        initData();
        bindListener();
    }

    @SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface" })
    protected void initView() {
        setContentView(R.layout.activity_shedule_webview);
        // Fills the @ViewInject fields from the layout just set, so this call has to come after
        // setContentView.
        ViewUtils.inject(this);

        // Built once here and shown again on every press of btn_manage; its callbacks come back to
        // this activity through setListener.
        mScheduleMangeDialog = new ScheduleMangeDialog(context, R.style.Dialog_Fullscreen2, true);
        mScheduleMangeDialog.setListener(this);

        webView=(WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new MyWebClient());
        settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);//允许使用js
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用网络缓存
        // Exposes a JavaScriptObject to page scripts under the name "NativeBrige"; the class holds
        // only a Context.
        webView.addJavascriptInterface(new JavaScriptObject(context), "NativeBrige");
        webView.setWebChromeClient(new WebChromeClient(){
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

    protected void initData() {
        is_create = getIntent().getBooleanExtra("is_create", false);
        is_preview = getIntent().getBooleanExtra("is_preview", false);
        schedule_id = getIntent().getIntExtra("schedule_id", 0);
        team_name = getIntent().getStringExtra("team_name");
        target_team_name = getIntent().getStringExtra("target_team_name");
        start_time = getIntent().getStringExtra("start_time");
        place = getIntent().getStringExtra("place");
        has_live = getIntent().getIntExtra("has_live", 0);
        live_id = getIntent().getStringExtra("live_id");
        urlWeb = getIntent().getStringExtra("url");

        token = SharedPreferencesUtils.getSharedPreferences(context, "token");
        // Picks the separator for the suffix. For "page?id=5" the suffix becomes
        // "&is_app=1&token=T", and for "page" it becomes "?is_app=1&token=T". An empty or null URL
        // gets the "?" form but is never loaded.
        if (!TextUtil.isEmpty(urlWeb) && urlWeb.contains("?")) {
            is_app = "&is_app=1&token=" + token;
        } else {
            is_app = "?is_app=1&token=" + token;
        }

        if (!TextUtil.isEmpty(urlWeb)) {
            loadUrl(urlWeb + is_app);
        }

        // Preview mode hides the manage entry point, so none of the edit, share, delete or score
        // actions can be reached.
        if (is_preview) {
            btn_manage.setVisibility(View.GONE);
        }else{
            btn_manage.setVisibility(View.VISIBLE);
        }

        // the query suffix carries the token, so only the base url is logged
        LogUtil.d(TAG, "urlWeb " + urlWeb);

        // After a schedule is created the user is offered a poster. The left button dismisses the
        // prompt with no action and the right button calls createMatchPoster.
        if(is_create){
            ProgressDialogUtil.createNoticeDialog(context, "生成海报", "生成比赛海报并分享至微信\n用户可以扫码查看比赛详情", "暂时不用", "生成海报", false).setListener(new NoticeDialog.OnSubClickListener() {
                @Override
                public void onLeftBtn() {

                }

                @Override
                public void onRightBtn() {
                    createMatchPoster();
                }
            });
        }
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

    /*
     * 加载网页
     */
    private void loadUrl(String url){
        // The header map is recomputed from the application instance on every load and passed as
        // extra HTTP headers for this request.
        titleMap = RequestDataCreate.createTitleMap(FootballApplication.getInstance());
        webView.loadUrl(url,  titleMap);
    }

    @Override
    public void onEdit() {
        // The editor receives only schedule_id and must look up everything else by that id.
        Intent intent = new Intent(context, EditMatchScheduleActivity.class);
        intent.putExtra("schedule_id", schedule_id);
        startActivity(intent);
    }

    @Override
    public void onShare() {
        createMatchPoster();
    }

    @Override
    public void onDelete() {
        // Without a live stream a plain confirmation is enough. Otherwise the server is asked
        // first, so the warning can say whether live sessions are refunded.
        if(has_live==0){
            ProgressDialogUtil.createNoticeDialog(context, "删除比赛", "确定删除比赛？", "取消", "确定", false).setListener(new NoticeDialog.OnSubClickListener() {
                @Override
                public void onLeftBtn() {

                }

                @Override
                public void onRightBtn() {
                    deleteSchedule();
                }
            });
        }else{
            checkIsUsed();
        }
    }

    @Override
    public void onEnter() {
        // The score dialog's four strings go to editMatchScore unchanged; any parsing happens
        // elsewhere.
        ProgressDialogUtil.createEnterScoreDialog(context).setListener(new EnterScoreDialog.OnChoseClickListener() {
            @Override
            public void onLeftBtn() {

            }

            @Override
            public void onRightBtn(String team_score, String target_team_score,
                                   String team_point_score, String target_team_point_score) {
                editMatchScore(team_score, target_team_score, team_point_score, target_team_point_score);
            }
        });
    }

    //录入比分
    private void editMatchScore(String team_score, String target_team_score, String team_point_score, String target_team_point_score) {
        // Unlike the other requests, this reply is read from the uppercase "DATA" key and
        // decrypted with decryptDES2 and the context. Success produces no visible change here;
        // only a failure code shows its message.
        mHttp.editMatchScore(context, String.valueOf(schedule_id), team_score, target_team_score, team_point_score, target_team_point_score, new FLHttpListener() {
            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                LogUtil.d(TAG, "editMatchScore");
                try {
                    String json = result.getString("DATA");
                    String data = DES.decryptDES2(context, json);
                    LogUtil.d(TAG, "data:" + data);

                    JSONObject objA = new JSONObject(data);
                    if (!objA.getString("code").equals("200")) {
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
                ToastUtil.showLongToast(context, "网络错误");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is hidden before it is destroyed; this runs after super.onDestroy, at the end
        // of the activity's life.
        webView.setVisibility(View.GONE);
        webView.destroy();

        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onBackPressed() {
        // Back always closes the activity, even when the WebView has its own history that could be
        // gone back through.
        finish();
    }

    /**
     * Public inner class whose instance is the object handed to addJavascriptInterface in
     * initView.
     */
    public class JavaScriptObject {

        Context mContext;
        JavaScriptObject(Context mContext) {
            this.mContext = mContext;
        }

    }

    /**
     * Page start is passed straight to the default, and page finish only inspects cookies.
     */
    class MyWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Reads the cookies the WebView holds for the page that just finished, purely for the
            // log line below.
            CookieManager cookieManager = CookieManager.getInstance();
            String cookieStr = cookieManager.getCookie(url);
            // cookie values may hold session data, so only their presence is logged
            LogUtil.d("devlog", "cookie set:" + (cookieStr != null));
        }
    }

    /**
     * Called from EventBus; with no threadMode given it runs on the posting thread. It reloads the
     * current page, token included, only when the event carries isRefresh.
     */
    @Subscribe
    public void onEventMainThread(HomeEvent event){
        if(event.isRefresh()){
            webView.reload();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the share SDK so that it can complete share callbacks coming
        // back from other apps.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 分享
     */
    private void UmengShare() {
        // With teams "A" and "B" the title is "A VS B". The content ends with start_time, then a
        // comma and place when place is not empty.
        String share_title = team_name + " VS " + target_team_name ;
        String share_content;
        if (TextUtil.isEmpty(place)) {
            share_content = "我正在使用“爱球迷”创建比赛，" + start_time;
        } else {
            share_content = "我正在使用“爱球迷”创建比赛，" + start_time + "," + place;
        }
        // The bare intent URL is shared, so the recipient's link never carries the token suffix.
        String share_url = urlWeb;
        String share_imageURL = "https://images.example/logo_160.jpg" ;
        LogUtil.d("devlog", "share_title " + share_title);
        LogUtil.d("devlog", "share_content " + share_content);
        LogUtil.d("devlog", "share_url " + share_url);
        UmengShare.ShareAction(null, this, share_title, share_content, share_url, share_imageURL, share_imageURL, null);
    }

    private void checkIsUsed() {
        // Asks the server by live_id whether the attached live session has already been used.
        mHttp.checkIsUsed(live_id, new FLHttpListener() {
            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                LogUtil.d(TAG, "checkIsUsed");
                String data;
                try {
                    String json = result.getString("data");
                    data = DES.decryptDES(json);
                    LogUtil.d(TAG, "data:" + data);

                    JSONObject objA = new JSONObject(data);
                    if (objA.getString("code").equals("200")) {

                        String content = "";

                        JSONObject infoObj = objA.getJSONObject("info");
                        // If "is_used" is missing or null, content stays empty and the
                        // confirmation dialog is still shown, with an empty message.
                        if (!infoObj.isNull("is_used")) {
                            boolean is_used = infoObj.getBoolean("is_used");
                            if (is_used) {
                                content = "您为该比赛添加的直播已被使用，\n删除将不退还直播场次，\n确定删除比赛？";
                            } else {
                                content = "您为该比赛添加的直播未使用，\n删除将退还直播场次，\n确定删除比赛？";
                            }
                        }

                        // Confirming here leads to the same deleteSchedule as the path without a
                        // live stream.
                        ProgressDialogUtil.createNoticeDialog(context, "删除比赛", content, "取消", "确定", false).setListener(new NoticeDialog.OnSubClickListener() {
                            @Override
                            public void onLeftBtn() {

                            }

                            @Override
                            public void onRightBtn() {
                                deleteSchedule();
                            }
                        });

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
                ToastUtil.showLongToast(context, "网络错误");
            }
        });
    }

    private void deleteSchedule() {
        // Deletes by schedule_id.
        mHttp.deleteSchedule(schedule_id, new FLHttpListener() {
            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                LogUtil.d(TAG, "deleteSchedule");
                String data;
                try {
                    String json = result.getString("data");
                    data = DES.decryptDES(json);
                    LogUtil.d(TAG, "data:" + data);

                    JSONObject objA = new JSONObject(data);
                    if (objA.getString("code").equals("200")) {
                        // On success a HomeEvent with setRefreshActive(true) is posted so other
                        // subscribers can update, and then this screen closes.
                        HomeEvent homeEvent = new HomeEvent();
                        homeEvent.setRefreshActive(true);
                        EventBus.getDefault().post(homeEvent);

                        finish();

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
                ToastUtil.showLongToast(context, "网络错误");
            }
        });
    }

    private void createMatchPoster() {
        // Every outcome below, whether success, error code, parse failure or network error, calls
        // closeProgressDialog, so the spinner never outlives the request.
        showProgressDialog(context, false, true);
        mHttp.createMatchPoster(schedule_id, new FLHttpListener() {
            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                LogUtil.d(TAG, "createMatchPoster");
                String data;
                try {
                    String json = result.getString("data");
                    data = DES.decryptDES(json);
                    LogUtil.d(TAG, "data:" + data);

                    JSONObject objA = new JSONObject(data);
                    if (objA.getString("code").equals("200")) {

                        JSONObject infoObj = objA.getJSONObject("info");
                        // Closed before the null check, so a reply with no "url" leaves no spinner
                        // and simply shows nothing.
                        closeProgressDialog();
                        if (!infoObj.isNull("url")) {
                            pic_url = infoObj.getString("url");
                            // Each dialog button reads pic_url, not a local copy: weixin shares to
                            // SHARE_MEDIA.WEIXIN, circle to WEIXIN_CIRCLE, and save hands the URL
                            // to Util.downImage.
                            ProgressDialogUtil.createPosterDialog(context, pic_url).setListener(new CreatePosterDialog.OnClickListener() {
                                @Override
                                public void weixin() {
                                    UmengShare.SharePic(MatchScheduleDetailsActivity.this, pic_url, SHARE_MEDIA.WEIXIN);
                                }

                                @Override
                                public void circle() {
                                    UmengShare.SharePic(MatchScheduleDetailsActivity.this, pic_url, SHARE_MEDIA.WEIXIN_CIRCLE);
                                }

                                @Override
                                public void save() {
                                    Util.downImage(context, pic_url);
                                    ToastUtil.showShortToast(context, "保存成功");
                                }
                            });
                        }

                    } else {
                        String error = objA.getString("message");
                        closeProgressDialog();
                        ToastUtil.showLongToast(context, error);
                    }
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

}
