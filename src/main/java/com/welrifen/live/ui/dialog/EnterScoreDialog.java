/*
 * Builds the score-entry dialog from dialog_enter_score and routes both buttons through one click
 * handler. A host registers an OnChoseClickListener. The left button reports a bare cancel. The
 * right button reads the four text fields at that moment and hands them over before closing.
 */
package com.welrifen.live.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welrifen.live.R;

/**
 * Collects two team scores and two point scores as raw text.
 */
public class EnterScoreDialog extends Dialog implements View.OnClickListener{

    private EditText ed_team_score;
    private EditText ed_target_team_score;
    private EditText ed_team_point_score;
    private EditText ed_target_team_point_score;
    private Button btn_left, btn_right;
    private OnChoseClickListener listener;

    private String team_score,target_team_score,team_point_score,target_team_point_score;
    private Context context;


    public EnterScoreDialog(Context context, int themeid) {
        super(context, themeid);
        this.setContentView(R.layout.dialog_enter_score);
        this.context = context;
        initView();
        initEvent();
    }

    /**
     * Runs from the constructor after setContentView, so every findViewById here finds the
     * inflated views.
     */
    public void initView() {
        ed_team_score = (EditText) findViewById(R.id.ed_team_score);
        ed_target_team_score = (EditText) findViewById(R.id.ed_target_team_score);
        ed_team_point_score = (EditText) findViewById(R.id.ed_team_point_score);
        ed_target_team_point_score = (EditText) findViewById(R.id.ed_target_team_point_score);
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setOnClickListener(this);

    }

    private void initEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                // With no listener set, the left button neither notifies anyone nor closes the
                // dialog.
                if (listener != null) {
                    listener.onLeftBtn();
                    dismiss();
                }
                break;
            case R.id.btn_right:
                if (listener != null) {
                    // The texts are read only at click time and passed exactly as typed, so empty
                    // or non-numeric input reaches the listener unchanged and parsing is left to
                    // it.
                    listener.onRightBtn(ed_team_score.getText().toString(),ed_target_team_score.getText().toString(),
                            ed_team_point_score.getText().toString(),ed_target_team_point_score.getText().toString());
                }
                // Unlike the left button, this closes the dialog whether or not a listener is set.
                dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * onClick reads this field on every click, so a listener set after construction still takes
     * effect.
     */
    public void setListener(OnChoseClickListener listener) {
        this.listener = listener;
    }


    public interface OnChoseClickListener {
        void onLeftBtn();
        void onRightBtn(String team_score,String target_team_score,String team_point_score,String target_team_point_score);
    }


}
