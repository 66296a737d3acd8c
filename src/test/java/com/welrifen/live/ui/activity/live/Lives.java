/*
 * Shared steps for the going-live tests. newLive pays for an order through the server's payment
 * notice, then creates a match or activity whose live starts ten minutes from now, and returns the
 * SettingBean a setting screen expects. next and goLive drive that screen through its phone notice
 * to the live screen's intent. start taps the start bar and confirms, and videoStatus reads the
 * server's status back. The dialog helpers act on the most recently shown dialog, so each must run
 * right after the tap that opens it.
 */
package com.welrifen.live.ui.activity.live;


import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welrifen.live.HttpClient.FLHttpListener;
import com.welrifen.live.HttpClient.FLSSHTTP;
import com.welrifen.live.AppTest;
import com.welrifen.live.R;
import com.welrifen.live.StandIn;
import com.welrifen.live.bean.SettingBean;

import org.json.JSONObject;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import standin.StandInServer;

/** Helpers of the going-live tests, and schedules of their own to go live on. */
public class Lives {
    /** live/detail of a match id or an activity's live id. */
    static String videoStatus(final Context context, final String id) throws Exception {
        // Asks the server for the live's detail and returns its video_status as text; the tests
        // expect 2 after starting and 3 after ending.
        return AppTest.info(new AppTest.Call() {
            @Override
            public void send(FLSSHTTP http, FLHttpListener listener) {
                http.isLiveStreamExist(context, id, listener);
            }
        }).getString("video_status");
    }

    /**
     * A new match (or activity) of the user's, a live session bought for it, whose live may start now (its
     * day a month away, its live in ten minutes), as the home row's go-live hands it to its setting screen.
     */
    public static SettingBean newLive(Context context, StandInServer server, final boolean match) throws Exception {
        // The order is paid before the match is added, so the new live has a paid session. The
        // order number that createOrder returns is handed to the server's payment notice.
        server.paymentNotice(AppTest.info(new AppTest.Call() {
            @Override
            public void send(FLSSHTTP http, FLHttpListener listener) {
                http.createOrder(1, 1, listener);
            }
        }).getString("number"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // 30 * 86400000L is thirty days in milliseconds. The L keeps the product in long, since 30
        // * 86400000 is 2592000000 and would overflow an int.
        final String day = format.format(new Date(System.currentTimeMillis() + 30 * 86400000L));
        // 600000 ms is ten minutes ahead; the same string goes to the server call and to the bean
        // below, so the two agree.
        final String live = format.format(new Date(System.currentTimeMillis() + 600000L));
        JSONObject made = AppTest.info(new AppTest.Call() {
            @Override
            public void send(FLSSHTTP http, FLHttpListener listener) {
                if (match) {
                    // Both calls send the same day, place and live time; the match call also names
                    // the two teams and the stage, which the bean below repeats.
                    http.addMatch("", day, "", "", "", "工体", "", "", "", "", "", 1, live, "", "红星", "", "蓝天", "", "", "决赛", listener);
                } else {
                    http.addActive("开放日", day, "", "", "", "工体", "", "", "", "", "", 1, live, listener);
                }
            }
        });
        // The bean is built from the created record's ids plus the values just sent, so assertions
        // on the live screen compare against the same strings.
        SettingBean bean = new SettingBean();
        bean.setLive_id(made.getString("live_id"));
        bean.setLive_start_time(live);
        bean.setVideo_status(1);
        // The push URL is derived from the live id: a live id of 7 gives a URL ending in live_7.
        bean.setPush_stream_url("rtmp://127.0.0.1/live/live_" + made.getString("live_id"));
        if (match) {
            bean.setMatch_id(made.getString("id"));
            // For a match, the record's id serves both as the match id, as a string, and as the
            // schedule id, as an int; the match test's score check queries by the schedule id.
            bean.setSchedule_id(made.getInt("id"));
            bean.setMatch_place("工体");
            bean.setMatch_jieduan("决赛");
            bean.setHome_team_name("红星");
            bean.setAway_team_name("蓝天");
        } else {
            bean.setActive_name("开放日");
            bean.setActive_place("工体");
        }
        return bean;
    }

    /** 下一步 on a setting screen, and 确定 on its phone notice. */
    public static void next(Activity setting) {
        // The phone notice is the latest dialog only because the click above has just shown it.
        setting.findViewById(R.id.btn_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_bottom).performClick();
    }

    /** next, then the intent of the live screen it starts. */
    public static Intent goLive(final Activity setting) {
        next(setting);
        // A one-element array lets the anonymous Condition store the intent it finds, since it can
        // only capture effectively final locals.
        final Intent[] started = new Intent[1];
        StandIn.waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                // getNextStartedActivity takes the intent off Robolectric's queue, so the first
                // non-null result is kept rather than asked for again.
                return (started[0] = Shadows.shadowOf(setting).getNextStartedActivity()) != null;
            }
        });
        return started[0];
    }

    static void confirm() {
        // Taps the right-hand button of the latest dialog, which must be the one a preceding tap
        // has just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
    }

    /** Taps 开始直播, confirms, and waits until the bar goes. */
    static void start(final Activity live) {
        live.findViewById(R.id.ll_start_stream_tv).performClick();
        confirm();
        StandIn.waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                // The start bar being hidden marks that the start went through, so callers can
                // read the status right after.
                return live.findViewById(R.id.ll_start_stream_tv).getVisibility() == View.GONE;
            }
        });
    }

    /**
     * Tells the window's views that it shows, as the window manager does and Robolectric leaves out:
     * else no Chronometer in it runs.
     */
    static void shown(Window window) {
        // The main looper is idled first, so pending posts run before the visibility change is
        // dispatched.
        ShadowLooper.idleMainLooper();
        window.getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
    }

    public static String text(Activity screen, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is not in the screen's layout.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
