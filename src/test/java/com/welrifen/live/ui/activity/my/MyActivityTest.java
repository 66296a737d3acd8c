/*
 * Drives MyActivity for one logged-in user in two modes chosen by Constants.company_id: empty for
 * a personal account, an institution id for a member. my() logs in and sets that id before
 * building the activity, so creation already sees the mode. The tests read texts and visibilities,
 * clear the cache through its confirm dialog, and follow the contact, about and renew rows to the
 * intents, toasts and dialog they produce.
 */
package com.welrifen.live.ui.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.welrifen.live.AppTest;
import com.welrifen.live.StandIn;
import com.welrifen.live.common.Constants;
import com.welrifen.live.common.FileConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The my screen of 张伟, as a person and as a member of 北京青训足球联盟: what it shows, clearing the cache,
 * contact, about and renew.
 */
public class MyActivityTest extends AppTest {

    private MyActivity my(String companyId) throws Exception {
        login("13800000001", "123456");
        // Constants.company_id is static and must be set before buildActivity. The tests use an
        // empty string for the personal layout and 101 for the institution card.
        Constants.company_id = companyId;
        return Robolectric.buildActivity(MyActivity.class).setup().get();
    }

    private static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /**
     * Resolves the id by name through the dialog's own resources in the com.welrifen.live package,
     * so the common dialog layout needs no R constant here.
     */
    private static View button(Dialog dialog, String id) {
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", "com.welrifen.live"));
    }

    @Test
    public void aPersonSeesTheUserAndMySchedules() throws Exception {
        MyActivity activity = my("");
        assertEquals("姓名：张伟", text(activity, "name"));
        assertEquals("10001", text(activity, "tv_id_count"));
        assertFalse(text(activity, "versionName").isEmpty());
        assertEquals(View.VISIBLE, view(activity, "my_schedule").getVisibility());
        assertEquals(View.GONE, view(activity, "rl_company").getVisibility());
        assertEquals(View.GONE, view(activity, "rl_admin").getVisibility());
    }

    @Test
    public void aMemberSeesTheInstitutionCardAndItsAdmins() throws Exception {
        final MyActivity activity = my("101");
        // The institution details arrive asynchronously after setup, so the test polls until the
        // name is shown before reading the other fields.
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                return text(activity, "tv_companyname").equals("北京青训足球联盟");
            }
        });
        assertEquals("ID：101", text(activity, "tv_company_id"));
        assertEquals("邀请码：BJQX2024", text(activity, "tv_invite_id"));
        // Only the shape of the remaining count and of the validity date is pinned here; any
        // digits pass.
        assertTrue(text(activity, "tv_zhibo_numbers").matches("剩余直播场次 \\d+"));
        assertEquals("联盟版直播套餐：高清推流、比分角标、赛后回放", text(activity, "tv_desc"));
        assertTrue(text(activity, "tv_date").matches("有效期：\\d{4}-\\d{2}-\\d{2}.*"));
        assertEquals(View.GONE, view(activity, "my_schedule").getVisibility());
        view(activity, "rl_admin").performClick();
        assertEquals(AdminActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clearingTheCacheDeletesItsFilesAndTheSizeDrops() throws Exception {
        // Writes 4096 zero bytes into the cache folder before the screen opens, so the size shown
        // on create is 4096 / 1024 = 4.00KB. After clearing, nothing is left and the size reads
        // 0.0Byte.
        File cached = new File(FileConstant.CacheFilePath, "image.bin");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[4096]);
        out.close();
        MyActivity activity = my("");
        assertEquals("4.00KB", text(activity, "tv_cache_number"));

        // Nothing is deleted until the confirm button is clicked on the dialog that asks about
        // clearing the cache.
        view(activity, "my_cache").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否清除缓存？", ((TextView) button(dialog, "tv_common_title")).getText().toString());
        button(dialog, "btn_common_sure").performClick();

        assertFalse(cached.exists());
        assertEquals("0.0Byte", text(activity, "tv_cache_number"));
    }

    @Test
    public void contactDialsAboutOpensTheOtherAppAndRenewShowsItsDialog() throws Exception {
        MyActivity activity = my("101");
        view(activity, "rl_contact_us").performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        view(activity, "rl_about").performClick();
        // While no launcher activity exists for the other package, the about row only toasts. The
        // test then registers a MAIN/LAUNCHER activity in the shadow package manager, and the same
        // click starts an intent into that package.
        assertEquals("未安装爱球迷APP", ShadowToast.getTextOfLatestToast());
        ComponentName fan = new ComponentName("com.example.sportsfanapp", "com.example.sportsfanapp.Main");
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.addActivityIfNotPresent(fan);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(fan, launcher);
        view(activity, "rl_about").performClick();
        assertEquals("com.example.sportsfanapp", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        // The renew dialog stays showing until its OK button is clicked, and that click dismisses
        // it.
        view(activity, "rl_xufei").performClick();
        Dialog renew = ShadowDialog.getLatestDialog();
        assertTrue(renew.isShowing());
        button(renew, "btn_xufei_ok").performClick();
        assertFalse(renew.isShowing());
    }
}
