/*
 * Logs in, builds HomeActivity with a title extra, and waits until its list adapter has rows from
 * StandInServer. The screen is then driven through views looked up by resource name and through
 * HomeEvent posts on the default EventBus. Rows are found by schedule id and bound straight from
 * the adapter; a row is tapped, the latest dialog's button is pressed, and the activity started in
 * answer is read from the shadow. The scan case draws a QR code into a camera preview frame and
 * waits for the capture screen to finish with its text.
 */
package com.welrifen.live.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welrifen.live.AppTest;
import com.welrifen.live.StandIn;
import com.welrifen.live.adapter.LiveListAdapter;
import com.welrifen.live.bean.LiveListBean;
import com.welrifen.live.bean.SettingBean;
import com.welrifen.live.common.Constants;
import com.welrifen.live.event.HomeEvent;
import com.welrifen.live.ui.activity.code.QRcodeCaptureActivity;
import com.welrifen.live.ui.activity.live.LiveCodeActivity;
import com.welrifen.live.ui.activity.my.HelpActivity;
import com.welrifen.live.ui.activity.schedule.CreateActiveScheduleActivity;
import com.welrifen.live.ui.activity.schedule.CreateMatchScheduleActivity;
import com.welrifen.live.ui.activity.schedule.MatchScheduleDetailsActivity;
import com.welrifen.live.ui.activity.setting.ActiveSettingActivity;
import com.welrifen.live.ui.activity.setting.MatchSettingActivity;
import com.welrifen.live.ui.activity.setting.ShowSettingActivity;
import com.welrifen.live.utils.DateUtils;
import com.welrifen.live.view.date.DateView;
import com.welrifen.live.web.LiveWebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The home screen of 张伟 (李娜 for the rows' actions) against the stand-in server: the day's list, a
 * row's actions, help, the live sessions left, creating a schedule and scanning a code.
 */
public class HomeActivityTest extends AppTest {

    /**
     * Uses the first seeded account; companyId selects whose day list loads, and an empty string
     * is passed where no company is wanted.
     */
    private HomeActivity home(String companyId) throws Exception {
        return home("13800000001", "123456", companyId);
    }

    private HomeActivity home(String phone, String password, String companyId) throws Exception {
        login(phone, password);
        // Set after login and before the activity is built, so the first list request already
        // carries it.
        Constants.company_id = companyId;
        final HomeActivity activity = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("title", "北京青训足球联盟")).setup().get();
        // Returns only once the first list answer has filled the adapter; a day with no rows would
        // time out here.
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                return adapter(activity).getCount() > 0;
            }
        });
        return activity;
    }

    private static LiveListAdapter adapter(HomeActivity activity) {
        ListView list = view(activity, "mListView");
        // The ListView wraps its adapter in a HeaderViewListAdapter, so the real adapter is taken
        // from inside it.
        return (LiveListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /**
     * Collects schedule ids in adapter order; the adapter and its count are looked up again at
     * each step.
     */
    private static List<Integer> ids(HomeActivity activity) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < adapter(activity).getCount(); i++) {
            ids.add(((LiveListBean) adapter(activity).getItem(i)).getId());
        }
        return ids;
    }

    /** The row of this schedule, as the list binds it. */
    private static View row(HomeActivity activity, int id) {
        // indexOf gives -1 for an id that is not on the list, and binding position -1 fails, so
        // the id must already be shown.
        int position = ids(activity).indexOf(id);
        return adapter(activity).getView(position, null, (ViewGroup) view(activity, "mListView"));
    }

    private static String text(View row, String id) {
        // Resolves the id by name within the app package.
        return ((TextView) row.findViewById(row.getResources().getIdentifier(id, "id", "com.welrifen.live"))).getText().toString();
    }

    /** Taps the row, then the dialog's button; answers the screen that opens, or null. */
    private static Intent act(HomeActivity activity, int id, String button) {
        // Each call binds a fresh row view, so no view from an earlier call is reused.
        row(activity, id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id(activity, button)).performClick();
        // Consumes the started intent, so null means this tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void waitForIds(final HomeActivity activity, final Integer... expected) {
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                // Compared as sets, so order and duplicates do not matter; with no ids given, it
                // waits for an empty list.
                return new HashSet<>(ids(activity)).equals(new HashSet<>(Arrays.asList(expected)));
            }
        });
    }

    @Test
    public void theDayListStartsTodayFollowsThePickedDayAndKeepsItOnRefresh() throws Exception {
        // Company 101 has rows on today's list.
        HomeActivity activity = home("101");
        DateView strip = view(activity, "date_view");
        // The strip puts today at child 3, tags it with its yyyy-MM-dd date and selects it.
        assertEquals(DateUtils.getCurrDate("yyyy-MM-dd"), strip.getChildAt(3).getTag());
        assertTrue(strip.getChildAt(3).isSelected());
        View league = row(activity, 1004);
        assertEquals("北京青训联赛U12", text(league, "tv_title"));
        assertEquals("场序：1/4决赛", text(league, "tv_index"));
        assertEquals("东城雄狮", text(league, "tv_home_team_name"));
        assertEquals("直播完成", text(league, "tv_type"));
        assertEquals("禁播", text(row(activity, 1005), "tv_type"));
        assertEquals("朝阳青训U10", text(row(activity, 1019), "tv_match_home_team_name"));
        assertEquals("主办方：    北京青训足球联盟", text(row(activity, 1028), "tv_sponsor_name"));

        // Child 4 is the day after the centre; its tag is kept to check that refreshes stay on
        // that day.
        String tomorrow = (String) strip.getChildAt(4).getTag();
        strip.getChildAt(4).performClick();
        waitForIds(activity, 1006);
        // A pull refresh reloads the picked day rather than going back to today.
        activity.onRefresh();
        waitForIds(activity, 1006);
        HomeEvent refresh = new HomeEvent();
        refresh.setRefresh(true);
        // A refresh event rebuilds the strip around the picked day, so that day sits at child 3
        // while the title stays the same.
        EventBus.getDefault().post(refresh);
        assertEquals("北京青训足球联盟", text(activity, "center_txt"));
        assertEquals(tomorrow, ((DateView) view(activity, "date_view")).getChildAt(3).getTag());
        waitForIds(activity, 1006);
        HomeEvent today = new HomeEvent();
        today.setRefresh(true);
        today.setTime(DateUtils.getCurrDate("yyyy-MM-dd"));
        // An event with a time moves the list to that day; waiting for 1004 shows that today's
        // rows are back.
        EventBus.getDefault().post(today);
        final HomeActivity shown = activity;
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                return ids(shown).contains(1004);
            }
        });

        ((DateView) view(activity, "date_view")).getChildAt(5).performClick();
        // Child 5 is a day with no schedules: the list empties and rl_no_data shows.
        waitForIds(activity);
        assertEquals(View.VISIBLE, view(activity, "rl_no_data").getVisibility());
    }

    @Test
    public void aRowOpensTheScreensOfItsKindWithItsData() throws Exception {
        // The second account, with no company, owns the rows whose actions are checked here.
        HomeActivity activity = home("13800000002", "654321", "");

        // Schedule 1021 is a match: manage opens its details with its id, team and has_live.
        Intent manage = act(activity, 1021, "btn_manage");
        assertEquals(MatchScheduleDetailsActivity.class.getName(), manage.getComponent().getClassName());
        assertEquals(1021, manage.getIntExtra("schedule_id", 0));
        assertEquals("徐汇星辰", manage.getStringExtra("team_name"));
        assertEquals(1, manage.getIntExtra("has_live", 0));
        Intent code = act(activity, 1021, "btn_qr_code");
        assertEquals(LiveCodeActivity.class.getName(), code.getComponent().getClassName());
        assertEquals(2, code.getIntExtra("type", 0));
        // The code screen gets type 2 and an http address.
        assertTrue(code.getStringExtra("qrcode_url").startsWith("http"));
        Intent live = act(activity, 1021, "btn_live");
        assertEquals(MatchSettingActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("1021", ((SettingBean) live.getSerializableExtra("settingBean")).getMatch_id());
        // The control button opens a page whose url names match 1021.
        assertTrue(act(activity, 1021, "btn_live_control").getStringExtra("url").contains("control/index?match_id=1021&"));

        // 1029 is an activity: manage passes its title, and going live opens the activity setting.
        assertEquals("浦江夜跑", act(activity, 1029, "btn_manage").getStringExtra("title"));
        assertEquals(ActiveSettingActivity.class.getName(), act(activity, 1029, "btn_live").getComponent().getClassName());
        // 1011 opens the show setting, and its dialog hides the manage button.
        assertEquals(ShowSettingActivity.class.getName(), act(activity, 1011, "btn_live").getComponent().getClassName());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(id(activity, "btn_manage")).getVisibility());
        // The control url of 1011 ends with the encoded id parameter, including a trailing
        // newline.
        assertTrue(act(activity, 1011, "btn_live_control").getStringExtra("url").endsWith("get_video?id=NTAxMQ==\n"));

        // 1012 has ended and 1014 is banned, so going live starts nothing and each row toasts its
        // own reason.
        assertNull(act(activity, 1012, "btn_live"));
        assertEquals("直播已结束", ShadowToast.getTextOfLatestToast());
        assertNull(act(activity, 1014, "btn_live"));
        assertEquals("已经被禁播", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDestroyedHomeTakesNoMoreEvents() throws Exception {
        login("13800000001", "123456");
        // setup followed by destroy runs the full lifecycle, so the activity must be unregistered
        // by the time it is destroyed.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().destroy().get();
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }

    @Test
    public void helpRowsOpenTheirPages() throws Exception {
        HomeActivity activity = home("");
        view(activity, "ll_help").performClick();
        // The help screen is built from the intent that home started, as the system would build
        // it.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        view(help, "rl_help1").performClick();
        Intent page = shadowOf(help).getNextStartedActivity();
        assertEquals(LiveWebViewActivity.class.getName(), page.getComponent().getClassName());
        // rl_help1 leads to help4.html and rl_help5 to help7.html.
        assertTrue(page.getStringExtra("url").endsWith("/help4.html?"));
        view(help, "rl_help5").performClick();
        assertTrue(shadowOf(help).getNextStartedActivity().getStringExtra("url").endsWith("/help7.html?"));
    }

    @Test
    public void theSessionsLeftShowAndReloadOnTheirEvent() throws Exception {
        final HomeActivity activity = home("");
        StandIn.Condition shown = new StandIn.Condition() {
            @Override
            public boolean met() {
                // Matches only a session count shown in this wording, so the empty text set below
                // fails it.
                return text(activity, "tv_left_num").matches("还有\\d+场直播可用");
            }
        };
        waitFor(shown);
        ((TextView) view(activity, "tv_left_num")).setText("");
        HomeEvent event = new HomeEvent();
        event.setGetVideoLeft(true);
        EventBus.getDefault().post(event);
        waitFor(shown);
        // Handling the event leaves the title untouched.
        assertEquals("北京青训足球联盟", text(activity, "center_txt"));
    }

    @Test
    public void theCreateButtonOpensTheActivityOrTheMatchForm() throws Exception {
        HomeActivity activity = home("");
        // tips_res opens a chooser dialog; each radio button starts its own form.
        view(activity, "tips_res").performClick();
        ShadowDialog.getLatestDialog().findViewById(id(activity, "rb_create_activity")).performClick();
        assertEquals(CreateActiveScheduleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        view(activity, "tips_res").performClick();
        ShadowDialog.getLatestDialog().findViewById(id(activity, "rb_create_match")).performClick();
        assertEquals(CreateMatchScheduleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    @Test
    public void theScanButtonReadsACodeFromTheCameraAndReturnsItsText() throws Exception {
        HomeActivity activity = home("");
        view(activity, "right_res").performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        // The scanner is opened for a result under request code 10100.
        assertEquals(10100, scan.requestCode);
        assertEquals(QRcodeCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back camera and the camera permission are set up before the capture screen is built,
        // so it finds a camera it may use.
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        final QRcodeCaptureActivity capture = Robolectric.buildActivity(QRcodeCaptureActivity.class, scan.intent).setup().get();
        // The frame is sized to the preview size the opened camera reports, so the drawn code
        // fills the whole frame.
        Camera.Size size = Camera.open(0).getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode("live:1016", BarcodeFormat.QR_CODE, size.width, size.height);
        // A YUV 4:2:0 frame: the first width*height bytes are luminance, followed by half as many
        // chroma bytes left at zero. Dark modules are written as 0 and light ones as 255; for
        // example, 640x480 gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // Fed straight to the preview callback with no camera; the screen is then awaited until it
        // finishes.
        capture.onPreviewFrame(frame, null);
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                return capture.isFinishing();
            }
        });
        // The decoded text comes back unchanged in the result extra.
        assertEquals("live:1016", shadowOf(capture).getResultIntent().getStringExtra("result"));
    }
}
