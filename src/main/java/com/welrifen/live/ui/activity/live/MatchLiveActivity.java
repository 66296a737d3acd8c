/*
 * Runs a live match broadcast screen that pushes camera video through a KSYStreamer, with the team
 * logo, a score board and a match-info label mixed into the outgoing stream as overlays. onCreate
 * builds the streamer, wires the views, configures the encoder from the intent's SettingBean,
 * restores any saved match state, and then starts pushing at once. Scoring, team colours and the
 * match clock are kept in fields and on screen, and each score change is also sent to the server
 * through editMatchScore. Pausing or leaving saves that state under the schedule id so a later
 * visit can resume. Streamer errors can switch the encoder and restart the push after a delay.
 */
package com.welrifen.live.ui.activity.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welrifen.live.HttpClient.FLHttpListener;
import com.welrifen.live.R;
import com.welrifen.live.adapter.ScoreAdapter;
import com.welrifen.live.bean.LiveDataBean;
import com.welrifen.live.bean.Model;
import com.welrifen.live.bean.ScoreBean;
import com.welrifen.live.bean.SettingBean;
import com.welrifen.live.event.HomeEvent;
import com.welrifen.live.event.TimeEvent;
import com.welrifen.live.tool.DES;
import com.welrifen.live.tool.ProgressDialogUtil;
import com.welrifen.live.tool.ToastUtil;
import com.welrifen.live.ui.activity.BaseActivity;
import com.welrifen.live.ui.activity.home.HomeActivity;
import com.welrifen.live.ui.dialog.ChooseClothesDialog;
import com.welrifen.live.ui.dialog.LiveSetDialog;
import com.welrifen.live.ui.dialog.NoticeDialog;
import com.welrifen.live.utils.LogUtil;
import com.welrifen.live.utils.SharedPreferencesUtils;
import com.welrifen.live.utils.UIUtils;
import com.welrifen.live.view.CameraHintView;
import com.welrifen.live.view.LeftCornerSign;
import com.welrifen.live.view.RightCornerSign;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ksyun.media.streamer.capture.ViewCapture;
import com.ksyun.media.streamer.capture.camera.CameraTouchHelper;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.util.device.DeviceInfo;
import com.ksyun.media.streamer.util.device.DeviceInfoTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, toggle, list-item and ScoreAdapter delete/change listener, so the view
 * ids in onClick and onCheckedChanged decide which action runs.
 */
public class MatchLiveActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, ScoreAdapter.onDeleteListener {


    public static final String TAG = "MatchLiveActivity";
    protected static final String START_STREAM = "开始直播";
    protected static final String STOP_STREAM = "停止直播";
    /**
     * Created in onCreate on the main thread; reStreaming posts its delayed restart here, and
     * onDestroy clears all pending posts and nulls the field.
     */
    protected Handler mMainHandler;
    private Context context;
    protected GLSurfaceView mGLSurfaceView;
    /**
     * Set by handleEncodeError once an encoder mode has failed; together with
     * mHWEncoderUnsupported it decides which fallback mode is chosen next.
     */
    protected boolean mSWEncoderUnsupported;
    protected boolean mHWEncoderUnsupported;

    private ImageView iv_setting;
    /**
     * Inflated once in initPop and reused by every PopupWindow that popSetting creates, so the
     * listeners and toggle states set on its children persist between openings.
     */
    View popupWindowView;
    PopupWindow mPopupWindow;
    private SettingBean settingBean;
    /**
     * True once the match live status is started, either because the intent's video_status is 2 or
     * because the start request returned code 200; it hides the start overlay and shows the
     * end-and-exit entry in the settings popup.
     */
    private boolean kaishizhibo = false;
    private ToggleButton tb_zsj;
    private ToggleButton tb_ysj;
    private ToggleButton tb_zxj;
    private LinearLayout ll_yincangjiaobiao_show;
    private LinearLayout ll_jieshutuichu;
    private TextView tv_home_score;
    private TextView tv_away_score;
    private Chronometer tv_time;
    private ImageView iv_logo;
    private RightCornerSign mRightCornerSign;
    private LeftCornerSign mLeftCornerSign;
    protected CameraHintView mCameraHintView;
    private ImageView iv_xiala;
    private TextView iv_home_name;
    private TextView iv_away_name;
    /**
     * Goal entries with the newest at index 0, because new scores are inserted at the front;
     * pickUpList relies on that order to show only the latest entry.
     */
    private List<ScoreBean> scoreBeanList = new ArrayList<>();
    private ListView lv_score;
    private ScoreAdapter scoreAdapter;
    /**
     * A value of -1 means no kit colour has been chosen yet; any other value is used directly as
     * an index into the color array, so it must stay within 0 to 11.
     */
    private int homeClothesColorId = -1, awayClothesColorId = -1;
    protected Chronometer mChronometer;
    private ChooseClothesDialog chooseClothesDialog;
    private ChooseClothesDialog chooseClothesDialog2;
    private LiveDataBean mLiveDataBean;
    private int home_score;
    private int away_score;
    /**
     * Tracks whether the score list shows every entry (true) or only the newest one (false);
     * pickUpList and the iv_xiala click switch it.
     */
    private boolean isZhanKai = true;

    private LiveSetDialog mLiveSetDialog;
    /**
     * Clock pause state, saved and restored through LiveDataBean; it starts as true so a first
     * visit begins with a stopped clock.
     */
    private boolean isPause = true;
    /**
     * Elapsed match time in milliseconds, taken from saved data or a TimeEvent and used to offset
     * the chronometer bases.
     */
    private long time;
    /**
     * Set only when saved state for this schedule was found, and passed on to LiveSetDialog.
     */
    private boolean is_reenter = false;
    private int schedule_id;
    protected LinearLayout ll_mStreamingText;
    private String code;

    /**
     * Index of the current match stage into LiveSetDialog.jieduanString; it is updated by the
     * dialog's setStage callback and saved with the rest of the state.
     */
    private int select = 0;

    /**
     * Twelve colour resources indexed by the clothes ids coming from ChooseClothesDialog models
     * and from saved data.
     */
    private int[] color = {R.color.red, R.color.orange, R.color.yellow, R.color.green, R.color.dark_green, R.color.blue, R.color.popular, R.color.pink, R.color.white, R.color.grayclothes, R.color.black, R.color.brown};
    LinearLayout ll_huifuzhibo;
    TextView tv_huifuzhibo;
    ImageView iv_tuiliu;
    private LinearLayout ll_sange;
    private TextView tv_bit;

