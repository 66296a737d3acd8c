/*
 * Logs in as the third seeded account, creates a live activity through Lives and goes live from
 * ActiveSettingActivity. It then drives ActiveLiveActivity through the push url, the upload rate,
 * the header texts, starting, pausing and resuming the stream, hiding the logo and signs, and
 * ending. video_status and the posted HomeEvents are checked along the way.
 */
package com.welrifen.live.ui.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.welrifen.live.AppTest;
import com.welrifen.live.R;
import com.welrifen.live.StandIn;
import com.welrifen.live.bean.SettingBean;
import com.welrifen.live.ui.activity.home.HomeActivity;
import com.welrifen.live.ui.activity.setting.ActiveSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActiveLiveActivityTest extends AppTest {

    @Test
    public void anActivityGoesLivePausesHidesItsSignsAndEnds() throws Exception {
        login("13800000003", "888888");
        // The returned SettingBean carries the push url and live id that the checks below use.
        SettingBean row = Lives.newLive(context, server, false);
        Intent setting = new Intent().putExtra("settingBean", row);
        Intent intent = Lives.goLive(Robolectric.buildActivity(ActiveSettingActivity.class, setting).setup().get());
        final ActiveLiveActivity live = Robolectric.buildActivity(ActiveLiveActivity.class, intent).setup().get();
        assertEquals(row.getPush_stream_url(), live.mStreamer.getUrl());
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                // Waits for an upload rate of 2548 kbit/s, written as the sum 2500 + 48.
                return live.mStreamer.getCurrentUploadKBitrate() == 2500 + 48;
            }
        });
        assertEquals("开放日", Lives.text(live, R.id.tv_league_name));
        assertEquals("工体", Lives.text(live, R.id.tv_league_place));

        // Posted HomeEvents are collected from here on, so got.get(0) is the first one after the
        // start.
        HomeEvents home = homeEvents();
        Lives.start(live);
        // Starting moves video_status to 2 and posts a refresh for the home screen.
        assertEquals("2", Lives.videoStatus(context, row.getLive_id()));
        assertTrue(home.got.get(0).isRefresh());
        // Once the server counts the stream as pushed, a second setting screen for the same row is
        // refused with a toast.
        server.streamPushed(row.getPush_stream_url(), true);
        Lives.next(Robolectric.buildActivity(ActiveSettingActivity.class, setting).setup().get());
        waitForToast("当前活动正在直播中，无法进入");

        view(live, "ll_setting").performClick();
        // The first tap pauses the push and relabels the button; the second tap resumes it.
        live.ll_huifuzhibo.performClick();
        assertFalse(live.mStreamer.isStreaming());
        assertEquals("恢复推流", live.tv_huifuzhibo.getText().toString());
        live.ll_huifuzhibo.performClick();
        assertTrue(live.mStreamer.isStreaming());
        // The settings popup hides the logo and both signs; the two toggles are tapped after the
        // hide row.
        live.popupWindowView.findViewById(R.id.ll_yincangjiaobiao).performClick();
        live.popupWindowView.findViewById(R.id.tb_zsj).performClick();
        live.popupWindowView.findViewById(R.id.tb_zxj).performClick();
        assertEquals(View.GONE, view(live, "iv_logo").getVisibility());
        assertEquals(View.GONE, view(live, "left_sign").getVisibility());

        // Ending needs the confirm dialog; after it, the stream stops, the screen finishes into
        // HomeActivity and video_status becomes 3.
        live.popupWindowView.findViewById(R.id.ll_jieshutuichu).performClick();
        Lives.confirm();
        assertEquals(HomeActivity.class.getName(), waitForStarted(live).getComponent().getClassName());
        assertTrue(live.isFinishing());
        assertFalse(live.mStreamer.isStreaming());
        assertEquals("3", Lives.videoStatus(context, row.getLive_id()));
    }
}
