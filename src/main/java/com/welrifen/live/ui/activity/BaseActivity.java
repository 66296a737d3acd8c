/*
 * Shared base for the app's screens: every instance gets its own FLSSHTTP client, registers itself
 * with the FootballApplication on creation and unregisters on destruction, and reports resume and
 * pause to MobclickAgent. On both creation and every resume it calls judgeUserInfo, which refills
 * the static FootballApplication.userInfo from the first stored database row if it has been
 * cleared. Subclasses get helpers for a single progress dialog, intent navigation, building log
 * tags, and hiding the soft keyboard when a touch reaches the activity.
 */
package com.welrifen.live.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.welrifen.live.FootballApplication;
import com.welrifen.live.HttpClient.FLSSHTTP;
import com.welrifen.live.common.Constants;
import com.welrifen.live.sqlmanager.Dao.Manage.UserInfoDBManage;
import com.welrifen.live.tool.ProgressDialogUtil;
import com.welrifen.live.ui.dialog.LoadingGifDialog2;
import com.welrifen.live.ui.dialog.SimleProgressDialog;
import com.welrifen.live.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 基类
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Built in the instance initializer, so it exists before onCreate runs, and stopped in
     * onDestroy.
     */
    public FLSSHTTP mHttp;
    private SimleProgressDialog mProgressDialog = null;
    private LoadingGifDialog2 loadingGifDialog2 = null;
    protected FootballApplication mApp;
    protected Context context;
    protected Activity activity;

    {
        mHttp = new FLSSHTTP();
    }

    /**
     * A new dialog is created only when none is held or the held one is no longer showing, so
     * repeated calls do not stack dialogs.
     */
    protected void showProgressDialog(Context context, boolean isBottom, boolean needCancle) {
        if (mProgressDialog == null || !mProgressDialog.isShowing())
            mProgressDialog = ProgressDialogUtil.showProgressDialog(context, isBottom, needCancle);
    }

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

    /**
     * Sets context and activity to this instance and registers it with the application, which lets
     * the application close every screen at once later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        mApp = (FootballApplication) getApplication();
        mApp.addActivity(this);
        judgeUserInfo(context);
    }

    /**
     * Subclasses that call super first get userInfo restored before their own resume code runs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // 判断UserInfo是否被清空
        judgeUserInfo(context);
    }

    /**
     * Only acts when the static userInfo is null and the database has at least one row; row 0
     * becomes userInfo and its uid is copied into Constants.uid so both stay in step.
     */
    public static void judgeUserInfo(Context context) {
        if (FootballApplication.userInfo == null) {
            if (UserInfoDBManage.shareManage(context).find() != null && UserInfoDBManage.shareManage(context).find().size() > 0) {
                LogUtil.d("huya", "我被清空了");
                FootballApplication.userInfo = UserInfoDBManage.shareManage(context).find().get(0);
                Constants.uid = FootballApplication.userInfo.getUid();
            }
        }
    }

    /**
     * An Activity titled "首页" of class HomeActivity gives "首页-HomeActivity". A Fragment uses its
     * own public TAG field; getDeclaredField does not search superclasses, so an inherited or
     * missing TAG throws NoSuchFieldException, which is caught, leaving the plain simple name.
     */
    public static String TAG(Object o) {
        String TAG = o.getClass().getSimpleName();
        try {
            //activity 获取Activity的tittle
            if (o instanceof Activity) {
                CharSequence charSequence = ((Activity) o).getTitle();
                TAG = charSequence.toString() + "-" + TAG;
                //fragment 获取其TAG 字段
            } else if (o instanceof Fragment) {
                Field TAG_FIELD = o.getClass().getDeclaredField("TAG");
                if (TAG_FIELD != null) {
                    if (Modifier.isPublic(TAG_FIELD.getModifiers())) {
                        TAG = TAG_FIELD.get(o).toString() + "-" + TAG;
                    }
                }
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        }
        return TAG;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Stopping mHttp here ends the client's work for this screen before the application drops it
     * from its list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHttp.onStop();
        mApp.removeActivity(this);
    }

    /**
     * resultCode is passed to startActivityForResult as the request code. With isFinished the
     * current screen finishes right after the start, and a null target does nothing.
     */
    protected void jumpToPage(Class<?> to, Bundle data, boolean isResult, int resultCode, boolean isFinished) {
        if (to != null) {
            Intent intent = new Intent();
            intent.setClass(this, to);
            if (data != null)
                intent.putExtras(data);
            if (isResult) {
                startActivityForResult(intent, resultCode);
            } else {
                startActivity(intent);
            }
            if (isFinished)
                finish();
        }
    }

    protected void jumpToPage(Class<?> to, Bundle data, boolean isFinished) {
        jumpToPage(to, data, false, 0, isFinished);
    }

    protected void jumpToPage(Class<?> to) {
        jumpToPage(to, null, false, 0, false);
    }

    /**
     * 让键盘在点击屏幕后消失（在当前页面）
     * */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The return value is whether the keyboard was actually hidden; without a focused view the
        // touch gets default handling.
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } else {
            return super.onTouchEvent(event);
        }
    }
}
