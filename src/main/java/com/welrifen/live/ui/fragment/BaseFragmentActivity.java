/*
 * Base activity for fragment hosts. It hides the title bar, registers itself with
 * FootballApplication for its whole lifetime, and checks user info on create and on every resume.
 * It also pins resources to a default configuration, stops its own FLSSHTTP client in onDestroy
 * and holds a single progress dialog handle.
 */
package com.welrifen.live.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Window;

import com.welrifen.live.FootballApplication;
import com.welrifen.live.HttpClient.FLSSHTTP;
import com.welrifen.live.tool.ProgressDialogUtil;
import com.welrifen.live.ui.activity.BaseActivity;
import com.welrifen.live.ui.dialog.SimleProgressDialog;

public class BaseFragmentActivity extends FragmentActivity {

    protected Context context;

    protected FootballApplication mApp ;

    protected FragmentManager fragmentManager = null;

    public FLSSHTTP mHttp = new FLSSHTTP();

    private SimleProgressDialog mProgressDialog = null;

    protected void showProgressDialog(Context context, boolean isBottom,
            boolean needCancle) {
        // A new dialog is shown only when none is held or the held one is hidden, so repeated
        // calls while loading do not stack dialogs.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = ProgressDialogUtil.showProgressDialog(context,
                    isBottom, needCancle);
        }
    }

    protected void closeProgressDialog() {
        if (mProgressDialog != null) {
            ProgressDialogUtil.closeProgressDialog(mProgressDialog);
            mProgressDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, so subclasses must call
        // super.onCreate before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        context = this;
        mApp = (FootballApplication) getApplication();
        // Paired with removeActivity in onDestroy, so every registered instance is removed again
        // once it is destroyed.
        mApp.addActivity(this);

        // 第一次判断
        BaseActivity.judgeUserInfo(context);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放
        mHttp.onStop();

        // 退出activity的时候删除
        mApp.removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        BaseActivity.judgeUserInfo(context);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();

    }

    // 使用默认配置，忽略系统字体缩放
    @Override
    public Resources getResources() {
        // Runs on every resource lookup and reapplies a freshly defaulted Configuration each time.
        // Its font scale is 1.0, so a user scale of 1.3 never reaches text sizes.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

}
