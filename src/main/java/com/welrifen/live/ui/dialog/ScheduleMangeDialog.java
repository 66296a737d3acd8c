/*
 * Presents a manage menu for a schedule entry with edit, share and delete items, plus enter-score
 * for matches. The is_match flag picks the delete label and whether the score row is shown. Each
 * item reports to an OnChoseClickListener and then closes the menu. Touches that reach the dialog
 * itself, rather than an item, also close it.
 */
package com.welrifen.live.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrifen.live.R;

public class ScheduleMangeDialog extends Dialog implements View.OnClickListener{

    private LinearLayout ll_edit,ll_share,ll_delete,ll_score;
    private TextView tv_delete;
    private OnChoseClickListener listener;
    private boolean is_match = false;
    private Context context;


    /**
     * is_match is stored before initView runs, because initView reads it to set up the rows.
     */
    public ScheduleMangeDialog(Context context, int themeid,boolean is_match) {
        super(context, themeid);
        this.setContentView(R.layout.popup_schedule_manage);
        this.context = context;
        this.is_match = is_match;
        initView();
        initEvent();
    }

    public void initView() {
        ll_edit = (LinearLayout)findViewById(R.id.ll_edit);
        ll_share = (LinearLayout)findViewById(R.id.ll_share);
        ll_delete = (LinearLayout)findViewById(R.id.ll_delete);
        ll_score = (LinearLayout)findViewById(R.id.ll_score);
        tv_delete = (TextView)findViewById(R.id.tv_delete);

        // A row set to GONE takes no space and cannot be tapped, so onEnter fires only for
        // matches.
        if (is_match){
            tv_delete.setText("删除比赛");
            ll_score.setVisibility(View.VISIBLE);
        }else {
            tv_delete.setText("删除活动");
            ll_score.setVisibility(View.GONE);
        }
    }
    private void initEvent() {
        ll_edit.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_delete.setOnClickListener(this);
        ll_score.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Every item dismisses the menu after its callback, whether or not a listener is set.
        switch (v.getId()) {
            case R.id.ll_edit:
                if(listener != null){
                    listener.onEdit();
                }
                dismiss();
                break;
            case R.id.ll_share:
                if(listener != null){
                    listener.onShare();
                }
                dismiss();
                break;
            case R.id.ll_delete:
                if(listener != null){
                    listener.onDelete();
                }
                dismiss();
                break;
            case R.id.ll_score:
                if (listener != null){
                    listener.onEnter();
                }
                dismiss();
                break;
            default:
                break;
        }
    }


    public void setListener(OnChoseClickListener listener){
        this.listener = listener;
    }

    public interface OnChoseClickListener{
        void onEdit();
        void onShare();
        void onDelete();
        void onEnter();

    }


    /**
     * Any touch the child views don't consume, such as one outside the items, closes the menu.
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        dismiss();
        // Returning false reports the touch as unhandled; the dialog is already being dismissed by
        // then.
        return false;
    }
}
