/*
 * Tests of the NativeBrige objects of the two live web pages. selectGroupAction is called with a
 * match's group, match and date, as the page would call it. The tests check which screen the app
 * opens, what it stores in Constants.company_id and what reaches the home screen. home catches
 * those events and is set up before each test, and each test reads got.get(0), the first event
 * sent.
 */
package com.welrifen.live.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.welrifen.live.AppTest;
import com.welrifen.live.R;
import com.welrifen.live.StandIn;
import com.welrifen.live.common.Constants;
import com.welrifen.live.ui.activity.home.HomeActivity;
import com.welrifen.live.ui.activity.home.SelectInstitutionsActivity;
import com.welrifen.live.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;


public class WebBridgeTest extends AppTest {

    private HomeEvents home;

    @Before
    public void listen() {
        home = homeEvents();
    }

    private ActiveLiveWebViewActivity page;

    /**
     * With no '?' in the URL, the screen starts the query with '?'. Compare the profile page test,
     * where an existing '?' gets '&'.
     */
    private ActiveLiveWebViewActivity.JavaScriptObject groupPage() {
        page = Robolectric.buildActivity(ActiveLiveWebViewActivity.class,
                new Intent().putExtra("url", "https://m.liveapp.example/group")).setup().get();
        WebView web = (WebView) view(page, "webview");
        assertEquals("https://m.liveapp.example/group?is_app=1&token="
                + SharedPreferencesUtils.getSharedPreferences(context, "token"), Shadows.shadowOf(web).getLastLoadedUrl());
        return (ActiveLiveWebViewActivity.JavaScriptObject) Shadows.shadowOf(web).getJavascriptInterface("NativeBrige");
    }

    @Test
    public void thePageOpensWithoutAUrlAndLoadsNothing() {
        // With no url extra the page must still open, and it loads nothing at all.
        page = Robolectric.buildActivity(ActiveLiveWebViewActivity.class, new Intent()).setup().get();
        assertNull(Shadows.shadowOf((WebView) view(page, "webview")).getLastLoadedUrl());
    }

    /**
     * The argument the group page passes: which group, which match and which day.
     */
    private static final String MATCH_OF_GROUP_101 = "{\"group_id\":\"101\",\"match_id\":\"1019\",\"date\":\"2026-01-02\"}";

    @Test
    public void aMemberOfTheMatchsGroupGoesHomeInThatGroupOnThatDate() throws Exception {
        login("13800000001", "123456");
        groupPage().selectGroupAction(MATCH_OF_GROUP_101);
        assertEquals(HomeActivity.class.getName(), waitForStarted(page).getComponent().getClassName());
        // The group from the argument becomes the current company.
        assertEquals("101", Constants.company_id);
        // The home screen is told the day taken from the argument, not the current day.
        assertEquals("2026-01-02", home.got.get(0).getTime());
        assertEquals("北京青训足球联盟", home.got.get(0).getTitle());
    }

    @Test
    public void anOperatorOutsideTheGroupIsOfferedTheOperatorAccount() throws Exception {
        login("13800000003", "888888");
        groupPage().selectGroupAction(MATCH_OF_GROUP_101);
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                // The dialog appears only after the server's reply, so the test waits for it.
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog change = ShadowDialog.getLatestDialog();
        assertEquals("添加成功，请切换至直播操作员账号管理这场直播",
                ((TextView) change.findViewById(R.id.tv_change_title)).getText().toString());
        // A non-empty value is set first, so the check below shows the button clears it rather
        // than leaving it as it was.
        Constants.company_id = "103";
        change.findViewById(R.id.btn_change_sure).performClick();
        assertEquals(HomeActivity.class.getName(), waitForStarted(page).getComponent().getClassName());
        assertEquals("", Constants.company_id);
        assertEquals("直播操作员", home.got.get(0).getTitle());
    }

    @Test
    public void theLivePageClosesToHomeAndRefreshesIt() {
        LiveWebViewActivity page = Robolectric.buildActivity(LiveWebViewActivity.class,
                new Intent().putExtra("url", "https://m-live-2.sportcast.example/control/index?match_id=1015")).setup().get();
        ((LiveWebViewActivity.JavaScriptObject) Shadows.shadowOf((WebView) view(page, "webview"))
                .getJavascriptInterface("NativeBrige")).popCurrentViewAnination(true);
        // Closing the live page asks home to refresh before the next screen starts.
        assertTrue(home.got.get(0).isRefresh());
        Intent started = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(SelectInstitutionsActivity.class.getName(), started.getComponent().getClassName());
        // With FLAG_ACTIVITY_CLEAR_TASK, the new screen starts a fresh task and the closed pages
        // are not left behind it.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
