// Stand-in for the KSY streamer SDK (not served): turns touches on the preview into camera focus. There is no
// camera here to focus, so it keeps its settings and leaves every touch to the view.
package com.ksyun.media.streamer.capture.camera;

import android.view.MotionEvent;
import android.view.View;

import com.ksyun.media.streamer.capture.CameraCapture;

public class CameraTouchHelper implements View.OnTouchListener {
    private CameraCapture cameraCapture;
    private View cameraHintView;
    private boolean enableTouchFocus = true;

    public void setCameraCapture(CameraCapture cameraCapture) {
        this.cameraCapture = cameraCapture;
    }

    public void setCameraHintView(View cameraHintView) {
        this.cameraHintView = cameraHintView;
    }

    /**
     * Stored only, since onTouch never checks it, whereas the SDK focuses the camera at the
     * touched point while it is on.
     */
    public void setEnableTouchFocus(boolean enable) {
        enableTouchFocus = enable;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
