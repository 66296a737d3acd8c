/*
 * Drives the app as a JUnit test that main starts. run() launches the launcher screen, then reads
 * one command per line and follows each with settle, which steps the main looper in 20 ms slices.
 * settle does the host's work: it turns activity starts the app requested into new controllers
 * through launch. It also tears down finishing screens, feeds their results to the screen below,
 * and calls print to emit any change on screen. stack and requestCodes are parallel lists with one
 * entry per open screen, top last, and every add or remove touches both. Lookups through view,
 * find and onScreen see only visible views, searching the dialog, then the popup, then the top
 * screen.
 */
package com.welrifen.live;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrifen.live.ui.activity.login.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * The app's start: runs it under Robolectric from its launcher activity against the server at
 * -Dlive.server (default http://127.0.0.1:8080), doing the host's part: it starts the activities the
 * app asks for, hands results back, runs the main looper, and prints what each screen shows as it
 * changes (title, texts, dialogs, popups, toasts), on a tall screen that shows whole lists. Lines on standard input act as the user:
 * "tap <id> [n-th]", "type <id> <text>", "key <id>" (the keyboard's action key), "wheel <n-th> <value>"
 * (a picker wheel), "back", "wait <seconds>", "quit"; as the system would, "pick <file>..." answers the
 * picture picker the app opened,
 * "scan <file>" shows a picture to the camera the app opened, "restart" closes the app's screens and
 * opens it again (its data stays), and "start <.class>" opens a screen of the manifest by name. "tap" and
 * the others take views on screen, by id or, for a view without one (a tab), by its text. A failure
 * ends the run and is printed.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w400dp-h9000dp")
public class Start {

    /**
     * Points all four host properties at one server before JUnit runs the test class; the exit
     * status is 0 only when run() finished without failure.
     */
    public static void main(String[] args) {
        String server = System.getProperty("live.server", "http://127.0.0.1:8080");
        for (String host : new String[]{"live.api.host", "live.league.host", "live.place.host", "live.upload.host"}) {
            System.setProperty(host, server);
        }
        // Set before JUnitCore starts Robolectric; headless AWT lets scan use BufferedImage and
        // ImageIO without a display.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("java.awt.headless", "true");
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Controllers of the open screens, bottom first; the last entry is the top screen that top()
     * returns.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Request code each screen was started with, index for index with stack; -1 means it was not
     * started for a result.
     */
    private final List<Integer> requestCodes = new ArrayList<>();
    /**
     * Last screen text that print wrote, so a screen is printed again only when it changes.
     */
    private String shown = "";
    /**
     * A pending request sent to another app's picker, set in settle when it carries a request
     * code; "pick" answers it and clears it.
     */
    private ShadowActivity.IntentForResult picking;
    /**
     * The screen that was on top when that request was seen; the picked result is delivered to it.
     */
    private Activity picker;
    /**
     * Number of toasts already printed, compared against ShadowToast's running count.
     */
    private int toasts;

    @Test
    public void run() throws Exception {
        // The device: a back camera, and the user allows the app to use it.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // -1 means the launcher screen is not started for a result, so nothing is handed back when
        // it finishes.
        launch(new Intent(), SplashActivity.class, -1);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        // Gives the launcher screen three seconds of looper time before the first command is read.
        settle(3000);
        // Ends when the last screen has finished and stack is empty, when input ends, or on quit.
        for (String line; !stack.isEmpty() && (line = in.readLine()) != null; ) {
            // Splits into at most three parts, so the text of "type" keeps its spaces: "type
            // remark two words" gives type, remark and "two words".
            String[] word = line.trim().split(" ", 3);
            if (word[0].equals("quit")) {
                break;
            } else if (word[0].equals("tap")) {
                // The optional third word picks among several matches, counting from 1.
                tap(view(word[1], word.length > 2 ? Integer.parseInt(word[2]) : 1));
            } else if (word[0].equals("type")) {
                ((EditText) view(word[1], 1)).setText(word.length > 2 ? word[2] : "");
            } else if (word[0].equals("back")) {
                // A showing dialog takes the back press before the screen does.
                if (dialog() != null) {
                    dialog().onBackPressed();
                } else {
                    top().onBackPressed();
                }
            } else if (word[0].equals("key")) {
                TextView field = (TextView) view(word[1], 1);
                // Masks the action id out of the field's IME options, for example
                // IME_ACTION_SEARCH, and sends it as the keyboard's action key would, which runs
                // the field's editor-action listener.
                field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
            } else if (word[0].equals("wheel")) {
                // Wheels are numbered from 1 in tree order inside the showing dialog.
                List<View> wheels = new ArrayList<>();
                findWheels(dialog().getWindow().getDecorView(), wheels);
                NumberPicker wheel = (NumberPicker) wheels.get(Integer.parseInt(word[1]) - 1);
                int old = wheel.getValue();
                // setValue does not notify the change listener, so the change is passed on by hand
                // with the old and new values.
                wheel.setValue(Integer.parseInt(word[2]));
                if (Shadows.shadowOf(wheel).getOnValueChangeListener() != null) {
                    Shadows.shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, wheel.getValue());
                }
            } else if (word[0].equals("pick") && picking != null) {
                ClipData clip = null;
                for (String path : line.trim().substring(5).split(" ")) {
                    Uri uri = Uri.fromFile(new File(path));
                    if (clip == null) {
                        clip = ClipData.newRawUri("", uri);
                    } else {
                        clip.addItem(new ClipData.Item(uri));
                    }
                }
                Intent answer = new Intent();
                answer.setClipData(clip);
                // Delivers RESULT_OK to the screen that asked, matched by the intent it sent.
                Shadows.shadowOf(picker).receiveResult(picking.intent, Activity.RESULT_OK, answer);
                picking = null;
            } else if (word[0].equals("scan")) {
                // substring(5) drops "scan ", so the path may contain spaces.
                scan(top(), new File(line.trim().substring(5)));
            } else if (word[0].equals("restart")) {
                // CLEAR_TASK makes launch destroy every open screen before the launcher screen is
                // built again.
                launch(new Intent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK), SplashActivity.class, -1);
            } else if (word[0].equals("start")) {
                // A leading dot means a class under the app's package: ".ui.X" becomes
                // com.welrifen.live.ui.X.
                launch(new Intent(), Class.forName(word[1].startsWith(".") ? "com.welrifen.live" + word[1] : word[1]), -1);
            } else if (word[0].equals("wait")) {
                // "wait 2" runs 100 steps of 20 ms, followed by the usual 1.5 s below.
                settle(Integer.parseInt(word[1]) * 1000);
            }
            // Every line, including unknown words, is followed by 1.5 s of looper time, which is
            // 75 steps of 20 ms.
            settle(1500);
        }
    }

    private Activity top() {
        // Throws if no screen is open; the command loop runs only while stack is non-empty.
        return stack.get(stack.size() - 1).get();
    }

    private Dialog dialog() {
        // The latest dialog counts only while it shows, so a dismissed dialog no longer takes taps
        // or back presses.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static PopupWindow popup() {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /**
     * The n-th view on screen with this id (the app's, else the system's, as text1 in a list dialog) or,
     * where no id has this name, showing this text (as a tab): in the dialog if one shows, the popup, then
     * the top screen.
     */
    private View view(String id, int n) {
        // Looks the name up first as an app id, then as a platform id; if both give 0, the name is
        // matched against view text instead.
        int res = top().getResources().getIdentifier(id, "id", top().getPackageName());
        if (res == 0) {
            res = top().getResources().getIdentifier(id, "id", "android");
        }
        List<View> found = new ArrayList<>();
        if (dialog() != null) {
            find(dialog().getWindow().getDecorView(), res, id, found);
        }
        if (popup() != null) {
            find(popup().getContentView(), res, id, found);
        }
        find(top().getWindow().getDecorView(), res, id, found);
        // n counts from 1 across the dialog, popup and screen matches, in that order. With one
        // match in a dialog and two on the screen, n=2 is the first screen match.
        if (found.size() < n) {
            throw new IllegalStateException("no view " + id + (n > 1 ? " " + n : "") + " on screen");
        }
        return found.get(n - 1);
    }

    private static void findWheels(View view, List<View> found) {
        // A picker is collected without searching inside it.
        if (view instanceof NumberPicker) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findWheels(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static void find(View root, int id, String text, List<View> found) {
        for (View view : onScreen(root, new ArrayList<View>())) {
            // With an id, views match by id only; without one, a TextView matches only when its
            // whole text equals the name.
            if (id != 0 ? view.getId() == id
                    : view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
                found.add(view);
            }
        }
    }

    /** The views of this tree that show on screen, each before those inside it. */
    private static List<View> onScreen(View view, List<View> out) {
        // A hidden or fully clipped view is skipped along with all its children, so views in a
        // gone layout or off screen are never found or printed.
        if (view.getVisibility() == View.VISIBLE && view.getGlobalVisibleRect(new Rect())) {
            out.add(view);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    onScreen(((ViewGroup) view).getChildAt(i), out);
                }
            }
        }
        return out;
    }

    /**
     * The camera the screen opened shows this picture, fitted into its preview frame on white, as one
     * preview frame (NV21: its brightness, then neutral colour).
     */
    private static void scan(Activity screen, File picture) throws Exception {
        Camera camera = null;
        // Walks the screen's class and its superclasses, stopping before Activity, and reads every
        // Camera-typed field; it stops climbing once a class has left camera non-null.
        for (Class<?> type = screen.getClass(); camera == null && type != Activity.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == Camera.class) {
                    field.setAccessible(true);
                    camera = (Camera) field.get(screen);
                }
            }
        }
        // The screen holds no opened Camera, so the command prints a line and does nothing else.
        if (camera == null) {
            System.out.println("  [system] no camera is open");
            return;
        }
        // The frame is built at the camera's configured preview size.
        Camera.Size size = camera.getParameters().getPreviewSize();
        BufferedImage image = ImageIO.read(picture);
        BufferedImage frame = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = frame.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, size.width, size.height);
        // The scale fits the whole picture: a 1000x500 picture in a 640x480 preview scales by
        // min(0.64, 0.96) = 0.64 to 640x320, drawn at (0, 80) with white bands above and below.
        double scale = Math.min((double) size.width / image.getWidth(), (double) size.height / image.getHeight());
        int w = (int) (image.getWidth() * scale);
        int h = (int) (image.getHeight() * scale);
        g.drawImage(image, (size.width - w) / 2, (size.height - h) / 2, w, h, null);
        g.dispose();
        // NV21 is a full-size Y plane followed by interleaved V and U at quarter resolution,
        // w*h*3/2 bytes in all: 640x480 gives 460800. Filling with 128 leaves the colour bytes
        // neutral, so only brightness carries the picture.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                int rgb = frame.getRGB(x, y);
                // BT.601 luma weights in thousandths: pure white gives 255000 / 1000 = 255, and
                // pure red gives 299 * 255 / 1000 = 76.
                nv21[y * size.width + x] = (byte) ((299 * (rgb >> 16 & 0xff) + 587 * (rgb >> 8 & 0xff) + 114 * (rgb & 0xff)) / 1000);
            }
        }
        // Hands the frame to the preview callback the app set on the camera.
        Shadows.shadowOf(camera).invokePreviewCallback(nv21);
    }

    /**
     * A touch reaches the view, or the nearest view around it that listens for clicks, or its list row.
     */
    private static void tap(View view) {
        // Climbs from the view through its parents until one can take the tap; if none can, the
        // tap does nothing.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // Checkable views such as check boxes take the click even without a listener, toggling
            // their state.
            if (v.hasOnClickListeners() || v instanceof Checkable) {
                v.performClick();
                return;
            }
            // A row of a list is recognised by its parent being the AdapterView. performItemClick
            // then gives the list's item-click listener the row's position and id.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, Class<?> activity, int requestCode) {
        // Number of screens to keep below the new one.
        int keep = 0;
        // CLEAR_TOP keeps the screens below the first one of the same class and removes that one
        // too, so a new instance replaces it; with no match, nothing is removed. For a stack A, B,
        // C, CLEAR_TOP for B gives keep = 1, leaving A, then a new B on top.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).get().getClass() == activity) {
                    keep = i;
                    break;
                }
                keep = stack.size();
            }
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) == 0) {
            keep = stack.size();
        }
        while (stack.size() > keep) {
            // Removed screens go through pause, stop and destroy, and their request codes are
            // dropped too, keeping the two lists aligned.
            stack.remove(stack.size() - 1).pause().stop().destroy();
            requestCodes.remove(requestCodes.size() - 1);
        }
        if (!stack.isEmpty()) {
            // The covered screen is paused and stopped but not destroyed, so it can restart when
            // the new one finishes.
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity((Class<? extends Activity>) activity, intent);
        stack.add(controller);
        requestCodes.add(requestCode);
        // setup takes the new screen through create, start and resume and makes it visible.
        controller.setup();
        shown(controller.get());
    }

    /**
     * Tells the window's views that it shows, as the window manager does (Robolectric leaves it out,
     * and a Chronometer runs only in a shown window).
     */
    private static void shown(Activity activity) {
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
    }

    /**
     * Runs the looper for the given time, starting and finishing activities as the app asks.
     */
    private void settle(long millis) throws Exception {
        // Runs millis / 20 steps, for example 75 for 1500 ms, and stops early once no screen is
        // open.
        for (long step = 0; step < millis / 20 && !stack.isEmpty(); step++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            scroll(top().getWindow().getDecorView());
            for (int i = 0; i < stack.size(); i++) {
                ShadowActivity shadow = Shadows.shadowOf(stack.get(i).get());
                // Each request is taken off the shadow's queue, so it is handled only once.
                ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
                // An intent without a component names no screen of this app, so it is printed
                // instead of launched.
                if (next != null && next.intent.getComponent() == null) {
                    // Another app's screen (the picture picker, the dialler): shown as a line; "pick" answers a picker.
                    System.out.println("  [system] " + next.intent.getAction() + " " + next.intent.getType() + " "
                            + next.intent.getData());
                    // Only a request with a code can be answered by "pick"; a plain start clears
                    // any pending one.
                    picking = next.requestCode >= 0 ? next : null;
                    picker = top();
                } else if (next != null) {
                    // Starts the requested screen on top, with the request code the app passed.
                    launch(next.intent, Class.forName(next.intent.getComponent().getClassName()), next.requestCode);
                    // The stack changed, so the scan restarts from the bottom to catch requests
                    // the new screen made while being set up.
                    i = -1;
                }
            }
            // Walks from the top down, so removals do not shift the indexes still to visit.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity activity = stack.get(i).get();
                if (activity.isFinishing()) {
                    // Only a finishing top screen hands back a result and resumes the one below; a
                    // finishing screen lower down is simply destroyed.
                    boolean wasTop = i == stack.size() - 1;
                    ShadowActivity shadow = Shadows.shadowOf(activity);
                    stack.remove(i).pause().stop().destroy();
                    int requestCode = requestCodes.remove(i);
                    if (wasTop && !stack.isEmpty()) {
                        // -1 marks a plain start, so no result is delivered; otherwise the screen
                        // below gets the code and data, matched by the finishing screen's own
                        // intent.
                        if (requestCode >= 0) {
                            System.out.println("  [result] " + shadow.getResultCode() + " "
                                    + (shadow.getResultIntent() == null ? "" : shadow.getResultIntent().getExtras()));
                            Shadows.shadowOf(top()).receiveResult(activity.getIntent(), shadow.getResultCode(),
                                    shadow.getResultIntent());
                        }
                        // The uncovered screen goes through restart and resume, then is told again
                        // that its window shows.
                        stack.get(stack.size() - 1).restart().resume();
                        shown(top());
                    }
                }
            }
            print();
            // Each 20 ms of looper time also takes 20 ms of real time.
            Thread.sleep(20);
        }
    }

    /**
     * Moves on scrolls under way (a ViewPager turning its page), as drawing a frame does: Robolectric draws none.
     */
    private static void scroll(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scroll(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void print() {
        // Prints a new toast once, found by comparing ShadowToast's running count with the count
        // already printed.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
        }
        if (stack.isEmpty()) {
            return;
        }
        // The screen's texts come first, then the showing dialog's and popup's under their own
        // markers.
        StringBuilder screen = new StringBuilder("== " + top().getClass().getSimpleName() + "\n");
        texts(top().getWindow().getDecorView(), screen);
        if (dialog() != null) {
            screen.append("  -- dialog\n");
            texts(dialog().getWindow().getDecorView(), screen);
        }
        if (popup() != null) {
            screen.append("  -- popup\n");
            texts(popup().getContentView(), screen);
        }
        // Prints only when the whole text differs from what was printed last.
        if (!screen.toString().equals(shown)) {
            shown = screen.toString();
            System.out.print(shown);
        }
    }

    private static void texts(View root, StringBuilder out) {
        for (View view : onScreen(root, new ArrayList<View>())) {
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                // A view without a positive id prints with an empty name, as "  : text".
                String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
                // An empty field shows its hint in parentheses; a TextView with neither text nor
                // hint is left out.
                CharSequence shown = text.getText().length() > 0 ? text.getText()
                        : text.getHint() != null ? "(" + text.getHint() + ")" : "";
                if (shown.length() > 0) {
                    out.append("  ").append(id).append(": ").append(shown).append('\n');
                }
            }
        }
    }
}
