/*
 * Scans QR codes from the camera preview. The UI thread owns the camera and the surface, while a
 * dedicated HandlerThread decodes at most one frame at a time. Preview starts once the camera is
 * open and the surface exists, whichever happens last. The camera is opened on resume or after
 * permission is granted, and released on pause. The first decoded text is sent back as the result
 * and the activity finishes.
 */
package com.welrifen.live.ui.activity.code;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welrifen.live.R;
import com.welrifen.live.tool.ToastUtil;
import com.welrifen.live.ui.activity.BaseActivity;
import com.welrifen.live.utils.LogUtil;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 扫一扫：从相机预览帧中识别二维码，识别到后以 "result" 返回文字并关闭。
 */
public class QRcodeCaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "QRcodeCaptureActivity";
    private static final int REQUEST_CAMERA = 1;

    private ImageView left_res;
    private SurfaceView surface_view;
    private SurfaceHolder surfaceHolder;
    private boolean hasSurface = false;
    private boolean permissionGranted = false;

    private Camera camera;
    private int previewWidth;
    private int previewHeight;

    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * These two flags are shared by the UI and decode threads, hence volatile. decoding allows
     * only one frame in flight, and found stops all work after the first successful decode.
     */
    private volatile boolean decoding = false;
    private volatile boolean found = false;
    private final QRCodeReader reader = new QRCodeReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_capture);
        left_res = (ImageView) findViewById(R.id.left_res);
        surface_view = (SurfaceView) findViewById(R.id.surface_view);
        left_res.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");

        // With no camera, the activity leaves before the decode thread exists, which is why
        // onDestroy checks decodeThread for null.
        if (Camera.getNumberOfCameras() == 0) {
            ToastUtil.showShortToast(context, "未检测到摄像头");
            finish();
            return;
        }
        surfaceHolder = surface_view.getHolder();
        surfaceHolder.addCallback(this);

        decodeThread = new HandlerThread("qrcode-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());

        // If permission is already held, onResume opens the camera; otherwise opening waits for
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            permissionGranted = true;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionGranted = true;
            // Opening here covers the case where onResume ran before the grant arrived; any later
            // onResume returns early because camera is already set.
            openCamera();
        } else {
            ToastUtil.showShortToast(context, "请允许使用相机后再扫码");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (permissionGranted) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // The camera is released before pausing so other apps can use it, and it is reopened in
        // onResume.
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (decodeThread != null) {
            decodeThread.quit();
        }
        super.onDestroy();
    }

    private void openCamera() {
        // Guards against opening twice, since both onResume and the permission callback call this
        // method.
        if (camera != null || isFinishing()) {
            return;
        }
        try {
            camera = Camera.open(findBackCamera());
        } catch (RuntimeException e) {
            LogUtil.d(TAG, "open camera " + e);
            camera = null;
        }
        if (camera == null) {
            ToastUtil.showShortToast(context, "无法打开摄像头");
            finish();
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // The size is read back after setParameters, so decode uses the size the camera will
        // actually deliver.
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        // Rotation affects only the on-screen preview; frames still arrive in sensor orientation,
        // which is why decode uses the unrotated width and height.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        if (hasSurface) {
            startPreview();
        }
    }

    private int findBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        // With no back-facing camera, the first camera is used.
        return 0;
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            LogUtil.d(TAG, "start preview " + e);
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared before stopping, so no frame reaches onPreviewFrame after
            // release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        // Preview starts here only if the camera opened first; otherwise openCamera starts it.
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * 每一帧预览：上一帧还在识别时跳过，否则交给识别线程
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // A busy decoder, a finished scan or a missing handler makes the frame be dropped rather
        // than queued, so the decoder always gets a recent frame.
        if (found || decoding || data == null || decodeHandler == null) {
            return;
        }
        decoding = true;
        final byte[] frame = data;
        // The size is copied now, so a camera reopened during decoding cannot change the values
        // this task uses.
        final int width = previewWidth;
        final int height = previewHeight;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(frame, width, height);
                decoding = false;
                // Checking found again keeps a second success from posting another result.
                if (text != null && !found) {
                    found = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onDecoded(text);
                        }
                    });
                }
            }
        });
    }

    private String decode(byte[] data, int width, int height) {
        // The luminance source reads the first width*height bytes as brightness. For a 1280x720
        // preview that is 921600 bytes, so shorter buffers are skipped.
        if (width <= 0 || height <= 0 || data.length < width * height) {
            return null;
        }
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            Result result = reader.decode(bitmap, hints);
            return result.getText();
        } catch (Exception e) {
            // 这一帧里没有二维码
            return null;
        } finally {
            // reset runs after every attempt, whether it succeeds or fails, before the reader sees
            // the next frame.
            reader.reset();
        }
    }

    private void onDecoded(String text) {
        LogUtil.d(TAG, "result:" + text);
        // The camera is closed before the result is set, so no more frames arrive while the
        // activity finishes.
        closeCamera();
        Intent intent = new Intent();
        intent.putExtra("result", text);
        setResult(RESULT_OK, intent);
        finish();
    }
}
