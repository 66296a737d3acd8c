/*
 * Drives the match live screen end to end against the server. Each test logs in, creates a fresh
 * match with Lives.newLive, and opens the live screen by walking a setting screen through to the
 * intent it starts. Helpers tap views by id name, reach the clock's dialog, move the main looper's
 * clock on, and pick shirt colours from the latest dialog's grid. Goals are checked twice, on
 * screen and by polling the server's schedule, because each goal is sent on a thread of its own.
 * The fields row, live and clock are shared by the helpers and start fresh with each test's
 * instance.
 */
package com.welrifen.live.ui.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrifen.live.AppTest;
import com.welrifen.live.HttpClient.FLHttpListener;
import com.welrifen.live.HttpClient.FLSSHTTP;
import com.welrifen.live.R;
import com.welrifen.live.StandIn;
import com.welrifen.live.bean.SettingBean;
import com.welrifen.live.ui.activity.home.HomeActivity;
import com.welrifen.live.ui.activity.setting.MatchSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

public class MatchLiveActivityTest extends AppTest {

    private SettingBean row;
    private MatchLiveActivity live;

    @Before
    public void newMatch() throws Exception {
        login("13800000003", "888888");
        // true asks for a match rather than an activity, so the row carries a match id, a schedule
        // id and the team names.
        row = Lives.newLive(context, server, true);
    }

    private MatchSettingActivity setting() {
        // Each call builds a new setting screen, so a test can go live a second time from the same
        // row.
        return Robolectric.buildActivity(MatchSettingActivity.class, new Intent().putExtra("settingBean", row)).setup().get();
    }

    private ActivityController<MatchLiveActivity> open() {
        ActivityController<MatchLiveActivity> controller =
                Robolectric.buildActivity(MatchLiveActivity.class, Lives.goLive(setting())).setup();
        live = controller.get();
        // Without this the chronometer never ticks, and the clock assertions below would see a
        // frozen time.
        Lives.shown(live.getWindow());
        return controller;
    }

    private String text(String id) {
        return ((TextView) view(live, id)).getText().toString();
    }

    private void tap(String... ids) {
        for (String id : ids) {
            view(live, id).performClick();
        }
    }

    /**
     * The clock's dialog, kept across calls so that several taps reach the same dialog without
     * reopening it.
     */
    private Dialog clock;

    /** Taps these views of the clock's LiveSetDialog, opening it first. */
    private void clock(int... ids) {
        // Reopens the dialog only when none is held or the held one was dismissed, so successive
        // calls act on one dialog.
        if (clock == null || !clock.isShowing()) {
            tap("chronometer");
            clock = ShadowDialog.getLatestDialog();
            // The dialog's window gets the same visibility dispatch as the screen's.
            Lives.shown(clock.getWindow());
        }
        for (int id : ids) {
            clock.findViewById(id).performClick();
        }
    }

    private static void advance(int seconds) {
        // The extra 500 ms carries past the tick on the whole second: advance(20) moves 20500 ms,
        // and the chronometer reads 00:20.
        ShadowLooper.idleMainLooper(seconds * 1000L + 500, TimeUnit.MILLISECONDS);
    }

