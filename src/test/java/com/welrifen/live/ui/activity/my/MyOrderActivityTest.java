/*
 * Drives MyOrderActivity's three order tabs for one account that only the order tests buy for.
 * Each test creates its orders through Orders before building the screen. It finds each tab's
 * fragment by class, renders the rows keyed by order number, and polls with waitForRow because the
 * tabs fill asynchronously. The tests cover which statuses each tab holds, cancelling, paying and
 * opening a row, a refused refresh, and paging ten at a time.
 */
package com.welrifen.live.ui.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welrifen.live.AppTest;
import com.welrifen.live.R;
import com.welrifen.live.StandIn;
import com.welrifen.live.ui.activity.pay.OnlinePayActivity;
import com.welrifen.live.ui.activity.pay.OrderDetailActivity;
import com.welrifen.live.ui.activity.pay.Orders;
import com.welrifen.live.ui.fragment.order.AllOrderListFragment;
import com.welrifen.live.ui.fragment.order.CompletedOrderListFragment;
import com.welrifen.live.ui.fragment.order.UnpaidOrderListFragment;
import com.welrifen.live.utils.SharedPreferencesUtils;
import com.welrifen.live.xlist.XListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * My orders: MyOrderActivity's three tabs (all, completed, unpaid) and their rows, against the stand-in
 * server, on the account that only the order tests buy for.
 */
public class MyOrderActivityTest extends AppTest {

    /**
     * Set by each test when it builds the activity; tab and rows read it, so they must not be
     * called before that.
     */
    private MyOrderActivity screen;

    @Before
    public void logIn() throws Exception {
        login("13800000005", "555555");
    }

    private Fragment tab(Class<? extends Fragment> tab) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment;
            }
        }
        // Fails the test, naming the class, when no attached fragment is an instance of that tab
        // class.
        throw new AssertionError(tab);
    }

    /** The rows of a tab as its list shows them, by order number. */
    private Map<String, View> rows(Class<? extends Fragment> tab) {
        // Every row is rebuilt with a null convertView and keyed by its order number.
        // LinkedHashMap keeps the list order, and a repeated number would keep only the last row.
        ListView list = (ListView) tab(tab).getView().findViewById(R.id.list_view);
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Map<String, View> rows = new LinkedHashMap<String, View>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.put(text(row, R.id.tv_order_number), row);
        }
        return rows;
    }

    private void waitForRow(final Class<? extends Fragment> tab, final String number, final boolean shown) {
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                // Compares presence with shown, so the same wait serves both for a row appearing
                // and for a row going away.
                return rows(tab).containsKey(number) == shown;
            }
        });
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachTabListsItsOrdersAndARowCancelsPaysAndOpens() throws Exception {
        // Three fresh orders: the first stays unpaid, the second is paid through the server's
        // payment notice, and the third is cancelled later from the unpaid tab.
        String unpaid = Orders.create(1).getString("number");
        String paid = Orders.create(2).getString("number");
        JSONObject toCancel = Orders.create(3);
        String cancelled = toCancel.getString("number");
        assertTrue(server.paymentNotice(paid));
        screen = Robolectric.buildActivity(MyOrderActivity.class).setup().get();

        // Once the last-created order shows, the two older ones are expected in the same list
        // without another wait.
        waitForRow(AllOrderListFragment.class, cancelled, true);
        assertTrue(rows(AllOrderListFragment.class).keySet().containsAll(Arrays.asList(unpaid, paid)));
        waitForRow(CompletedOrderListFragment.class, paid, true);
        View paidRow = rows(CompletedOrderListFragment.class).get(paid);
        assertEquals("已完成", text(paidRow, R.id.tv_status));
        assertEquals("支付完成时间:", text(paidRow, R.id.tv_operate));
        assertFalse(rows(CompletedOrderListFragment.class).containsKey(unpaid));
        waitForRow(UnpaidOrderListFragment.class, cancelled, true);
        assertTrue(rows(UnpaidOrderListFragment.class).containsKey(unpaid));
        assertFalse(rows(UnpaidOrderListFragment.class).containsKey(paid));

        // Cancel asks for confirmation first. After the right button, the row must leave the
        // unpaid tab and the server must report status 2.
        rows(UnpaidOrderListFragment.class).get(cancelled).findViewById(R.id.tv_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        waitForRow(UnpaidOrderListFragment.class, cancelled, false);
        assertEquals(2, Orders.status(toCancel.getInt("order_id")));

        View row = rows(UnpaidOrderListFragment.class).get(unpaid);
        assertEquals("待支付", text(row, R.id.tv_status));
        // Pay passes the order number, count and price to OnlinePayActivity as strings; one
        // session is priced at 30.00.
        row.findViewById(R.id.tv_pay).performClick();
        Intent pay = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(OnlinePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(unpaid, pay.getStringExtra("order_number"));
        assertEquals("1", pay.getStringExtra("order_count"));
        assertEquals("30.00", pay.getStringExtra("order_price"));

        row.performClick();
        Intent detail = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries only order_id, so the number is checked by fetching that
        // order's card.
        assertEquals(unpaid, Orders.card(detail.getIntExtra("order_id", 0)).getJSONObject("detail").getString("number"));
    }

    @Test
    public void aRefreshThatTheServerRefusesEmptiesEachTabOnScreenToo() throws Exception {
        String number = Orders.create(1).getString("number");
        screen = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        waitForRow(AllOrderListFragment.class, number, true);
        waitForRow(UnpaidOrderListFragment.class, number, true);
        // With a token the server refuses, each tab's refresh fails. The row must then leave, and
        // the ListView's count must equal its adapter's, showing the list was told of the emptied
        // data.
        SharedPreferencesUtils.saveSharedPreferences(context, "token", "ABCDEFGHIJKLMNOPQRSTUVWX");
        for (Class<? extends Fragment> tab : Arrays.asList(AllOrderListFragment.class, UnpaidOrderListFragment.class)) {
            ((XListView.IXListViewListener) tab(tab)).onRefresh();
            waitForRow(tab, number, false);
            ListView list = (ListView) tab(tab).getView().findViewById(R.id.list_view);
            assertEquals(list.getAdapter().getCount(), list.getCount());
        }
    }

    @Test
    public void aTabShowsTenOrdersAPageAndLoadsTheNext() throws Exception {
        String oldest = Orders.create(1).getString("number");
        // Creates eleven orders, the first one oldest. The first page of ten must leave that one
        // out, which fixes both the page size and the newest-first order.
        for (int i = 0; i < 10; i++) {
            Orders.create(1);
        }
        screen = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                return rows(AllOrderListFragment.class).size() == 10;
            }
        });
        assertFalse(rows(AllOrderListFragment.class).containsKey(oldest));

        View more = tab(AllOrderListFragment.class).getView().findViewById(R.id.xlistview_footer);
        // A visible footer content shows that more pages are offered. The shared helper then fails
        // one load and retries it, and the oldest order must arrive on page two.
        assertEquals(View.VISIBLE, more.findViewById(R.id.xlistview_footer_content).getVisibility());
        MyListsTest.loadMoreAfterAFailure(more);
        waitForRow(AllOrderListFragment.class, oldest, true);
        assertTrue(rows(AllOrderListFragment.class).size() > 10);
    }
}
