// Stand-in for the KSY streamer SDK (not served): keeps its settings and its preview and stream state and reports
// through the listeners on the main thread, as the SDK does; there is no camera or encoder and it sends nothing.
package com.ksyun.media.streamer.kit;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ksyun.media.streamer.capture.CameraCapture;
import com.ksyun.media.streamer.filter.imgtex.ImgTexMixer;
import com.ksyun.media.streamer.util.gles.GLRender;

public class KSYStreamer {
    // info codes (onInfo what)
    private static final int INFO_OPEN_STREAM_SUCCESS = 0;
    private static final int INFO_CAMERA_INIT_DONE = 1000;
    // error codes (onError what)
    private static final int ERROR_CONNECT_FAILED = -1006;

    // resolution index 0..4 → 360p, 480p, 540p, 720p, 1080p (long side x short side)
    private static final int[][] RESOLUTIONS = {{640, 360}, {854, 480}, {960, 540}, {1280, 720}, {1920, 1080}};

    public interface OnInfoListener {
        void onInfo(int what, int msg1, int msg2);
    }

    public interface OnErrorListener {
        void onError(int what, int msg1, int msg2);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CameraCapture cameraCapture = new CameraCapture();
    private final GLRender glRender = new GLRender();
    private final ImgTexMixer imgTexMixer = new ImgTexMixer();

    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;
    private GLSurfaceView displayPreview;

    private String url;
    private int cameraCaptureResolution = 1;
    private int previewResolution = 1;
    private int targetResolution = 1;
    private int videoCodecId = 1;
    private int videoEncodeScene;
    private int videoEncodeProfile;
    private int encodeMethod = 3;
    private float previewFps = 15.0f;
    private float targetFps = 15.0f;
    private int initVideoKBitrate = 600;
    private int maxVideoKBitrate = 800;
    private int minVideoKBitrate = 200;
    private int audioKBitrate = 48;
    private int rotateDegrees;
    private volatile boolean enableRepeatLastFrame = true;
    private boolean useDummyAudioCapture;

    // streaming: asked to stream; connected: the stream is open (needs a url and a running camera)
    private volatile boolean streaming;
    private volatile boolean connected;
    private boolean paused;
    private int session;

