/*
 * Shows a two-button notice whose title, body and button labels all come from the constructor, and
 * forwards each press to an OnSubClickListener. Either button closes the dialog only after
 * notifying a listener, so with none set a press does nothing.
 */
package com.welrifen.live.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrifen.live.R;

public class NoticeDialog extends Dialog implements View.OnClickListener{

    private Button btn_left,btn_right;
    private OnSubClickListener listener;
    private Context context;
    private TextView tv_title,tv_info;

    private String title,content,btnLeft,btnRight;

    /**
     * The strings are only stored here; initView applies them after setContentView has inflated
     * the layout.
     */
    public NoticeDialog(Context context, int themeid, String title, String contnet, String btnLeft, String btnRight) {
        super(context, themeid);
        this.setContentView(R.layout.dialog_notice);
        this.context = context;
        this.title = title;
        this.content = contnet;
        this.content = contnet;
        this.btnLeft = btnLeft;
        this.btnRight = btnRight;
        initView();
    }

    private void initView() {
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText(title);
        tv_info = (TextView)findViewById(R.id.tv_info);
        tv_info.setText(content);
        btn_left = (Button)findViewById(R.id.btn_left);
        btn_left.setText(btnLeft);
        btn_left.setOnClickListener(this);
        btn_right = (Button)findViewById(R.id.btn_right);
        btn_right.setText(btnRight);
        btn_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // There is no default branch because only the two buttons register this click listener.
        switch (v.getId()){
            case R.id.btn_left:
                if(listener != null){
                    listener.onLeftBtn();
                    dismiss();
                }
                break;
            case R.id.btn_right:
                if(listener != null){
                    listener.onRightBtn();
                    dismiss();
                }
                break;
        }
    }

    /**
     * Should be set before the user can press a button; until then presses neither notify anyone
     * nor close the dialog.
     */
    public void setListener(OnSubClickListener listener){
        this.listener = listener;
    }

    public interface OnSubClickListener{
        void onLeftBtn();
        void onRightBtn();
    }




}
