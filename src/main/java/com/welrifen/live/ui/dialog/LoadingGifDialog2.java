/*
 * Shows dialog_loading_gif with the default theme; outside touches do not close it, though the
 * back key still can by default.
 */
package com.welrifen.live.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.welrifen.live.R;

/**
 * 加载中对话框：转圈和“加载中...”
 */
public class LoadingGifDialog2 extends Dialog {

    public LoadingGifDialog2(Context context) {
        super(context);
        this.setContentView(R.layout.dialog_loading_gif);
        setCanceledOnTouchOutside(false);
    }
}
