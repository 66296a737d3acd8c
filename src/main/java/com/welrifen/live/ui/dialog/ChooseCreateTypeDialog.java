/*
 * Offers a choice between two create types in a radio group and reports it as 1 or 2 to a
 * listener. The layout is inflated in onCreate, so the views exist only once the dialog is first
 * shown. Tapping rl_click just closes it.
 */
package com.welrifen.live.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.welrifen.live.R;

/**
 * 新建选择栏目
 */
public class ChooseCreateTypeDialog extends Dialog implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup radio;
    private OnTypeClickListener listener;

    /**
     * The listener can be supplied here or replaced later with setTypeClickListener.
     */
    public ChooseCreateTypeDialog(Context context, int themeResId, OnTypeClickListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_type);
        initView();
    }

    private void initView() {
        radio = (RadioGroup) findViewById(R.id.rg_tab);
        radio.setOnCheckedChangeListener(this);
        findViewById(R.id.rl_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface OnTypeClickListener {
        public void OnTypeClick(int type);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The dialog is dismissed before the listener runs. Activity maps to 1 and match to 2; any
        // other id is ignored.
        switch (checkedId) {
            case R.id.rb_create_activity:
                dismiss();
                listener.OnTypeClick(1);
                break;
            case R.id.rb_create_match:
                dismiss();
                listener.OnTypeClick(2);
                break;

            default:
                break;
        }
    }

    public void setTypeClickListener(OnTypeClickListener listener) {
        this.listener = listener;
    }
}