    /**
     * Created in onCreate before any init step runs, because config, the overlay captures and the
     * lifecycle handlers all use it; onDestroy releases it.
     */
    protected KSYStreamer mStreamer;
    /**
     * Exists only while pushing: startInfoTimer creates it, and stopStream cancels it and sets it
     * back to null so the next start builds a new one.
     */
    protected Timer mTimer;
    /**
     * The three ViewCapture fields each render one on-screen view into its own mixer sink pin (5,
     * 6 and 7); they are created on the first startStream and released in onDestroy.
     */
    protected ViewCapture mPaintLogo;
    protected ViewCapture mPaintRight;
    private ViewCapture mPaintLeft;
    protected TextView mStreamingText;
    protected boolean mIsChronometerStarted;
    /**
     * True between startStream and stopStream; onStartStreamClick and reStreaming branch on it.
     */
    protected boolean mStreaming;
    protected boolean mIsLandscape;

    /**
     * Layout passed to setContentView in onCreate; it must contain every view id that initUI looks
     * up.
     */
    protected int getLayoutId() {
        return R.layout.base_camera_activity;
    }

    /**
     * Binds the streamer's camera preview to the GLSurfaceView found in initUI, so it can only run
     * after initUI.
     */
    protected void setDisplayPreview() {
        mStreamer.setDisplayPreview(mGLSurfaceView);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive TimeEvent posts; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        context = this;
        // The feature request has to come before setContentView, since Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Immersive sticky mode needs API 19; on older devices only the fullscreen window flag
        // applies.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar
        }

