/*
 * Shows the dialog_set_time layout in the given theme and accepts an OnSubClickListener.
 */
package com.welrifen.live.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.welrifen.live.R;

/**
 * Shows dialog_set_time.
 */
public class SetTimeDialog extends Dialog implements View.OnClickListener {
    private OnSubClickListener listener;

    private Context context;

    public SetTimeDialog(Context context, int themeid, long second) {
        super(context, themeid);
        this.context = context;

        // The layout is set inside the constructor, so the dialog is ready to show as soon as it
        // is built.
        this.setContentView(R.layout.dialog_set_time);
        initView();
    }

    private void initView() {


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }


    public void setListener(OnSubClickListener listener) {
        this.listener = listener;
    }

    public interface OnSubClickListener {

    }


}
