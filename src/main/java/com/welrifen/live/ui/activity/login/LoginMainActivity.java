/*
 * Hosts the login screens. It shows a ViewPager of fragments from LoginMainAdapter under a tab
 * strip, opens the agreement and privacy pages in LiveWebViewActivity, and reports page views and
 * time to Umeng. onCreate runs initView, which sets the layout and injects views, then initData,
 * then bindListener, and finally registers the activity with mApp. A double press of back within
 * two seconds closes every activity that mApp tracks.
 */
package com.welrifen.live.ui.activity.login;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welrifen.live.R;
import com.welrifen.live.adapter.LoginMainAdapter;
import com.welrifen.live.tool.ToastUtil;
import com.welrifen.live.ui.fragment.BaseFragmentActivity;
import com.welrifen.live.utils.LogUtil;
import com.welrifen.live.view.PagerSlidingTabStrip;
import com.welrifen.live.web.LiveWebViewActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class LoginMainActivity extends BaseFragmentActivity {

    private final String TAG = getClass().getSimpleName();
    private ViewPager viewPager;
    private LoginMainAdapter loginMainAdapter;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    /**
     * Filled in by ViewUtils.inject in initView, so bindListener must run after it.
     */
    @ViewInject(R.id.tv_agreement)
    private TextView tv_agreement;
    @ViewInject(R.id.tv_privacy)
    private TextView tv_privacy;
    /**
     * False until the first onResume; until then dispatchKeyEvent lets back through to the default
     * handling.
     */
    private boolean is_finish = false;
    /**
     * Time of the last back press that showed the exit hint. Because it starts at 0, the first
     * press always shows the hint.
     */
    private long exitTime = 0;

    protected void bindListener() {
        tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LiveWebViewActivity.class);
                // The page address is passed to the web view screen under the "url" extra.
                intent.putExtra("url", "https://m.liveapp.example/info/agreement");
                startActivity(intent);
            }
        });
        tv_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LiveWebViewActivity.class);
                intent.putExtra("url", "https://m.liveapp.example/info/privacy");
                startActivity(intent);
            }
        });
    }

    protected void initData() {
    }

    protected void initView() {

        // The layout is set here rather than in onCreate, and it must come before injection and
        // findViewById.
        setContentView(R.layout.activity_main_login);
        ViewUtils.inject(LoginMainActivity.this);

        MobclickAgent.updateOnlineConfig(context);

        viewPager = (ViewPager) findViewById(R.id.pager);
        loginMainAdapter = new LoginMainAdapter(getSupportFragmentManager());
        viewPager.setAdapter(loginMainAdapter);
        // Keeps up to three pages on each side of the current one alive instead of recreating
        // them.
        viewPager.setOffscreenPageLimit(3);

        pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // Tabs share the strip's width equally instead of scrolling.
        pagerSlidingTabStrip.setShouldExpand(true);
        pagerSlidingTabStrip
                .setTabBackground(0);
        pagerSlidingTabStrip.setDividerColor(Color.TRANSPARENT);
        // Called after the adapter is set, because the strip builds its tabs from the pager's
        // adapter.
        pagerSlidingTabStrip.setViewPager(viewPager);

        pagerSlidingTabStrip.setBackgroundColor(Color.WHITE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();

        bindListener();
        mApp.addActivity(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        is_finish = true;
        MobclickAgent.onPageStart(TAG); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d(TAG, "onPause");
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        // Closes any progress dialog left open when the screen is paused.
        closeProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 判断app里面是否存在某个Activity
     *
     * @param cls Activity类
     * @return true 如果存在这个Activity,false如果不存在这个Activity
     */
    public boolean isExsitMainActivity(Class<?> cls) {
        boolean result = false;
        Intent intent = new Intent(this, cls);
        ComponentName cmpName = intent.resolveActivity(getPackageManager());
        if (cmpName != null) { // 说明系统中存在这个activity
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = am
                    .getRunningTasks(10); // 获取最近运行的10个任务
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes the press, so the default back handling never finishes this
        // activity. Example: a press at 10000 ms with exitTime 0 shows the hint and sets exitTime
        // to 10000. A press at 11500 (1500 ≤ 2000) closes all activities. A press at 12500 (2500 >
        // 2000) would show the hint again instead.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (is_finish) {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    ToastUtil.showShortToast(context,
                            R.string.activity_home_exit_tip);
                    exitTime = System.currentTimeMillis();
                } else {
                    mApp.destoryAllActivity();

                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
