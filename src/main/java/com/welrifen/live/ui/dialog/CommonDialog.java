/*
 * Builds a two-button confirmation dialog from dialog_common. The constructor inflates the layout
 * and wires both buttons to this dialog's onClick. onClick always dismisses, and for the confirm
 * button only it then calls the listener set through setListener.
 */
package com.welrifen.live.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrifen.live.R;

/**
 * 确认对话框：标题文字，取消 / 确定；确定时回调 onSure 并关闭。
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    private TextView tv_common_title;
    private Button btn_common_cancel, btn_common_sure;
    private OnSubClickListener listener;
    private String title;

    /**
     * setContentView must run before initView, because initView looks up the title and buttons in
     * that layout and would get null otherwise.
     */
    public CommonDialog(Context context, String title, int theme) {
        super(context, theme);
        this.setContentView(R.layout.dialog_common);
        this.title = title;
        initView();
    }

    private void initView() {
        tv_common_title = (TextView) findViewById(R.id.tv_common_title);
        tv_common_title.setText(title);
        btn_common_cancel = (Button) findViewById(R.id.btn_common_cancel);
        btn_common_cancel.setOnClickListener(this);
        btn_common_sure = (Button) findViewById(R.id.btn_common_sure);
        btn_common_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_common_cancel:
                dismiss();
                break;
            case R.id.btn_common_sure:
                // The dialog is dismissed before onSure runs; with no listener set, confirm
                // behaves exactly like cancel.
                dismiss();
                if (listener != null) {
                    listener.onSure();
                }
                break;
        }
    }

    public void setListener(OnSubClickListener listener) {
        this.listener = listener;
    }

    public interface OnSubClickListener {
        void onSure();
    }
}
