/*
 * Lets the user pick low, middle or high quality from three buttons and passes the choice to a
 * listener. The layout is set in the constructor, so the buttons are ready before the dialog is
 * shown.
 */
package com.welrifen.live.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.welrifen.live.R;

/**
 * 弹出框
 */
public class ChooseHuaZhiDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Button btn_low, btn_middle, btn_high;

    private OnChoseHuazhiClickListener listener;

    public ChooseHuaZhiDialog(Context context, int themeid) {
        super(context, themeid);
        setContentView(R.layout.popup_choose_huazhi);
        this.context = context;
        initView();
        initEvent();
    }

    public void initView() {
        btn_low = (Button) findViewById(R.id.btn_low);
        btn_middle = (Button) findViewById(R.id.btn_middle);
        btn_high = (Button) findViewById(R.id.btn_high);
    }

    private void initEvent() {
        btn_low.setOnClickListener(this);
        btn_middle.setOnClickListener(this);
        btn_high.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each button calls its matching listener method only when a listener is set; the dismiss
        // after the switch runs for every click.
        switch (view.getId()) {
            case R.id.btn_low:
                if (listener != null) {
                    listener.onLow();
                }
                break;
            case R.id.btn_middle:
                if (listener != null) {
                    listener.onMiddle();
                }
                break;
            case R.id.btn_high:
                if (listener != null) {
                    listener.onHigh();
                }
                break;
        }
        dismiss();
    }

    public void setListener(OnChoseHuazhiClickListener listener) {
        this.listener = listener;
    }

    public interface OnChoseHuazhiClickListener {
        public void onLow();

        public void onMiddle();

        public void onHigh();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        dismiss();
        return false;
    }

}
