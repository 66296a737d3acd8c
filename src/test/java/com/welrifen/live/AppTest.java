/*
 * Gives the app's Robolectric tests a shared setup and helpers. resetApp runs before each test: it
 * takes the server from StandIn and clears the static fields the app keeps between tests,
 * including EventBus's default bus. reply sends one FLSSHTTP call, blocks in waitFor until the
 * listener has answered, then decrypts the body; info and login build on it. The wait helpers poll
 * a condition through StandIn.waitFor, so a test checks the app's state only after a reply, a
 * started activity or a toast has arrived.
 */
package com.welrifen.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welrifen.live.HttpClient.FLHttpListener;
import com.welrifen.live.HttpClient.FLSSHTTP;
import com.welrifen.live.common.Constants;
import com.welrifen.live.event.HomeEvent;
import com.welrifen.live.net.Parser;
import com.welrifen.live.sqlmanager.Dao.Manage.PlayerInfoDBManage;
import com.welrifen.live.sqlmanager.Dao.Manage.UserInfoDBManage;
import com.welrifen.live.tool.DES;
import com.welrifen.live.tool.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * Base of the app's tests: the stand-in server, the app's static state reset before each test
 * (Robolectric gives each test a new application, but static fields live on), and small helpers.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    protected StandInServer server;
    protected Context context;

    @Before
    public void resetApp() throws Exception {
        server = StandIn.server();
        // Clears an unreachable setting that an earlier test may have left on the shared server.
        server.unreachable(false);
        context = RuntimeEnvironment.getApplication();
        Constants.uid = "0";
        Constants.name = "";
        Constants.company_id = "";
        Constants.isOtherAccount = false;
        FootballApplication.userInfo = null;
        // Clears the cached managers so none built for an earlier test's application remain.
        UserInfoDBManage.cmi = null;
        PlayerInfoDBManage.cmi = null;
        ToastUtil.myToast = null;
        // Sets EventBus's static default to null so getDefault builds a new bus, leaving no
        // subscriber from an earlier test registered.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * Logs in through the app's own login call and keeps the session as the login screens do.
     */
    protected void login(final String phone, final String password) throws Exception {
        // Blocks until the login reply arrives and fails unless its code is 200.
        JSONObject info = info(new Call() {
            @Override
            public void send(FLSSHTTP http, FLHttpListener listener) {
                http.login(context, phone, password, 0, null, null, listener);
            }
        });
        // The session is stored in the database before uid and name are copied from it into
        // Constants.
        FootballApplication.userInfo = Parser.parseLogin(info, context);
        UserInfoDBManage.shareManage(context).insert(FootballApplication.userInfo);
        Constants.uid = FootballApplication.userInfo.getUid();
        Constants.name = FootballApplication.userInfo.getName();
        FootballApplication.getInstance().saveUserInfo(phone, password, 0);
    }

    /**
     * One call of the app's FLSSHTTP.
     */
    public interface Call {
        void send(FLSSHTTP http, FLHttpListener listener);
    }

    /**
     * Sends the call and answers its reply, decrypted as the screens read it (api host: "data" and
     * decryptDES; league host: "DATA" and decryptDES2).
     */
    public static JSONObject reply(Call call) throws Exception {
        // One-slot array so the anonymous listener can hand its result out of the callback.
        final JSONObject[] reply = new JSONObject[1];
        call.send(new FLSSHTTP(), new FLHttpListener() {
            @Override
            public void onHttpDone(JSONObject result) {
                reply[0] = result;
            }

            @Override
            public void onHttpErr(String err) {
                // An HTTP error throws AssertionError from inside the listener instead of setting
                // a reply.
                throw new AssertionError(err);
            }
        });
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                return reply[0] != null;
            }
        });
        // A reply with neither key makes getString throw JSONException.
        return new JSONObject(reply[0].has("data") ? DES.decryptDES(reply[0].getString("data"))
                : DES.decryptDES2(RuntimeEnvironment.getApplication(), reply[0].getString("DATA")));
    }

    /**
     * Sends the call and answers the "info" of its reply, which must be "200".
     */
    public static JSONObject info(Call call) throws Exception {
        JSONObject answer = reply(call);
        // The whole decrypted answer is the failure message, so a wrong code shows what came back.
        Assert.assertEquals(answer.toString(), "200", answer.getString("code"));
        // optJSONObject gives null when info is missing or is not an object.
        return answer.optJSONObject("info");
    }

    /**
     * Catches the HomeEvents that the screens post, as the home screen would get them.
     */
    public static class HomeEvents {
        /**
         * Filled in the order the bus delivers the events.
         */
        public final List<HomeEvent> got = new ArrayList<>();

        @Subscribe
        public void on(HomeEvent event) {
            got.add(event);
        }
    }

    protected static HomeEvents homeEvents() {
        HomeEvents events = new HomeEvents();
        // Registered on this test's default bus; events posted before this call are not caught.
        EventBus.getDefault().register(events);
        return events;
    }

    protected static void waitFor(StandIn.Condition condition) {
        StandIn.waitFor(condition);
    }

    /**
     * Waits until the activity has asked to start another one, and returns that intent.
     */
    protected static Intent waitForStarted(final Activity activity) {
        final Intent[] started = new Intent[1];
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                // getNextStartedActivity removes the intent it returns, so the condition stores it
                // while polling; a second call waits for the next start.
                started[0] = Shadows.shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /**
     * Waits until a toast with this text shows.
     */
    protected static void waitForToast(final String text) {
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                // Compares with the latest toast only; an earlier toast with this text does not
                // satisfy the wait.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Activity activity, String id) {
        // Looks the id up by name in the app's package; the cast to T is unchecked, so a wrong
        // type fails only where the result is used.
        return (T) activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }
}
