/*
 * Runs a landscape camera live-streaming screen. onCreate builds the popup menu, reads the
 * SettingBean and quality code from the launching intent, configures the KSYStreamer (push URL,
 * resolution, encoder, bitrates) and then starts pushing at once. The push state lives in
 * mStreaming and changes only through startStream and stopStream, which also drive the upload-rate
 * timer and the two ViewCapture overlays that mix the logo and corner sign into the outgoing
 * frames. A separate flag, kaishizhibo, tracks whether the event is marked live on the server; the
 * start and end HTTP calls change it and post a HomeEvent refresh. Streamer errors either stop the
 * preview, are ignored, or restart the push after a delay, switching encoder first on encoder
 * faults.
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
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.welrifen.live.tool.DES;
import com.welrifen.live.tool.ProgressDialogUtil;
import com.welrifen.live.tool.ToastUtil;
import com.welrifen.live.ui.activity.BaseActivity;
import com.welrifen.live.ui.activity.home.HomeActivity;
import com.welrifen.live.ui.dialog.NoticeDialog;
import com.welrifen.live.utils.BitmapCache;
import com.welrifen.live.utils.LogUtil;
import com.welrifen.live.utils.UIUtils;
import com.welrifen.live.view.CameraHintView;
import com.welrifen.live.view.LeftCornerSign;
import com.ksyun.media.streamer.capture.ViewCapture;
import com.ksyun.media.streamer.capture.camera.CameraTouchHelper;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.util.device.DeviceInfo;
import com.ksyun.media.streamer.util.device.DeviceInfoTools;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveLiveActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {
    public static final String TAG = "ActiveLiveActivity";
    /**
     * Created in onCreate before initUI and config, so config and every later lifecycle call can
     * assume it is non-null; released only in onDestroy.
     */
    protected KSYStreamer mStreamer;
    PopupWindow mPopupWindow;
    private LinearLayout ll_setting;
    protected CameraHintView mCameraHintView;
    private SettingBean settingBean;
    protected Handler mMainHandler;
    protected GLSurfaceView mGLSurfaceView;
    protected TextView mStreamingText;
    protected LinearLayout ll_mStreamingText;
    private TextView tv_bit;
    /**
     * Non-null only while the upload-rate poll is scheduled; stopStream cancels it and sets it
     * back to null so the next startStream can create a fresh one, since a cancelled
     * java.util.Timer cannot take new tasks.
     */
    protected Timer mTimer;

    protected final static String START_STREAM = "开始直播";
    protected final static String STOP_STREAM = "停止直播";
    /**
     * True when the event counts as live on the server: video_status 2 at launch, or after
     * startActiveLive succeeds. It decides whether the "end and exit" menu entry and the
     * start-live button are shown, independently of whether frames are being pushed.
     */
    private boolean kaishizhibo=true;
    private ImageView iv_logo;
    /**
     * Overlay capture for the corner sign, bound to mixer sink pin 7; created lazily on the first
     * startStream and reused afterwards.
     */
    private ViewCapture mPaintLeft;
    /**
     * Overlay capture for the logo, bound to mixer sink pin 5; created lazily on the first
     * startStream and reused afterwards.
     */
    protected ViewCapture mPaintLogo;
    private LeftCornerSign mLeftCornerSign;
    private String code;
    private boolean isPause=true;
    private Context context;
    /**
     * True between startStream and stopStream; onStartStreamClick uses it to toggle, and
     * reStreaming restarts only when it is set.
     */
    protected boolean mStreaming;
    protected boolean mIsLandscape;
    /**
     * Set once an encode method has failed; handleEncodeError reads these to avoid falling back to
     * a method that already failed.
     */
    protected boolean mSWEncoderUnsupported;
    protected boolean mHWEncoderUnsupported;
    private LinearLayout ll_sange;
    LinearLayout ll_huifuzhibo;
    TextView tv_huifuzhibo;
    ImageView iv_tuiliu;
    private LinearLayout ll_yincangjiaobiao_show;
    private ToggleButton tb_zsj;
    private LinearLayout ll_ysj;
    private ToggleButton tb_zxj;
    private LinearLayout ll_jieshutuichu;

    protected int getLayoutId() {
        return R.layout.base_active_camera_activity;
    }
    protected void setDisplayPreview() {
        mStreamer.setDisplayPreview(mGLSurfaceView);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A window feature request must come before setContentView, which is why the window flags
        // are set in this order; calling requestWindowFeature after content is added throws.
        super.onCreate(savedInstanceState);
        context = this;
        //注意下面window的隐藏效果需要在 setContent之前调用， 才能有不再显示toolbar的表现
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        setContentView(getLayoutId());//设置布局
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //保持屏幕常亮
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The immersive flags exist only from API 19, so older devices keep just the
        // FLAG_FULLSCREEN window flag.
        if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE//布局位于状态栏下方
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    //全屏
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    //隐藏虚拟按键(导航栏)
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);//沉浸
        }
        mMainHandler = new Handler();
        // The streamer must exist before initPop and initUI are done, and config uses it right
        // after, so this assignment cannot move below them.
        mStreamer = new KSYStreamer(this);
        // initPop runs before initUI, so its visibility check on kaishizhibo still sees the
        // field's initial true; popSetting re-applies the check each time the menu opens.
        initPop();
        // base ui
        initUI();
        config();
        // other ui options, including users' business logic
        initData();
        bindListener();

        // Pushing starts as soon as the screen is created, before onResume starts the camera
        // preview, whether or not the event is marked live on the server.
        onStartStreamClick();
    }

    private void initPop() {
        // The popup view is inflated once here and reused by every PopupWindow that popSetting
        // creates, so the listeners bound below survive repeated openings.
        popupWindowView = getLayoutInflater().inflate(R.layout.popup_setting, null);
        ll_sange = (LinearLayout) popupWindowView.findViewById(R.id.ll_sange);
        ll_huifuzhibo = (LinearLayout) popupWindowView.findViewById(R.id.ll_huifuzhibo);
        ll_huifuzhibo.setOnClickListener(this);
        tv_huifuzhibo = (TextView) ll_huifuzhibo.findViewById(R.id.tv_huifuzhibo);
        iv_tuiliu = (ImageView) ll_huifuzhibo.findViewById(R.id.iv_tuiliu);
        LinearLayout ll_yincangjiaobiao = (LinearLayout) popupWindowView.findViewById(R.id.ll_yincangjiaobiao);
        ll_yincangjiaobiao.setOnClickListener(this);
        ll_jieshutuichu = (LinearLayout) popupWindowView.findViewById(R.id.ll_jieshutuichu);
        ll_jieshutuichu.setOnClickListener(this);
        if (kaishizhibo) {
            ll_jieshutuichu.setVisibility(View.VISIBLE);
        } else {
            ll_jieshutuichu.setVisibility(View.GONE);
        }
        LinearLayout ll_fanhui = (LinearLayout) popupWindowView.findViewById(R.id.ll_fanhui);
        ll_fanhui.setOnClickListener(this);
        ll_yincangjiaobiao_show = (LinearLayout) popupWindowView.findViewById(R.id.ll_yincangjiaobiao_show);
        tb_zsj = (ToggleButton) popupWindowView.findViewById(R.id.tb_zsj);
        tb_zsj.setOnCheckedChangeListener(this);
        ll_ysj = (LinearLayout) popupWindowView.findViewById(R.id.ll_ysj);
        // The ll_ysj row is always hidden, so only the two toggles tb_zsj and tb_zxj control
        // overlays.
        ll_ysj.setVisibility(View.GONE);
        tb_zxj = (ToggleButton) popupWindowView.findViewById(R.id.tb_zxj);
        tb_zxj.setOnCheckedChangeListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applies the immersive flags each time the window regains focus, for example after a
        // dialog or the popup closes, so the system bars are hidden again.
        if (hasFocus && Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE//布局位于状态栏下方
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    //全屏
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    //隐藏虚拟按键(导航栏)
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);//沉浸
        }
    }

    protected void initUI() {
        // settingBean must be present in the intent; initUI, config and both HTTP calls
        // dereference it without a null check.
        settingBean = (SettingBean) getIntent().getSerializableExtra("settingbean");
        code = getIntent().getStringExtra("code");
        mGLSurfaceView = (GLSurfaceView) findViewById(R.id.gl_surface_view);
        mCameraHintView = (CameraHintView) findViewById(R.id.camera_hint);
        mStreamingText = (TextView) findViewById(R.id.start_stream_tv);
        ll_mStreamingText = (LinearLayout) findViewById(R.id.ll_start_stream_tv);
        // A video_status of 2 means the event is already live, so the start-live button is hidden;
        // any other value shows it and keeps the end entry hidden.
        if (settingBean.getVideo_status() == 2) {
            kaishizhibo = true;
            ll_mStreamingText.setVisibility(View.GONE);
        } else {
            kaishizhibo = false;
            ll_mStreamingText.setVisibility(View.VISIBLE);
        }
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        BitmapCache.display(settingBean.getActive_logo(), iv_logo);
        mLeftCornerSign = (LeftCornerSign) findViewById(R.id.left_sign);
        mLeftCornerSign.setTv_league_place(settingBean.getActive_place());
        mLeftCornerSign.setTv_league_name(settingBean.getActive_name());
        tv_bit = (TextView) findViewById(R.id.tv_bit);
        ll_setting = (LinearLayout) findViewById(R.id.ll_setting);
        ll_setting.setOnClickListener(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void config() {
        // Specify the recording URL, set only once
        mStreamer.setUrl(settingBean.getPush_stream_url());
        LogUtil.d("streamdev", "Push_stream_url set");
        // The same quality value is used for capture, preview and pushed output, so none of the
        // three stages scales the picture.
        mStreamer.setCameraCaptureResolution(settingBean.getQuality());//相机采集分辨率
        mStreamer.setPreviewResolution(settingBean.getQuality());//显示预览分辨率
        mStreamer.setTargetResolution(settingBean.getQuality());//推流分辨率
        mStreamer.setVideoCodecId(1);
        mStreamer.setVideoEncodeScene(0);
        mStreamer.setVideoEncodeProfile(3);
        // encode method 2: hardware, 3: software
        if (isHw264EncoderSupported()) {
            mStreamer.setEncodeMethod(2);
        } else {
            mStreamer.setEncodeMethod(3);
        }
        // Update preview fps
        mStreamer.setPreviewFps(30f);
        // Update target fps
        mStreamer.setTargetFps(30f);
        //码率控制
        if ("低画质".equals(code)) {
            mStreamer.setVideoKBitrate(1500, 1700, 1300);
            LogUtil.d("streamdev", "画质等级" + " " + code);
        } else if ("中画质".equals(code)) {
            mStreamer.setVideoKBitrate(2000, 2200, 1800);
            LogUtil.d("streamdev", "画质等级" + " " + code);
        } else {
            mStreamer.setVideoKBitrate(2500, 2700, 2300);
            LogUtil.d("streamdev", "画质等级" + " " + code);
        }
        mStreamer.setAudioKBitrate(48);
        // Update video rotation degrees
        mIsLandscape = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mStreamer.setRotateDegrees(90);
        //打开后置摄像头预览
        mStreamer.setCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        // The touch helper is attached to the preview only to feed the hint view; touch-to-focus
        // is switched off just below.
        CameraTouchHelper cameraTouchHelper = new CameraTouchHelper();
        cameraTouchHelper.setCameraCapture(mStreamer.getCameraCapture());
        getDisplayPreview().setOnTouchListener(cameraTouchHelper);
        cameraTouchHelper.setCameraHintView(mCameraHintView);
        cameraTouchHelper.setEnableTouchFocus(false);
        //显示预览view
        setDisplayPreview();
        //设置信息回调
        mStreamer.setOnInfoListener(mOnInfoListener);
        //设置错误回调
        mStreamer.setOnErrorListener(mOnErrorListener);
        //关闭屏幕关闭时是否自动重播上一帧
        mStreamer.setEnableRepeatLastFrame(false);
    }

    /**
     * Subclasses that use a different preview view override this together with setDisplayPreview
     * so the touch helper attaches to the same view.
     */
    protected View getDisplayPreview() {
        return mGLSurfaceView;
    }

    @SuppressLint("SetTextI18n")
    protected void initData() {
    }

    /**
     * Only the start-live button gets a listener here; the popup rows were bound in initPop and
     * ll_setting in initUI.
     */
    protected void bindListener() {
        ll_mStreamingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting on the server happens only after the user confirms; the left button
                // just closes the dialog.
                ProgressDialogUtil.createNoticeDialog(context, "提醒", "确定一切准备就绪，开始直播吗？", "再等等", "开始", false)
                        .setListener(new NoticeDialog.OnSubClickListener() {
                            @Override
                            public void onLeftBtn() {

                            }

                            @Override
                            public void onRightBtn() {
                                startActiveLive();
                            }
                        });

            }
        });

    }

    /**
     * 开始直播接口
     */
    private void startActiveLive() {
        // The server reply carries an encrypted DATA string; it is decrypted and parsed as JSON,
        // and only a code of "200" counts as success.
        mHttp.startActiveLive(context, settingBean.getLive_id(), new FLHttpListener() {
            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                LogUtil.d(TAG, "startActiveLive");
                try {
                    String json = result.getString("DATA");
                    String data = DES.decryptDES2(context, json);
                    LogUtil.d(TAG, "data:" + data);
                    JSONObject objA = new JSONObject(data);
                    // On success the local SettingBean is updated so later checks of video_status
                    // agree with the server without reloading.
                    if (objA.getString("code").equals("200")) {
                        kaishizhibo = true;
                        //将本地状态改为正在直播
                        settingBean.setVideo_status(2);
                        // The view change is posted to the UI thread, since this listener does not
                        // confirm which thread it runs on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ll_mStreamingText.setVisibility(View.GONE);
                            }
                        });
                        HomeEvent homeEvent = new HomeEvent();
                        homeEvent.setRefresh(true);
                        // Posting the HomeEvent with refresh set tells subscribers to reload, so
                        // the home list reflects the new live state.
                        EventBus.getDefault().post(homeEvent);
                    } else {
                        // Failure text is read from the "message" field of the decrypted reply.
                        String error = objA.getString("message");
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
     * 关闭直播 返回首页
     */
    private void endActiveLive() {
        // Ends the event on the server and, only after a "200" reply, stops the push and leaves
        // this screen; on failure the stream keeps running.
        mHttp.endActiveLive(context, settingBean.getLive_id(), new FLHttpListener() {
            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                LogUtil.d(TAG, "endActiveLive");
                try {
                    String json = result.getString("DATA");
                    String data = DES.decryptDES2(context, json);
                    LogUtil.d(TAG, "data:" + data);
                    JSONObject objA = new JSONObject(data);
                    if (objA.getString("code").equals("200")) {
                        // onStartStreamClick toggles, so this stops the push when mStreaming is
                        // true; if the push was already paused it would start it again instead.
                        onStartStreamClick();
                        kaishizhibo = false;
                        mPopupWindow.dismiss();
                        HomeEvent homeEvent = new HomeEvent();
                        homeEvent.setRefresh(true);
                        EventBus.getDefault().post(homeEvent);
                        Intent intent = new Intent(ActiveLiveActivity.this, HomeActivity.class);
                        // With CLEAR_TOP, an existing HomeActivity in the task is brought forward
                        // and the activities above it are cleared, and finish removes this one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();

                    } else {
                        // Failure text for this call is read from the "err" field, unlike
                        // startActiveLive, which reads "message".
                        String error = objA.getString("err");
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
     * 硬编码是否支持
     */
    protected boolean isHw264EncoderSupported() {
        boolean isSupported;
        // Hardware encoding counts as supported only when device info is available and reports
        // encode_h264 as 1; a null device info means software.
        DeviceInfo deviceInfo = DeviceInfoTools.getInstance().getDeviceInfo();
        if (deviceInfo != null) {
            Log.i(TAG, "deviceInfo:" + deviceInfo.printDeviceInfo());
            isSupported = deviceInfo.encode_h264 == 1;
        } else {
            isSupported = false;
        }
        return isSupported;
    }

    protected void handleOnResume() {
        // The streamer resumes before the camera preview restarts, and real audio capture replaces
        // the dummy one used while paused.
        mStreamer.onResume();
        mStreamer.stopImageCapture();
        startCameraPreviewWithPermCheck();
        mStreamer.setUseDummyAudioCapture(false);
    }

    protected void handleOnPause() {
        // While paused the camera preview is stopped and dummy audio capture is switched on; the
        // push itself is not stopped here.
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
        super.onDestroy();
        // Pending callbacks, including a delayed restart from reStreaming, are removed before the
        // handler is dropped, so none runs after the streamer is released.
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
        if (mPaintLeft != null) {
            mPaintLeft.release();
        }
        // Released last, after the overlay captures that read from its GL render, have been freed.
        mStreamer.release();
    }

    /**
     * Order matters: the push starts first, then the timer and overlays; the overlays are created
     * only on the first call and restarted on each later one.
     */
    protected void startStream() {
        mStreamer.startStream();
        tv_huifuzhibo.setText("暂停推流");
        iv_tuiliu.setBackgroundResource(R.mipmap.zttl);
        // postInvalidate queues a redraw without requiring the UI thread.
        mStreamingText.postInvalidate();
        mStreaming = true;
        startInfoTimer();
        // init and start viewCapture
        initPaintLogo();
        initPaintLeft();
        startPaintLogo();
        startPaintLeft();

    }

    /**
     * Mirrors startStream: stops the push, the rate timer and both overlays, leaving the overlay
     * objects allocated for the next start.
     */
    protected void stopStream() {
        mStreamer.stopStream();
        tv_huifuzhibo.setText("恢复推流");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        //直播中断展示推流码率为0
        tv_bit.setText("0");
        iv_tuiliu.setBackgroundResource(R.mipmap.kstl);
        mStreamingText.postInvalidate();
        mStreaming = false;
        // stop ViewCapture
        stopPaintLogo();
        stopPaintLeft();
    }

    private void startInfoTimer() {
        // The null check stops a second timer from being scheduled if startStream runs while one
        // is active.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread every second after a one-second delay. The rate is
                    // divided by 8 in integer arithmetic, so 2400 shows as 300, and the text is
                    // set on the UI thread because views cannot be touched from the Timer thread.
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

    // paintLogo draws the logo view into the stream near the top-left corner
    protected void initPaintLogo() {
        if (mPaintLogo == null) {
            mPaintLogo = new ViewCapture(mStreamer.getGLRender());
            // Each overlay uses its own mixer sink pin, 5 here and 7 for the corner sign, so both
            // can be mixed into the frame at once.
            mPaintLogo.getSrcPin().connect(mStreamer.getImgTexMixer().getSinkPin(5));
            mStreamer.getImgTexMixer().setRenderRect(5, 0.04f, 0.04f, 0.08f, 0.14f, 1.0f);
        }
    }

    protected void initPaintLeft() {
        if (mPaintLeft == null) {
            mPaintLeft = new ViewCapture(mStreamer.getGLRender());
            mPaintLeft.getSrcPin().connect(mStreamer.getImgTexMixer().getSinkPin(7));
            // Placed along the lower-left of the output frame, wider and shorter than the logo
            // rectangle.
            mStreamer.getImgTexMixer().setRenderRect(7, 0.01f, 0.86f, 0.30f, 0.10f, 1.0f);
        }
    }
    protected void startPaintLogo() {
        if (mPaintLogo != null) {
            // Resolution and frame rate are copied from the streamer on every start, so the
            // overlay follows the configured output size and fps.
            mPaintLogo.setTargetResolution(mStreamer.getTargetWidth(), mStreamer.getTargetHeight());
            mPaintLogo.setUpdateFps(mStreamer.getTargetFps());
            // Does nothing before the first startStream, since mPaintLogo is still null then; the
            // same applies to startPaintLeft.
            mPaintLogo.start(iv_logo);
        }
    }

    protected void startPaintLeft() {
        if (mPaintLeft != null) {
            mPaintLeft.setTargetResolution(mStreamer.getTargetWidth(), mStreamer.getTargetHeight());
            mPaintLeft.setUpdateFps(mStreamer.getTargetFps());
            mPaintLeft.start(mLeftCornerSign);
        }
    }

    protected void stopPaintLogo() {
        if (mPaintLogo != null) {
            mPaintLogo.stop();
        }
    }

    protected void stopPaintLeft() {
        if (mPaintLeft != null) {
            mPaintLeft.stop();
        }
    }

    /**
     * The only toggle between pushing and paused; the popup's pause/resume row, onCreate and
     * endActiveLive all go through it.
     */
    protected void onStartStreamClick() {
        if (mStreaming) {
            stopStream();
        } else {
            startStream();
        }
    }

    protected void onStreamerInfo(int what, int msg1, int msg2) {
        Log.d(TAG, "OnInfo: " + what + " msg1: " + msg1 + " msg2: " + msg2);
        // Only logs; no info code changes streaming settings.
        switch (what) {
            case 0:
                Log.d(TAG, "KSY_STREAMER_OPEN_STREAM_SUCCESS");
                break;
            case 1000:
                Log.d(TAG, "KSY_STREAMER_CAMERA_INIT_DONE");
                break;
            case 1002:
                Log.d(TAG, "KSY_STREAMER_CAMERA_FACING_CHANGED");
                break;
            // when bw falls below the value in msg1 for a period, user can
            // change video resolution and/or bitrate
            case 3001:
                Log.d(TAG, "KSY_STREAMER_FRAME_SEND_SLOW " + msg1 + "ms");
                LogUtil.d("streamdev", "Network not good!");
                break;
            case 3002:
                Log.d(TAG, "BW raise to " + msg1 / 1000 + "kbps");
                break;
            case 3003:
                Log.d(TAG, "BW drop to " + msg1 / 1000 + "kpbs");
                break;
            default:
                break;
        }
    }

    protected void onStreamerError(int what, int msg1, int msg2) {
        Log.e(TAG, "streaming error: what=" + what + " msg1=" + msg1 + " msg2=" + msg2);
        // Error codes fall into three groups: these four only stop the camera preview, the next
        // two are ignored, and everything else restarts the push.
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
            // encoder errors: switch the encode method, then restart
            case -1004:
            case -1003:
                handleEncodeError();
                reStreaming(what);
                LogUtil.d("streamdev", "restart");
                break;
            default:
                reStreaming(what);

                LogUtil.d("streamdev", "restart");

                break;
        }
    }

    /**
     * Restarts only if currently pushing: it stops now and starts again 3000 ms later on the main
     * handler. If a second error arrives within the delay, mStreaming is already false, so no
     * extra restart is queued.
     */
    protected void reStreaming(final int err) {
        if (mStreaming) {
            stopStream();
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startStream();
                }
            }, 3000);//delay 3s
        }
    }

    /**
     * Moves down a fixed chain: hardware (2) goes to software (3), or straight to compat mode (1)
     * if software already failed; software goes to compat. For example, a hardware fault then a
     * software fault ends on method 1. A fault in method 1 changes nothing.
     */
    protected void handleEncodeError() {
        int encodeMethod = mStreamer.getVideoEncodeMethod();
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

    protected void startCameraPreviewWithPermCheck() {
        mStreamer.startCameraPreview();
    }

    /**
     * Both listeners only forward to the protected handlers, so subclasses can override
     * onStreamerInfo and onStreamerError.
     */
    private KSYStreamer.OnInfoListener mOnInfoListener = new KSYStreamer.OnInfoListener() {
        @Override
        public void onInfo(int what, int msg1, int msg2) {
            onStreamerInfo(what, msg1, msg2);
        }
    };

    private KSYStreamer.OnErrorListener mOnErrorListener = new KSYStreamer.OnErrorListener() {
        @Override
        public void onError(int what, int msg1, int msg2) {
            onStreamerError(what, msg1, msg2);
        }
    };
    /**
     * Built by initPop and shared by every PopupWindow made in popSetting.
     */
    View popupWindowView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opening the menu always shows the main rows and hides the overlay-toggle panel,
            // whichever panel was open last time.
            case R.id.ll_setting:
                popSetting();
                ll_sange.setVisibility(View.VISIBLE);
                ll_yincangjiaobiao_show.setVisibility(View.GONE);
                break;
            case R.id.ll_huifuzhibo:
                onStartStreamClick();
                break;
            // Swaps the popup content to the overlay toggles without closing the popup.
            case R.id.ll_yincangjiaobiao:
                ll_sange.setVisibility(View.GONE);
                ll_yincangjiaobiao_show.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_jieshutuichu:
                ProgressDialogUtil.createNoticeDialog(context, "提醒", "请确认赛事活动全部结束，再点击结束直播。", "再等等", "结束直播", false)
                        .setListener(new NoticeDialog.OnSubClickListener() {
                            @Override
                            public void onLeftBtn() {

                            }

                            @Override
                            public void onRightBtn() {
                                endActiveLive();
                            }
                        });

                break;
            case R.id.ll_fanhui:
                // Leaving this way only finishes the screen; the server-side live state is not
                // changed.
                ProgressDialogUtil.createNoticeDialog(context, "提醒", "点击暂停返回按钮，直播页面将会暂停显示黑屏，下次进入后才会继续直播", "再等等", "返回", false)
                        .setListener(new NoticeDialog.OnSubClickListener() {
                            @Override
                            public void onLeftBtn() {

                            }

                            @Override
                            public void onRightBtn() {
                                mPopupWindow.dismiss();
                                finish();
                            }
                        });

                break;
            default:
                break;
        }
    }

    private void popSetting() {
        // Re-checked on every opening, so the end entry follows changes made by the start and end
        // calls.
        if (kaishizhibo) {
            ll_jieshutuichu.setVisibility(View.VISIBLE);//直播已开始，显示结束退出
        } else {
            ll_jieshutuichu.setVisibility(View.GONE);
        }

        // 设置PopupWindow的View
        mPopupWindow = new PopupWindow(popupWindowView, UIUtils.getScreenWidth() / 6, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置PopupWindow的背景
        ColorDrawable dw = new ColorDrawable(0x80000000);
        mPopupWindow.setBackgroundDrawable(dw);
        // 设置PopupWindow显示的位置
        View view = getWindow().getDecorView();
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, 0, 9500);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.tb_zsj:
                // Each toggle both hides the on-screen view and starts or stops its capture, so
                // the overlay disappears from the pushed video as well.
                if (isChecked) {
                    iv_logo.setVisibility(View.VISIBLE);
                    startPaintLogo();
                } else {
                    iv_logo.setVisibility(View.GONE);
                    stopPaintLogo();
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

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so Back leaves only through the confirm button of
        // this dialog.
        ProgressDialogUtil.createNoticeDialog(context, "提醒", "点击暂停返回按钮，直播页面将会暂停显示黑屏，下次进入后才会继续直播", "再等等", "返回", false)
                .setListener(new NoticeDialog.OnSubClickListener() {
                    @Override
                    public void onLeftBtn() {

                    }

                    @Override
                    public void onRightBtn() {
                        finish();
                    }
                });
    }
}