    private void chooseColour(String button, int position) {
        tap(button);
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_clothes);
        // The item view comes from the adapter itself, and the position serves as both position
        // and id. Position 2 picks the third colour, which the main test expects as live_color_3.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    private int colourOf(String button) {
        // Reads the resource id that the background drawable was created from, so a colour is
        // checked as a mipmap id.
        return Shadows.shadowOf(view(live, button).getBackground()).getCreatedFromResId();
    }

    /** Waits until the server keeps this score (each goal sends it on a thread of its own: one at a time). */
    private void score(final String score) {
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                try {
                    // Polls the schedule until its score string matches. An exception is rethrown
                    // as an AssertionError rather than treated as not yet met.
                    return score.equals(info(new Call() {
                        @Override
                        public void send(FLSSHTTP http, FLHttpListener listener) {
                            http.getActive(row.getSchedule_id(), listener);
                        }
                    }).getJSONObject("schedule").getString("score"));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
    }

    @Test
    public void aMatchGoesLiveScoresItsGoalsTakesColoursAndEnds() throws Exception {
        open();
        assertEquals(row.getPush_stream_url(), live.mStreamer.getUrl());
        assertEquals("红星", text("tv_home_name"));
        assertEquals("决赛", text("tv_round"));
        assertEquals("工体", text("tv_league_place"));

        // After the start, the server reports status 2 for the match.
        Lives.start(live);
        assertEquals("2", Lives.videoStatus(context, row.getMatch_id()));
        // While the server sees the stream pushed, a second entry from a setting screen is refused
        // with a toast. Once the stream is marked unpushed, the same row reaches the live screen
        // again.
        server.streamPushed(row.getPush_stream_url(), true);
        Lives.next(setting());
        waitForToast("当前比赛正在直播中，无法进入");
        server.streamPushed(row.getPush_stream_url(), false);
        assertEquals(MatchLiveActivity.class.getName(), Lives.goLive(setting()).getComponent().getClassName());

        tap("iv_add_home_score");
        // Waits for 1:0 on the server before the away goal, so the two sends cannot arrive out of
        // order.
        score("1:0");
        tap("iv_add_away_score", "iv_xiala");
        assertEquals("1:1", text("tv_score"));
        score("1:1");
        chooseColour("iv_home_color_a", 2);
        assertEquals(R.mipmap.live_color_3, colourOf("iv_home_color_a"));
        tap("iv_xiala");
        ListView list = (ListView) view(live, "lv_score");
        assertEquals(2, list.getAdapter().getCount());
        // Changing one listed goal's side turns 1:1 into 2:0, and deleting the other goal below
        // leaves 1:0.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_change).performClick();
        assertEquals("2:0", text("tv_score"));
        score("2:0");
        list.getAdapter().getView(1, null, list).findViewById(R.id.iv_delete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1", text("tv_home_score"));
        score("1:0");

        tap("iv_setting");
        // The end-and-exit entry is in the settings popup, which exists only after iv_setting has
        // been tapped.
        live.popupWindowView.findViewById(R.id.ll_jieshutuichu).performClick();
        Lives.confirm();
        assertEquals(HomeActivity.class.getName(), waitForStarted(live).getComponent().getClassName());
        assertTrue(live.isFinishing());
        // Ending sets the match's status to 3.
        assertEquals("3", Lives.videoStatus(context, row.getMatch_id()));
    }

    @Test
    public void theClockStartsPausesGoesOnResetsToItsStageAndIsSetByThePicker() {
        open();
        // Five minutes pass before the clock starts, yet it still reads 00:00, so the wait is not
        // counted.
        advance(300);
        clock(R.id.tv_start);
        assertEquals("00:00", text("chronometer"));
        advance(20);
        assertEquals("00:20", text("tv_time"));
        // A second tap on tv_start pauses, and its label turns to 继续计时; ten more seconds leave the
        // time at 00:20.
        clock(R.id.tv_start);
        assertEquals("继续计时", ((TextView) clock.findViewById(R.id.tv_start)).getText().toString());
        advance(10);
        assertEquals("00:20", text("chronometer"));
        // A third tap resumes, and 5 s later the clock reads 00:25.
        clock(R.id.tv_start);
        advance(5);
        assertEquals("00:25", text("chronometer"));

        // Pauses, then iv_you moves the stage to 下半场, whose reset value is 45:00.
        clock(R.id.tv_start, R.id.iv_you);
        assertEquals("下半场", text("tv_stage"));
        clock(R.id.tv_fuwei);
        assertEquals("45:00", text("chronometer"));

        clock(R.id.tv_modify);
        // Options 12 and 5 are set on the picker by reflection, as if scrolled there, and its
        // confirm button then gives 12:05.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(clock, "mOptionsPickerView"), "setSelectOptions",
                ReflectionHelpers.ClassParameter.from(int.class, 12), ReflectionHelpers.ClassParameter.from(int.class, 5));
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_bottom).performClick();
        assertEquals("12:05", text("tv_time"));
    }

    @Test
    public void theClockStartsFromTheTimeSetInThePicker() {
        open();
        clock(R.id.tv_modify);
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(clock, "mOptionsPickerView"), "setSelectOptions",
                ReflectionHelpers.ClassParameter.from(int.class, 12), ReflectionHelpers.ClassParameter.from(int.class, 5));
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_bottom).performClick();
        clock(R.id.tv_start);
        assertEquals("12:05", text("chronometer"));
    }

    @Test
    public void theClockStartsFromItsStagesResetNotCountingTheWait() {
        open();
        // Resets to the second half and waits 30 s before starting; the clock starts at 45:00, not
        // 45:30.
        clock(R.id.iv_you, R.id.tv_fuwei);
        advance(30);
        clock(R.id.tv_start);
        assertEquals("45:00", text("chronometer"));
    }

    @Test
    public void leavingSavesScoreColoursClockAndStageForTheNextEntry() {
        ActivityController<MatchLiveActivity> first = open();
        tap("iv_add_home_score");
        chooseColour("iv_away_color_a", 5);
        clock(R.id.tv_start);
        advance(20);
        clock(R.id.tv_start, R.id.iv_you);
        clock.dismiss();
        // Back with confirm finishes the screen, and the first controller is taken through
        // teardown before the second open reads what was kept.
        live.onBackPressed();
        Lives.confirm();
        assertTrue(live.isFinishing());
        first.pause().stop().destroy();

        open();
        assertEquals("下半场", text("tv_stage"));
        assertEquals("1", text("tv_home_score"));
        assertEquals("1:0", text("tv_score"));
        assertEquals(1, ((ListView) view(live, "lv_score")).getAdapter().getCount());
        assertEquals(R.mipmap.live_color_6, colourOf("iv_away_color_a"));
        // The clock was paused at 00:20 before leaving, and it shows that time again.
        assertEquals("00:20", text("chronometer"));
        // With no ids, clock only opens the dialog, here to read its stage label.
        clock();
        assertEquals("下半场", ((TextView) clock.findViewById(R.id.tv_jieduan)).getText().toString());
        clock(R.id.tv_fuwei);
        assertEquals("45:00", text("chronometer"));
    }
}
