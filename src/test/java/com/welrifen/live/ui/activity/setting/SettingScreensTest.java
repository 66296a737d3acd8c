/*
 * Robolectric tests of the live setting screens. The first fills the activity setting screen from
 * a server row, picks a quality in a dialog and uploads a logo through the picker. It then checks
 * that the intent opening ActiveLiveActivity carries each choice. The second blanks required
 * fields one at a time and expects each screen's toast, and the order of those calls matters
 * because a blanked field stays blank.
 */
package com.welrifen.live.ui.activity.setting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.welrifen.live.AppTest;
import com.welrifen.live.R;
import com.welrifen.live.StandIn;
import com.welrifen.live.bean.SettingBean;
import com.welrifen.live.ui.activity.live.ActiveLiveActivity;
import com.welrifen.live.ui.activity.live.Lives;
import com.welrifen.live.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

public class SettingScreensTest extends AppTest {

    @Test
    public void activitySettingUploadsTheLogoAndOpensTheLiveWithTheChosenQuality() throws Exception {
        login("13800000003", "888888");
        // The bucket is saved by hand instead of waiting for the upload settings, so the logo
        // upload can read it at once.
        SharedPreferencesUtils.saveSharedPreferences(context, "bucketName", "live-media");
        SettingBean row = Lives.newLive(context, server, false);
        final ActiveSettingActivity screen = Robolectric.buildActivity(ActiveSettingActivity.class,
                new Intent().putExtra("settingBean", row)).setup().get();
        // The screen fills its fields from the bean it was started with, so these texts come from
        // the row newLive created.
        assertEquals(row.getLive_start_time(), Lives.text(screen, R.id.tv_show_time));
        assertEquals("开放日", Lives.text(screen, R.id.edt_active_name));
        assertEquals("工体", Lives.text(screen, R.id.edt_active_address));

        view(screen, "rl_level").performClick();
        // This is the dialog opened by the rl_level click just above.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_low).performClick();
        assertEquals("低画质", Lives.text(screen, R.id.tv_level));

        view(screen, "iv_upload_photo").performClick();
        File picture = new File(context.getCacheDir(), "logo.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // This screen gets its answer as one URI in setData, not as ClipData the way
        // ScheduleTestBase.pick sends it.
        Shadows.shadowOf(screen).receiveResult(Shadows.shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                // The upload runs in the background. The private logo field turns into a URL
                // starting with http only once the upload has finished.
                return ReflectionHelpers.<String>getField(screen, "logo").startsWith("http");
            }
        });
        String logo = ReflectionHelpers.getField(screen, "logo");
        // Opening the URL throws unless the file was really stored where the screen says it is.
        new URL(logo).openStream().close();

        Intent live = Lives.goLive(screen);
        assertEquals(ActiveLiveActivity.class.getName(), live.getComponent().getClassName());
        // The quality chosen in the dialog travels as the code extra, as its display text.
        assertEquals("低画质", live.getStringExtra("code"));
        SettingBean bean = (SettingBean) live.getSerializableExtra("settingbean");
        assertEquals(row.getLive_id(), bean.getLive_id());
        assertEquals(row.getPush_stream_url(), bean.getPush_stream_url());
        assertEquals("开放日", bean.getActive_name());
        assertEquals(logo, bean.getActive_logo());
    }

    private static void expect(Activity screen, String field, String toast) {
        ((EditText) view(screen, field)).setText("");
        Lives.next(screen);
        waitForToast(toast);
    }

    @Test
    public void eachSettingScreenAsksForItsMissingFields() throws Exception {
        login("13800000003", "888888");
        expect(Robolectric.buildActivity(ActiveSettingActivity.class, new Intent().putExtra("settingBean",
                Lives.newLive(context, server, false))).setup().get(), "edt_active_name", "请填写活动名称");

        Activity match = Robolectric.buildActivity(MatchSettingActivity.class, new Intent().putExtra("settingBean",
                Lives.newLive(context, server, true))).setup().get();
        expect(match, "edt_away_name", "请填写客队简称");
        // The away field is still empty from the call above, so this toast shows the home field is
        // checked before the away one.
        expect(match, "edt_home_name", "请填写主队简称");

        // league game 1013 starts in four hours: nobody can start it yet
        SettingBean game = new SettingBean();
        // This bean is built by hand, not fetched from the server, so only these fields are set.
        game.setVs_id("5013");
        game.setTime("2026-01-01 10:00");
        game.setMatch_name("城市杯公开赛");
        game.setMatch_jieduan("半决赛");
        Activity show = Robolectric.buildActivity(ShowSettingActivity.class,
                new Intent().putExtra("settingBean", game)).setup().get();
        expect(show, "edt_jieduan", "请填写比赛阶段");
        // edt_jieduan is still empty here, so this toast shows the event name is checked before
        // the stage.
        expect(show, "edt_saishi_name", "请填写赛事名称");
    }
}
