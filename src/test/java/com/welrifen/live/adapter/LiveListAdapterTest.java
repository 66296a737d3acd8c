/*
 * Builds LiveListAdapter rows from JSON through Parser, with times set some minutes from now, and
 * binds them in a plain Activity. It checks the badge text for each video_status, and what tapping
 * a row's dialog buttons starts or toasts. Rows are added first; the adapter is created on the
 * first bind, over the same list.
 */
package com.welrifen.live.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welrifen.live.AppTest;
import com.welrifen.live.R;
import com.welrifen.live.bean.LiveListBean;
import com.welrifen.live.net.Parser;
import com.welrifen.live.ui.activity.live.LiveCodeActivity;
import com.welrifen.live.ui.activity.setting.ActiveSettingActivity;
import com.welrifen.live.utils.DateUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The rules the home rows rest on: the status badge of each video_status, and when a row may go live or
 * show its code (the one-hour window before the live start), with the reason of a refusal.
 */
public class LiveListAdapterTest extends AppTest {

    /**
     * Shared by add and the adapter; ids follow the order in which rows are added, starting at 1.
     */
    private final List<LiveListBean> rows = new ArrayList<>();
    private Activity host;
    private LiveListAdapter adapter;

    /** A row as the server sends it: type 1 reads match_time, types 2 and 3 live_start_time. */
    private void add(int type, String status, int minutesAhead) throws Exception {
        // A negative minutesAhead gives a time in the past; all three time fields get the same
        // value, so either row type finds it.
        String time = DateUtils.getTime2(new Date(System.currentTimeMillis() + minutesAhead * 60000L));
        rows.add(Parser.parseLiveListBean(new JSONObject().put("type", type).put("id", rows.size() + 1)
                .put("video_status", status).put("match_time", time).put("start_time", time)
                .put("live_start_time", time).put("has_live", 1).put("uid", 1).put("vs_id", "1")));
    }

    private View bind(int position) {
        // Created once, on the first bind, so every add must come before the first badge or tap
        // call.
        if (adapter == null) {
            host = Robolectric.buildActivity(Activity.class).setup().get();
            adapter = new LiveListAdapter(host, rows);
        }
        return adapter.getView(position, null, new ListView(host));
    }

    private String badge(int position) {
        View row = bind(position);
        TextView badge = (TextView) row.findViewById(R.id.tv_active_type);
        // Rows whose layout has no tv_active_type are read from tv_type instead.
        return (badge != null ? badge : (TextView) row.findViewById(R.id.tv_type)).getText().toString();
    }

    @Test
    public void eachStatusShowsItsBadge() throws Exception {
        // Paired by index with ahead. Status 1 appears twice: 30 min ahead gives 可直播 and 120 min
        // ahead gives 未开始, which puts the cut between them.
        String[] statuses = {"0", "1", "1", "2", "3", "4", "5", "6"};
        int[] ahead = {0, 30, 120, 0, 0, 0, 0, 0};
        for (int i = 0; i < statuses.length; i++) {
            add(3, statuses[i], ahead[i]);
        }
        // Two type 1 rows, rows 8 and 9, show the same split through match_time: 120 min gives 未开始
        // and 30 min gives 可直播.
        add(1, "1", 120);
        add(1, "1", 30);
        // Row 0, with status 0, has an empty badge, and statuses 3 and 5 both read 直播完成.
        String[] badges = {"", "可直播", "未开始", "正在直播", "直播完成", "禁播", "直播完成", "未使用", "未开始", "可直播"};
        for (int i = 0; i < badges.length; i++) {
            assertEquals("row " + i, badges[i], badge(i));
        }
    }

    /** Binds every row in order, then taps one of them, then the dialog's button; answers the screen that opens, or null. */
    private Intent tap(int position, int button) {
        View tapped = null;
        // Every row is bound in order and only the view at position is kept; a position past the
        // end leaves tapped null, which fails at the click.
        for (int i = 0; i < rows.size(); i++) {
            View row = bind(i);
            tapped = i == position ? row : tapped;
        }
        tapped.performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // getNextStartedActivity consumes the intent, so each tap reports only what its own click
        // started.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void aRowGoesLiveOnlyWithinTheHourBeforeItsStartAndARefusalTellsItsOwnReason() throws Exception {
        add(3, "1", 120);
        add(3, "1", 30);
        add(3, "2", -30);
        add(3, "3", -90);
        add(3, "4", 0);

        // Row 0 is 120 min ahead, so going live is refused while its code still opens.
        assertNull(tap(0, R.id.btn_live));
        assertEquals("直播前1小时内才可以进入", ShadowToast.getTextOfLatestToast());
        assertEquals(LiveCodeActivity.class.getName(), tap(0, R.id.btn_qr_code).getComponent().getClassName());
        // Row 1 (30 min ahead) and row 2 (status 2, started 30 min ago) both reach the setting
        // screen.
        assertEquals(ActiveSettingActivity.class.getName(), tap(1, R.id.btn_live).getComponent().getClassName());
        assertEquals(ActiveSettingActivity.class.getName(), tap(2, R.id.btn_live).getComponent().getClassName());
        // Row 3 (status 3) refuses even the code button, and row 4 (status 4) refuses going live,
        // each with its own toast.
        assertNull(tap(3, R.id.btn_qr_code));
        assertEquals("直播已结束", ShadowToast.getTextOfLatestToast());
        assertNull(tap(4, R.id.btn_live));
        assertEquals("已经被禁播", ShadowToast.getTextOfLatestToast());
    }
}
