/*
 * Drives the place picker (ChooseLocationActivity) and the team picker (ChooseTeamActivity)
 * through Robolectric, against the `server` this class inherits. It checks the extras each picker
 * puts in its activity result. Each test opens a picker with `open`, types or triggers a search,
 * and waits for rows, a toast or a panel. It then taps a row or an add button and reads back the
 * intent passed to `setResult` through `Shadows.shadowOf`. The team tests log in first. The add
 * test uses `loginAndWaitForUploads`, because its logo picture must be uploaded before the dialog
 * returns a logo URL.
 */
package com.welrifen.live.ui.activity.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.welrifen.live.R;
import com.welrifen.live.StandIn;
import com.welrifen.live.ui.dialog.TempAddDialog;

import org.junit.Test;
import org.robolectric.Shadows;

/**
 * The place and team pickers and what they hand back to the forms.
 */
public class PickersTest extends ScheduleTestBase {

    @Test
    public void placeSearchInTheCityAndARowReturnsItsNameAndCoordinates() {
        // The `city` extra is the city the form would pass after an area is picked; here it is set
        // by hand.
        ChooseLocationActivity screen = open(ChooseLocationActivity.class, new Intent().putExtra("city", "上海"));
        type(screen, "search", "体育");
        final ListView found = view(screen, "listView");
        waitForRows(found, 2);
        // List positions count two leading views before the data rows. The form tests' team helper
        // taps 2 to get the first team found, so 3 is the second place in the list.
        found.performItemClick(null, 3, 0);
        Intent result = Shadows.shadowOf(screen).getResultIntent();
        assertEquals("源深体育中心", result.getStringExtra("place"));
        // Coordinates travel as string extras, so they are compared as text, digit for digit.
        assertEquals("121.530713", result.getStringExtra("place_lng"));
        assertEquals("31.229318", result.getStringExtra("place_lat"));
    }

    @Test
    public void nothingFoundSaysSoAndAddReturnsTheTypedPlace() {
        // This picker is opened with no `city` extra, unlike the row test above.
        ChooseLocationActivity screen = open(ChooseLocationActivity.class, new Intent());
        type(screen, "search", "天河体育中心");
        // The add-location view is used only after the empty search has been answered, as it would
        // be on a device.
        waitForToast("搜索无结果");
        view(screen, "tv_add_location").performClick();
        Intent result = Shadows.shadowOf(screen).getResultIntent();
        assertEquals("天河体育中心", result.getStringExtra("place"));
        // A typed place has no coordinates, so the result carries only the name and no
        // `place_lng`.
        assertFalse(result.hasExtra("place_lng"));
    }

    @Test
    public void teamSearchIsPagedAndARowReturnsItsTeam() throws Exception {
        login(ZHANG, "123456");
        ChooseTeamActivity screen = open(ChooseTeamActivity.class, new Intent());
        EditText field = view(screen, "search");
        // Searching with an empty field only shows the keyword toast; the text is set afterwards
        // for the real search.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForToast("请输入搜索关键词");
        field.setText("青训");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView found = view(screen, "listView");
        // The first page brings 10 rows. Tapping the footer loads the next page, and the list
        // grows to 12.
        waitForRows(found, 10);
        view(screen, "xlistview_footer").performClick();
        waitForRows(found, 12);
        // With the two leading positions, 13 is the twelfth data row, the last row of the second
        // page.
        found.performItemClick(null, 13, 0);
        Intent result = Shadows.shadowOf(screen).getResultIntent();
        assertEquals("越秀青训U12", result.getStringExtra("team_name"));
        // The logo comes back as an absolute URL on the test server, so the expected value is
        // built from its port.
        assertEquals("http://127.0.0.1:" + server.port() + "/live-media/team/36.png", result.getStringExtra("team_logo"));
    }

    @Test
    public void addsATeamOfTheUsersOwnWithAnUploadedLogo() throws Exception {
        loginAndWaitForUploads(ZHANG, "123456");
        final ChooseTeamActivity screen = open(ChooseTeamActivity.class, new Intent());
        EditText field = view(screen, "search");
        field.setText("无此球队");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // When a search finds no team, the add panel `ll_add` becomes visible instead of rows.
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                return view(screen, "ll_add").getVisibility() == View.VISIBLE;
            }
        });
        view(screen, "btn_add").performClick();
        final TempAddDialog add = (TempAddDialog) dialog();
        final ImageView logo = (ImageView) add.findViewById(R.id.iv_team_logo);
        // The dialog's first drawable is kept so the wait below can tell the picked picture from
        // the initial one.
        final Drawable none = logo.getDrawable();
        logo.performClick();
        // `pick` answers the image chooser that the logo tap opened, with a 300 by 300 picture.
        pick(screen, picture(300, 300));
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                return logo.getDrawable() instanceof BitmapDrawable && logo.getDrawable() != none;
            }
        });
        // Confirming with an empty team name shows a toast and leaves the dialog open.
        add.findViewById(R.id.btn_right).performClick();
        waitForToast("请输入球队名称");
        assertTrue(add.isShowing());
        ((EditText) add.findViewById(R.id.ed_team_name)).setText("我的球队");
        add.findViewById(R.id.btn_right).performClick();
        Intent result = Shadows.shadowOf(screen).getResultIntent();
        assertEquals("我的球队", result.getStringExtra("team_name"));
        // The upload's file name is not known in advance, so only the storage prefix of the logo
        // URL is checked.
        assertTrue(result.getStringExtra("team_logo").startsWith("http://127.0.0.1:" + server.port() + "/live-media/live/"));
    }
}
