/*
 * Logs in, builds SelectInstitutionsActivity and waits for its list from StandInServer. It checks
 * that entering a row, or entering as the operator, starts HomeActivity with the right title and
 * company id. When the screen is opened from MyActivity's switch button, the close button only
 * finishes it.
 */
package com.welrifen.live.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welrifen.live.AppTest;
import com.welrifen.live.R;
import com.welrifen.live.StandIn;
import com.welrifen.live.common.Constants;
import com.welrifen.live.ui.activity.my.MyActivity;
import com.welrifen.live.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Choosing an institution: the list, entering one (its id becomes the group), entering as an operator,
 * and the close button when the screen comes from the switch button.
 */
public class SelectInstitutionsActivityTest extends AppTest {

    @Test
    public void listsTheUsersInstitutionsAndEntersOneUnderItsId() throws Exception {
        login("13800000001", "123456");
        SelectInstitutionsActivity activity = Robolectric.buildActivity(SelectInstitutionsActivity.class).setup().get();
        final ListView list = view(activity, "lv_institutions");
        waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                // The seeded user belongs to two institutions.
                return list.getAdapter().getCount() == 2;
            }
        });
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("北京青训足球联盟", ((TextView) row.findViewById(R.id.tv_institutions_name)).getText().toString());
        // Row 0 shows the name, and the id prefixed with "ID:".
        assertEquals("ID:101", ((TextView) row.findViewById(R.id.tv_id)).getText().toString());

        row.findViewById(R.id.tv_enter).performClick();
        // Entering the row sets company_id to the row's id, 101, and passes the name on as the
        // title.
        Intent home = waitForStarted(activity);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("北京青训足球联盟", home.getStringExtra("title"));
        assertEquals("101", Constants.company_id);

        // The screen's own tv_enter enters as an operator: the title names the role and company_id
        // becomes empty.
        view(activity, "tv_enter").performClick();
        assertEquals("直播操作员", waitForStarted(activity).getStringExtra("title"));
        assertEquals("", Constants.company_id);
    }

    @Test
    public void fromTheSwitchButtonTheCloseButtonOnlyClosesIt() throws Exception {
        login("13800000001", "123456");
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        view(my, "btn_change").performClick();
        // Built from the intent that MyActivity started, so the screen is opened the way the
        // switch button opens it.
        SelectInstitutionsActivity activity = Robolectric.buildActivity(SelectInstitutionsActivity.class,
                shadowOf(my).getNextStartedActivity()).setup().get();

        view(activity, "left_res").performClick();

        assertTrue(activity.isFinishing());
        // Nothing is started and the login token is kept, so closing neither logs out nor goes
        // home.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(24, SharedPreferencesUtils.getSharedPreferences(context, "token").length());
    }
}