        mMainHandler = new Handler();
        // The order of the following calls matters: config reads settingBean and mCameraHintView
        // that initUI sets, initData writes into views from initUI, and the stream can only start
        // after config has set the push URL.
        mStreamer = new KSYStreamer(this);
        initPop();
        initUI();
        config();
        initData();
        bindListener();
        // mStreaming is still false here, so this toggle always starts the push as the screen
        // opens.
        onStartStreamClick();
    }

    /**
     * Builds the right-side settings panel and attaches this activity as listener to its entries
     * and to the three corner toggles.
     */
    private void initPop() {
        popupWindowView = getLayoutInflater().inflate(R.layout.popup_setting, null);
        ll_sange = (LinearLayout) popupWindowView.findViewById(R.id.ll_sange);
        //恢复直播
        ll_huifuzhibo = (LinearLayout) popupWindowView.findViewById(R.id.ll_huifuzhibo);
        ll_huifuzhibo.setOnClickListener(this);
        tv_huifuzhibo = (TextView) ll_huifuzhibo.findViewById(R.id.tv_huifuzhibo);
        iv_tuiliu = (ImageView) ll_huifuzhibo.findViewById(R.id.iv_tuiliu);

        //隐藏角标
        LinearLayout ll_yincangjiaobiao = (LinearLayout) popupWindowView.findViewById(R.id.ll_yincangjiaobiao);
        ll_yincangjiaobiao.setOnClickListener(this);
        //结束退出
        ll_jieshutuichu = (LinearLayout) popupWindowView.findViewById(R.id.ll_jieshutuichu);
        ll_jieshutuichu.setOnClickListener(this);
        // kaishizhibo is still false when onCreate calls this, so the end entry starts hidden;
        // popSetting checks the flag again each time the panel opens.
        if (kaishizhibo) {
            ll_jieshutuichu.setVisibility(View.VISIBLE);
        } else {
            ll_jieshutuichu.setVisibility(View.GONE);
        }
        //返回
        LinearLayout ll_fanhui = (LinearLayout) popupWindowView.findViewById(R.id.ll_fanhui);
        ll_fanhui.setOnClickListener(this);
        //隐藏角标展示
        ll_yincangjiaobiao_show = (LinearLayout) popupWindowView.findViewById(R.id.ll_yincangjiaobiao_show);
        //左上角是否显示
        tb_zsj = (ToggleButton) popupWindowView.findViewById(R.id.tb_zsj);
        tb_zsj.setOnCheckedChangeListener(this);
        //右上角是否显示
        tb_ysj = (ToggleButton) popupWindowView.findViewById(R.id.tb_ysj);
        tb_ysj.setOnCheckedChangeListener(this);
        //左下角是否显示
        tb_zxj = (ToggleButton) popupWindowView.findViewById(R.id.tb_zxj);
        tb_zxj.setOnCheckedChangeListener(this);

    }

    /**
     * The immersive flags are set again whenever the window regains focus, for example after a
     * dialog or popup closes, so the bars stay hidden.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar
        }
    }

    /**
     * 初始化UI
     */
    protected void initUI() {
        // The intent must carry a SettingBean under "settingbean"; nearly every later step reads
        // it without a null check.
        settingBean = (SettingBean) getIntent().getSerializableExtra("settingbean");
        code = getIntent().getStringExtra("code");
        mGLSurfaceView = (GLSurfaceView) findViewById(R.id.gl_surface_view);
        mCameraHintView = (CameraHintView) findViewById(R.id.camera_hint);

        mChronometer = (Chronometer) findViewById(R.id.chronometer);
        mChronometer.setOnClickListener(this);
        // Rewrites the chronometer's text on each tick from the seconds parsed back out of it; for
        // example, text "1:05" parses to 65, which becomes 65000 ms for
        // UIUtils.converLongTimeToStr.
        mChronometer.setOnChronometerTickListener(new OnChronometerTickListenerImpl() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long temp_time = Long.parseLong(MatchLiveActivity.getChronometerSeconds(chronometer)) * 1000;
                mChronometer.setText(UIUtils.converLongTimeToStr(temp_time));
                Log.d("futao", "底部计时 " + UIUtils.converLongTimeToStr(temp_time));
            }
        });
        mStreamingText = (TextView) findViewById(R.id.start_stream_tv);
        ll_mStreamingText = (LinearLayout) findViewById(R.id.ll_start_stream_tv);

        // A video_status of 2 means the match has already been started, so the start overlay is
        // hidden and the end entry is allowed.
        if (settingBean.getVideo_status() == 2) {
            kaishizhibo = true;
            ll_mStreamingText.setVisibility(View.GONE);
        } else {
            kaishizhibo = false;
            ll_mStreamingText.setVisibility(View.VISIBLE);
        }

        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        RequestOptions options = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
        // The match photo fills the logo view, which startPaintLogo later captures into the
        // stream.
        Glide.with(context).load(settingBean.getPhoto()).apply(options).into(iv_logo);
        mRightCornerSign = (RightCornerSign) findViewById(R.id.right_sign);
        tv_time = (Chronometer) findViewById(R.id.tv_time);
        // The corner-sign clock re-formats itself the same way as mChronometer, so the two stay in
        // the same text format.
        tv_time.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long time = Long.parseLong(MatchLiveActivity.getChronometerSeconds(chronometer)) * 1000;
                tv_time.setText(UIUtils.converLongTimeToStr(time));
                Log.d("futao", "右上角计时 " + UIUtils.converLongTimeToStr(time));
            }
        });
        mRightCornerSign.setTv_home_name(settingBean.getHome_team_name());
        mRightCornerSign.setTv_away_name(settingBean.getAway_team_name());
        // The corner sign is filled from the setting here; the score, stage and kit colours are
        // added later from saved data and from user actions.
        mRightCornerSign.setTv_round(settingBean.getMatch_jieduan());

        mLeftCornerSign = (LeftCornerSign) findViewById(R.id.left_sign);
        mLeftCornerSign.setTv_league_place(settingBean.getMatch_place());
        mLeftCornerSign.setTv_league_name(settingBean.getMatch_name());

        tv_bit = (TextView) findViewById(R.id.tv_bit);

        iv_setting = (ImageView) findViewById(R.id.iv_setting);
        iv_setting.setOnClickListener(this);
        iv_add_home_score = (ImageView) findViewById(R.id.iv_add_home_score);
        iv_add_home_score.setOnClickListener(this);
        tv_home_score = (TextView) findViewById(R.id.tv_home_score);
        iv_home_name = (TextView) findViewById(R.id.iv_home_name);
        iv_home_name.setText(settingBean.getHome_team_name());
        iv_add_away_score = (ImageView) findViewById(R.id.iv_add_away_score);
        iv_add_away_score.setOnClickListener(this);
        tv_away_score = (TextView) findViewById(R.id.tv_away_score);
        iv_away_name = (TextView) findViewById(R.id.iv_away_name);
        iv_away_name.setText(settingBean.getAway_team_name());
        iv_home_color_a = (ImageView) findViewById(R.id.iv_home_color_a);
        iv_home_color_a.setOnClickListener(this);
        iv_away_color_a = (ImageView) findViewById(R.id.iv_away_color_a);
        iv_away_color_a.setOnClickListener(this);
        // Separate dialog instances for home and away, each given its own position and listener in
        // onClick.
        chooseClothesDialog = new ChooseClothesDialog(context, R.style.Dialog_Fullscreen2);
        chooseClothesDialog2 = new ChooseClothesDialog(context, R.style.Dialog_Fullscreen2);
        iv_xiala = (ImageView) findViewById(R.id.iv_xiala);
        iv_xiala.setOnClickListener(this);
        lv_score = (ListView) findViewById(R.id.lv_score);
        // The adapter starts with the same list object; later code swaps in copies or a one-item
        // list through setData without changing scoreBeanList.
        scoreAdapter = new ScoreAdapter(context, scoreBeanList);
        scoreAdapter.setListener(this);
        lv_score.setAdapter(scoreAdapter);
        lv_score.setOnItemClickListener(this);
        // Used as the SharedPreferences key, as a string, for saving and restoring match state.
        schedule_id = settingBean.getSchedule_id();

    }

    /**
     * 配置
     */
    protected void config() {
        // All encoder settings must be applied before the first startStream at the end of
        // onCreate.
        mStreamer.setUrl(settingBean.getPush_stream_url());
        LogUtil.d("futao", "Push_stream_url " + settingBean.getPush_stream_url());
        LogUtil.d("futao", "画质等级 " + settingBean.getQuality());

        // Camera config
        mStreamer.setCameraCaptureResolution(settingBean.getQuality());
        mStreamer.setPreviewResolution(settingBean.getQuality());
        mStreamer.setTargetResolution(settingBean.getQuality());
        mStreamer.setVideoCodecId(1);
        mStreamer.setVideoEncodeScene(0);
        mStreamer.setVideoEncodeProfile(3);
        // 2: 硬编码, 3: 软编码
        if (isHw264EncoderSupported()) {
            mStreamer.setEncodeMethod(2);
        } else {
            mStreamer.setEncodeMethod(3);
        }

        mStreamer.setPreviewFps(30.0f);
        mStreamer.setTargetFps(30.0f);
        // The code extra chooses one of three bitrate triples, where the first value always lies
        // between the other two (for example 2000, 2200, 1800). Any other value, including a
        // missing extra, falls to the top tier of 2500, 2700, 2300.
        if ("低画质".equals(code)) {
            mStreamer.setVideoKBitrate(1500, 1700, 1300);
            LogUtil.d("futao", "画质等级 " + code);
        } else if ("中画质".equals(code)) {
            mStreamer.setVideoKBitrate(2000, 2200, 1800);
            LogUtil.d("futao", "画质等级 " + code);
        } else {
            mStreamer.setVideoKBitrate(2500, 2700, 2300);
            LogUtil.d("futao", "画质等级 " + code);
        }

        mStreamer.setAudioKBitrate(48);

        // The screen is forced to landscape and the streamer is rotated 90 degrees to match.
        mIsLandscape = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mStreamer.setRotateDegrees(90);

        mStreamer.setCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        // Attaches touch handling to the preview view with the hint view for feedback, but
        // tap-to-focus is turned off.
        CameraTouchHelper cameraTouchHelper = new CameraTouchHelper();
        cameraTouchHelper.setCameraCapture(mStreamer.getCameraCapture());
        getDisplayPreview().setOnTouchListener(cameraTouchHelper);
        cameraTouchHelper.setCameraHintView(mCameraHintView);
        cameraTouchHelper.setEnableTouchFocus(false);

        setDisplayPreview(); // GLSurfaceView/SurfaceTexture/TextureView
        mStreamer.setOnInfoListener(mOnInfoListener);
        mStreamer.setOnErrorListener(mOnErrorListener);

        // When false, no repeated last frame is pushed to fill gaps, so frames go out only as they
        // are produced.
        mStreamer.setEnableRepeatLastFrame(false);
    }

    protected View getDisplayPreview() {
        return mGLSurfaceView;
    }

    @SuppressLint("SetTextI18n")
    protected void initData() {
        LogUtil.d("futao", "schedule_id " + schedule_id);
        // A missing bean, or one of another type, leaves every restore field at its default and
        // is_reenter false.
        Object bean = SharedPreferencesUtils.getBean(context, String.valueOf(schedule_id));
        if (bean != null && bean instanceof LiveDataBean) {
            is_reenter = true;
            mLiveDataBean = (LiveDataBean) bean;
            tv_home_score.setText("" + mLiveDataBean.getHome_score());
            tv_away_score.setText("" + mLiveDataBean.getAway_score());
            mRightCornerSign.setTv_score(mLiveDataBean.getHome_score() + ":" + mLiveDataBean.getAway_score());
            homeClothesColorId = mLiveDataBean.getHomeClothesColorId();
            awayClothesColorId = mLiveDataBean.getAwayClothesColorId();
            // Colour ids of -1 are skipped, so views for an unchosen kit keep their defaults.
            if (homeClothesColorId != -1) {
                mRightCornerSign.setIv_home_color(getResources().getColor(color[homeClothesColorId]));
                setHomeImage(homeClothesColorId);
            }
            if (awayClothesColorId != -1) {
                mRightCornerSign.setIv_away_color(getResources().getColor(color[awayClothesColorId]));
                setAwayImage(awayClothesColorId);
            }
            home_score = mLiveDataBean.getHome_score();
            away_score = mLiveDataBean.getAway_score();
            scoreBeanList.clear();
            // The saved list replaces the field, so any references made earlier point to the old,
            // emptied list, and the adapter is handed the new one.
            scoreBeanList = mLiveDataBean.getScoreBeanList();
            scoreAdapter.setData(scoreBeanList);
            time = mLiveDataBean.getTime();
            isPause = mLiveDataBean.isPause();
            select = mLiveDataBean.getSelect();
            // The saved select must be a valid index into LiveSetDialog.jieduanString.
            mRightCornerSign.setTv_stage(LiveSetDialog.jieduanString[select]);
            // A paused clock is not ticking, so its text is set directly; the base is still offset
            // so a later start continues from the saved time. For example, a saved 65000 ms puts
            // the base 65 s before now.
            if (isPause) {
                isPause = true;
                mChronometer.setBase(SystemClock.elapsedRealtime() - time);
                tv_time.setBase(SystemClock.elapsedRealtime() - time);
                mChronometer.setText(UIUtils.converLongTimeToStr(time));
                tv_time.setText(UIUtils.converLongTimeToStr(time));
            } else {
                isPause = false;
                mChronometer.setBase(SystemClock.elapsedRealtime() - time);
                mChronometer.start();
                tv_time.setBase(SystemClock.elapsedRealtime() - time);
                tv_time.start();
            }
        }
        // The dialog takes the pause state, the seconds currently shown on the chronometer and the
        // stage index. mStreaming is still false at this point because the push starts after
        // initData. The callback keeps the corner sign and select in step with the chosen stage.
        mLiveSetDialog = new LiveSetDialog(isPause, is_reenter, mChronometer, mStreaming, context,
                R.style.Dialog_Fullscreen, Long.valueOf(getChronometerSeconds(mChronometer)), select).setListener(new LiveSetDialog.OnSubClickListener() {
            @Override
            public void setStage(String stage, int selectedJieduan) {
                mRightCornerSign.setTv_stage(stage);
                select = selectedJieduan;
            }
        });
        mLiveSetDialog.setCanceledOnTouchOutside(true);

    }

    protected void bindListener() {
        // Tapping the start overlay asks for confirmation, and only the right button sends the
        // start request; the left button just closes the dialog.
        ll_mStreamingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressDialogUtil.createNoticeDialog(context, "提醒", "确定一切准备就绪，开始直播吗？", "再等等", "开始", false).setListener(new NoticeDialog.OnSubClickListener() {
                    @Override
                    public void onLeftBtn() {

                    }

                    @Override
                    public void onRightBtn() {
                        startMatchLive();
                    }
                });

            }
        });
    }

    //开始赛事直播
    private void startMatchLive() {
        // Asks the server to mark the match as live. The reply's DATA field is decrypted with
        // DES.decryptDES2 and parsed as JSON, where code "200" means success and any other code
        // shows the err message.
        mHttp.startActiveLive(context, settingBean.getMatch_id(), new FLHttpListener() {
            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                LogUtil.d(TAG, "startMatchLive");
                try {
                    String json = result.getString("DATA");
                    String data = DES.decryptDES2(context, json);
                    LogUtil.d(TAG, "data:" + data);
                    JSONObject dataObj = new JSONObject(data);
                    String code = dataObj.getString("code");
                    // On success the local SettingBean is updated too, so later checks of
                    // video_status agree with the server.
                    if (code.equals("200")) {
                        kaishizhibo = true;
                        settingBean.setVideo_status(2);
                        // The visibility change is posted through runOnUiThread so it runs on the
                        // UI thread whichever thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ll_mStreamingText.setVisibility(View.GONE);
                            }
                        });
                        HomeEvent homeEvent = new HomeEvent();
                        homeEvent.setRefresh(true);
                        // Posts a refresh request so that subscribers of HomeEvent can reload.
                        EventBus.getDefault().post(homeEvent);
                    } else {
                        String error = dataObj.getString("err");
                        ToastUtil.showLongToast(context, error);
                    }
                } catch (JSONException e) {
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

    //结束赛事直播
    private void endMatchLive() {
        // Asks the server to end the match. On code "200" it toggles the push, dismisses the
        // settings popup, posts a HomeEvent refresh, and goes back to HomeActivity, clearing the
        // activities above it.
        mHttp.endActiveLive(context, settingBean.getMatch_id(), new FLHttpListener() {
            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                LogUtil.d(TAG, "endMatchLive");
                try {
                    String json = result.getString("DATA");
                    String data = DES.decryptDES2(context, json);
                    LogUtil.d(TAG, "data:" + data);
                    JSONObject dataObj = new JSONObject(data);
                    String code = dataObj.getString("code");
                    if (code.equals("200")) {
                        // onStartStreamClick is a toggle; while the push is running this call
                        // stops it before the screen closes.
                        onStartStreamClick();
                        kaishizhibo = false;
                        // This request is only reached from an entry inside the popup, so
                        // mPopupWindow has been created by popSetting by this point.
                        mPopupWindow.dismiss();

                        HomeEvent homeEvent = new HomeEvent();
                        homeEvent.setRefresh(true);
                        EventBus.getDefault().post(homeEvent);


                        Intent intent = new Intent(MatchLiveActivity.this, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        String error = dataObj.getString("err");
                        ToastUtil.showLongToast(context, error);
                    }
                } catch (JSONException e) {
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

    /**
     * Returns true only when device info is available and its encode_h264 field equals 1; missing
     * info counts as unsupported.
     */
    protected boolean isHw264EncoderSupported() {
        boolean supported = false;
        DeviceInfo deviceInfo = DeviceInfoTools.getInstance().getDeviceInfo();
        if (deviceInfo != null) {
            Log.i(TAG, "deviceInfo:" + deviceInfo.printDeviceInfo());
            if (deviceInfo.encode_h264 == 1) {
                supported = true;
            }
        }
        return supported;
    }

    /**
     * Resumes the streamer, ends any image capture and restarts the camera preview, then switches
     * from dummy audio back to real audio capture.
     */
    protected void handleOnResume() {
        mStreamer.onResume();
        mStreamer.stopImageCapture();
        startCameraPreviewWithPermCheck(); //stop the image capture and restore camera preview

        mStreamer.setUseDummyAudioCapture(false);
    }

    protected void handleOnPause() {
        // Stops the camera preview while the screen is paused and switches audio to the streamer's
        // dummy capture; the push itself is not stopped here.
        mStreamer.onPause();
        mStreamer.stopCameraPreview();

        mStreamer.setUseDummyAudioCapture(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handleOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        handleOnPause();
    }

    @Override
    protected void onDestroy() {
        // Tear-down: stop event delivery, drop any delayed restart still queued on the handler,
        // stop the bitrate timer, release the three overlay captures and finally the streamer.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }

        if (mTimer != null) {
            mTimer.cancel();
        }

        if (mPaintLogo != null) {
            mPaintLogo.release();
        }
        if (mPaintRight != null) {
            mPaintRight.release();
        }
        if (mPaintLeft != null) {
            mPaintLeft.release();
        }

        mStreamer.release();
    }

    /**
     * Starts the push, switches the popup entry to its pause label and icon, starts the bitrate
     * readout, then makes sure the three overlays exist and starts capturing them.
     */
    protected void startStream() {
        mStreamer.startStream();
        tv_huifuzhibo.setText("暂停推流");
        iv_tuiliu.setBackgroundResource(R.mipmap.zttl);
        mStreamingText.postInvalidate();
        mStreaming = true;
        startInfoTimer();

        // Each init call creates its capture only once, so a restart reuses the existing captures
        // and only starts them again.
        initPaintLogo();
        initPaintRight();
        initPaintLeft();
        startPaintLogo();
        startPaintRight();
        startPaintLeft();

    }

    /**
     * Stops the push, restores the resume label and icon, resets the bitrate readout to 0 and
     * stops the overlay captures without releasing them.
     */
    protected void stopStream() {
        mStreamer.stopStream();
        tv_huifuzhibo.setText("恢复推流");
        if (mTimer != null) {
            mTimer.cancel();
            // Nulling the timer lets startInfoTimer build a fresh one, since a cancelled Timer
            // cannot be scheduled again.
            mTimer = null;
        }
        tv_bit.setText("0");
        iv_tuiliu.setBackgroundResource(R.mipmap.kstl);
        mStreamingText.postInvalidate();
        mStreaming = false;
        stopPaintLogo();
        stopPaintRight();
        stopPaintLeft();

    }

    /**
     * Every second after a one-second delay, the upload bitrate is read on the timer thread and
     * its text is set on the UI thread. The value is divided by 8 first; a reading of 2400 would
     * show as 300.
     */
    private void startInfoTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    final String bit = String.valueOf(mStreamer.getCurrentUploadKBitrate() / 8);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_bit.setText(bit);
                        }
                    });
                }
            }, 1000, 1000);
        }
    }

    /**
     * Connects the logo capture to mixer sink pin 5 and places it near the top-left of the target
     * frame (0.04, 0.04), 0.08 wide and 0.14 high, fully opaque. The sizes are fractions of the
     * frame.
     */
    protected void initPaintLogo() {
        if (mPaintLogo == null) {
            mPaintLogo = new ViewCapture(mStreamer.getGLRender());
            mPaintLogo.getSrcPin().connect(mStreamer.getImgTexMixer().getSinkPin(5));
            mStreamer.getImgTexMixer().setRenderRect(5, 0.04f, 0.04f, 0.08f, 0.14f, 1.0f);
        }
    }

    protected void initPaintRight() {
        if (mPaintRight == null) {
            mPaintRight = new ViewCapture(mStreamer.getGLRender());
            mPaintRight.getSrcPin().connect(mStreamer.getImgTexMixer().getSinkPin(6));
            // The score sign goes to pin 6 at (0.65, 0.03); its width is 0.5 times 0.625, that is
            // 0.3125 of the frame, with a height of 0.15.
            mStreamer.getImgTexMixer().setRenderRect(6, 0.65f, 0.03f, 0.5f * 0.625f, 0.15f, 1.0f);
        }
    }

    protected void initPaintLeft() {
        if (mPaintLeft == null) {
            mPaintLeft = new ViewCapture(mStreamer.getGLRender());
            mPaintLeft.getSrcPin().connect(mStreamer.getImgTexMixer().getSinkPin(7));
            // The match-info sign goes to pin 7 near the bottom-left at (0.01, 0.86), 0.3 wide and
            // 0.1 high.
            mStreamer.getImgTexMixer().setRenderRect(7, 0.01f, 0.86f, 0.3f, 0.1f, 1.0f);
        }
    }

    /**
     * Does nothing until initPaintLogo has created the capture. Otherwise it matches the capture
     * to the streamer's target size and fps and starts rendering iv_logo.
     */
    protected void startPaintLogo() {
        if (mPaintLogo != null) {
            mPaintLogo.setTargetResolution(mStreamer.getTargetWidth(),
                    mStreamer.getTargetHeight());
            mPaintLogo.setUpdateFps(mStreamer.getTargetFps());
            mPaintLogo.start(iv_logo);

        }
    }

    protected void startPaintRight() {
        if (mPaintRight != null) {
            mPaintRight.setTargetResolution(mStreamer.getTargetWidth(),
                    mStreamer.getTargetHeight());
            mPaintRight.setUpdateFps(mStreamer.getTargetFps());
            mPaintRight.start(mRightCornerSign);

        }
    }

    protected void startPaintLeft() {
        if (mPaintLeft != null) {
            mPaintLeft.setTargetResolution(mStreamer.getTargetWidth(),
                    mStreamer.getTargetHeight());
            mPaintLeft.setUpdateFps(mStreamer.getTargetFps());
            mPaintLeft.start(mLeftCornerSign);

        }
    }

    /**
     * The stop helpers leave the captures in place, so their start counterparts can resume them
     * without connecting the pins again.
     */
    protected void stopPaintLogo() {
        if (mPaintLogo != null) {
            mPaintLogo.stop();
        }
    }

    protected void stopPaintRight() {
        if (mPaintRight != null) {
            mPaintRight.stop();
        }
    }

    protected void stopPaintLeft() {
        if (mPaintLeft != null) {
            mPaintLeft.stop();
        }
    }

    /**
     * Flips between starting and stopping the push based on mStreaming; it is used by onCreate,
     * the popup entry and endMatchLive.
     */
    protected void onStartStreamClick() {
                if (mStreaming) {
                    stopStream();
                } else {
                    startStream();
                }
    }

    /**
     * Both clocks are reset to zero and started together, and the flag records that they run.
     */
    protected void startChronometer() {
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mChronometer.start();
        tv_time.setBase(SystemClock.elapsedRealtime());
        tv_time.start();
        mIsChronometerStarted = true;
    }

    /**
     * Stopping also resets both bases to now, so a later start counts from zero again.
     */
    protected void stopChronometer() {
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mChronometer.stop();
        tv_time.setBase(SystemClock.elapsedRealtime());
        tv_time.stop();
        mIsChronometerStarted = false;
    }

    /**
     * KSYStreamer状态回调
     */
    private KSYStreamer.OnInfoListener mOnInfoListener = new KSYStreamer.OnInfoListener() {
        @Override
        public void onInfo(int what, int msg1, int msg2) {
            onStreamerInfo(what, msg1, msg2);
        }
    };

    /**
     * KSYStreamer错误回调
     */
    private KSYStreamer.OnErrorListener mOnErrorListener = new KSYStreamer.OnErrorListener() {
        @Override
        public void onError(int what, int msg1, int msg2) {
            onStreamerError(what, msg1, msg2);
        }
    };

    /**
     * Only logs streamer info callbacks; no state changes here. Bandwidth values in msg1 are
     * divided by 1000 for the log.
     */
    protected void onStreamerInfo(int what, int msg1, int msg2) {
        Log.d(TAG, "OnInfo: " + what + " msg1: " + msg1 + " msg2: " + msg2);
        switch (what) {
            case 1000:
                Log.d(TAG, "KSY_STREAMER_CAMERA_INIT_DONE");
                break;
            case 0:
                Log.d(TAG, "KSY_STREAMER_OPEN_STREAM_SUCCESS");
                break;
            case 3001:
                Log.d(TAG, "KSY_STREAMER_FRAME_SEND_SLOW " + msg1 + "ms");
                LogUtil.d("futao", "Network not good!");
                break;
            case 3002:
                Log.d(TAG, "BW raise to " + msg1 / 1000 + "kbps");
                break;
            case 3003:
                Log.d(TAG, "BW drop to " + msg1 / 1000 + "kpbs");
                break;
            case 1002:
                Log.d(TAG, "KSY_STREAMER_CAMERA_FACING_CHANGED");
                break;
            default:
                break;
        }

    }

    /**
     * Chooses a recovery by error code. The first four codes only stop the camera preview, the
     * next two are ignored, the encoder codes switch the encoding method, and every other code
     * restarts the push.
     */
    protected void onStreamerError(int what, int msg1, int msg2) {
        Log.e(TAG, "streaming error: what=" + what + " msg1=" + msg1 + " msg2=" + msg2);
        switch (what) {
            case -2007:
            case -2006:
            case -2002:
            case -2001:
                mStreamer.stopCameraPreview();
                break;
            case -2005:
            case -2003:
                break;
            // There is no break after handleEncodeError, so these codes fall into default and also
            // restart the push with the newly chosen encoding method.
            case -1004:
            case -1003:
                handleEncodeError();
            default:
                reStreaming(what);
                LogUtil.d("futao", "restart");
                break;
        }
    }

    /**
     * Does nothing unless pushing. Otherwise it stops now and starts again 3000 ms later through
     * mMainHandler, so onDestroy's removeCallbacksAndMessages drops a restart that is still
     * pending.
     */
    protected void reStreaming(final int err) {
                if (mStreaming) {
                    stopStream();
                    mMainHandler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    startStream();
                                }
                            }, 3000);
                }
    }

    /**
     * Fallback chain: a hardware failure moves to software, or straight to compat mode if software
     * has already failed; a software failure moves to compat. An error in compat mode (1) changes
     * nothing.
     */
    protected void handleEncodeError() {
        int encodeMethod = mStreamer.getVideoEncodeMethod();
        // 2: 硬编码, 3: 软编码, 1: 软编码兼容模式
        if (encodeMethod == 2) {
            mHWEncoderUnsupported = true;
            if (mSWEncoderUnsupported) {
                mStreamer.setEncodeMethod(1);
                Log.e(TAG, "Got HW encoder error, switch to SOFTWARE_COMPAT mode");
            } else {
                mStreamer.setEncodeMethod(3);
                Log.e(TAG, "Got HW encoder error, switch to SOFTWARE mode");
            }
        } else if (encodeMethod == 3) {
            mSWEncoderUnsupported = true;
            mStreamer.setEncodeMethod(1);
            Log.e(TAG, "Got SW encoder error, switch to SOFTWARE_COMPAT mode");
        }
    }

    /**
     * Starts the camera preview directly; no permission check is done here.
     */
    protected void startCameraPreviewWithPermCheck() {
        mStreamer.startCameraPreview();
    }

    @Override
    public void onClick(View v) {

        // Dispatches every click registered with this activity by view id.
        switch (v.getId()) {
            // Collapsed to expanded shows a copy of the whole list; expanded to collapsed is
            // handled by pickUpList.
            case R.id.iv_xiala:
                if (isZhanKai) {
                    pickUpList();
                } else {
                    isZhanKai = true;
                    iv_xiala.setBackgroundResource(R.mipmap.shouqi);
                    List<ScoreBean> tempList = new ArrayList<>();
                    tempList.addAll(scoreBeanList);
                    scoreAdapter.setData(tempList);
                }

                break;
            case R.id.iv_home_color_a:
                // The home colour dialog is anchored bottom-left, offset 100 px by 200 px, with
                // wrap-content size; the listener is set again on each open.
                Window dialogWindow = chooseClothesDialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                lp.x = 100;
                lp.y = 200;
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
                chooseClothesDialog.setCancelable(true);
                // A chosen model updates the picker image, the home colour id and the sign colour,
                // recolours all home entries and collapses the list. model.getId() must be a valid
                // color index.
                chooseClothesDialog.setListener(new ChooseClothesDialog.ChooseListener() {
                    @Override
                    public void onChoose(long position, Model model) {
                        iv_home_color_a.setBackgroundResource(model.getImage());
                        homeClothesColorId = model.getId();
                        mRightCornerSign.setIv_home_color(getResources().getColor(color[model.getId()]));
                        updateColor(homeClothesColorId, awayClothesColorId);
                        pickUpList();
                    }
                });
                chooseClothesDialog.show();
                break;
            case R.id.iv_add_home_score:
                Log.d("chenlu", "xxx");
                // Adds a home goal: flag 0 marks home, and the entry records the clock text plus
                // its parsed seconds. It is inserted at the front so it shows as the newest.
                home_score++;
                tv_home_score.setText("" + home_score);
                ScoreBean scoreBean = new ScoreBean();
                scoreBean.setFlag(0);
                scoreBean.setTeamColor(homeClothesColorId);
                scoreBean.setTime(mChronometer.getText().toString());
                scoreBean.setLongtime(Long.valueOf(getChronometerSeconds(mChronometer)));
                scoreBeanList.add(0, scoreBean);
                scoreAdapter.setData(scoreBeanList);
                scoreAdapter.notifyDataSetChanged();
                mRightCornerSign.setTv_score(home_score + ":" + away_score);

                pickUpList();
                // Each score change sends the full new score to the server; the two point-score
                // arguments are always empty strings.
                editMatchScore(String.valueOf(home_score), String.valueOf(away_score), "", "");
                break;
            // Tapping the clock opens the stage and time dialog built in initData.
            case R.id.chronometer:
                mLiveSetDialog.show();
                Log.d("futao", "" + Long.valueOf(getChronometerSeconds(mChronometer)));
                break;
            // Same steps as a home goal, with flag 1 and the away colour.
            case R.id.iv_add_away_score:
                away_score++;
                tv_away_score.setText("" + away_score);
                ScoreBean scoreBean2 = new ScoreBean();
                scoreBean2.setFlag(1);
                scoreBean2.setTeamColor(awayClothesColorId);
                scoreBean2.setLongtime(Long.valueOf(getChronometerSeconds(mChronometer)));
                scoreBean2.setTime(mChronometer.getText().toString());
                scoreBeanList.add(0, scoreBean2);
                scoreAdapter.setData(scoreBeanList);
                scoreAdapter.notifyDataSetChanged();
                mRightCornerSign.setTv_score(home_score + ":" + away_score);

                pickUpList();
                editMatchScore(String.valueOf(home_score), String.valueOf(away_score), "", "");
                break;
            // Mirrors the home colour case, anchored bottom-right and updating the away id and
            // sign colour.
            case R.id.iv_away_color_a:
                Window dialogWindow2 = chooseClothesDialog2.getWindow();
                WindowManager.LayoutParams lp2 = dialogWindow2.getAttributes();
                dialogWindow2.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                lp2.x = 100;
                lp2.y = 200;
                lp2.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp2.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow2.setAttributes(lp2);
                chooseClothesDialog2.setListener(new ChooseClothesDialog.ChooseListener() {
                    @Override
                    public void onChoose(long position, Model model) {
                        iv_away_color_a.setBackgroundResource(model.getImage());
                        awayClothesColorId = model.getId();
                        mRightCornerSign.setIv_away_color(getResources().getColor(color[model.getId()]));
                        updateColor(homeClothesColorId, awayClothesColorId);
                        pickUpList();
                    }
                });
                chooseClothesDialog2.show();
                break;
            // Each opening shows the three main entries and hides the corner-toggle panel.
            case R.id.iv_setting:
                popSetting();
                ll_sange.setVisibility(View.VISIBLE);
                ll_yincangjiaobiao_show.setVisibility(View.GONE);
                break;
            // Pauses or resumes the push through the same toggle used at start-up.
            case R.id.ll_huifuzhibo:
                onStartStreamClick();
                break;
            // Swaps the main entries for the three corner-sign toggles.
            case R.id.ll_yincangjiaobiao:
                ll_sange.setVisibility(View.GONE);
                ll_yincangjiaobiao_show.setVisibility(View.VISIBLE);
                break;
            // Ending is confirmed first; only the right button sends the end request.
            case R.id.ll_jieshutuichu:
                ProgressDialogUtil.createNoticeDialog(context, "提醒", "请确认赛事活动全部结束，再点击结束直播。", "再等等", "结束直播", false).setListener(new NoticeDialog.OnSubClickListener() {
                    @Override
                    public void onLeftBtn() {

                    }

                    @Override
                    public void onRightBtn() {
                        endMatchLive();
                    }
                });
                break;
            // Saves state before finishing so that initData can restore it when this schedule is
            // opened again.
            case R.id.ll_fanhui:
                ProgressDialogUtil.createNoticeDialog(context, "提醒", "点击暂停返回按钮，直播页面将会暂停显示黑屏，下次进入后才会继续直播", "再等等", "返回", false).setListener(new NoticeDialog.OnSubClickListener() {
                    @Override
                    public void onLeftBtn() {

                    }

                    @Override
                    public void onRightBtn() {
                        saveData();
                        mPopupWindow.dismiss();
                        finish();
                    }
                });
                break;
        }
    }

    /**
     * 弹出右侧设置窗口
     */
    private void popSetting() {
        // The end entry's visibility is refreshed from kaishizhibo each time, since the match may
        // have been started after initPop ran.
        if (kaishizhibo) {
            ll_jieshutuichu.setVisibility(View.VISIBLE);
        } else {
            ll_jieshutuichu.setVisibility(View.GONE);
        }
        // A new focusable PopupWindow is created on every opening, one sixth of the screen wide
        // and full height, with a semi-transparent background, and it replaces the previous
        // reference.
        mPopupWindow = new PopupWindow(popupWindowView,
                UIUtils.getScreenWidth() / 6, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ColorDrawable dw = new ColorDrawable(0x80000000);
        mPopupWindow.setBackgroundDrawable(dw);

        mPopupWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.BOTTOM | Gravity.RIGHT, 0, 9500);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each corner toggle hides or shows its on-screen view and stops or starts its capture, so
        // the overlay also leaves or rejoins the pushed stream. Before the first startStream the
        // captures are null and only the visibility changes.
        switch (buttonView.getId()) {

            case R.id.tb_zsj:
                if (isChecked) {
                    iv_logo.setVisibility(View.VISIBLE);
                    startPaintLogo();
                } else {
                    iv_logo.setVisibility(View.GONE);
                    stopPaintLogo();
                }

                break;
            case R.id.tb_ysj:
                if (isChecked) {
                    mRightCornerSign.setVisibility(View.VISIBLE);
                    startPaintRight();
                } else {
                    mRightCornerSign.setVisibility(View.GONE);
                    stopPaintRight();
                }

                break;
            case R.id.tb_zxj:
                if (isChecked) {
                    mLeftCornerSign.setVisibility(View.VISIBLE);
                    startPaintLeft();
                } else {
                    mLeftCornerSign.setVisibility(View.GONE);
                    stopPaintLeft();
                }

                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Removes the tapped entry and takes one point from the team its flag names (0 home, anything
     * else away). A score already at zero is not lowered, and the method returns before refreshing
     * the adapter or sending the score.
     */
    @Override
    public void onDelete(int position, ScoreBean scoreBean) {
        scoreBeanList.remove(position);
        if (scoreBean.getFlag() == 0) {
            //主队
            if (home_score == 0) return;
            home_score--;
            tv_home_score.setText("" + home_score);
        } else {
            //客队
            if (away_score == 0) return;
            away_score--;
            tv_away_score.setText("" + away_score);
        }
        scoreAdapter.setData(scoreBeanList);
        scoreAdapter.notifyDataSetChanged();
        mRightCornerSign.setTv_score(home_score + ":" + away_score);
        editMatchScore(String.valueOf(home_score), String.valueOf(away_score), "", "");
    }

    @Override
    public void onChange(int position) {
        // Moves a goal to the other team: the flag flips, one point moves from one side to the
        // other, and the entry takes the new team's colour before the score is sent.
        ScoreBean tempScoreBean = scoreBeanList.get(position);
        if (tempScoreBean.getFlag() == 0) {
            tempScoreBean.setFlag(1);
            home_score--;
            tv_home_score.setText("" + home_score);
            away_score++;
            tv_away_score.setText("" + away_score);
            tempScoreBean.setTeamColor(awayClothesColorId);
            scoreAdapter.notifyDataSetChanged();
        } else {
            tempScoreBean.setFlag(0);
            away_score--;
            tv_away_score.setText("" + away_score);
            home_score++;
            tv_home_score.setText("" + home_score);
            tempScoreBean.setTeamColor(homeClothesColorId);
            scoreAdapter.notifyDataSetChanged();
        }
        mRightCornerSign.setTv_score(home_score + ":" + away_score);
        editMatchScore(String.valueOf(home_score), String.valueOf(away_score), "", "");
    }

    /**
     * Turns a chronometer's text into a count of seconds in decimal string form. Seven-character
     * text is read as H:MM:SS, text of five or six characters as M:SS or MM:SS, and any other
     * length gives "0".
     */
    public static String getChronometerSeconds(Chronometer cmt) {
        String result;
        int second = 0;
        String text = cmt.getText().toString();
        // For example, "1:02:03" becomes 3600 + 120 + 3 = 3723.
        if (text.length() == 7) { // 时:分:秒 0:00:00
            String[] split = text.split(":");
            second = Integer.parseInt(split[0]) * 60 * 60 + Integer.parseInt(split[1]) * 60 + Integer.parseInt(split[2]);
            result = String.valueOf(second);
        } else if (text.length() >= 5 && text.length() <= 6) { // 分:秒 00:00 或 0:00
            String[] split = text.split(":");
            second = Integer.parseInt(split[0]) * 60 + Integer.parseInt(split[1]);
            result = String.valueOf(second);
        } else {
            result = String.valueOf(second);
        }
        return result;
    }

    /**
     * Subscribed with the default thread mode, so it runs on the thread that posts the TimeEvent.
     * Only events with isKaishijishi true are handled; the event's seconds become both clocks'
     * offset and the saved time, for example 90 s becomes 90000 ms.
     */
    @Subscribe
    public void onEventMainThread(TimeEvent event) {
        if (event.isKaishijishi()) {
            if (event.isPause()) {
                mChronometer.stop();
                tv_time.stop();
                isPause = true;
                // While paused, the text is also written directly because a stopped chronometer
                // does not tick to refresh it.
                mChronometer.setBase(SystemClock.elapsedRealtime() - event.getSecond() * 1000L);
                tv_time.setBase(SystemClock.elapsedRealtime() - event.getSecond() * 1000L);
                mChronometer.setText(UIUtils.converLongTimeToStr(event.getSecond() * 1000L));
                tv_time.setText(UIUtils.converLongTimeToStr(event.getSecond() * 1000L));
                time = event.getSecond() * 1000L;
            } else {
                isPause = false;
                mChronometer.setBase(SystemClock.elapsedRealtime() - event.getSecond() * 1000L);
                mChronometer.start();
                tv_time.setBase(SystemClock.elapsedRealtime() - event.getSecond() * 1000L);
                tv_time.start();
                time = event.getSecond() * 1000L;
            }
        }
    }

    /**
     * Back asks for confirmation, then saves state and finishes; the left button keeps the screen
     * open.
     */
    @Override
    public void onBackPressed() {

        ProgressDialogUtil.createNoticeDialog(context, "提醒", "点击暂停返回按钮，直播页面将会暂停显示黑屏，下次进入后才会继续直播", "再等等", "返回", false).setListener(new NoticeDialog.OnSubClickListener() {
            @Override
            public void onLeftBtn() {

            }

            @Override
            public void onRightBtn() {
                saveData();
                finish();
            }
        });
    }

    /**
     * Recolours every goal entry from its flag, so kit changes apply to past goals as well as new
     * ones.
     */
    private void updateColor(int home_color, int away_color) {
        if (scoreBeanList != null) {
            for (int i = 0; i < scoreBeanList.size(); i++) {
                if (scoreBeanList.get(i).getFlag() == 0) {
                    scoreBeanList.get(i).setTeamColor(home_color);
                } else {
                    scoreBeanList.get(i).setTeamColor(away_color);
                }

            }
            scoreAdapter.setData(scoreBeanList);
            scoreAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 收起list列表
     */
    private void pickUpList() {
        // Collapses the list to the newest entry only. With an empty list the adapter is left
        // unchanged, but the arrow icon and flag still switch.
        isZhanKai = false;
        iv_xiala.setBackgroundResource(R.mipmap.xiala);
        if (scoreBeanList.size() > 0) {
            List<ScoreBean> tempList = new ArrayList<>();
            tempList.add(scoreBeanList.get(0));
            scoreAdapter.setData(tempList);
        }
    }

    private void saveData() {
        LogUtil.d("futao", "保存数据");
        LiveDataBean liveDataBean = new LiveDataBean();
        liveDataBean.setHome_score(home_score);
        liveDataBean.setAway_score(away_score);
        liveDataBean.setHomeClothesColorId(homeClothesColorId);
        liveDataBean.setAwayClothesColorId(awayClothesColorId);

        //保存计时时间
        long temp_time = Long.parseLong(MatchLiveActivity.getChronometerSeconds(mChronometer)) * 1000;
        // The clock is saved as the parsed displayed seconds times 1000, so any fraction of a
        // second is dropped.
        liveDataBean.setTime(temp_time);

        liveDataBean.setScoreBeanList(scoreBeanList);
        liveDataBean.setPause(isPause);
        liveDataBean.setSelect(select);
        // Stored under the schedule id as a string, the same key initData reads.
        SharedPreferencesUtils.saveBean(context, String.valueOf(schedule_id), liveDataBean);
    }

    /**
     * These score and colour controls are found in initUI and used by onClick and the image
     * setters.
     */
    private ImageView iv_home_color_a;
    private ImageView iv_add_home_score;
    private ImageView iv_add_away_score;
    private ImageView iv_away_color_a;

    /**
     * Finds the mipmap named "live_color_" plus the id plus 1 by name, so id 0 maps to
     * live_color_1.
     */
    private void setHomeImage(int home_color_id) {
        // drawable 文件名
        String logo = "live_color_" + (home_color_id + 1);
        // getIdentifier returns 0 when no resource has that name.
        int ImageId = context.getResources().getIdentifier(logo, "mipmap", context.getPackageName());
        iv_home_color_a.setBackgroundResource(ImageId);
    }

    private void setAwayImage(int away_color_id) {
        // drawable 文件名
        String logo = "live_color_" + (away_color_id + 1);
        int ImageId = context.getResources().getIdentifier(logo, "mipmap", context.getPackageName());
        iv_away_color_a.setBackgroundResource(ImageId);
    }

    //修改比分
    private void editMatchScore(String team_score, String target_team_score, String team_point_score, String target_team_point_score) {
        // Sends the score to the server and decrypts the reply like the start and end requests,
        // but only shows a toast for codes other than "200". Parsing failures are ignored without
        // a message.
        mHttp.editMatchScore(context, settingBean.getMatch_id(), team_score, target_team_score, team_point_score, target_team_point_score, new FLHttpListener() {
            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                LogUtil.d(TAG, "editMatchScore");
                try {
                    String json = result.getString("DATA");
                    String data = DES.decryptDES2(context, json);
                    LogUtil.d(TAG, "data:" + data);
                    JSONObject dataObj = new JSONObject(data);
                    String code = dataObj.getString("code");
                    if (!code.equals("200")) {
                        String error = dataObj.getString("err");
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

    /**
     * A listener with an empty tick method, used in initUI as the base of an anonymous subclass
     * that overrides onChronometerTick.
     */
    public class OnChronometerTickListenerImpl implements Chronometer.OnChronometerTickListener {

        @Override
        public void onChronometerTick(Chronometer chronometer) {

        }
    }
}
