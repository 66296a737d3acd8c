/*
 * Covers the list and form screens reached from the my screen: AdminActivity, FeedBackActivity,
 * MyScheduleActivity and MyLiveDetailsActivity. Data is made through the same FLSSHTTP calls the
 * app uses, wrapped by info. Every list is polled with waitFor because it fills asynchronously.
 * rows unwraps the adapter the paged list puts around its data, and loadMoreAfterAFailure, shared
 * with the order tests, makes one page load fail before the next one succeeds.
 */
package com.welrifen.live.ui.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welrifen.live.AppTest;
import com.welrifen.live.R;
import com.welrifen.live.StandIn;
import com.welrifen.live.HttpClient.FLHttpListener;
import com.welrifen.live.HttpClient.FLSSHTTP;
import com.welrifen.live.bean.LiveListBean;
import com.welrifen.live.common.Constants;
import com.welrifen.live.ui.activity.schedule.ActiveScheduleDetailsActivity;
import com.welrifen.live.utils.SharedPreferencesUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The lists and forms behind the my screen: admins, feedback, my schedules and the live record.
 */
public class MyListsTest extends AppTest {
    /**
     * Saves a schedule and returns the info object of the answer. An id of 0 adds a new schedule,
     * and any other id edits that one. Every text field but the title is empty, the start time is
     * the same on each save, and hasLive is passed through as given.
     */
    private static JSONObject saveActive(final int id, final String title, final int hasLive) throws Exception {
        return info(new Call() {
            @Override
            public void send(FLSSHTTP http, FLHttpListener listener) {
                if (id == 0) {
                    http.addActive(title, "2099-06-01 10:00", "", "", "", "", "", "", "", "", "", hasLive, "", listener);
                } else {
                    http.editActive(id, title, "2099-06-01 10:00", "", "", "", "", "", "", "", "", "", hasLive, "", listener);
                }
            }
        });
    }

    private static ListAdapter rows(Activity activity) {
        // The ListView's adapter is a HeaderViewListAdapter wrapping its header and footer, and
        // only the wrapped adapter holds the data rows. Counts and positions taken here therefore
        // exclude the footer.
        return ((HeaderViewListAdapter) ((ListView) view(activity, "listView")).getAdapter()).getWrappedAdapter();
    }

