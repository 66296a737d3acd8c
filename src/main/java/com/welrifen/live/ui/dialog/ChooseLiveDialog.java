/*
 * Shows a popup of live-related actions: manage, QR code, live and live control. Each action goes
 * to a listener. What appears is fixed once in the constructor: is_manage decides whether the
 * manage button shows, has_live decides whether the live section shows, and is_match picks the
 * manage label. Every action closes the popup after notifying the listener.
 */
package com.welrifen.live.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welrifen.live.R;

/**
 * 弹出框
 */
public class ChooseLiveDialog extends Dialog implements android.view.View.OnClickListener {

    private Context context;
    private Button btn_manage, btn_qr_code, btn_live, btn_live_control;
    private boolean is_manage = false;
    private boolean is_match = false;
    private LinearLayout ll_live;
    private int has_live;

    private OnChoseLiveClickListener listener;

    /**
     * The flags are stored before initView, because initView reads them to set visibility and
     * text.
     */
    public ChooseLiveDialog(Context context, int themeid, boolean is_manage, int has_live, boolean is_match) {
        super(context, themeid);
        setContentView(R.layout.popup_choose_live);
        this.context = context;
        this.is_manage = is_manage;
        this.has_live = has_live;
        this.is_match = is_match;
        initView();
        initEvent();
    }

    public void initView() {
        btn_manage = (Button) findViewById(R.id.btn_manage);
        btn_qr_code = (Button) findViewById(R.id.btn_qr_code);
        btn_live = (Button) findViewById(R.id.btn_live);
        btn_live_control = (Button) findViewById(R.id.btn_live_control);
        ll_live = (LinearLayout) findViewById(R.id.ll_live);

        if (is_manage) {
            btn_manage.setVisibility(View.VISIBLE);
        } else {
            btn_manage.setVisibility(View.GONE);
        }
        // Only 0 hides the live section; any other value, including negative numbers, shows it.
        if (has_live == 0) {
            ll_live.setVisibility(View.GONE);
        } else {
            ll_live.setVisibility(View.VISIBLE);
        }
        // The label is set even when the manage button is hidden.
        if (is_match) {
            btn_manage.setText("管理比赛");
        } else {
            btn_manage.setText("管理活动");
        }
    }

    private void initEvent() {
        btn_manage.setOnClickListener(this);
        btn_qr_code.setOnClickListener(this);
        btn_live.setOnClickListener(this);
        btn_live_control.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        // Each branch calls the listener only if one is set, then dismisses, so a popup with no
        // listener still closes on any button.
        switch (arg0.getId()) {
            case R.id.btn_manage:
                if (listener != null) {
                    listener.onManage();
                }
                dismiss();
                break;
            case R.id.btn_live:
                if (listener != null) {
                    listener.onLive();
                }
                dismiss();
                break;
            case R.id.btn_live_control:
                if (listener != null) {
                    listener.onLiveControl();
                }
                dismiss();
                break;
            case R.id.btn_qr_code:
                if (listener != null) {
                    listener.onQrCode();
                }
                dismiss();
                break;
        }
    }

    public void setListener(OnChoseLiveClickListener listener) {
        this.listener = listener;
    }

    public interface OnChoseLiveClickListener {
        public void onManage();

        public void onQrCode();

        public void onLive();

        public void onLiveControl();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        dismiss();
        return false;
    }

}
