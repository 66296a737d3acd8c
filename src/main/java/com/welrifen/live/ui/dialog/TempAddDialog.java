/*
 * Adds a temporary team from a logo and a name. Tapping the logo asks the host, through
 * onTeamLogo, to pick one. The host then calls setLogo, which stores the logo and displays it. The
 * right button checks the name and returns both values, and the left button cancels.
 */
package com.welrifen.live.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.welrifen.live.R;
import com.welrifen.live.tool.ToastUtil;
import com.welrifen.live.utils.BitmapCache;
import com.welrifen.live.utils.TextUtil;

public class TempAddDialog extends Dialog implements View.OnClickListener{

    private ImageView iv_team_logo;
    private EditText ed_team_name;
    private Button btn_left,btn_right;
    private OnSubClickListener listener;
    private Context context;
    /**
     * team_logo stays null until setLogo runs, and onRightBtn passes on whatever it holds.
     */
    private String team_logo,team_name;

    /**
     * initView runs after setContentView, so its lookups find the views of dialog_temp_add.
     */
    public TempAddDialog(Context context, int themeid) {
        super(context, themeid);
        this.setContentView(R.layout.dialog_temp_add);
        this.context = context;
        initView();
    }

    private void initView() {
        iv_team_logo = (ImageView)findViewById(R.id.iv_team_logo);
        iv_team_logo.setOnClickListener(this);
        ed_team_name = (EditText) findViewById(R.id.ed_team_name);
        // The name field registers this listener too, but onClick has no branch for its id, so
        // taps on it do nothing here.
        ed_team_name.setOnClickListener(this);
        btn_left = (Button)findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        btn_right = (Button)findViewById(R.id.btn_right);
        btn_right.setOnClickListener(this);
    }

    /**
     * Call after the caller has chosen a logo.
     */
    public void setLogo(String logo){
        this.team_logo = logo;
        BitmapCache.display(team_logo,iv_team_logo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                // Cancel closes the dialog only when a listener is set.
                if(listener != null){
                    listener.onLeftBtn();
                    dismiss();
                }
                break;
            case R.id.btn_right:
                // An empty name shows a toast and keeps the dialog open.
                if (TextUtil.isEmpty(ed_team_name.getText().toString())){
                    ToastUtil.showShortToast(context,"请输入球队名称");
                }else {
                    if(listener != null){
                        // The name is read afresh at confirm time; the logo may be null if none
                        // was chosen.
                        listener.onRightBtn(team_logo,ed_team_name.getText().toString());
                    }
                    dismiss();
                }
                break;
            case R.id.iv_team_logo:
                // Logo selection leaves the dialog open, so that setLogo can update it afterwards.
                if(listener != null){
                    listener.onTeamLogo();
                }
                break;
        }
    }

    public void setListener(OnSubClickListener listener){
        this.listener = listener;
    }

    public interface OnSubClickListener{
        void onLeftBtn();
        void onRightBtn(String logo,String name);
        void onTeamLogo();
    }
}
