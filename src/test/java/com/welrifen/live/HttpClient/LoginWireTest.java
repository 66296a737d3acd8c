package com.welrifen.live.HttpClient;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.welrifen.live.AppTestRunner;
import com.welrifen.live.StandIn;
import com.welrifen.live.tool.DES;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class LoginWireTest {

    private final JSONObject[] reply = new JSONObject[1];
    private Context context;

    @Before
    public void setUp() {
        StandIn.server();
        context = RuntimeEnvironment.getApplication();
    }

    private JSONObject login(String phone, String password) throws Exception {
        reply[0] = null;
        new FLSSHTTP().login(context, phone, password, 0, null, null, new FLHttpListener() {
            @Override
            public void onHttpDone(JSONObject result) {
                reply[0] = result;
            }

            @Override
            public void onHttpErr(String err) {
                throw new AssertionError(err);
            }
        });
        StandIn.waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                return reply[0] != null;
            }
        });
        return new JSONObject(DES.decryptDES2(context, reply[0].getString("DATA")));
    }

    @Test
    public void loginAnswersWithATokenUnderTheLoggedOutKey() throws Exception {
        JSONObject answer = login("13800000001", "123456");

        assertEquals("200", answer.getString("code"));
        assertEquals(24, answer.getJSONObject("info").getString("token").length());
    }
}
