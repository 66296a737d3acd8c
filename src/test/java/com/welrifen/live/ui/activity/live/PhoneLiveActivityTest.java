/*
 * Takes one league game from its setting screen onto the phone live screen and checks the streamer
 * and the header texts. It then starts the live, shows that a second entry is refused while the
 * stream is pushed, scores a goal and ends the live. The row is built by hand, and the video
 * status is read by the id 1040, not by the vs_id.
 */
package com.welrifen.live.ui.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.welrifen.live.AppTest;
import com.welrifen.live.R;
import com.welrifen.live.bean.SettingBean;
import com.welrifen.live.ui.activity.home.HomeActivity;
import com.welrifen.live.ui.activity.setting.ShowSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PhoneLiveActivityTest extends AppTest {

    @Test
    public void aLeagueGameGoesLiveFromItsSettingScreenAndEnds() throws Exception {
        login("13800000003", "888888");
        // league game 1040 of group 103, as the home row hands it on; no other test uses it
        SettingBean row = new SettingBean();
        // The vs_id matches the push URL's suffix, while the status checks below query 1040.
        row.setVs_id("5040");
        row.setTime("2026-01-01 10:00");
        row.setMatch_name("校园联赛");
        row.setMatch_place("越秀山体育场");
        row.setMatch_jieduan("小组赛");
        row.setHome_team_name("天河猛虎");
        row.setAway_team_name("越秀狮王");
        row.setPush_url("rtmp://127.0.0.1/live/vsn_5040");
        row.setVideo_status(1);
        Intent setting = new Intent().putExtra("settingBean", row);
        PhoneLiveActivity live = Robolectric.buildActivity(PhoneLiveActivity.class,
                Lives.goLive(Robolectric.buildActivity(ShowSettingActivity.class, setting).setup().get())).setup().get();
        assertEquals(row.getPush_url(), live.mStreamer.getUrl());
        // The streamer is already streaming right after setup, before the start bar is tapped.
        assertTrue(live.mStreamer.isStreaming());
        assertEquals("天河猛虎", Lives.text(live, R.id.tv_home_name));
        assertEquals("小组赛", Lives.text(live, R.id.tv_round));
        assertEquals("校园联赛", Lives.text(live, R.id.tv_league_name));
        assertEquals("越秀山体育场", Lives.text(live, R.id.tv_league_place));

        Lives.start(live);
        assertEquals("2", Lives.videoStatus(context, "1040"));
        server.streamPushed(row.getPush_url(), true);
        // A fresh setting screen for the same row is refused with a toast while the server sees
        // the stream pushed.
        Lives.next(Robolectric.buildActivity(ShowSettingActivity.class, setting).setup().get());
        waitForToast("当前比赛正在直播中，无法进入");

        view(live, "iv_add_home_score").performClick();
        // The score is checked only on screen; this test does not wait for the server.
        assertEquals("1:0", Lives.text(live, R.id.tv_score));

        view(live, "iv_setting").performClick();
        live.popupWindowView.findViewById(R.id.ll_jieshutuichu).performClick();
        Lives.confirm();
        assertEquals(HomeActivity.class.getName(), waitForStarted(live).getComponent().getClassName());
        assertTrue(live.isFinishing());
        // Ending sets the game's status to 3.
        assertEquals("3", Lives.videoStatus(context, "1040"));
    }
}
