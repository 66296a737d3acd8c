/*
 * Runs the phone-side push of a match stream. It configures one KSYStreamer from the SettingBean
 * passed in the Intent, starts pushing as soon as the screen is created, and draws the logo,
 * score/round sign and place/name sign into the pushed video as three ViewCapture overlays. The
 * state shared by the Activity, the right-side popup menu and the toggle buttons is mStreaming
 * (whether frames are being pushed) and kaishizhibo (whether the server has marked the match
 * live). Pushing is independent of the server state: startLive/endLive only change the server
 * record, and endLive also stops the push and returns home. TimeEvent posts keep both chronometers
 * in step.
 */
package com.welrifen.live.ui.activity.live;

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
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welrifen.live.HttpClient.FLHttpListener;
import com.welrifen.live.R;
import com.welrifen.live.bean.SettingBean;
import com.welrifen.live.event.HomeEvent;
import com.welrifen.live.event.TimeEvent;
import com.welrifen.live.tool.DES;
import com.welrifen.live.tool.ProgressDialogUtil;
import com.welrifen.live.tool.ToastUtil;
import com.welrifen.live.ui.activity.BaseActivity;
import com.welrifen.live.ui.activity.home.HomeActivity;
import com.welrifen.live.ui.dialog.LiveSetDialog;
import com.welrifen.live.ui.dialog.NoticeDialog;
import com.welrifen.live.utils.BitmapCache;
import com.welrifen.live.utils.LogUtil;
import com.welrifen.live.utils.UIUtils;
import com.welrifen.live.view.CameraHintView;
import com.welrifen.live.view.LeftCornerSign;
import com.welrifen.live.view.RightCornerSign;
import com.ksyun.media.streamer.capture.ViewCapture;
import com.ksyun.media.streamer.capture.camera.CameraTouchHelper;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.util.device.DeviceInfo;
import com.ksyun.media.streamer.util.device.DeviceInfoTools;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赛事（联赛）手机直播：推流到 push_url，角标为 logo、右上角比分计时、左下角地点名称；
 * 开始、结束直播走 liveassistant/startVideo、endVideo（vs_id）
 */
