/*
 * A plain View with only the two standard constructors, so it can be built in code or inflated
 * from XML; it adds no drawing or touch handling of its own.
 */
package com.welrifen.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 直播预览上的对焦提示层，交给推流 SDK 的 CameraTouchHelper；本身是一个普通的透明 View。
 */
public class CameraHintView extends View {

    public CameraHintView(Context context) {
        super(context);
    }

    public CameraHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
