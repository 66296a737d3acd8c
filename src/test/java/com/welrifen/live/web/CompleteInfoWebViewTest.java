/*
 * Logs in, opens the profile page and checks that its first load adds is_app and the login token
 * to the query, and sends the token as a header too. Each bridge method is then called on the Java
 * object the WebView exposes under that name. Every call is checked by what the activity does
 * next: the URL it loads into the page, or the intent it starts.
 */
package com.welrifen.live.web;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebView;

import com.welrifen.live.AppTest;
import com.welrifen.live.StandIn;
import com.welrifen.live.ui.activity.home.SelectInstitutionsActivity;
import com.welrifen.live.utils.SharedPreferencesUtils;
import com.welrifen.live.utils.Util;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Job 6: completing the profile in CompleteInfoWebViewActivity: its page, the 完成 button and the page's
 * JavaScript bridge (NativeBrige), called as the page would.
 */
public class CompleteInfoWebViewTest extends AppTest {

    private static final String PAGE = "https://m.sportslive.example/webapps/livemanage/pages/compelete-info.html?";

    @Test
    public void profilePageItsButtonAndItsBridge() throws Exception {
        login("13800000004", "abc123");
        // The upload settings' bucket (image/stsupload), which every upload reads from this preference.
        SharedPreferencesUtils.saveSharedPreferences(context, "bucketName", "live-media");
        String token = SharedPreferencesUtils.getSharedPreferences(context, "token");
        CompleteInfoWebViewActivity page = Robolectric.buildActivity(CompleteInfoWebViewActivity.class,
                new Intent().putExtra("url", PAGE)).setup().get();
        final ShadowWebView web = Shadows.shadowOf((WebView) view(page, "webview"));
        // PAGE already ends in '?', so the screen appends "&is_app=1&token=" and the URL holds
        // "?&" as expected here.
        assertEquals(PAGE + "&is_app=1&token=" + token, web.getLastLoadedUrl());
        assertEquals(token, web.getLastAdditionalHttpHeaders().get("token"));

        view(page, "right_txt").performClick();
        // The button does not post the form itself. It runs the page's own script by loading a
        // javascript: URL.
        assertEquals("javascript:sumitUserInfo()", web.getLastLoadedUrl());

        CompleteInfoWebViewActivity.JavaScriptObject bridge =
                (CompleteInfoWebViewActivity.JavaScriptObject) web.getJavascriptInterface("NativeBrige");
        ShadowActivity shadow = Shadows.shadowOf(page);
        bridge.pushLocalHtmlURLAnimation("regulations", true);
        Intent regulations = shadow.getNextStartedActivity();
        assertEquals(LiveWebViewActivity.class.getName(), regulations.getComponent().getClassName());
        // The name maps to a page on a different host from PAGE.
        assertEquals("https://m.app.example/webapps/livemanage/pages/regulations.html?", regulations.getStringExtra("url"));

        // The name given here is the script function the activity calls with the upload's answer.
        bridge.openAlblumInNativeCallBackScript("setPhoto");
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File picture = new File(context.getCacheDir(), "face.png");
        Bitmap bitmap = Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload runs in the background, so the test waits for the callback URL the activity
        // loads when it is done.
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                return web.getLastLoadedUrl().startsWith("javascript:setPhoto('");
            }
        });
        String url = web.getLastLoadedUrl();
        // Cutting off the prefix and the last two characters, the closing quote and parenthesis,
        // leaves the JSON argument passed to setPhoto.
        JSONObject answer = new JSONObject(url.substring("javascript:setPhoto('".length(), url.length() - 2));
        assertEquals(Util.getAliPic(context), answer.getString("domain"));
        InputStream stored = new URL(answer.getString("domain") + answer.getString("objectKey")).openStream();
        // 0x89 is the first byte of every PNG signature, so the stored object is the PNG written
        // above and not some other reply.
        assertEquals(0x89, stored.read());
        stored.close();

        bridge.popCurrentViewAnination(true);
        assertEquals(SelectInstitutionsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
