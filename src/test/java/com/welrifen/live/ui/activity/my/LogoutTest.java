/*
 * Checks the two ways a session ends: the logout button on MyActivity after its confirm dialog,
 * and the left button of SelectInstitutionsActivity when it was not opened with comefrom 1. Each
 * test logs in and stores a player row, drives the screen, then hands the finishing activity to
 * assertLoggedOutTo. That helper checks every place the session was kept, and that a fresh
 * SplashActivity now routes to LoginActivitySingle.
 */
package com.welrifen.live.ui.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.welrifen.live.AppTest;
import com.welrifen.live.FootballApplication;
import com.welrifen.live.sqlmanager.Dao.Manage.PlayerInfoDBManage;
import com.welrifen.live.sqlmanager.Dao.Manage.UserInfoDBManage;
import com.welrifen.live.sqlmanager.model.PlayerInfo;
import com.welrifen.live.ui.activity.home.SelectInstitutionsActivity;
import com.welrifen.live.ui.activity.login.LoginActivitySingle;
import com.welrifen.live.ui.activity.login.SplashActivity;
import com.welrifen.live.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 7: logging out from MyActivity and from SelectInstitutionsActivity's close button.
 */
public class LogoutTest extends AppTest {

    /**
     * Stores one PlayerInfo after logging in, so the later count of zero player rows shows that
     * logout emptied a table that had rows.
     */
    private void loginWithAPlayerRow() throws Exception {
        login("13800000001", "123456");
        PlayerInfoDBManage.shareManage(context).insert(new PlayerInfo());
    }

    private void assertLoggedOutTo(Activity from) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivitySingle.class.getName(), next.getComponent().getClassName());
        assertTrue(from.isFinishing());
        // The session is checked in the token preference, in the first entry of getUserInfo, in
        // the static userInfo and in both tables, so a logout that clears only some of them fails
        // here.
        assertEquals("", SharedPreferencesUtils.getSharedPreferences(context, "token"));
        assertEquals("", FootballApplication.getInstance().getUserInfo()[0]);
        assertNull(FootballApplication.userInfo);
        assertEquals(0, UserInfoDBManage.shareManage(context).find().size());
        assertEquals(0, PlayerInfoDBManage.shareManage(context).find().size());

        // A SplashActivity built after logout must send the user to login, so the cleared state
        // carries into the next start.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivitySingle.class.getName(), waitForStarted(splash).getComponent().getClassName());
    }

    @Test
    public void logoutFromMyClearsTheSessionAndTheNextStartAsksToLogIn() throws Exception {
        loginWithAPlayerRow();
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        view(my, "button_logout").performClick();
        ShadowDialog.getLatestDialog().findViewById(my.getResources().getIdentifier("btn_common_sure", "id", my.getPackageName())).performClick();

        assertLoggedOutTo(my);
    }

    @Test
    public void institutionsCloseButtonLogsOutUnlessOpenedFromMy() throws Exception {
        loginWithAPlayerRow();
        SelectInstitutionsActivity fromMy = Robolectric.buildActivity(SelectInstitutionsActivity.class,
                new Intent().putExtra("comefrom", 1)).setup().get();
        // Opened with comefrom 1, the close button only finishes: nothing is started and the
        // 24-character token from login is still stored.
        view(fromMy, "left_res").performClick();
        assertTrue(fromMy.isFinishing());
        assertNull(Shadows.shadowOf(fromMy).getNextStartedActivity());
        assertEquals(24, SharedPreferencesUtils.getSharedPreferences(context, "token").length());

        SelectInstitutionsActivity root = Robolectric.buildActivity(SelectInstitutionsActivity.class).setup().get();
        view(root, "left_res").performClick();

        assertLoggedOutTo(root);
    }
}
