/*
 * Tests the dashboard drawer and the options menu tied to a saved goal. One test opens each drawer
 * item and checks the exact fragment class it shows. The other saves one GOAL note for the user
 * and taps its row. It then checks that the menu shows only while that row is open, that back or
 * switching screens hides the menu, and that back from the switched screen returns to the first
 * screen.
 */
package com.brivovan.ngu;

import static org.junit.Assert.*;

import com.brivovan.ngu.data.NoteData;
import com.brivovan.ngu.fragment.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends ScreensSupport {

    @Test
    public void drawerOpensEveryScreen() throws Exception {
        assertTrue(open(R.id.nav_contact_us) instanceof ContactUsFragment);
        // items and screens are parallel arrays, so items[i] must open screens[i].
        int[] items = {R.id.nav_recordings, R.id.nav_daily_quotes, R.id.nav_goals, R.id.nav_who_i_met_today,
                R.id.nav_nutrition, R.id.nav_workout, R.id.nav_forum, R.id.nav_edit_profile,
                R.id.nav_change_password};
        Class<?>[] screens = {AffirmationListRecordingsFragment.class, DailyQuotesFragment.class,
                GoalsFragment.class, WhoIMetTodayFragment.class, NutritionFragment.class,
                WorkoutExerciseTodayFragment.class, ForumAddNewFragment.class, EditProfileFragment.class,
                ChangePasswordFragment.class};
        for (int i = 0; i < items.length; i++) {
            // assertEquals on getClass requires the exact class, so a subclass would fail.
            assertEquals(screens[i], openScreen(d, items[i]).getClass());
        }
    }

    @Test
    public void editAndDeleteShowOnlyOverASavedGoal() throws Exception {
        open(R.id.nav_recordings);
        assertFalse(menuShown());
        NoteData goal = new NoteData();
        goal.setTitle("Run");
        // Type "GOAL" and the user's id make this note appear in the goals list.
        goal.setType("GOAL");
        goal.setUserId(user.getId());
        goal.save();
        openScreen(d, R.id.nav_goals);
        assertFalse(menuShown());

        tapRow(R.id.listView, 0, false);
        assertTrue(menuShown());
        d.onBackPressed();
        // Back from the open row returns to GoalsFragment, and the menu hides again.
        assertTrue(top() instanceof GoalsFragment);
        assertFalse(menuShown());

        tapRow(R.id.listView, 0, false);
        assertTrue(menuShown());
        assertTrue(openScreen(d, R.id.nav_daily_quotes) instanceof DailyQuotesFragment);
        // One back stack entry is left after the drawer switch, and the back press below pops it
        // to the first screen.
        assertEquals(1, d.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(menuShown());
        d.onBackPressed();
        assertFirstScreenShown(d);
    }
}
