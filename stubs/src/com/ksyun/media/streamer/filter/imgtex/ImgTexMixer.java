// Stand-in for the KSY streamer SDK (not served): the video mixer; it keeps its input pins and the rectangle
// (relative to the output frame) and alpha each input is drawn with. Nothing is drawn.
package com.ksyun.media.streamer.filter.imgtex;

import android.graphics.RectF;
import android.util.SparseArray;

import com.ksyun.media.streamer.framework.SinkPin;

public class ImgTexMixer {
    private final SparseArray<SinkPin> sinkPins = new SparseArray<SinkPin>();
    private final SparseArray<RectF> rects = new SparseArray<RectF>();
    private final SparseArray<Float> alphas = new SparseArray<Float>();

    public SinkPin getSinkPin(int idx) {
        SinkPin pin = sinkPins.get(idx);
        if (pin == null) {
            pin = new SinkPin();
            sinkPins.put(idx, pin);
        }
        return pin;
    }

    /**
     * x, y, w and h are fractions of the output frame's width and height.
     */
    public void setRenderRect(int idx, float x, float y, float w, float h, float alpha) {
        // Stored only, since nothing here reads rects or alphas back, whereas the SDK draws input
        // idx into this rectangle with this alpha.
        rects.put(idx, new RectF(x, y, x + w, y + h));
        alphas.put(idx, alpha);
    }
}
