/*
 * Covers forgetting and changing a password for one account against the server, reading the codes
 * the server has sent through lastCode. Any test may change the password, so the After hook asks
 * for a fresh reset code and uses it to set PASSWORD back. This keeps the account in the same
 * state for the next test. Screens are opened with Robolectric and chained by feeding each started
 * intent into the next open.
 */
package com.welrifen.live.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.welrifen.live.AppTest;
import com.welrifen.live.FootballApplication;
import com.welrifen.live.HttpClient.FLHttpListener;
import com.welrifen.live.HttpClient.FLSSHTTP;
import com.welrifen.live.StandIn;
import com.welrifen.live.ui.activity.my.MyActivity;
import com.welrifen.live.ui.activity.my.MyModifyActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 4 and 5: forgot password (FindPwdActivity, FindPwdSecondActivity) and change password (MyActivity,
 * MyModifyActivity, ModifyPwdActivity). The account's password is set back after each test.
 */
public class PasswordChangeTest extends AppTest {

    private static final String PHONE = "13800000002";
    private static final String PASSWORD = "654321";

    @After
    public void setThePasswordBack() throws Exception {
        // Order matters: the second call reads the code that the first call made the server send.
        info(new Call() {
            @Override
            public void send(FLSSHTTP http, FLHttpListener l) {
                http.getFindPwdCode(context, PHONE, 2, l);
            }
        });
        info(new Call() {
            @Override
            public void send(FLSSHTTP http, FLHttpListener l) {
                http.sendFindPwd(context, PHONE, server.lastCode(PHONE), PASSWORD, l);
            }
        });
    }

