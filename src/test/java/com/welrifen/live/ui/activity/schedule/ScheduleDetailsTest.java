/*
 * Exercises the two schedule details screens, ActiveScheduleDetailsActivity and
 * MatchScheduleDetailsActivity. The screens are reached either from a row of the "my schedules"
 * list or right after creating a match in the create form. The page itself is a WebView, so tests
 * check the URL and headers it was loaded with, and feed it titles through the shadow's chrome
 * client. The manage button opens a menu dialog whose rows lead to edit, poster and share, delete,
 * and score. Each dialog is read back with `ShadowDialog.getLatestDialog`, so the order of taps
 * decides which dialog a test holds. Server state is read with `schedule`, and created matches are
 * removed with `delete`; both use the app's FLSSHTTP calls through the inherited `reply` and
 * `info`.
 */
package com.welrifen.live.ui.activity.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welrifen.live.AppTest;
import com.welrifen.live.HttpClient.FLHttpListener;
import com.welrifen.live.HttpClient.FLSSHTTP;
import com.welrifen.live.R;
import com.welrifen.live.StandIn;
import com.welrifen.live.event.HomeEvent;
import com.welrifen.live.tool.ProgressDialogUtil;
import com.welrifen.live.ui.activity.my.MyScheduleActivity;
import com.welrifen.live.utils.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/**
 * The schedule details screens: the page, sharing it, the poster, the manage menu and the score.
 */
public class ScheduleDetailsTest extends AppTest {

    /**
     * The toast text these tests expect each time they share to WeChat.
     */
    private static final String NO_WECHAT = "尚未安装,请安装微信客户端";

    @Test
    public void myScheduleRowOpensThePageWithTokenAndHeadersTitleFollowsAndRefreshReloads() throws Exception {
        // The login stores the token that the page puts in both the query string and a request
        // header.
        login("13800000001", "123456");
        ActiveScheduleDetailsActivity page = Robolectric.buildActivity(ActiveScheduleDetailsActivity.class,
                fromMySchedules("亲子足球嘉年华")).setup().get();

        String token = SharedPreferencesUtils.getSharedPreferences(context, "token");
        WebView webView = view(page, "webview");
        // The page is loaded with `is_app=1` and the stored token appended as query parameters.
        assertEquals("https://m.liveapp.example/schedule/1023?is_app=1&token=" + token,
                Shadows.shadowOf(webView).getLastLoadedUrl());
        assertEquals(token, Shadows.shadowOf(webView).getLastAdditionalHttpHeaders().get("token"));
        assertTrue(Shadows.shadowOf(webView).getLastAdditionalHttpHeaders().containsKey("devicemodel"));

        // The shadow WebView renders no page, so the test hands a title to the chrome client
        // itself; the page copies it into its header text.
        Shadows.shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "亲子足球嘉年华详情");
        assertEquals("亲子足球嘉年华详情", ((TextView) view(page, "center_txt")).getText().toString());

        // A refresh HomeEvent on the default bus makes the open page reload its WebView, counted
        // exactly once here.
        HomeEvent refresh = new HomeEvent();
        refresh.setRefresh(true);
        EventBus.getDefault().post(refresh);
        assertEquals(1, Shadows.shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void aPageOpenedWithoutAnAddressLoadsNothing() {
        // Built with no intent at all, the page never calls `loadUrl`, so the last loaded URL
        // stays null.
        ActiveScheduleDetailsActivity page = Robolectric.buildActivity(ActiveScheduleDetailsActivity.class).setup().get();
        assertEquals(null, Shadows.shadowOf((WebView) view(page, "webview")).getLastLoadedUrl());
    }

    @Test
    public void aPosterRequestThatFailsClosesItsWaitAndSaysSo() throws Exception {
        login("13800000001", "123456");
        Intent activity = fromMySchedules("联盟年度颁奖典礼");
        Intent match = fromMySchedules("训练赛");
        // The server is cut off only after both intents are taken, because `fromMySchedules` needs
        // the server to fill the list.
        server.unreachable(true);
        posterFails(Robolectric.buildActivity(ActiveScheduleDetailsActivity.class, activity).setup().get());
        posterFails(Robolectric.buildActivity(MatchScheduleDetailsActivity.class, match).setup().get());
    }

    /**
     * Shared by both details screens, which go through the same manage, share and wait-dialog
     * steps when the poster request fails.
     */
    private static void posterFails(Activity page) {
        // Toasts are cleared so that `waitForToast` can only match the toast raised by this page's
        // failure.
        ShadowToast.reset();
        view(page, "btn_manage").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share).performClick();
        // The dialog shown right after the share tap is the wait dialog. It is captured before the
        // failure, because later dialogs would replace it as the latest.
        Dialog wait = ShadowDialog.getLatestDialog();
        waitForToast("网络错误");
        assertFalse(wait.isShowing());
    }