public class PhoneLiveActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static final String TAG = "PhoneLiveActivity";
    /**
     * Created in onCreate; its only posted task is the delayed restart from reStreaming, and
     * onDestroy clears and nulls it.
     */
    protected Handler mMainHandler;
    private Context context;
    protected GLSurfaceView mGLSurfaceView;
    protected CameraHintView mCameraHintView;
    /**
     * Set by handleEncodeError once an encode method has failed, so a later failure does not
     * switch back to a method that already failed.
     */
    protected boolean mSWEncoderUnsupported;
    protected boolean mHWEncoderUnsupported;

    /**
     * Inflated once in initPop and reused by every PopupWindow that popSetting creates.
     */
    View popupWindowView;
    PopupWindow mPopupWindow;
    LinearLayout ll_huifuzhibo;
    TextView tv_huifuzhibo;
    ImageView iv_tuiliu;
    private LinearLayout ll_sange;
    private LinearLayout ll_yincangjiaobiao_show;
    private LinearLayout ll_jieshutuichu;

    private SettingBean settingBean;
    private String code;
    /**
     * True once the server reports the match live, either video_status 2 on entry or a successful
     * startLive. It hides the start button and shows the end-and-exit entry.
     */
    private boolean kaishizhibo = false;
    private ImageView iv_setting;
    private ImageView iv_logo;
    private RightCornerSign mRightCornerSign;
    private LeftCornerSign mLeftCornerSign;
    private TextView tv_home_score;
    private TextView tv_away_score;
    /**
     * Both start at 0 and only ever increase, through the add buttons in onClick.
     */
    private int home_score;
    private int away_score;
    protected Chronometer mChronometer;
    private Chronometer tv_time;
    private LiveSetDialog mLiveSetDialog;
    /**
     * Passed into LiveSetDialog as its initial value, then updated from TimeEvent posts.
     */
    private boolean isPause = true;
    /**
     * Selected stage index; LiveSetDialog reports it back through setStage.
     */
    private int select = 0;
    protected LinearLayout ll_mStreamingText;
    protected TextView mStreamingText;
    private TextView tv_bit;

    protected KSYStreamer mStreamer;
    /**
     * Polls the upload bitrate once per second while streaming. It is null whenever stopStream has
     * run, so that startInfoTimer can create a fresh Timer.
     */
    protected Timer mTimer;
    /**
     * The three overlays are created together on the first startStream and then reused. Sink pins
     * 5 to 7 of the mixer belong to logo, right sign and left sign.
     */
    protected ViewCapture mPaintLogo;
    protected ViewCapture mPaintRight;
    protected ViewCapture mPaintLeft;
    /**
     * True from startStream until stopStream. Restarts, the bitrate reset and overlay restarts all
     * depend on it.
     */
    protected boolean mStreaming;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for TimeEvent delivery to onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
        context = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_phone_live);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Hides the status and navigation bars; onWindowFocusChanged applies the same flags again
        // because the system can clear them.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        // Order matters. initPop must run before startStream because startStream writes to the
        // popup's tv_huifuzhibo and iv_tuiliu. config needs settingBean and mGLSurfaceView from
        // initUI, and initData reads mChronometer.
        mMainHandler = new Handler();
        mStreamer = new KSYStreamer(this);
        initPop();
        initUI();
        config();
        initData();
        // mStreaming is false here, so this always calls startStream: the push begins even before
        // the match is marked live on the server.
        onStartStreamClick();
    }

    /**
     * Wires the popup menu: restore/pause push, hide corner signs, end and exit, back, and three
     * toggles that map to the three overlays in onCheckedChanged.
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
        popupWindowView.findViewById(R.id.ll_yincangjiaobiao).setOnClickListener(this);
        //结束退出
        ll_jieshutuichu = (LinearLayout) popupWindowView.findViewById(R.id.ll_jieshutuichu);
        ll_jieshutuichu.setOnClickListener(this);
        //返回
        popupWindowView.findViewById(R.id.ll_fanhui).setOnClickListener(this);
        ll_yincangjiaobiao_show = (LinearLayout) popupWindowView.findViewById(R.id.ll_yincangjiaobiao_show);
        ((ToggleButton) popupWindowView.findViewById(R.id.tb_zsj)).setOnCheckedChangeListener(this);
        ((ToggleButton) popupWindowView.findViewById(R.id.tb_ysj)).setOnCheckedChangeListener(this);
        ((ToggleButton) popupWindowView.findViewById(R.id.tb_zxj)).setOnCheckedChangeListener(this);
    }

    /**
     * Focus returns after dialogs and popups; the immersive flags are set again so the bars stay
     * hidden.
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
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    protected void initUI() {
        // settingBean must be present in the Intent. Every later setup step dereferences it
        // without a null check.
        settingBean = (SettingBean) getIntent().getSerializableExtra("settingbean");
        code = getIntent().getStringExtra("code");
        mGLSurfaceView = (GLSurfaceView) findViewById(R.id.gl_surface_view);
        mCameraHintView = (CameraHintView) findViewById(R.id.camera_hint);
        mStreamingText = (TextView) findViewById(R.id.start_stream_tv);
        ll_mStreamingText = (LinearLayout) findViewById(R.id.ll_start_stream_tv);
        ll_mStreamingText.setOnClickListener(this);
        // Status 2 is the value startLive also writes on success. In that state the match is
        // already live, so the start button is hidden.
        if (settingBean.getVideo_status() == 2) {
            kaishizhibo = true;
            ll_mStreamingText.setVisibility(View.GONE);
        } else {
            kaishizhibo = false;
            ll_mStreamingText.setVisibility(View.VISIBLE);
        }

        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        BitmapCache.display(settingBean.getPhoto(), iv_logo);

        mRightCornerSign = (RightCornerSign) findViewById(R.id.right_sign);
        mRightCornerSign.setTv_home_name(settingBean.getHome_team_name());
        mRightCornerSign.setTv_away_name(settingBean.getAway_team_name());
        mRightCornerSign.setTv_round(settingBean.getMatch_jieduan());
        mLeftCornerSign = (LeftCornerSign) findViewById(R.id.left_sign);
        mLeftCornerSign.setTv_league_place(settingBean.getMatch_place());
        mLeftCornerSign.setTv_league_name(settingBean.getMatch_name());

        mChronometer = (Chronometer) findViewById(R.id.chronometer);
        mChronometer.setOnClickListener(this);
        tv_time = (Chronometer) findViewById(R.id.tv_time);
        // One listener is shared by both chronometers. On each tick it turns the seconds string
        // from getChronometerSeconds into milliseconds (for example "75" becomes 75000) and
        // replaces the default text with UIUtils's format.
        Chronometer.OnChronometerTickListener tick = new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long time = Long.parseLong(getChronometerSeconds(chronometer)) * 1000;
                chronometer.setText(UIUtils.converLongTimeToStr(time));
            }
        };
        mChronometer.setOnChronometerTickListener(tick);
        tv_time.setOnChronometerTickListener(tick);

        ((TextView) findViewById(R.id.iv_home_name)).setText(settingBean.getHome_team_name());
        ((TextView) findViewById(R.id.iv_away_name)).setText(settingBean.getAway_team_name());
        tv_home_score = (TextView) findViewById(R.id.tv_home_score);
        tv_away_score = (TextView) findViewById(R.id.tv_away_score);
        findViewById(R.id.iv_add_home_score).setOnClickListener(this);
        findViewById(R.id.iv_add_away_score).setOnClickListener(this);

        tv_bit = (TextView) findViewById(R.id.tv_bit);
        iv_setting = (ImageView) findViewById(R.id.iv_setting);
        iv_setting.setOnClickListener(this);
    }

    /**
     * 配置
     */
    protected void config() {
        // The single quality value from settingBean sets capture, preview and target resolution
        // alike, so the pushed frame matches the camera size.
        mStreamer.setUrl(settingBean.getPush_url());
        LogUtil.d(TAG, "画质等级 " + settingBean.getQuality());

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
        // The code label picks three kbps values: start, max and min. For example, the middle
        // label starts at 2000 and stays within 1800 to 2200. Any label other than the low or
        // middle ones gets the highest set.
        if ("低画质".equals(code)) {
            mStreamer.setVideoKBitrate(1500, 1700, 1300);
        } else if ("中画质".equals(code)) {
            mStreamer.setVideoKBitrate(2000, 2200, 1800);
        } else {
            mStreamer.setVideoKBitrate(2500, 2700, 2300);
        }
        LogUtil.d(TAG, "画质等级 " + code);
        mStreamer.setAudioKBitrate(48);

        // The Activity is held in landscape, and the streamer rotates frames by 90 degrees to
        // match.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mStreamer.setRotateDegrees(90);

        mStreamer.setCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        // The touch helper sends touches on the preview to the camera capture and the hint view,
        // with tap-to-focus turned off.
        CameraTouchHelper cameraTouchHelper = new CameraTouchHelper();
        cameraTouchHelper.setCameraCapture(mStreamer.getCameraCapture());
        mGLSurfaceView.setOnTouchListener(cameraTouchHelper);
        cameraTouchHelper.setCameraHintView(mCameraHintView);
        cameraTouchHelper.setEnableTouchFocus(false);

        mStreamer.setDisplayPreview(mGLSurfaceView);
        mStreamer.setOnInfoListener(mOnInfoListener);
        mStreamer.setOnErrorListener(mOnErrorListener);
        mStreamer.setEnableRepeatLastFrame(false);
    }

    /**
     * The dialog receives copies of isPause, mStreaming and the current chronometer seconds at
     * construction. Because this runs before onStartStreamClick, it sees mStreaming as false. Only
     * the stage callback feeds data back.
     */
    protected void initData() {
        mLiveSetDialog = new LiveSetDialog(isPause, false, mChronometer, mStreaming, context,
                R.style.Dialog_Fullscreen, Long.valueOf(getChronometerSeconds(mChronometer)), select).setListener(new LiveSetDialog.OnSubClickListener() {
            @Override
            public void setStage(String stage, int selectedJieduan) {
                mRightCornerSign.setTv_stage(stage);
                select = selectedJieduan;
            }
        });
        mLiveSetDialog.setCanceledOnTouchOutside(true);
    }

    //开始赛事直播
    private void startLive() {
        // Asks the server to mark vs_id as live. The response field "data" holds a DES-encrypted
        // JSON string whose "code" and "message" are checked. Any parse or decrypt failure shows
        // the same network error toast as an HTTP failure.
        mHttp.startLive(settingBean.getVs_id(), new FLHttpListener() {
            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                LogUtil.d(TAG, "startLive");
                try {
                    String json = result.getString("data");
                    String data = DES.decryptDES(json);
                    LogUtil.d(TAG, "data:" + data);
                    JSONObject objA = new JSONObject(data);
                    // On success the bean status moves to 2, matching the check in initUI, and
                    // HomeEvent tells the home screen to refresh its list.
                    if (objA.getString("code").equals("200")) {
                        kaishizhibo = true;
                        settingBean.setVideo_status(2);
                        ll_mStreamingText.setVisibility(View.GONE);
                        HomeEvent homeEvent = new HomeEvent();
                        homeEvent.setRefresh(true);
                        EventBus.getDefault().post(homeEvent);
                    } else {
                        ToastUtil.showLongToast(context, objA.getString("message"));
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
    private void endLive() {
        // Ends the server record for vs_id using the same encrypted-response handling as
        // startLive. Only a "200" code stops pushing and leaves the screen; any other code keeps
        // the Activity open and shows the server message.
        mHttp.endLive(settingBean.getVs_id(), new FLHttpListener() {
            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                LogUtil.d(TAG, "endLive");
                try {
                    String json = result.getString("data");
                    String data = DES.decryptDES(json);
                    LogUtil.d(TAG, "data:" + data);
                    JSONObject objA = new JSONObject(data);
                    if (objA.getString("code").equals("200")) {
                        if (mStreaming) {
                            stopStream();
                        }
                        kaishizhibo = false;
                        // Reached only from the end entry inside the popup, so mPopupWindow was
                        // created by popSetting before this runs.
                        mPopupWindow.dismiss();

                        HomeEvent homeEvent = new HomeEvent();
                        homeEvent.setRefresh(true);
                        EventBus.getDefault().post(homeEvent);

                        Intent intent = new Intent(PhoneLiveActivity.this, HomeActivity.class);
                        // CLEAR_TOP brings back an existing HomeActivity and drops the screens
                        // above it, instead of stacking a new home screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtil.showLongToast(context, objA.getString("message"));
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
     * Null device info counts as no hardware support, so config falls back to software encoding.
     */
    protected boolean isHw264EncoderSupported() {
        DeviceInfo deviceInfo = DeviceInfoTools.getInstance().getDeviceInfo();
        if (deviceInfo != null) {
            Log.i(TAG, "deviceInfo:" + deviceInfo.printDeviceInfo());
            return deviceInfo.encode_h264 == 1;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera preview and real microphone capture resume here. onPause swaps in dummy audio
        // capture and stops the preview, so the push keeps running while the screen is away.
        mStreamer.onResume();
        mStreamer.stopImageCapture();
        mStreamer.startCameraPreview();
        mStreamer.setUseDummyAudioCapture(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mStreamer.onPause();
        mStreamer.stopCameraPreview();
        mStreamer.setUseDummyAudioCapture(true);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Pending restart tasks are removed before release so a delayed startStream cannot run on
        // a released streamer. The timer and overlays are stopped and released before the streamer
        // they draw into.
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
     * Starts the push, flips the popup entry to its pause label and icon, starts the bitrate poll,
     * and draws each overlay whose view is currently visible.
     */
    protected void startStream() {
        mStreamer.startStream();
        tv_huifuzhibo.setText("暂停推流");
        iv_tuiliu.setBackgroundResource(R.mipmap.zttl);
        mStreaming = true;
        startInfoTimer();

        // One null check covers all three overlays because they are always created together. Each
        // setRenderRect gives the pin index, left, top, width, height and alpha.
        if (mPaintLogo == null) {
            mPaintLogo = new ViewCapture(mStreamer.getGLRender());
            mPaintLogo.getSrcPin().connect(mStreamer.getImgTexMixer().getSinkPin(5));
            mStreamer.getImgTexMixer().setRenderRect(5, 0.04f, 0.04f, 0.08f, 0.14f, 1.0f);
            mPaintRight = new ViewCapture(mStreamer.getGLRender());
            mPaintRight.getSrcPin().connect(mStreamer.getImgTexMixer().getSinkPin(6));
            // The right sign's width is 0.5 * 0.625 = 0.3125.
            mStreamer.getImgTexMixer().setRenderRect(6, 0.65f, 0.03f, 0.5f * 0.625f, 0.15f, 1.0f);
            mPaintLeft = new ViewCapture(mStreamer.getGLRender());
            mPaintLeft.getSrcPin().connect(mStreamer.getImgTexMixer().getSinkPin(7));
            mStreamer.getImgTexMixer().setRenderRect(7, 0.01f, 0.86f, 0.3f, 0.1f, 1.0f);
        }
        // startPaint skips views hidden through the toggles, so a hidden sign stays out of the
        // video after a restart.
        startPaint(mPaintLogo, iv_logo);
        startPaint(mPaintRight, mRightCornerSign);
        startPaint(mPaintLeft, mLeftCornerSign);
    }

    /**
     * Reverses startStream. The Timer is cancelled and nulled because a cancelled Timer cannot be
     * scheduled again; the bitrate text resets to "0"; all three overlays stop.
     */
    protected void stopStream() {
        mStreamer.stopStream();
        tv_huifuzhibo.setText("恢复推流");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        tv_bit.setText("0");
        iv_tuiliu.setBackgroundResource(R.mipmap.kstl);
        mStreaming = false;
        mPaintLogo.stop();
        mPaintRight.stop();
        mPaintLeft.stop();
    }

    /**
     * Sizes the overlay and sets its refresh rate from the streamer's target values so the overlay
     * matches the pushed frame. Views that are not VISIBLE are left out.
     */
    private void startPaint(ViewCapture paint, View view) {
        if (view.getVisibility() == View.VISIBLE) {
            paint.setTargetResolution(mStreamer.getTargetWidth(), mStreamer.getTargetHeight());
            paint.setUpdateFps(mStreamer.getTargetFps());
            paint.start(view);
        }
    }

    /**
     * Polls once per second after a one-second delay. The reading happens on the Timer thread, and
     * the text is set back on the UI thread.
     */
    private void startInfoTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Dividing by 8 turns kilobits into kilobytes: an upload of 2000 kbps shows as
                    // 250.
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
     * Toggles pushing. It is used once in onCreate and then by the popup's restore/pause entry.
     */
    protected void onStartStreamClick() {
        if (mStreaming) {
            stopStream();
        } else {
            startStream();
        }
    }

    /**
     * Only logs; info events do not change any state.
     */
    private KSYStreamer.OnInfoListener mOnInfoListener = new KSYStreamer.OnInfoListener() {
        @Override
        public void onInfo(int what, int msg1, int msg2) {
            Log.d(TAG, "OnInfo: " + what + " msg1: " + msg1 + " msg2: " + msg2);
        }
    };

    private KSYStreamer.OnErrorListener mOnErrorListener = new KSYStreamer.OnErrorListener() {
        @Override
        public void onError(int what, int msg1, int msg2) {
            onStreamerError(what, msg1, msg2);
        }
    };

    /**
     * Dispatches streamer errors by code.
     */
    protected void onStreamerError(int what, int msg1, int msg2) {
        Log.e(TAG, "streaming error: what=" + what + " msg1=" + msg1 + " msg2=" + msg2);
        switch (what) {
            // For these codes only the camera preview is stopped, and the push is not restarted.
            case -2007:
            case -2006:
            case -2002:
            case -2001:
                mStreamer.stopCameraPreview();
                break;
            // These codes are logged and otherwise ignored.
            case -2005:
            case -2003:
                break;
            // There is no break here, so after the encoder fallback the case falls into default
            // and the push is restarted with the new encode method.
            case -1004:
            case -1003:
                handleEncodeError();
            default:
                reStreaming();
                break;
        }
    }

    /**
     * Does nothing if pushing is already stopped. Otherwise it stops now and starts again 3000 ms
     * later through mMainHandler, which onDestroy clears.
     */
    protected void reStreaming() {
        if (mStreaming) {
            stopStream();
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startStream();
                }
            }, 3000);
        }
    }

    /**
     * Steps the encoder down one level per failure. Hardware (2) moves to software (3), or
     * straight to mode 1 if software already failed; software moves to mode 1. For example:
     * hardware fails, so 3 is used; software then fails, so 1 is used. In mode 1 nothing changes.
     */
    protected void handleEncodeError() {
        int encodeMethod = mStreamer.getVideoEncodeMethod();
        // 2: 硬编码, 3: 软编码, 1: 软编码兼容模式
        if (encodeMethod == 2) {
            mHWEncoderUnsupported = true;
            mStreamer.setEncodeMethod(mSWEncoderUnsupported ? 1 : 3);
        } else if (encodeMethod == 3) {
            mSWEncoderUnsupported = true;
            mStreamer.setEncodeMethod(1);
        }
    }

    /**
     * Handles the controls on the main screen and in the popup menu.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_start_stream_tv:
                // The server-side start happens only after confirmation; "再等等" just closes the
                // dialog.
                ProgressDialogUtil.createNoticeDialog(context, "提醒", "确定一切准备就绪，开始直播吗？", "再等等", "开始", false).setListener(new NoticeDialog.OnSubClickListener() {
                    @Override
                    public void onLeftBtn() {

                    }

                    @Override
                    public void onRightBtn() {
                        startLive();
                    }
                });
                break;
            // The sign shows the home score first, for example home 2 and away 1 gives "2:1". The
            // overlay picks up the changed view while it is drawing.
            case R.id.iv_add_home_score:
                home_score++;
                tv_home_score.setText("" + home_score);
                mRightCornerSign.setTv_score(home_score + ":" + away_score);
                break;
            case R.id.iv_add_away_score:
                away_score++;
                tv_away_score.setText("" + away_score);
                mRightCornerSign.setTv_score(home_score + ":" + away_score);
                break;
            // Reuses the one dialog built in initData, so its starting values are those captured
            // at that time.
            case R.id.chronometer:
                mLiveSetDialog.show();
                break;
            // Each opening starts on the main menu list, with the corner-toggle panel hidden.
            case R.id.iv_setting:
                popSetting();
                ll_sange.setVisibility(View.VISIBLE);
                ll_yincangjiaobiao_show.setVisibility(View.GONE);
                break;
            case R.id.ll_huifuzhibo:
                onStartStreamClick();
                break;
            // Swaps the menu list for the corner-toggle panel in the same popup.
            case R.id.ll_yincangjiaobiao:
                ll_sange.setVisibility(View.GONE);
                ll_yincangjiaobiao_show.setVisibility(View.VISIBLE);
                break;
            // End and exit is shown only when kaishizhibo is true; endLive runs after
            // confirmation.
            case R.id.ll_jieshutuichu:
                ProgressDialogUtil.createNoticeDialog(context, "提醒", "请确认赛事活动全部结束，再点击结束直播。", "再等等", "结束直播", false).setListener(new NoticeDialog.OnSubClickListener() {
                    @Override
                    public void onLeftBtn() {

                    }

                    @Override
                    public void onRightBtn() {
                        endLive();
                    }
                });
                break;
            // Closes the popup first, then goes through the same back confirmation as the hardware
            // key.
            case R.id.ll_fanhui:
                mPopupWindow.dismiss();
                onBackPressed();
                break;
        }
    }

    /**
     * 弹出右侧设置窗口
     */
    private void popSetting() {
        // A new focusable PopupWindow is built on every open: one sixth of the screen width, full
        // height, on a translucent background, anchored to the bottom-right of the window.
        ll_jieshutuichu.setVisibility(kaishizhibo ? View.VISIBLE : View.GONE);
        mPopupWindow = new PopupWindow(popupWindowView,
                UIUtils.getScreenWidth() / 6, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
    }

    /**
     * Maps each toggle to its view and overlay. Any toggle id other than tb_zsj and tb_ysj falls
     * to the left sign.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        View view;
        ViewCapture paint;
        switch (buttonView.getId()) {
            case R.id.tb_zsj:
                view = iv_logo;
                paint = mPaintLogo;
                break;
            case R.id.tb_ysj:
                view = mRightCornerSign;
                paint = mPaintRight;
                break;
            default:
                view = mLeftCornerSign;
                paint = mPaintLeft;
                break;
        }
        // Hiding stops that overlay at once. Showing restarts it only while pushing; otherwise
        // startStream's visibility check picks it up later.
        view.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        if (!isChecked) {
            paint.stop();
        } else if (mStreaming) {
            startPaint(paint, view);
        }
    }

    /**
     * Timing is applied only when the event's start flag is set; other TimeEvents are ignored.
     */
    @Subscribe
    public void onEventMainThread(TimeEvent event) {
        if (event.isKaishijishi()) {
            // Moves the base back by the given seconds so both chronometers show that time
            // elapsed. For example, second = 90 puts the base 90000 ms before now.
            long base = SystemClock.elapsedRealtime() - event.getSecond() * 1000L;
            mChronometer.setBase(base);
            tv_time.setBase(base);
            // A stopped Chronometer no longer ticks, so the paused time is written as text
            // directly, in the same format the tick listener uses.
            if (event.isPause()) {
                isPause = true;
                mChronometer.stop();
                tv_time.stop();
                mChronometer.setText(UIUtils.converLongTimeToStr(event.getSecond() * 1000L));
                tv_time.setText(UIUtils.converLongTimeToStr(event.getSecond() * 1000L));
            } else {
                isPause = false;
                mChronometer.start();
                tv_time.start();
            }
        }
    }

    /**
     * Back never leaves directly; finish runs only after the user confirms in the dialog.
     */
    @Override
    public void onBackPressed() {
        ProgressDialogUtil.createNoticeDialog(context, "提醒", "点击暂停返回按钮，直播页面将会暂停显示黑屏，下次进入后才会继续直播", "再等等", "返回", false).setListener(new NoticeDialog.OnSubClickListener() {
            @Override
            public void onLeftBtn() {

            }

            @Override
            public void onRightBtn() {
                finish();
            }
        });
    }

    /**
     * Delegates to MatchLiveActivity so both screens read seconds the same way. Callers parse the
     * returned string as a long.
     */
    public static String getChronometerSeconds(Chronometer cmt) {
        return MatchLiveActivity.getChronometerSeconds(cmt);
    }
}
