// Stand-in for the KSY streamer SDK (not served): captures a View into the stream at a set rate. There is no
// GL here: it keeps the view, size, rate and whether it is running; nothing is drawn or sent.
package com.ksyun.media.streamer.capture;

import android.view.View;

import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.util.gles.GLRender;

public class ViewCapture {
    private final GLRender glRender;
    private final SrcPin srcPin = new SrcPin();
    private int targetWidth;
    private int targetHeight;
    private float updateFps = 15.0f;
    private View view;
    private boolean released;

    public ViewCapture(GLRender glRender) {
        this.glRender = glRender;
    }

    public SrcPin getSrcPin() {
        return srcPin;
    }

    public void setTargetResolution(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }

    public void setUpdateFps(float fps) {
        updateFps = fps;
    }

    /**
     * Only the view is kept here; the SDK starts turning it into frames at the set size and rate,
     * neither of which this stub ever reads.
     */
    public void start(View view) {
        if (released) {
            throw new IllegalStateException("ViewCapture released");
        }
        this.view = view;
    }

    public void stop() {
        view = null;
    }

    public void release() {
        stop();
        srcPin.disconnect();
        released = true;
    }
}