    @Test
    public void sharingRightAfterCreatingAMatchNamesBothTeamsAndAnswersWithoutWeChat() throws Exception {
        login("13800000003", "888888");
        MatchScheduleDetailsActivity page = createMatch();
        // Creating a match leaves a dialog asking whether to make a poster; its left button
        // declines.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick(); // 暂时不用

        // The log is cleared so that `shareLog` holds only the share made below.
        ShadowLog.clear();
        view(page, "right_res").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0); // 微信
        waitForToast(NO_WECHAT);
        // The share text is read from what the share code logs under the `ShareAction` tag, since
        // no WeChat client receives it.
        String shared = shareLog();
        assertTrue(shared, shared.contains("天河猛虎 VS 越秀狮王"));
        assertTrue(shared, shared.contains("我正在使用“爱球迷”创建比赛，"));
        assertTrue(shared, shared.contains("https://m.matchapp.example/schedule/"));
        // The created match is deleted on the server so it does not stay behind for other tests.
        delete(page.getIntent().getIntExtra("schedule_id", 0));
    }

    @Test
    public void posterAfterCreatingShowsTheDrawnPosterSharesAndSaves() throws Exception {
        login("13800000003", "888888");
        MatchScheduleDetailsActivity page = createMatch();
        // The dialog left by `createMatch` is the poster offer, checked by its title before it is
        // accepted.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("生成海报", ((TextView) ask.findViewById(R.id.tv_title)).getText().toString());
        ask.findViewById(R.id.btn_right).performClick();

        // The poster dialog is usable only once its picture has loaded and `rl_layout` is visible.
        waitFor(posterShown());
        final Dialog poster = ShadowDialog.getLatestDialog();
        poster.findViewById(R.id.ll_weixin).performClick();
        waitForToast(NO_WECHAT);
        ShadowLog.clear();
        // Sharing to the moments feed raises no toast to wait for, so the log is checked for its
        // platform name instead.
        poster.findViewById(R.id.ll_circle).performClick();
        assertTrue(shareLog().contains("WEIXIN_CIRCLE"));
        // The media store's file for the album's first new picture (the device's storage).
        final ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The registered stream receives whatever the app writes to the media store entry with id
        // 1, which lets the saved bytes be inspected.
        Shadows.shadowOf(context.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
        poster.findViewById(R.id.ll_save).performClick();
        // The success toast appears on the tap, before the file is written, so it is checked
        // before waiting for bytes.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                return saved.size() > 0;
            }
        });
        // A PNG file starts with one signature byte followed by the ASCII letters `PNG`, so bytes
        // 1 to 3 identify the format.
        assertEquals("PNG", new String(saved.toByteArray(), 1, 3, "US-ASCII"));
        delete(page.getIntent().getIntExtra("schedule_id", 0));
    }

    @Test
    public void aPosterThatFailsToLoadStopsItsSpinnerAndSaysSo() {
        server.unreachable(true);
        // The poster dialog is built directly on a bare Activity, pointing at a poster path on the
        // unreachable server.
        Dialog poster = ProgressDialogUtil.createPosterDialog(Robolectric.buildActivity(Activity.class).setup().get(),
                "http://127.0.0.1:" + server.port() + "/live-media/poster/0.png");
        waitForToast("网络错误");
        // When the load fails, the spinner is hidden as well as the toast being shown.
        assertEquals(View.GONE, poster.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void manageEditsSharesTheActivityPosterAndAsksBeforeDeletingWithTheLiveWording() throws Exception {
        login("13800000001", "123456");
        ActiveScheduleDetailsActivity page = Robolectric.buildActivity(ActiveScheduleDetailsActivity.class,
                fromMySchedules("联盟年度颁奖典礼")).setup().get();
        view(page, "btn_manage").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_edit).performClick();
        Intent edit = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(EditActiveScheduleActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen is started with the id of the tapped "my schedules" row.
        assertEquals(1028, edit.getIntExtra("schedule_id", 0));

        view(page, "btn_manage").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share).performClick();
        waitFor(posterShown());
        // The poster is closed so the next manage tap yields a fresh menu dialog as the latest
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();

        view(page, "btn_manage").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_delete).performClick();
        // The delete confirmation does not appear at once, so the test waits until the latest
        // dialog is one with a `tv_info` text.
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                return ShadowDialog.getLatestDialog().findViewById(R.id.tv_info) != null;
            }
        });
        Dialog ask = ShadowDialog.getLatestDialog();
        // This wording is shown for an activity whose added live was not used.
        assertEquals("您为该活动添加的直播未使用，\n删除将退还直播场次，\n确定删除活动？",
                ((TextView) ask.findViewById(R.id.tv_info)).getText().toString());
        ask.findViewById(R.id.btn_left).performClick(); // 取消
        // Cancelling keeps the page open.
        assertFalse(page.isFinishing());
    }

    @Test
    public void deletingACreatedMatchDeletesItOnTheServerPostsTheListRefreshAndCloses() throws Exception {
        login("13800000003", "888888");
        MatchScheduleDetailsActivity page = createMatch();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick(); // 暂时不用
        // The recorder subscribes before the delete, so the refresh event posted on deletion is
        // captured.
        HomeEvents refreshes = homeEvents();

        view(page, "btn_manage").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_delete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定删除比赛？", ((TextView) ask.findViewById(R.id.tv_info)).getText().toString());
        ask.findViewById(R.id.btn_right).performClick();
        waitFor(finished(page));
        assertTrue(refreshes.got.get(0).isRefreshActive());
        // After deletion, the server's answer for the id carries the "does not exist" message
        // instead of a schedule.
        assertEquals("赛程不存在", schedule(page.getIntent().getIntExtra("schedule_id", 0)).getString("message"));
    }

    @Test
    public void enteredScoreIsSentAndKeptAndARefusalShowsTheServersMessage() throws Exception {
        login("13800000003", "888888");
        MatchScheduleDetailsActivity page = createMatch();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick(); // 暂时不用
        int id = page.getIntent().getIntExtra("schedule_id", 0);

        // A home score of 1000 is outside 0 to 999, so it is refused with a toast and nothing is
        // sent.
        enterScore(page, "1000", "0", "", "");
        waitForToast("比分应为0-999的整数");
        enterScore(page, "2", "2", "4", "3");
        JSONObject card = null;
        // The score is saved asynchronously, so the schedule is re-read up to 50 times until its
        // score reads `2:2`.
        for (int i = 0; i < 50 && (card == null || !"2:2".equals(card.optString("score"))); i++) { // until it is answered
            card = schedule(id).getJSONObject("info").getJSONObject("schedule");
        }
        assertEquals("2:2", card.getString("score"));
        // The point scores entered as 4 and 3 are saved as `point_score` in the form `home:away`.
        assertEquals("4:3", card.getString("point_score"));
        delete(id);
    }

    /** Records the events of the bus, as the lists that subscribe to it receive them. */
    private void enterScore(Activity page, String home, String away, String homePoint, String awayPoint) {
        // Opens the score dialog from the manage menu, fills the two scores and the two point
        // scores, and confirms. It returns without waiting for the server.
        view(page, "btn_manage").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_score).performClick();
        Dialog score = ShadowDialog.getLatestDialog();
        ((EditText) score.findViewById(R.id.ed_team_score)).setText(home);
        ((EditText) score.findViewById(R.id.ed_target_team_score)).setText(away);
        ((EditText) score.findViewById(R.id.ed_team_point_score)).setText(homePoint);
        ((EditText) score.findViewById(R.id.ed_target_team_point_score)).setText(awayPoint);
        score.findViewById(R.id.btn_right).performClick();
    }

    /**
     * Creates a match through the create form, as a user with the teams picked, and opens the details
     * screen it starts.
     */
    private MatchScheduleDetailsActivity createMatch() {
        // The team names are typed straight into the form's text views, skipping the team picker.
        CreateMatchScheduleActivity form = Robolectric.buildActivity(CreateMatchScheduleActivity.class).setup().get();
        ((TextView) view(form, "tv_home_team_name")).setText("天河猛虎");
        ((TextView) view(form, "tv_away_team_name")).setText("越秀狮王");
        view(form, "btn_add_active").performClick();
        // `waitForStarted` waits until the create succeeds and the form starts the details screen;
        // that intent opens the page returned here.
        Intent intent = waitForStarted(form);
        return Robolectric.buildActivity(MatchScheduleDetailsActivity.class, intent).setup().get();
    }

    /** The poster dialog, once its picture has loaded. */
    private static StandIn.Condition posterShown() {
        return new StandIn.Condition() {
            @Override
            public boolean met() {
                // `rl_layout` is null while the latest dialog is not the poster, and it becomes
                // visible once the picture loads.
                View poster = ShadowDialog.getLatestDialog().findViewById(R.id.rl_layout);
                return poster != null && poster.getVisibility() == View.VISIBLE;
            }
        };
    }

    private static StandIn.Condition finished(final Activity activity) {
        return new StandIn.Condition() {
            @Override
            public boolean met() {
                return activity.isFinishing();
            }
        };
    }

    /** The schedule as the server answers userschedule/getOne (the edit screens' call). */
    private JSONObject schedule(final int id) throws Exception {
        // `reply` hands back the whole answer, so callers read `message` or go into `info`
        // themselves.
        return reply(new Call() {
            @Override
            public void send(FLSSHTTP http, FLHttpListener listener) {
                http.getActive(id, listener);
            }
        });
    }

    /** Removes a match a test created, with the app's own call. */
    private void delete(final int id) throws Exception {
        info(new Call() {
            @Override
            public void send(FLSSHTTP http, FLHttpListener listener) {
                http.deleteSchedule(id, listener);
            }
        });
    }

    private static String shareLog() {
        StringBuilder b = new StringBuilder();
        // Every message logged under `ShareAction` is joined, one per line, so several share calls
        // can be searched at once.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareAction")) {
            b.append(item.msg).append('\n');
        }
        return b.toString();
    }

    /** Taps the row of "my schedules" that shows this title and answers the intent it starts. */
    private Intent fromMySchedules(final String title) {
        // A new list screen is built on each call, and the wait covers its rows arriving from the
        // server.
        MyScheduleActivity list = Robolectric.buildActivity(MyScheduleActivity.class).setup().get();
        final ListView listView = view(list, "listView");
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                return row(listView, title) != null;
            }
        });
        // The click goes to a freshly bound row view, not through the ListView's item click, so it
        // reaches listeners the adapter sets on the row itself.
        row(listView, title).performClick();
        return Shadows.shadowOf(list).getNextStartedActivity();
    }

    /** The list row that shows this text, as the list's adapter binds it, or null. */
    private static View row(ListView listView, String text) {
        // Passing a null convert view makes the adapter bind a new view for each position; rows on
        // screen are not searched.
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            if (shows(row, text)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Searches depth first and answers true at the first TextView whose whole text equals `text`;
     * subclasses such as EditText count too.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView) {
            return text.equals(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
