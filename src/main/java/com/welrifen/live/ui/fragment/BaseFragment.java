/*
 * Abstract fragment base that keeps the host context, one FLSSHTTP client and progress dialog
 * handles for its subclasses. The context is captured in onAttach, and user info is checked
 * through BaseActivity both on attach and on every resume. The HTTP client is stopped in onDestroy
 * before the fragment itself is torn down.
 */
package com.welrifen.live.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.welrifen.live.HttpClient.FLSSHTTP;
import com.welrifen.live.tool.ProgressDialogUtil;
import com.welrifen.live.ui.activity.BaseActivity;
import com.welrifen.live.ui.dialog.LoadingGifDialog2;
import com.welrifen.live.ui.dialog.SimleProgressDialog;

public abstract class BaseFragment extends Fragment {

    protected View rootView = null;

    public FragmentManager fragmentManager = null;

    public FLSSHTTP mHttp = new FLSSHTTP();

    /**
     * Null until onAttach runs. Subclasses can use it in onCreateView because attach always
     * happens before view creation.
     */
    protected Context context;

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void bindListener();

    private LoadingGifDialog2 loadingGifDialog2 = null;

    private SimleProgressDialog mProgressDialog = null;

    protected void showProgressDialog(Context context, boolean isBottom,
            boolean needCancle) {
        // Keeps the returned dialog so that closeProgressDialog can dismiss it later.
        mProgressDialog = ProgressDialogUtil.showProgressDialog(context,
                isBottom, needCancle);
    }

    /**
     * Each handle is set to null after it is closed, so a second call does nothing.
     */
    protected void closeProgressDialog() {
        if (mProgressDialog != null) {
            ProgressDialogUtil.closeProgressDialog(mProgressDialog);
            mProgressDialog = null;
        }
        if (loadingGifDialog2 != null) {
            ProgressDialogUtil.closeCustomDialog(loadingGifDialog2);
            loadingGifDialog2 = null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        BaseActivity.judgeUserInfo(context);
    }

    @Override
    public void onResume() {
        super.onResume();

        BaseActivity.judgeUserInfo(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // 释放
        mHttp.onStop();
        super.onDestroy();

    }

}
