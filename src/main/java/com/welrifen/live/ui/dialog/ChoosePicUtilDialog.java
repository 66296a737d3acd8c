/*
 * Popup for getting a picture: take a photo, choose a local image, or optionally save. The choice
 * goes to a listener. needSave is passed to the constructor and decides once whether the save row
 * is shown. The layout is set in the constructor, so the views exist before the dialog is shown.
 */
package com.welrifen.live.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welrifen.live.R;

/**
 * 选择图片栏目
 */
public class ChoosePicUtilDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Button tv_exit;
    private LinearLayout ll_save;
    private Button ll_bendi, ll_paizhao;
    private Button btn_save;

    private boolean needSave;

    /**
     * Public int constants with values 0 to 3, available to other classes; nothing in this class
     * reads them.
     */
    public static final int CAMERA = 0;
    public static final int CHOSE_PIC = 1;
    public static final int PIC_DETAIL = 2;
    public static final int CHOSE_MORE_PIC = 3;

    private OnChosePicUtilClickListener listener;

    public ChoosePicUtilDialog(Context context, int themeid, boolean needSave) {
        super(context, themeid);
        setContentView(R.layout.popup_choose_photo);
        this.context = context;
        // Must be set before initView, which reads it to show or hide the save row.
        this.needSave = needSave;
        initView();
        initEvent();
    }

    public void initView() {
        ll_paizhao = (Button) findViewById(R.id.item_popupwindows_camera);
        ll_bendi = (Button) findViewById(R.id.item_popupwindows_Photo);
        tv_exit = (Button) findViewById(R.id.tv_exit);
        ll_save = (LinearLayout) findViewById(R.id.ll_save);
        btn_save = (Button) findViewById(R.id.btn_save);

        if (needSave) {
            ll_save.setVisibility(View.VISIBLE);
        } else {
            ll_save.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        ll_paizhao.setOnClickListener(this);
        ll_bendi.setOnClickListener(this);
        tv_exit.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        // Camera, local and save each notify the listener if one is set and then dismiss. The exit
        // button only dismisses, without calling the listener.
        switch (arg0.getId()) {
            case R.id.item_popupwindows_camera:
                if (listener != null) {
                    listener.onPicCamera();
                }
                dismiss();
                break;
            case R.id.item_popupwindows_Photo:
                if (listener != null) {
                    listener.onPicLocal();
                }
                dismiss();
                break;
            case R.id.btn_save:
                if (listener != null) {
                    listener.onPicSave();
                }
                dismiss();
                break;
            case R.id.tv_exit:
                dismiss();
                break;
        }
    }

    public void setListener(OnChosePicUtilClickListener listener) {
        this.listener = listener;
    }

    public interface OnChosePicUtilClickListener {
        public void onPicCamera();

        public void onPicLocal();

        public void onPicSave();
    }

}
