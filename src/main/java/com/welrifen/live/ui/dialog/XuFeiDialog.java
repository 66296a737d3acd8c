/*
 * Shows the dialog_xufei layout in the caller's theme. Its single button, btn_xufei_ok, dismisses
 * it, and nothing is reported back to the caller through this class.
 */
package com.welrifen.live.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.welrifen.live.R;

/**
 * 续费说明：如何续费，点“知道了”关闭。
 */
public class XuFeiDialog extends Dialog {

    private Button btn_xufei_ok;

    public XuFeiDialog(Context context, int theme) {
        super(context, theme);
        this.setContentView(R.layout.dialog_xufei);
        btn_xufei_ok = (Button) findViewById(R.id.btn_xufei_ok);
        btn_xufei_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
