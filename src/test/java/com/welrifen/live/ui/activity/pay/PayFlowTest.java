/*
 * Walks the purchase path from BuyLiveActivity through OrderDetailActivity to OnlinePayActivity,
 * building each screen by hand from the intent the previous one started. PayTask's answer is reset
 * to unpaid after every test, and a test sets the paid answer only when it needs one. Prices come
 * back asynchronously, so waitForPrices matches the logged requests against the logged answers.
 * Order state is checked on the server through Orders, which shows that only the server's payment
 * notice, not the app's own paid answer, marks an order paid and adds sessions.
 */
package com.welrifen.live.ui.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.welrifen.live.AppTest;
import com.welrifen.live.StandIn;
import com.welrifen.live.ui.activity.home.HomeActivity;
import com.welrifen.live.ui.activity.home.SelectInstitutionsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;


/**
 * Buying live sessions: BuyLiveActivity, OrderDetailActivity and OnlinePayActivity against the stand-in
 * server, with the Alipay stand-in's unpaid answer unless a test sets another.
 */
public class PayFlowTest extends AppTest {

    /** The account of the order tests: no other tests buy for it. */
    static final String PHONE = "13800000005";
    static final String PASSWORD = "555555";

    @Before
    public void logIn() throws Exception {
        login(PHONE, PASSWORD);
    }

    @After
    public void unpaidAgain() {
        // Null arguments return PayTask to the unpaid answer, so a paid answer set in one test
        // cannot carry into the next.
        PayTask.setAnswerForTest(null, null, null);
    }