    public KSYStreamer(Context context) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    /**
     * The view is only stored and then dropped on release, so nothing is ever drawn into it, while
     * the SDK renders the camera preview there.
     */
    public void setDisplayPreview(GLSurfaceView view) {
        displayPreview = view;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Like the other capture, preview and encoder settings, this one is only stored, whereas the
     * SDK applies them to capture and encoding. Of these, this stub reads back only the target
     * resolution, the rotation, the initial video and audio bitrates, the repeat-last-frame flag,
     * the encode method and the target fps. The first of them feed getTargetWidth, getTargetHeight
     * and getCurrentUploadKBitrate, and the last two go to their getters.
     */
    public void setCameraCaptureResolution(int idx) {
        cameraCaptureResolution = idx;
    }

    public void setPreviewResolution(int idx) {
        previewResolution = idx;
    }

    public void setTargetResolution(int idx) {
        targetResolution = idx;
    }

    public void setVideoCodecId(int codecId) {
        videoCodecId = codecId;
    }

    public void setVideoEncodeScene(int scene) {
        videoEncodeScene = scene;
    }

    public void setVideoEncodeProfile(int profile) {
        videoEncodeProfile = profile;
    }

    /**
     * 1: software compatible, 2: hardware, 3: software.
     */
    public void setEncodeMethod(int method) {
        encodeMethod = method;
    }

    public int getVideoEncodeMethod() {
        return encodeMethod;
    }

    public void setPreviewFps(float fps) {
        previewFps = fps;
    }

    public void setTargetFps(float fps) {
        targetFps = fps;
    }

    public float getTargetFps() {
        return targetFps;
    }

    public void setVideoKBitrate(int initVideoKBitrate, int maxVideoKBitrate, int minVideoKBitrate) {
        this.initVideoKBitrate = initVideoKBitrate;
        this.maxVideoKBitrate = maxVideoKBitrate;
        this.minVideoKBitrate = minVideoKBitrate;
    }

    public void setAudioKBitrate(int kBitrate) {
        audioKBitrate = kBitrate;
    }

    public void setRotateDegrees(int degrees) {
        rotateDegrees = degrees;
    }

    public void setCameraFacing(int facing) {
        cameraCapture.setCameraFacing(facing);
    }

    public int getCameraFacing() {
        return cameraCapture.getCameraFacing();
    }

    public CameraCapture getCameraCapture() {
        return cameraCapture;
    }

    public GLRender getGLRender() {
        return glRender;
    }

    public ImgTexMixer getImgTexMixer() {
        return imgTexMixer;
    }

    public void setEnableRepeatLastFrame(boolean enable) {
        enableRepeatLastFrame = enable;
    }

    public void setUseDummyAudioCapture(boolean useDummy) {
        useDummyAudioCapture = useDummy;
    }

    /**
     * Width of the pushed video: the long side when rotated by 90 or 270 degrees (landscape), else the short side.
     */
    public int getTargetWidth() {
        int[] size = RESOLUTIONS[Math.max(0, Math.min(targetResolution, RESOLUTIONS.length - 1))];
        return rotateDegrees % 180 != 0 ? size[0] : size[1];
    }

    public int getTargetHeight() {
        int[] size = RESOLUTIONS[Math.max(0, Math.min(targetResolution, RESOLUTIONS.length - 1))];
        return rotateDegrees % 180 != 0 ? size[1] : size[0];
    }

    /**
     * Opens the camera; reports camera ready (info 1000), then opens a stream that was asked for before.
     */
    public void startCameraPreview() {
        if (cameraCapture.isPreviewing()) {
            return;
        }
        cameraCapture.start();
        postInfo(INFO_CAMERA_INIT_DONE);
        if (streaming && !connected) {
            openStream(session);
        }
    }

    public void stopCameraPreview() {
        cameraCapture.stop();
    }

    public boolean isPreviewing() {
        return cameraCapture.isPreviewing();
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    /**
     * The SDK's still-image source (pushing a picture instead of the camera); never started here.
     */
    public void stopImageCapture() {
    }

    /**
     * Without a url: error -1006 (connect failed). With one: streaming; the stream opens (info 0) at once when
     * the camera is previewing, else as soon as startCameraPreview runs. Returns false when already streaming.
     */
    public boolean startStream() {
        if (streaming) {
            return false;
        }
        streaming = true;
        connected = false;
        final int current = ++session;
        if (TextUtils.isEmpty(url)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (current != session || !streaming) {
                        return;
                    }
                    streaming = false;
                    if (onErrorListener != null) {
                        onErrorListener.onError(ERROR_CONNECT_FAILED, 0, 0);
                    }
                }
            });
        } else if (cameraCapture.isPreviewing()) {
            openStream(current);
        }
        return true;
    }

    public boolean stopStream() {
        if (!streaming) {
            return false;
        }
        streaming = false;
        connected = false;
        session++;
        return true;
    }

    public boolean isStreaming() {
        return streaming;
    }

    /**
     * kbit/s the stream carries: 0 until it is open, then the initial video bitrate plus the audio bitrate; while
     * the camera is stopped and the last frame is not repeated, audio only. Nothing is really sent, so there is
     * no bandwidth estimate to lower it.
     */
    public int getCurrentUploadKBitrate() {
        if (!connected) {
            return 0;
        }
        boolean video = cameraCapture.isPreviewing() || enableRepeatLastFrame;
        return (video ? initVideoKBitrate : 0) + audioKBitrate;
    }

    public void release() {
        stopStream();
        stopCameraPreview();
        mainHandler.removeCallbacksAndMessages(null);
        onInfoListener = null;
        onErrorListener = null;
        displayPreview = null;
    }

    private void openStream(final int current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (current != session || !streaming || connected) {
                    return;
                }
                connected = true;
                if (onInfoListener != null) {
                    onInfoListener.onInfo(INFO_OPEN_STREAM_SUCCESS, 0, 0);
                }
            }
        });
    }

    private void postInfo(final int what) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onInfoListener != null) {
                    onInfoListener.onInfo(what, 0, 0);
                }
            }
        });
    }
}