    private static void waitForRows(final Activity activity, final int count) {
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                return rows(activity).getCount() == count;
            }
        });
    }

    /** A load of the next page that fails as if the network were down stops its footer; the next one loads that page. */
    static void loadMoreAfterAFailure(View more) {
        // Marks the server unreachable, clicks the footer and waits for the network error toast.
        // The footer must return to its idle hint so that a second click is accepted. Once the
        // server is reachable again, that second click loads the page that failed.
        StandIn.server().unreachable(true);
        more.performClick();
        waitForToast("网络错误");
        assertEquals("查看更多", text(more, R.id.xlistview_footer_hint_textview));
        StandIn.server().unreachable(false);
        more.performClick();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void adminsShowTheirNameLoginPhoneAndEmail() throws Exception {
        login("13800000001", "123456");
        Constants.company_id = "102";
        final AdminActivity activity = Robolectric.buildActivity(AdminActivity.class).setup().get();
        final ListView list = view(activity, "lv_admins");
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                // Company 102 is expected to have exactly two admins. Row 0 is built with a null
                // convertView, which shows just what the adapter binds.
                return list.getAdapter().getCount() == 2;
            }
        });
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("李娜", text(row, R.id.tv_name));
        assertEquals("管理员", text(row, R.id.tv_juese));
        assertEquals("lina", text(row, R.id.tv_user_name));
        assertEquals("13800000002", text(row, R.id.tv_phone));
        assertEquals("lina@example.com", text(row, R.id.tv_email));
    }

    @Test
    public void feedbackCountsDownRefusesEmptyTextAndSendsTheText() throws Exception {
        login("13800000001", "123456");
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        view(activity, "right_txt").performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        // nanoTime makes the text unique, so the server's feedback check finds this submission and
        // no other. The counter shows 1000 minus the typed length.
        String text = "直播画面偶尔卡顿 " + System.nanoTime();
        ((EditText) view(activity, "editText")).setText(text);
        assertEquals(String.valueOf(1000 - text.length()), ((TextView) view(activity, "limit")).getText().toString());
        view(activity, "right_txt").performClick();
        waitForToast("意见反馈提交成功");
        assertTrue(activity.isFinishing());
        assertTrue(server.feedback().contains(text));
    }

    @Test
    public void mySchedulesArePagedOpenTheirDetailsAndReloadAfterADelete() throws Exception {
        login("13800000001", "123456");
        String title = "待删除活动" + System.nanoTime();
        // A fresh schedule is created before the screen opens, and row 0 is later expected to hold
        // its title.
        int id = saveActive(0, title, 0).getInt("id");
        MyScheduleActivity activity = Robolectric.buildActivity(MyScheduleActivity.class).setup().get();
        waitForRows(activity, 10);
        // Fetches up to 100 schedules directly to learn which id the eleventh row, the first of
        // page two, must hold. Math.min allows for fewer than 20 schedules in all.
        JSONArray all = info(new Call() {
            @Override
            public void send(FLSSHTTP http, FLHttpListener listener) {
                http.getScheduleList(1, 100, listener);
            }
        }).getJSONArray("list");
        loadMoreAfterAFailure(view(activity, "xlistview_footer"));
        waitForRows(activity, Math.min(all.length(), 20));
        assertEquals(all.getJSONObject(10).getInt("id"), ((LiveListBean) rows(activity).getItem(10)).getId());

        LiveListBean first = (LiveListBean) rows(activity).getItem(0);
        assertEquals(title, first.getTitle());
        View row = rows(activity).getView(0, null, (ListView) view(activity, "listView"));
        assertEquals(title, text(row, R.id.tv_active_title));
        row.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActiveScheduleDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(id, details.getIntExtra("schedule_id", 0));

        final ActiveScheduleDetailsActivity detailsScreen = Robolectric.buildActivity(ActiveScheduleDetailsActivity.class, details).setup().get();
        view(detailsScreen, "btn_manage").performClick();
        // Deleting from the details screen must finish that screen. It must also make the list,
        // still open, reload its first page, after which row 0 no longer holds the deleted title.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        waitForRows(activity, 10);
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                return detailsScreen.isFinishing();
            }
        });
        assertTrue(!title.equals(((LiveListBean) rows(activity).getItem(0)).getTitle()));
    }

    @Test
    public void aRefreshThatTheServerRefusesEmptiesMySchedulesOnScreenToo() throws Exception {
        login("13800000001", "123456");
        MyScheduleActivity activity = Robolectric.buildActivity(MyScheduleActivity.class).setup().get();
        waitForRows(activity, 10);
        // This 24-character token, the same length as the one login stores, is refused by the
        // server. A refresh with it must empty the list, and equal counts from the ListView and
        // its adapter show the view was told of the change.
        SharedPreferencesUtils.saveSharedPreferences(context, "token", "ABCDEFGHIJKLMNOPQRSTUVWX");
        activity.onRefresh();
        waitForRows(activity, 0);
        ListView list = view(activity, "listView");
        assertEquals(list.getAdapter().getCount(), list.getCount());
    }

    @Test
    public void theLiveRecordShowsSessionsBoughtAndUsedPaged() throws Exception {
        login("13800000003", "888888");
        // Buys one session for this account and sends the payment notice, so the record gets a
        // bought row that carries this order number.
        String number = info(new Call() {
            @Override
            public void send(FLSSHTTP http, FLHttpListener listener) {
                http.createOrder(1, 1, listener);
            }
        }).getString("number");
        assertTrue(server.paymentNotice(number));
        JSONObject schedule = saveActive(0, "直播记录测试", 1);
        // (i + 1) % 2 gives 0, 1, 0, 1 and so on, so the ten edits switch hasLive off and on five
        // times each and end on 1. With the first save, they are meant to fill more than one page
        // of record rows.
        for (int i = 1; i <= 10; i++) {
            saveActive(schedule.getInt("id"), "直播记录测试", (i + 1) % 2);
        }

        final MyLiveDetailsActivity activity = Robolectric.buildActivity(MyLiveDetailsActivity.class).setup().get();
        waitForRows(activity, 10);
        loadMoreAfterAFailure(view(activity, "xlistview_footer"));
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                return rows(activity).getCount() > 11;
            }
        });
        ListView list = view(activity, "listView");
        // After the second page, row 10 must show a used session with the schedule's live_id, and
        // row 11 must show the order bought above with +1场.
        View used = rows(activity).getView(10, null, list);
        assertEquals("-1场", text(used, R.id.tv_count));
        assertEquals("直播ID：" + schedule.getInt("live_id"), text(used, R.id.tv_no));
        View bought = rows(activity).getView(11, null, list);
        assertEquals("+1场", text(bought, R.id.tv_count));
        assertEquals("订单编号：" + number, text(bought, R.id.tv_no));
    }
}
