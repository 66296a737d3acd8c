/*
 * Exercises the two-tab login. tab opens a new LoginMainActivity, moves its pager and waits until
 * both fragments exist before picking the one for the position. find and type reach a fragment's
 * views by id name. SMS login asks the server for a code, reads it through lastCode and logs in.
 * Password login goes to the institution list for one account and to a web page for completing the
 * profile for another. Server errors arrive as toasts, which are waited for.
 */
package com.welrifen.live.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.welrifen.live.AppTest;
import com.welrifen.live.FootballApplication;
import com.welrifen.live.StandIn;
import com.welrifen.live.common.Constants;
import com.welrifen.live.ui.activity.home.SelectInstitutionsActivity;
import com.welrifen.live.web.CompleteInfoWebViewActivity;
import com.welrifen.live.web.LiveWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * Job 3: the tabbed login (LoginMainActivity) with its SMS tab (PhoneCodeActivity) and password tab
 * (LoginActivity); check-user's isPerfect decides where each login goes.
 */
public class TabbedLoginTest extends AppTest {

    /**
     * Set by tab and read by the tests for started intents, so tab must run first in each test.
     */
    private LoginMainActivity main;

    /** Opens the tabbed login and answers the tab at this position (0 SMS, 1 password). */
    private Fragment tab(int position) {
        main = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        ViewPager pager = view(main, "pager");
        pager.setCurrentItem(position);
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                // Waiting for both fragments keeps the search below from running before they are
                // attached.
                return main.getSupportFragmentManager().getFragments().size() == 2;
            }
        });
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Compares exact classes: position 0 wants PhoneCodeActivity, and any other position
            // wants LoginActivity.
            if (f.getClass() == (position == 0 ? PhoneCodeActivity.class : LoginActivity.class)) {
                return f;
            }
        }
        throw new AssertionError("no tab " + position);
    }

    private static void type(Fragment tab, String id, String text) {
        find(tab, id).setText(text);
    }

    private static TextView find(Fragment tab, String id) {
        // Resolves the id name to a resource id in the app's package at run time; an unknown name
        // resolves to 0.
        return (TextView) tab.getView().findViewById(tab.getResources().getIdentifier(id, "id", tab.getContext().getPackageName()));
    }

    @Test
    public void tabsAndTheAgreementAndPrivacyLinks() {
        Fragment sms = tab(0);
        ViewPager pager = view(main, "pager");
        assertEquals("手机快速登录", pager.getAdapter().getPageTitle(0));
        assertEquals("账号密码登录", pager.getAdapter().getPageTitle(1));
        assertEquals(PhoneCodeActivity.class, sms.getClass());

        view(main, "tv_agreement").performClick();
        // Each link opens the web view screen with its page in the url extra.
        Intent agreement = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(LiveWebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("https://m.liveapp.example/info/agreement", agreement.getStringExtra("url"));
        view(main, "tv_privacy").performClick();
        assertEquals("https://m.liveapp.example/info/privacy", Shadows.shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void smsCodeLogsInAndGoesHome() {
        final Fragment sms = tab(0);
        final String before = server.lastCode("13800000003");
        type(sms, "edit_phone", "13800000003");
        find(sms, "tv_get_code").performClick();
        assertEquals("60秒", find(sms, "tv_get_code").getText().toString());
        // Waits both for a new code on the server and for the button's text to change from 60秒 to
        // its 秒后重发 form.
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                return server.lastCode("13800000003") != null && !server.lastCode("13800000003").equals(before)
                        && find(sms, "tv_get_code").getText().toString().endsWith("秒后重发");
            }
        });
        type(sms, "edit_code", server.lastCode("13800000003"));
        find(sms, "button_login").performClick();

        Intent next = waitForStarted(main);
        assertEquals(SelectInstitutionsActivity.class.getName(), next.getComponent().getClassName());
        waitForToast("登录成功");
        assertEquals("王强", FootballApplication.userInfo.getName());
        SelectInstitutionsActivity home = Robolectric.buildActivity(SelectInstitutionsActivity.class, next).setup().get();
        assertEquals("姓名：王强", ((TextView) view(home, "tv_username")).getText().toString());
    }

    @Test
    public void smsTabChecksAndAWrongCodeShowsTheServersMessage() {
        Fragment sms = tab(0);
        // With an empty phone, the code request is refused before reaching the server.
        find(sms, "tv_get_code").performClick();
        waitForToast("当前输入的不是有效的电话号码");
        type(sms, "edit_phone", "13900000009");
        find(sms, "tv_get_code").performClick();
        waitForToast("该手机号未注册");
        type(sms, "edit_phone", "13800000003");
        find(sms, "button_login").performClick();
        waitForToast("请输入验证码");
        // A seven-character code passes the empty check and is refused by the server.
        type(sms, "edit_code", "000000x");
        find(sms, "button_login").performClick();

        waitForToast("验证码错误或已过期");
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void passwordTabLogsInAndAnIncompleteProfileGoesToTheProfilePage() {
        Fragment password = tab(1);
        // This account's profile is incomplete, so its login goes to the profile page instead of
        // the institution list.
        type(password, "edit_phone", "13800000004");
        type(password, "edit_password", "abc123");
        find(password, "button_login").performClick();

        Intent next = waitForStarted(main);
        assertEquals(CompleteInfoWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://m.sportslive.example/webapps/livemanage/pages/compelete-info.html?", next.getStringExtra("url"));
        assertEquals("赵敏", FootballApplication.userInfo.getName());
        // The logged-in name is also copied into Constants.name.
        assertEquals("赵敏", Constants.name);
    }

    @Test
    public void passwordTabWithAWrongPasswordShowsTheServersMessage() {
        Fragment password = tab(1);
        type(password, "edit_phone", "13800000004");
        type(password, "edit_password", "abc999");
        find(password, "button_login").performClick();

        waitForToast("账号或密码错误");
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
    }
}
