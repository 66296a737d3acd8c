/*
 * Shows a poster image loaded from a URL, with a close button and three actions: weixin, circle
 * and save. Loading starts in the constructor through BitmapCache. The progress bar hides when
 * loading ends either way. rl_layout is made visible only when the image loads successfully.
 * Within this class, OnClickListener means the nested interface declared at the bottom, not the
 * one Dialog inherits.
 */
package com.welrifen.live.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.welrifen.live.R;
import com.welrifen.live.tool.ToastUtil;
import com.welrifen.live.utils.BitmapCache;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class CreatePosterDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ImageView iv_poster, iv_close;
    private RelativeLayout rl_layout;
    private LinearLayout ll_weixin, ll_circle, ll_save;
    private String url;

    private OnClickListener listener;

    private ProgressBar progressbar;

    /**
     * The content view is set and the image load starts here, so the poster begins loading when
     * the dialog is built rather than when it is shown.
     */
    public CreatePosterDialog(Context context, String url, int themeid) {
        super(context, themeid);
        setContentView(R.layout.ft_dialog_create_poster);
        this.context = context;
        this.url = url;
        initView();
        initData();
    }

    private void initView() {
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        iv_poster = (ImageView) findViewById(R.id.iv_poster);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        rl_layout = (RelativeLayout) findViewById(R.id.rl_layout);
        ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
        ll_weixin.setOnClickListener(this);
        ll_circle = (LinearLayout) findViewById(R.id.ll_circle);
        ll_circle.setOnClickListener(this);
        ll_save = (LinearLayout) findViewById(R.id.ll_save);
        ll_save.setOnClickListener(this);
    }

    protected void initData() {
        // Only failure and completion are handled. Failure hides the progress bar and shows a
        // network-error toast, and rl_layout stays as the layout defines it. Completion hides the
        // progress bar and shows rl_layout.
        BitmapCache.display(url, iv_poster, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                progressbar.setVisibility(View.GONE);
                ToastUtil.showLongToast(context, "网络错误");
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                progressbar.setVisibility(View.GONE);
                rl_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only calls super, because the content view and data were already set in the constructor.
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onClick(View view) {
        // Only the close icon dismisses the dialog. The weixin, circle and save actions notify the
        // listener if one is set and leave the dialog open.
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.ll_weixin:
                if (listener != null) {
                    listener.weixin();
                }
                break;
            case R.id.ll_circle:
                if (listener != null) {
                    listener.circle();
                }
                break;
            case R.id.ll_save:
                if (listener != null) {
                    listener.save();
                }
                break;
        }
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        public void weixin();

        public void circle();

        public void save();
    }
}
