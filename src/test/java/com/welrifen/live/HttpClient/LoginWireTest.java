/*
 * Logs in with one seeded phone and password through the shared login helper, then checks two
 * results: the user name stored in Constants and a saved token of 24 characters.
 */
package com.welrifen.live.HttpClient;

import static org.junit.Assert.assertEquals;

import com.welrifen.live.AppTest;
import com.welrifen.live.common.Constants;
import com.welrifen.live.utils.SharedPreferencesUtils;

import org.junit.Test;

/**
 * A login through FLSSHTTP and FLHttp against the stand-in server, its answer decrypted with the
 * logged-out key as SplashActivity does it; the token it carries becomes the key.
 */
public class LoginWireTest extends AppTest {

    @Test
    public void loginAnswersWithTheUserAndATokenThatBecomesTheKey() throws Exception {
        login("13800000001", "123456");

        assertEquals("张伟", Constants.name);
        // The token is read back from shared preferences, so the check covers what was stored and
        // not only what the answer carried.
        assertEquals(24, SharedPreferencesUtils.getSharedPreferences(context, "token").length());
    }
}
