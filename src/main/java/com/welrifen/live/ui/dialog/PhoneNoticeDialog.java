/*
 * Shows a one-action notice from dialog_phone_notice whose bottom area is the only clickable view.
 * Pressing it calls the listener's onSure and closes the dialog.
 */
package com.welrifen.live.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.welrifen.live.R;

public class PhoneNoticeDialog extends Dialog implements View.OnClickListener{

    private RelativeLayout rl_bottom;
    private OnSubClickListener listener;
    private Context context;

    public PhoneNoticeDialog(Context context, int themeid) {
        super(context, themeid);
        this.setContentView(R.layout.dialog_phone_notice);
        this.context = context;
        initView();
    }

    private void initView() {
        rl_bottom = (RelativeLayout)findViewById(R.id.rl_bottom);
        rl_bottom.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_bottom:
                // The dialog closes only when a listener is set; without one, the press has no
                // effect.
                if(listener != null){
                    listener.onSure();
                    dismiss();
                }
                break;
        }
    }

    public void setListener(OnSubClickListener listener){
        this.listener = listener;
    }

    public interface OnSubClickListener{
        void onSure();
    }
}
