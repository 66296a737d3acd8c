/*
 * Helpers shared by the schedule screen tests. A test logs in with loginAndWaitForUploads, opens a
 * screen with open, and then answers whatever the screen started: pick returns PNG files made by
 * picture, and answer passes back another screen's result. It drives the picker dialog with turn
 * and confirm, reads and types text by view id name, and polls with the waitFor helpers, because
 * screen updates that follow a server reply arrive later. The last three methods ask the server
 * directly through info and an FLSSHTTP call, so a test can check what a screen really saved or
 * bought.
 */
package com.welrifen.live.ui.activity.schedule;


import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.welrifen.live.AppTest;
import com.welrifen.live.HttpClient.FLHttpListener;
import com.welrifen.live.HttpClient.FLSSHTTP;
import com.welrifen.live.R;
import com.welrifen.live.StandIn;
import com.welrifen.live.utils.SharedPreferencesUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The system picker's answer, the picker dialogs, and calls to the stand-in server through FLSSHTTP.
 */
abstract class ScheduleTestBase extends AppTest {

    static final String ZHAO = "13800000004";
    static final String ZHANG = "13800000001";

    /** Logs in as a user does (the upload settings come with the login) and waits for them. */
    void loginAndWaitForUploads(String phone, String password) throws Exception {
        // The old value is removed first, so the wait below cannot be met by a bucket left from an
        // earlier login. It ends only once this login's own follow-up reply has stored a new one.
        SharedPreferencesUtils.removeSharedPreferences(context, "bucketName");
        login(phone, password);
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                return !SharedPreferencesUtils.getSharedPreferences(context, "bucketName").isEmpty();
            }
        });
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs the activity through create, start and resume, so the returned screen is
        // already laid out and has sent whatever requests it makes on start.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A picture as the system picker hands it over: a PNG file of w x h pixels. */
    File picture(int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The colour comes from the size, so pictures of different sizes differ in their content
        // too: 300 x 200 gives rgb(44, 200, 90).
        bitmap.eraseColor(Color.rgb(w % 256, h % 256, 90));
        // createTempFile picks a fresh name each time, so several pictures made in one test never
        // overwrite each other.
        File file = File.createTempFile("pic", ".png", context.getCacheDir());
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    static Intent started(Activity screen) {
        ShadowActivity shadow = Shadows.shadowOf(screen);
        // next is null when the screen has started nothing for a result, and next.intent then
        // throws. So call this only after the click that opens the picker.
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        // startActivityForResult also lands in the plain started-activity queue. Draining it here
        // keeps later getNextStartedActivity calls from seeing this same picker intent.
        shadow.getNextStartedActivity();
        return next.intent;
    }

    /** Answers the image picker that the screen has just opened with these files. */
    static void pick(Activity screen, File... files) {
        Intent answer = new Intent();
        // files must hold at least one file, or files[0] throws. The first file opens the clip and
        // the rest follow in order, so the screen receives them in argument order.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        answer.setClipData(clip);
        // receiveResult matches the intent the screen started, so the result reaches
        // onActivityResult with that start's request code.
        Shadows.shadowOf(screen).receiveResult(started(screen), Activity.RESULT_OK, answer);
    }

    static void answer(Activity caller, Intent asked, Activity finished) {
        // Whatever the finished screen passed to setResult goes back to the caller as if the
        // finished screen had returned on its own.
        Shadows.shadowOf(caller).receiveResult(asked, Shadows.shadowOf(finished).getResultCode(),
                Shadows.shadowOf(finished).getResultIntent());
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Turns the n-th wheel of the picker dialog to the value. */
    static void turn(int n, int value) {
        // The confirm button's grandparent is taken as the dialog's root, and its second child as
        // the row of wheels, so n counts wheels from 0. A change to the dialog's layout nesting
        // breaks this lookup.
        ViewGroup root = (ViewGroup) dialog().findViewById(R.id.tv_confirm).getParent().getParent();
        NumberPicker wheel = (NumberPicker) ((ViewGroup) root.getChildAt(1)).getChildAt(n);
        // The listener is called directly with the old and new value, and the wheel's own value is
        // never set. Only the dialog's listener learns the new value, and a wheel without a
        // listener throws here.
        Shadows.shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, wheel.getValue(), value);
    }

    static void confirm() {
        dialog().findViewById(R.id.tv_confirm).performClick();
    }

    static String text(Activity screen, String id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    static void type(Activity screen, String id, String text) {
        ((TextView) view(screen, id)).setText(text);
    }

    static int rows(ListView list) {
        // Headers and footers are not counted: a list with one header and three items gives 4 - 1
        // - 0 = 3.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static void waitForRows(final ListView list, final int count) {
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                // Only an exact match ends the wait, so a list that grows past count never
                // satisfies it.
                return rows(list) == count;
            }
        });
    }

    static void waitForText(final Activity screen, final String id, final String shown) {
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                return text(screen, id).equals(shown);
            }
        });
    }

    static void waitForFinish(final Activity screen) {
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                return screen.isFinishing();
            }
        });
    }
    /** The schedule as the server keeps it (userschedule/getOne). */
    JSONObject schedule(final int id) throws Exception {
        return info(new Call() {
            @Override
            public void send(FLSSHTTP http, FLHttpListener listener) {
                http.getActive(id, listener);
            }
        }).getJSONObject("schedule");
    }

    int sessionsLeft() throws Exception {
        return info(new Call() {
            @Override
            public void send(FLSSHTTP http, FLHttpListener listener) {
                http.getVideoLeft(listener);
            }
        }).getInt("left_num");
    }

    /** Buys one live session: an order, and the payment service's notice that it is paid. */
    void buyOneSession() throws Exception {
        String number = info(new Call() {
            @Override
            public void send(FLSSHTTP http, FLHttpListener listener) {
                // The number in the reply is what the payment notice below names.
                http.createOrder(1, 1, listener);
            }
        }).getString("number");
        // Until this notice the order stays unpaid, so sessionsLeft does not change after
        // createOrder alone.
        server.paymentNotice(number);
    }
}