    /**
     * Throws ClassCastException if the named view is not an EditText.
     */
    private static void type(Activity a, String id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Tries the old PASSWORD on a fresh login screen and expects a refusal, which shows that the
     * change reached the server.
     */
    private void assertOldPasswordNoLongerLogsIn() {
        LoginActivitySingle login = open(LoginActivitySingle.class, new Intent());
        type(login, "edit_phone", PHONE);
        type(login, "edit_password", PASSWORD);
        view(login, "button_login").performClick();
        waitForToast("账号或密码错误");
    }

    @Test
    public void forgotPasswordSetsANewOneThatLogsIn() throws Exception {
        FindPwdActivity find = open(FindPwdActivity.class, new Intent());
        // The last code from before the tap is kept, so the wait below can tell a newly sent code
        // from an old one; it may be null.
        final String before = server.lastCode(PHONE);
        type(find, "edit_phone", PHONE);
        view(find, "tv_get_code").performClick();
        // The button turns into a 60-second countdown at once, before the server has answered.
        assertEquals("60秒", ((TextView) view(find, "tv_get_code")).getText().toString());
        waitFor(new StandIn.Condition() {
            public boolean met() {
                // The null check keeps equals from throwing while no code has been sent yet.
                return server.lastCode(PHONE) != null && !server.lastCode(PHONE).equals(before);
            }
        });
        type(find, "edit_code", server.lastCode(PHONE));
        view(find, "btn_next").performClick();

        // Opens the second screen with the exact intent the first one started.
        FindPwdSecondActivity second = open(FindPwdSecondActivity.class, Shadows.shadowOf(find).getNextStartedActivity());
        type(second, "edt_pwd", "fresh777");
        type(second, "edt_pwd_confirm", "fresh777");
        view(second, "btn_finish").performClick();

        assertEquals(LoginActivitySingle.class.getName(), waitForStarted(second).getComponent().getClassName());
        waitForToast("密码重置成功");
        assertTrue(second.isFinishing());
        // Logging in with the new password must succeed; the teardown sets PASSWORD back
        // afterwards.
        login(PHONE, "fresh777");
        assertOldPasswordNoLongerLogsIn();
    }

    @Test
    public void forgotPasswordScreensCheckTheirFieldsAndShowTheServersErrors() {
        FindPwdActivity find = open(FindPwdActivity.class, new Intent());
        // Each case is a phone, a code and the expected toast. These toasts come before any
        // request, so they are read at once and no activity has been started. The third phone has
        // ten digits.
        String[][] cases = {{"", "123456", "请输入手机号"}, {PHONE, "", "请输入验证码"}, {"2380000000", "123456", "请输入正确的手机号码"}};
        for (String[] c : cases) {
            type(find, "edit_phone", c[0]);
            type(find, "edit_code", c[1]);
            view(find, "btn_next").performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        assertNull(Shadows.shadowOf(find).getNextStartedActivity());
        // Five digits fail the phone check before any code request is sent.
        type(find, "edit_phone", "12345");
        view(find, "tv_get_code").performClick();
        assertEquals("当前输入的不是有效的电话号码", ShadowToast.getTextOfLatestToast());
        // A well-formed but unregistered number reaches the server, whose error arrives later as a
        // toast and so must be waited for.
        type(find, "edit_phone", "13900000009");
        view(find, "tv_get_code").performClick();
        waitForToast("该手机号未注册");

        // The second screen is opened directly, with a code of zeros that the server refuses
        // below.
        Intent intent = new Intent().putExtra("phoneNumber", PHONE).putExtra("codeStr", "000000");
        FindPwdSecondActivity second = open(FindPwdSecondActivity.class, intent);
        // These checks are local: empty fields, a mismatch, and five characters, one short of the
        // 6-20 range.
        String[][] passwords = {{"", "", "请设置密码"}, {"abcdef", "abcdeg", "两次输入的密码不一致"}, {"abcde", "abcde", "密码长度为6-20位"}};
        for (String[] p : passwords) {
            type(second, "edt_pwd", p[0]);
            type(second, "edt_pwd_confirm", p[1]);
            view(second, "btn_finish").performClick();
            assertEquals(p[2], ShadowToast.getTextOfLatestToast());
        }
        type(second, "edt_pwd", "abcdef");
        type(second, "edt_pwd_confirm", "abcdef");
        view(second, "btn_finish").performClick();
        waitForToast("验证码错误或已过期");
        // After the server's refusal, the screen stays open for another try.
        assertFalse(second.isFinishing());
    }

    @Test
    public void changePasswordFromTheProfile() throws Exception {
        login(PHONE, PASSWORD);
        MyActivity my = open(MyActivity.class, new Intent());
        view(my, "top_layout").performClick();
        // Each screen is opened from the intent its predecessor started: profile, then the
        // password change.
        MyModifyActivity profile = open(MyModifyActivity.class, Shadows.shadowOf(my).getNextStartedActivity());
        view(profile, "rl_modify_pwd").performClick();
        ModifyPwdActivity modify = open(ModifyPwdActivity.class, Shadows.shadowOf(profile).getNextStartedActivity());
        type(modify, "edt_old_pwd", PASSWORD);
        type(modify, "edt_pwd", "fresh888");
        type(modify, "edt_pwd_confirm", "fresh888");
        view(modify, "btn_finish").performClick();

        waitForToast("密码重置成功");
        assertTrue(modify.isFinishing());
        // The stored phone and password pair now holds the new password.
        assertEquals(PHONE, FootballApplication.getInstance().getUserInfo()[0]);
        assertEquals("fresh888", FootballApplication.getInstance().getUserInfo()[1]);
        assertOldPasswordNoLongerLogsIn();
    }

    @Test
    public void changePasswordChecksItsFieldsAndAWrongOldPasswordShowsTheServersError() throws Exception {
        login(PHONE, PASSWORD);
        ModifyPwdActivity modify = open(ModifyPwdActivity.class, new Intent());
        String[][] cases = {{"", "abcdef", "abcdef", "请输入旧密码"}, {PASSWORD, "abcdef", "abcdeg", "两次输入的密码不一致"},
                {PASSWORD, "abcde", "abcde", "密码长度为6-20位"}, {"000000", "abcdef", "abcdef", "原密码错误"}};
        // Each case is awaited, unlike the forgot-password checks, because the last one, a wrong
        // old password, is refused only by the server.
        for (String[] c : cases) {
            type(modify, "edt_old_pwd", c[0]);
            type(modify, "edt_pwd", c[1]);
            type(modify, "edt_pwd_confirm", c[2]);
            view(modify, "btn_finish").performClick();
            waitForToast(c[3]);
        }
        assertFalse(modify.isFinishing());
        // None of the failed attempts changed the stored password.
        assertEquals(PASSWORD, FootballApplication.getInstance().getUserInfo()[1]);
    }
}