    static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    static void waitForText(final Activity activity, final String id, final String text) {
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                return text.equals(text(activity, id));
            }
        });
    }

    static void waitForFinish(final Activity activity) {
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                return activity.isFinishing();
            }
        });
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void click(Activity activity, String id) {
        view(activity, id).performClick();
    }

    /** The right button of the NoticeDialog that the activity shows. */
    static void confirm(Activity activity) {
        // Resolves btn_right by name in the activity's package and clicks it on the latest dialog,
        // so it confirms whichever dialog was shown last.
        ShadowDialog.getLatestDialog().findViewById(activity.getResources()
                .getIdentifier("btn_right", "id", activity.getPackageName())).performClick();
    }

    private static void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    /**
     * Waits until every price asked for has come back (answers come in any order), so that the lines show
     * the prices of the count asked for last.
     */
    private static void waitForPrices() {
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                // Compares the FLSSHTTP lines starting with getGoodsOrder against the
                // BuyLiveActivity lines starting with data:. Lines that mention order_id are
                // skipped, so the order call and its answer are not counted. Equal counts mean
                // every price request has been answered.
                return logs("FLSSHTTP", "getGoodsOrder") == logs("BuyLiveActivity", "data:");
            }
        });
    }

    private static int logs(String tag, String start) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start) && !item.msg.contains("order_id")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void buyFromTheHomeScreenPricesTheCountAndOrdersIt() throws Exception {
        HomeActivity home = open(HomeActivity.class, new Intent());
        click(home, "tv_buy");
        BuyLiveActivity buy = open(BuyLiveActivity.class, waitForStarted(home));
        waitForPrices();
        assertEquals("直播场次", text(buy, "tv_goods_name"));
        // One session at 30.00 gets no discount, so the paid price equals the unit price.
        assertEquals("30.00", text(buy, "tv_price"));
        assertEquals("¥30.00", text(buy, "tv_reality_price"));
        assertEquals("满10场9折，满50场8折", text(buy, "tv_discount_role"));

        click(buy, "iv_add");
        assertEquals("2", text(buy, "ed_num"));
        assertEquals("共2件商品", text(buy, "tv_total_count"));
        waitForPrices();
        assertEquals("¥60.00", text(buy, "tv_reality_price"));

        // 11 sessions reach the 10-session tier: 11 × 30.00 = 330.00, less 10% = 33.00, paying
        // 297.00.
        type(buy, "ed_num", "11");
        waitForPrices();
        assertEquals("¥330.00", text(buy, "tv_origin_price"));
        assertEquals("-¥33.00", text(buy, "tv_discount_price"));
        assertEquals("¥297.00", text(buy, "tv_reality_price"));

        // Minus brings the count to 10, which is still in the tier: 300.00 − 30.00 = 270.00.
        click(buy, "iv_minus");
        assertEquals("共10件商品", text(buy, "tv_total_count"));
        waitForPrices();
        assertEquals("¥270.00", text(buy, "tv_reality_price"));

        // The order is made for the last count priced, 10, and its card must show that count, the
        // 270.00 total and status 1.
        click(buy, "btn_order");
        Intent detail = waitForStarted(buy);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extra is read with a default of true, so the check fails unless the buy screen
        // passes false explicitly.
        assertFalse(detail.getBooleanExtra("is_create_active", true));
        JSONObject card = Orders.card(detail.getIntExtra("order_id", 0));
        assertEquals(10, card.getJSONArray("goods_list").getJSONObject(0).getInt("count"));
        assertEquals("270.00", card.getJSONObject("price").getString("reality"));
        assertEquals(1, card.getJSONObject("detail").getInt("status"));
    }

    @Test
    public void theCountStaysBetweenOneAnd999() throws Exception {
        BuyLiveActivity buy = open(BuyLiveActivity.class, new Intent());
        // Minus at 1 leaves 1, so the count never drops below 1.
        click(buy, "iv_minus");
        assertEquals("1", text(buy, "ed_num"));

        // A typed 0 becomes 1, and 1 is what is priced and ordered.
        type(buy, "ed_num", "0");
        assertEquals("1", text(buy, "ed_num"));
        assertEquals("共1件商品", text(buy, "tv_total_count"));
        waitForPrices();
        assertEquals("¥30.00", text(buy, "tv_reality_price"));
        click(buy, "btn_order");
        JSONObject card = Orders.card(waitForStarted(buy).getIntExtra("order_id", 0));
        assertEquals(1, card.getJSONArray("goods_list").getJSONObject(0).getInt("count"));

        // Plus at 999 leaves 999. That count reaches the 50-session tier: 999 × 30.00 = 29970.00,
        // less 20% gives 23976.00.
        type(buy, "ed_num", "999");
        click(buy, "iv_add");
        assertEquals("999", text(buy, "ed_num"));
        waitForPrices();
        assertEquals("¥23976.00", text(buy, "tv_reality_price"));
    }

    @Test
    public void theDetailShowsTheOrderAndAnUnpaidOneIsPaidOrCancelled() throws Exception {
        // 12 sessions cost 360.00, less 10% = 36.00, paying 324.00; the same values reach
        // OnlinePayActivity below.
        JSONObject order = Orders.create(12);
        int id = order.getInt("order_id");
        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("order_id", id));
        waitForText(detail, "tv_status", "待支付");
        assertEquals("直播场次", text(detail, "tv_name"));
        assertEquals("x12", text(detail, "tv_count"));
        assertEquals("30.00", text(detail, "tv_price"));
        assertEquals("360.00", text(detail, "tv_origin"));
        assertEquals("36.00", text(detail, "tv_discount"));
        assertEquals("324.00", text(detail, "tv_reality"));
        assertEquals(order.getString("number"), text(detail, "tv_number"));
        assertEquals(Orders.card(id).getJSONObject("detail").getString("create_time"), text(detail, "tv_create_time"));
        // An unpaid order shows ll_action and hides ll_operate. A cancelled one, opened afresh
        // below, shows the reverse along with its operate time.
        assertEquals(View.VISIBLE, view(detail, "ll_action").getVisibility());
        assertEquals(View.GONE, view(detail, "ll_operate").getVisibility());

        click(detail, "btn_pay");
        Intent pay = waitForStarted(detail);
        assertEquals(OnlinePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(order.getString("number"), pay.getStringExtra("order_number"));
        assertEquals("直播场次", pay.getStringExtra("order_name"));
        assertEquals("12", pay.getStringExtra("order_count"));
        assertEquals("324.00", pay.getStringExtra("order_price"));

        // Pay only starts the pay screen and leaves this one open, so the same screen can then
        // cancel. Confirming finishes it, and the server records status 2.
        click(detail, "btn_cancel");
        confirm(detail);
        waitForFinish(detail);
        assertEquals(2, Orders.status(id));

        OrderDetailActivity cancelled = open(OrderDetailActivity.class, new Intent().putExtra("order_id", id));
        waitForText(cancelled, "tv_status", "已取消");
        assertEquals("操作时间:", text(cancelled, "tv_operate"));
        assertEquals(Orders.card(id).getJSONObject("detail").getString("operate_time"), text(cancelled, "tv_operate_time"));
        assertEquals(View.GONE, view(cancelled, "ll_action").getVisibility());
        assertEquals(View.VISIBLE, view(cancelled, "ll_operate").getVisibility());
    }

    @Test
    public void aPaidAnswerClosesTheScreensBackToTheScheduleFormButOnlyTheNoticeAddsSessions() throws Exception {
        // Reads the sessions left before anything is paid, so the later comparisons show exactly
        // what the notice added.
        int left = Orders.leftNum();
        PayTask.setAnswerForTest("9000", "", "");
        HomeEvents events = homeEvents();

        // As a schedule form opens it, for its result.
        BuyLiveActivity buy = open(BuyLiveActivity.class, new Intent().putExtra("is_create_active", true));
        // With is_create_active true, each screen in the chain finishes with RESULT_OK once the
        // screen it started reports RESULT_OK.
        click(buy, "btn_order");
        Intent detailIntent = waitForStarted(buy);
        OrderDetailActivity detail = open(OrderDetailActivity.class, detailIntent);
        waitForText(detail, "tv_status", "待支付");
        click(detail, "btn_pay");
        Intent payIntent = waitForStarted(detail);
        OnlinePayActivity pay = open(OnlinePayActivity.class, payIntent);
        assertEquals("30.00", text(pay, "tv_price"));
        assertEquals("共1场", text(pay, "tv_count"));
        assertEquals("确认支付30.00", text(pay, "btn_confirm"));

        click(pay, "btn_confirm");
        waitForFinish(pay);
        // A paid answer finishes the pay screen with RESULT_OK and posts one home event whose
        // isGetVideoLeft is true. The results are then fed back by hand, because each activity was
        // built separately.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(pay).getResultCode());
        assertEquals(1, events.got.size());
        assertTrue(events.got.get(0).isGetVideoLeft());
        Shadows.shadowOf(detail).receiveResult(payIntent, Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());
        Shadows.shadowOf(buy).receiveResult(detailIntent, Activity.RESULT_OK, null);
        assertTrue(buy.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(buy).getResultCode());

        // The app's own success answer pays nothing: the server waits for the payment service's notice.
        int id = detailIntent.getIntExtra("order_id", 0);
        // The order stays at status 1 and the count is unchanged until paymentNotice is sent for
        // the number the detail screen shows. After that, the status is 4 and one session is
        // added.
        assertEquals(1, Orders.status(id));
        assertEquals(left, Orders.leftNum());
        assertTrue(server.paymentNotice(text(detail, "tv_number")));
        assertEquals(4, Orders.status(id));
        assertEquals(left + 1, Orders.leftNum());
    }

    @Test
    public void theUnpaidAnswerLeavesTheOrderUnpaidAndAPaidOneGoesHome() throws Exception {
        int left = Orders.leftNum();
        JSONObject order = Orders.create(2);
        HomeEvents events = homeEvents();
        OnlinePayActivity pay = open(OnlinePayActivity.class, new Intent()
                .putExtra("order_number", order.getString("number")).putExtra("order_name", "直播场次")
                .putExtra("order_count", "2").putExtra("order_price", "60.00"));

        click(pay, "btn_confirm");
        // The pay answer is handled asynchronously. The first BasePayActivity log line marks the
        // unpaid answer as handled, after which nothing may have finished, started or been posted.
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                return !ShadowLog.getLogsForTag("BasePayActivity").isEmpty();
            }
        });
        assertFalse(pay.isFinishing());
        assertNull(Shadows.shadowOf(pay).getNextStartedActivity());
        assertTrue(events.got.isEmpty());
        assertEquals(1, Orders.status(order.getInt("order_id")));
        assertEquals(left, Orders.leftNum());

        PayTask.setAnswerForTest("9000", "", "");
        click(pay, "btn_confirm");
        // Opened without is_create_active, a paid answer starts SelectInstitutionsActivity with
        // FLAG_ACTIVITY_CLEAR_TASK instead of returning a result.
        Intent home = waitForStarted(pay);
        assertEquals(SelectInstitutionsActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(events.got.get(0).isGetVideoLeft());
    }
}
