/*
 * Fills in the create and edit forms for activities and matches as a user would, and checks what
 * the server saved by reading the schedule back with `schedule`. The forms hand off to the place
 * and team pickers, the image chooser and the buy screen through started intents. The test opens
 * each started screen itself and feeds its result back to the form with `answer`. Live sessions
 * are bought with `buyOneSession`, and a HomeEvent with `setGetVideoLeft` then tells the open form
 * to show the new count. Schedules for the edit tests are made directly with the app's FLSSHTTP
 * calls through `info`, so each edit starts from known data.
 */
package com.welrifen.live.ui.activity.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrifen.live.HttpClient.FLHttpListener;
import com.welrifen.live.HttpClient.FLSSHTTP;
import com.welrifen.live.R;
import com.welrifen.live.StandIn;
import com.welrifen.live.event.HomeEvent;
import com.welrifen.live.ui.activity.home.HomeActivity;
import com.welrifen.live.ui.activity.login.LoginActivitySingle;
import com.welrifen.live.ui.activity.pay.BuyLiveActivity;
import com.welrifen.live.utils.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;


/**
 * The create and edit forms of activities and matches as a user fills them, and their uploads.
 */
public class ScheduleFormTest extends ScheduleTestBase {

    @Test
    public void createsAnActivityAndTheHomeListShowsIt() throws Exception {
        loginAndWaitForUploads(ZHAO, "abc123");
        // The home list is opened and its row count taken first, so the new activity can later be
        // seen as one more row.
        final ListView home = view(open(HomeActivity.class, new Intent().putExtra("title", "直播操作员")), "mListView");
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                return rows(home) > 0;
            }
        });
        final int before = rows(home);
        final CreateActiveScheduleActivity form = open(CreateActiveScheduleActivity.class, new Intent());
        // The click is repeated inside the condition until a dialog shows, so it is retried until
        // the form is ready to open the area picker.
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                view(form, "tv_active_place").performClick();
                return dialog() != null && dialog().isShowing();
            }
        });
        turn(2, 2);
        confirm();
        // The picked area's names are joined without separators in the place text.
        assertEquals("北京北京市朝阳区", text(form, "tv_active_place"));

        view(form, "rl_gps").performClick();
        // The place search is started with the city of the area just picked.
        Intent asked = started(form);
        assertEquals("北京市", asked.getStringExtra("city"));
        ChooseLocationActivity places = open(ChooseLocationActivity.class, asked);
        type(places, "search", "朝阳公园");
        final ListView found = view(places, "listView");
        waitForRows(found, 1);
        // With two leading positions in the list, position 2 is the first place found.
        found.performItemClick(null, 2, 0);
        // `answer` delivers the picker's result to the form as the reply to the intent it started.
        answer(form, asked, places);
        assertEquals("朝阳公园足球场", text(form, "tv_gps_place"));

        type(form, "ed_sponsor_name", "朝阳少年足球俱乐部");
        type(form, "edt_intro", "欢迎亲子家庭");
        // The limit counts the intro's characters against 2000; the six characters typed give
        // `6/2000`.
        assertEquals("6/2000", text(form, "tv_limit"));

        final RecyclerView grid = view(form, "recyclerView");
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Two pictures picked at once start an upload behind a progress dialog. Afterwards the
        // grid holds 3 items, one more than the pictures.
        pick(form, picture(200, 200), picture(300, 200));
        assertEquals("正在上传，请稍等", Shadows.shadowOf((ProgressDialog) dialog()).getMessage());
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                return !dialog().isShowing() && grid.getAdapter().getItemCount() == 3;
            }
        });

        // Submitting without a name is refused before anything is sent.
        view(form, "btn_add_active").performClick();
        waitForToast("请填写活动名称");
        type(form, "ed_active_name", "亲子足球日");
        view(form, "btn_add_active").performClick();
        Intent details = waitForStarted(form);
        assertEquals(ActiveScheduleDetailsActivity.class.getName(), details.getComponent().getClassName());
        JSONObject saved = schedule(details.getIntExtra("schedule_id", 0));
        assertEquals("亲子足球日", saved.getString("title"));
        // The area is saved as its three codes joined by commas.
        assertEquals("110000,110100,110105", saved.getString("area_id"));
        assertEquals("朝阳公园足球场", saved.getString("place"));
        assertEquals("39.933411", saved.getString("place_lat"));
        assertEquals("朝阳少年足球俱乐部", saved.getString("sponsor"));
        assertEquals("欢迎亲子家庭", saved.getString("desc"));
        assertEquals(2, saved.getJSONArray("images").length());
        assertTrue(saved.getJSONArray("images").getString(0).startsWith("http://127.0.0.1:" + server.port() + "/live-media/"));
        // After the create, the open home list gains one row.
        waitForRows(home, before + 1);
    }

    @Test
    public void createsAMatchWithItsTeamsTimeAndFormat() throws Exception {
        loginAndWaitForUploads(ZHANG, "123456");
        CreateMatchScheduleActivity form = open(CreateMatchScheduleActivity.class, new Intent());
        view(form, "tv_start_time").performClick();
        turn(0, 2027);
        confirm();
        // The start time is checked only for the year that was turned to.
        assertTrue(text(form, "tv_start_time").contains("2027-"));
        view(form, "rl_system").performClick();
        turn(0, 5);
        confirm();
        assertEquals("8人制", text(form, "tv_match_system"));

        // Validation asks for the home team before the away team, so each missing team gets its
        // own toast.
        view(form, "btn_add_active").performClick();
        waitForToast("请选择主队");
        team(form, "rl_home_team", "朝阳");
        view(form, "btn_add_active").performClick();
        waitForToast("请选择客队");
        team(form, "rl_away_team", "海淀");
        type(form, "ed_match_name", "城区杯");
        type(form, "ed_match_stage", "半决赛");
        type(form, "ed_match_order", "2");
        view(form, "btn_add_active").performClick();
        Intent details = waitForStarted(form);
        assertEquals(MatchScheduleDetailsActivity.class.getName(), details.getComponent().getClassName());
        JSONObject saved = schedule(details.getIntExtra("schedule_id", 0));
        // Saved team names are the full names of the first results for the searches "朝阳" and "海淀".
        assertEquals("朝阳少年", saved.getString("team_name"));
        assertEquals("海淀猎鹰", saved.getString("target_team_name"));
        assertEquals("8人制", saved.getString("competition_system"));
        assertEquals("半决赛", saved.getString("stage"));
        assertEquals("2", saved.getString("field_order"));
        assertTrue(saved.getString("start_time").startsWith("2027-"));
    }

    /** The first team a search finds, picked through ChooseTeamActivity. */
    private void team(CreateMatchScheduleActivity form, String row, String search) {
        view(form, row).performClick();
        Intent asked = started(form);
        ChooseTeamActivity teams = open(ChooseTeamActivity.class, asked);
        EditText field = view(teams, "search");
        field.setText(search);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView found = view(teams, "listView");
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                return rows(found) > 0;
            }
        });
        // Position 2 is the first data row, after the list's two leading positions.
        found.performItemClick(null, 2, 0);
        answer(form, asked, teams);
    }

    @Test
    public void liveNeedsASessionAndOneBoughtFromTheFormIsUsed() throws Exception {
        loginAndWaitForUploads(ZHAO, "abc123");
        // The user starts with no live sessions, which is why choosing live asks to buy one.
        assertEquals(0, sessionsLeft());
        final CreateActiveScheduleActivity form = open(CreateActiveScheduleActivity.class, new Intent());
        view(form, "rb_live").performClick();
        assertEquals("购买直播", ((TextView) dialog().findViewById(R.id.tv_title)).getText().toString());
        dialog().findViewById(R.id.btn_left).performClick();
        // Declining the buy dialog switches the form back to no live.
        assertTrue(((CompoundButton) view(form, "rb_no_live")).isChecked());
        view(form, "rb_live").performClick();
        dialog().findViewById(R.id.btn_right).performClick();
        Intent buy = started(form);
        assertEquals(BuyLiveActivity.class.getName(), buy.getComponent().getClassName());
        // The buy screen is told it was opened from the create form.
        assertTrue(buy.getBooleanExtra("is_create_active", false));

        // The purchase is made on the server without running BuyLiveActivity. The event below is
        // what makes the form fetch the new count.
        buyOneSession();
        HomeEvent paid = new HomeEvent();
        paid.setGetVideoLeft(true);
        EventBus.getDefault().post(paid);
        waitForText(form, "tv_left_num", "1");
        type(form, "ed_active_name", "夜场直播");
        view(form, "btn_add_active").performClick();
        Intent details = waitForStarted(form);
        assertEquals(1, details.getIntExtra("has_live", 0));
        assertEquals(1, schedule(details.getIntExtra("schedule_id", 0)).getInt("has_live"));
        // Creating with live uses the bought session, leaving none.
        assertEquals(0, sessionsLeft());
    }

    @Test
    public void editsAnActivityAndTurnsOffItsUsedLive() throws Exception {
        loginAndWaitForUploads(ZHAO, "abc123");
        buyOneSession();
        final int id = info(new Call() {
            @Override
            public void send(FLSSHTTP http, FLHttpListener listener) {
                // The eleven blank strings are the optional fields. The live flag is 1, and the
                // current hour comes from DateUtils.
                http.addActive("旧名称", "2027-06-01 10:00", "", "", "", "", "", "", "", "", "", 1,
                        com.welrifen.live.utils.DateUtils.getCurrDateHour(), listener);
            }
        }).getInt("id");
        info(new Call() {
            @Override
            public void send(FLSSHTTP http, FLHttpListener listener) {
                // Starting and then ending the live marks it as used, which changes the wording
                // shown when it is turned off.
                http.startActiveLive(context, String.valueOf(id), listener);
            }
        });
        info(new Call() {
            @Override
            public void send(FLSSHTTP http, FLHttpListener listener) {
                http.endActiveLive(context, String.valueOf(id), listener);
            }
        });
        // The event recorder subscribes before the form opens, so every event it posts is counted
        // in order.
        final HomeEvents events = homeEvents();
        final EditActiveScheduleActivity form = open(EditActiveScheduleActivity.class, new Intent().putExtra("schedule_id", id));
        // The form loads the schedule asynchronously, so the test waits for the stored name to
        // appear.
        waitForText(form, "ed_active_name", "旧名称");
        assertTrue(((CompoundButton) view(form, "rb_live")).isChecked());
        view(form, "rb_no_live").performClick();
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                return dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.tv_info) != null;
            }
        });
        assertEquals("您添加的直播已被使用，\n删除将不退还直播场次，\n确定删除直播？",
                ((TextView) dialog().findViewById(R.id.tv_info)).getText().toString());
        dialog().findViewById(R.id.btn_right).performClick();
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                // Turning off a used live posts one event, and `has_live` on the server becomes 0.
                return events.got.size() == 1;
            }
        });
        assertEquals(0, schedule(id).getInt("has_live"));
        // With the session spent, choosing live again asks to buy; declining keeps the form
        // without live.
        view(form, "rb_live").performClick();
        assertEquals("购买直播", ((TextView) dialog().findViewById(R.id.tv_title)).getText().toString());
        dialog().findViewById(R.id.btn_left).performClick();
        type(form, "ed_active_name", "新名称");
        view(form, "btn_add_active").performClick();
        waitForFinish(form);
        // Saving posts a second event with both refresh flags set, then closes the form.
        assertTrue(events.got.get(1).isRefresh() && events.got.get(1).isRefreshActive());
        assertEquals("新名称", schedule(id).getString("title"));
        // Removing a used live does not give the session back.
        assertEquals(0, sessionsLeft());
    }

    @Test
    public void editsAMatch() throws Exception {
        loginAndWaitForUploads(ZHANG, "123456");
        final int id = friendlyMatch();
        final EditMatchScheduleActivity form = open(EditMatchScheduleActivity.class, new Intent().putExtra("schedule_id", id));
        // The edit form fills its fields from the server, so the test waits for the home team
        // before reading the rest.
        waitForText(form, "tv_home_team_name", "东城雄狮");
        assertEquals("西城飞虎", text(form, "tv_away_team_name"));
        assertEquals("友谊赛", text(form, "ed_match_name"));
        assertEquals("7人制", text(form, "tv_match_system"));
        assertEquals("3", text(form, "ed_match_order"));
        type(form, "ed_match_stage", "决赛");
        view(form, "btn_add_active").performClick();
        waitForFinish(form);
        JSONObject saved = schedule(id);
        assertEquals("决赛", saved.getString("stage"));
        assertEquals("东城雄狮", saved.getString("team_name"));
        // Fields the user did not touch keep the values set at creation.
        assertEquals("2027-03-01 09:00", saved.getString("start_time"));
    }

    @Test
    public void liveChosenInAMatchEditWithoutASessionIsNotAskedFor() throws Exception {
        EditMatchScheduleActivity form = editWithLiveChosen();
        type(form, "ed_match_stage", "决赛");
        view(form, "btn_add_active").performClick();
        waitForFinish(form);
        JSONObject saved = schedule(form.getIntent().getIntExtra("schedule_id", 0));
        assertEquals("决赛", saved.getString("stage"));
        // Choosing live without a session and not buying saves the match with `has_live` still 0.
        assertEquals(0, saved.getInt("has_live"));
    }

    @Test
    public void aSessionBoughtFromTheEditFormIsUsed() throws Exception {
        EditMatchScheduleActivity form = editWithLiveChosen();
        // The session is bought after the form has already sent the user to the buy screen; the
        // event then updates the count the form uses on save.
        buyOneSession();
        HomeEvent paid = new HomeEvent();
        paid.setGetVideoLeft(true);
        EventBus.getDefault().post(paid);
        waitForText(form, "tv_left_num", "1");
        view(form, "btn_add_active").performClick();
        waitForFinish(form);
        assertEquals(1, schedule(form.getIntent().getIntExtra("schedule_id", 0)).getInt("has_live"));
        assertEquals(0, sessionsLeft());
    }

    /** A match without a live, added with the app's own call; its id. */
    private int friendlyMatch() throws Exception {
        return info(new Call() {
            @Override
            public void send(FLSSHTTP http, FLHttpListener listener) {
                // The live flag is 0. The home and away teams are "东城雄狮" and "西城飞虎", the system is
                // "7人制", the order is "3" and the stage is "小组赛".
                http.addMatch("友谊赛", "2027-03-01 09:00", "", "", "", "", "", "", "", "", "", 0, "", "", "东城雄狮",
                        "", "西城飞虎", "7人制", "3", "小组赛", listener);
            }
        }).getInt("id");
    }

    /** A match without a live in the edit form of a user without sessions, who chooses live and is sent to buy. */
    private EditMatchScheduleActivity editWithLiveChosen() throws Exception {
        // This user has no sessions, as the live test asserts before buying one.
        login(ZHAO, "abc123");
        EditMatchScheduleActivity form = open(EditMatchScheduleActivity.class, new Intent().putExtra("schedule_id", friendlyMatch()));
        waitForText(form, "ed_match_name", "友谊赛");
        view(form, "rb_live").performClick();
        // The right button of the buy dialog starts the buy screen, which the caller can check
        // for.
        dialog().findViewById(R.id.btn_right).performClick();
        assertEquals(BuyLiveActivity.class.getName(), started(form).getComponent().getClassName());
        return form;
    }

    /** The upload settings come with the login; a picture then goes to the file storage. */
    @Test
    public void theBucketComesWithTheLoginAndTheBannerShowsFromItsUrl() throws Exception {
        // The bucket name is removed first so the wait proves the login itself stored it again.
        SharedPreferencesUtils.removeSharedPreferences(context, "bucketName");
        LoginActivitySingle login = open(LoginActivitySingle.class, new Intent());
        type(login, "edit_phone", ZHANG);
        type(login, "edit_password", "123456");
        view(login, "button_login").performClick();
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                return SharedPreferencesUtils.getSharedPreferences(context, "bucketName").equals("live-media");
            }
        });

        CreateActiveScheduleActivity form = open(CreateActiveScheduleActivity.class, new Intent());
        final ImageView banner = view(form, "iv_banner");
        banner.performClick();
        // The banner is cropped to 16:9 before upload, so a 400 by 400 picture comes back 400 wide
        // and 400 × 9 / 16 = 225 high.
        pick(form, picture(400, 400));
        // the form shows the banner by its URL on the file storage, where the upload put the 16:9 crop
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                return banner.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) banner.getDrawable()).getBitmap().getHeight() == 225;
            }
        });
        assertEquals(400, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
    }
}
