/*
 * Tests the splash start with and without a saved account, and the single password login screen,
 * against the server. With a saved account, the splash logs in with the stored phone and password
 * and moves on to the institution list. It falls back to the login screen when there is no
 * account, the password is refused or the server cannot be reached. typeAndTap builds a fresh
 * login screen for each attempt, so field checks start clean.
 */
package com.welrifen.live.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.welrifen.live.AppTest;
import com.welrifen.live.FootballApplication;
import com.welrifen.live.sqlmanager.Dao.Manage.UserInfoDBManage;
import com.welrifen.live.ui.activity.home.SelectInstitutionsActivity;
import com.welrifen.live.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 1 and 2: the start with a saved account (SplashActivity) and the password login screen.
 */
public class PasswordLoginTest extends AppTest {

    private LoginActivitySingle typeAndTap(String phone, String password) {
        LoginActivitySingle login = Robolectric.buildActivity(LoginActivitySingle.class).setup().get();
        ((EditText) view(login, "edit_phone")).setText(phone);
        ((EditText) view(login, "edit_password")).setText(password);
        view(login, "button_login").performClick();
        return login;
    }

    @Test
    public void savedAccountLogsInAtTheStartAndOpensTheInstitutions() {
        // These saved credentials are what the splash logs in with.
        FootballApplication.getInstance().saveUserInfo("13800000001", "123456", 0);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = waitForStarted(splash);
        assertEquals(SelectInstitutionsActivity.class.getName(), next.getComponent().getClassName());
        waitForToast("登录成功");
        assertEquals("张伟", FootballApplication.userInfo.getName());
    }

    @Test
    public void startWithoutAccountWithAStalePasswordOrWithoutNetworkGoesToTheLoginScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivitySingle.class.getName(), waitForStarted(splash).getComponent().getClassName());

        // A stale password still ends on the login screen, shows the server's error and leaves no
        // user in memory.
        FootballApplication.getInstance().saveUserInfo("13800000001", "no-longer", 0);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivitySingle.class.getName(), waitForStarted(splash).getComponent().getClassName());
        waitForToast("账号或密码错误");
        assertNull(FootballApplication.userInfo);

        FootballApplication.getInstance().saveUserInfo("13800000001", "123456", 0);
        // With the server unreachable, even the valid saved account ends on the login screen with
        // a network error toast.
        server.unreachable(true);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivitySingle.class.getName(), waitForStarted(splash).getComponent().getClassName());
        waitForToast("网络错误");
    }

    @Test
    public void loginScreenChecksItsFieldsBeforeAsking() {
        // Each case is a phone, a password and the expected toast. They fail before any request,
        // so no screen is started. The last password has 3 characters, one short of the 4-20
        // range, which differs from the 6-20 rule for new passwords.
        String[][] cases = {{"", "123456", "请输入手机号"}, {"13800000001", "", "请输入密码"},
                {"2380000000", "123456", "您当前输入的不是有效的电话号码"}, {"13800000001", "123", "密码长度为4-20位"}};
        for (String[] c : cases) {
            LoginActivitySingle login = typeAndTap(c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertNull(Shadows.shadowOf(login).getNextStartedActivity());
        }
    }

    @Test
    public void rightPasswordSavesTheUserAndGoesOn() {
        LoginActivitySingle login = typeAndTap("13800000003", "888888");

        assertEquals(SelectInstitutionsActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
        waitForToast("登录成功");
        // A good login stores the user in the database, the phone and password in the user info,
        // and a 24-character token in preferences.
        assertEquals("王强", UserInfoDBManage.shareManage(context).find().get(0).getName());
        assertEquals("13800000003", FootballApplication.getInstance().getUserInfo()[0]);
        assertEquals("888888", FootballApplication.getInstance().getUserInfo()[1]);
        assertEquals(24, SharedPreferencesUtils.getSharedPreferences(context, "token").length());
    }

    @Test
    public void loginWithoutNetworkClosesTheDialogAndSaysSo() {
        server.unreachable(true);
        typeAndTap("13800000003", "888888");

        waitForToast("网络错误");
        // The dialog shown during the login is dismissed when the request fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndStays() {
        LoginActivitySingle login = typeAndTap("13800000003", "999999");

        waitForToast("账号或密码错误");
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
        // A refused login leaves the token empty.
        assertEquals("", SharedPreferencesUtils.getSharedPreferences(context, "token"));
    }
}
