/*
 * A confirm/cancel dialog with a title, reporting the result to one optional listener. Each button
 * dismisses the dialog before calling back. A back-key cancel goes through the cancel listener and
 * reports onDismiss, so confirm and every kind of cancel each produce exactly one callback.
 */
package com.welrifen.live.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrifen.live.R;

/**
 * 切换提示对话框：标题文字，确定 / 取消。
 * 确定回调 onSure；取消（按钮或返回键）回调 onDismiss。两者都会关闭对话框。
 */
public class ChangeDialog extends Dialog implements View.OnClickListener {

    private TextView tv_change_title;
    private Button btn_change_sure, btn_change_cancel;
    private OnSubClickListener listener;
    private String title;

    /**
     * The theme is applied through context, and activity is only recorded as the owner. The title
     * must be passed in here because initView sets the text once, straight from the constructor.
     */
    public ChangeDialog(Activity activity, Context context, String title, int theme) {
        super(context, theme);
        setOwnerActivity(activity);
        this.setContentView(R.layout.dialog_change);
        this.title = title;
        initView();
    }

    private void initView() {
        tv_change_title = (TextView) findViewById(R.id.tv_change_title);
        tv_change_title.setText(title);
        btn_change_sure = (Button) findViewById(R.id.btn_change_sure);
        btn_change_sure.setOnClickListener(this);
        btn_change_cancel = (Button) findViewById(R.id.btn_change_cancel);
        btn_change_cancel.setOnClickListener(this);
        // 返回键取消时也算取消
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // dismiss() from the buttons does not fire the cancel listener, so this path adds
                // no second onDismiss after the cancel button.
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change_sure:
                // Dismissal does not depend on the listener: with none set, both buttons just
                // close the dialog.
                dismiss();
                if (listener != null) {
                    listener.onSure();
                }
                break;
            case R.id.btn_change_cancel:
                dismiss();
                if (listener != null) {
                    listener.onDismiss();
                }
                break;
        }
    }

    public void setListener(OnSubClickListener listener) {
        this.listener = listener;
    }

    public interface OnSubClickListener {
        void onSure();

        void onDismiss();
    }
}
