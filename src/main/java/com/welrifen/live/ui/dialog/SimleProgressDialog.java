/*
 * Shows a progress spinner without a percentage, in the simple_dialog style. Its key handling
 * swallows Menu and Search, and lets Back close it only when needCancle is true.
 */
package com.welrifen.live.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

import com.welrifen.live.R;

/**
 *  进度条，没有进度
 */
public class SimleProgressDialog extends Dialog {

    private boolean needCancle =false;

    private boolean isBottom = false;

    /**
     * needCancle decides whether Back can close it.
     */
    public SimleProgressDialog(Context context,boolean isBottom,boolean needCancle) {
        super(context, R.style.simple_dialog);
        this.isBottom = isBottom;
        setContentView(R.layout.frame_layout_simpleprogressdialog);
        this.needCancle =needCancle;
    };

    /** 按键监听事件 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so Menu and Search never reach the dialog's default
        // handling.
        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
            return true;
        case KeyEvent.KEYCODE_SEARCH:
            return true;
        case KeyEvent.KEYCODE_BACK:
            if(!needCancle){
                return true;
            }
            // There is no return after dismissing, so control falls through to default and Back is
            // also passed to super.onKeyDown.
            this.dismiss();

		default:// 其它继续按键分发
            return super.onKeyDown(keyCode, event);
        }
    }



}
