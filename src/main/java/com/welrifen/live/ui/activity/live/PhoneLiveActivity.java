package com.welrifen.live.ui.activity.live;

import android.widget.Chronometer;

import com.welrifen.live.ui.activity.BaseActivity;

/**
 * 赛事（联赛）手机直播
 */
public class PhoneLiveActivity extends BaseActivity {

    public static String getChronometerSeconds(Chronometer cmt) {
        return MatchLiveActivity.getChronometerSeconds(cmt);
    }
}
