/*
 * Exercises the nutrition pager. The today page has a form that saves an entry for the current
 * date and a list of today's entries; a row opens an edit dialog and a long press deletes it. The
 * past page loads its list only once the pager shows it. The pager fragment is kept in a field so
 * that page can find child fragments by class. list lays out the ListView's rows again on each
 * call, so it reflects the adapter after every save or delete. Entries are seeded straight into
 * the NutritionData table when a test needs rows the form cannot create, such as older dates or
 * other users.
 */
package com.brivovan.ngu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivovan.ngu.data.NutritionData;
import com.brivovan.ngu.fragment.NutritionPastListFragment;
import com.brivovan.ngu.fragment.NutritionTodayFragment;
import com.brivovan.ngu.utils.IOUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NutritionTest extends AppTestSupport {

    private Fragment pager;

    /**
     * Returns the view of the first child fragment of the given class; pager must already be set.
     * A missing page fails the test with an AssertionError instead of returning null.
     */
    private View page(Class<?> type) {
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type);
    }

    /**
     * Only lays out the adapter's current rows, with no waiting; the tests call it right after
     * saves whose effect the checks show to be immediate.
     */
    private static ListView list(View page) {
        ListView list = page.findViewById(R.id.listView);
        shadowOf(list).populateItems();
        return list;
    }

    private void open() throws Exception {
        signIn();
        pager = openScreen(startApp(DashboardActivity.class), R.id.nav_nutrition);
    }

    /**
     * Saves an entry with fixed water, weight and feel values for the given user and date string.
     */
    private static NutritionData entry(int userId, String date) {
        NutritionData n = new NutritionData();
        n.setTitle("Nutrition");
        n.setWater("1");
        n.setWeight("60");
        n.setFeel("Sad");
        n.setDate(date);
        n.setUserId(userId);
        n.save();
        return n;
    }

    @Test
    public void addViewEditAndDeleteTodaysEntry() throws Exception {
        open();
        View today = page(NutritionTodayFragment.class);
        today.findViewById(R.id.btnAdd).performClick();
        // Tapping Add reveals the section with the extra inputs.
        assertEquals(View.VISIBLE, today.findViewById(R.id.lyMore).getVisibility());
        ((EditText) today.findViewById(R.id.edtWater)).setText("2");
        ((EditText) today.findViewById(R.id.edtWeight)).setText("70");
        // Tapping the love icon records the feel as "Love", which the list row then shows with the
        // love drawable.
        today.findViewById(R.id.imgFeelLove).performClick();
        today.findViewById(R.id.btnSave).performClick();

        NutritionData saved = NutritionData.first(NutritionData.class);
        assertEquals(IOUtils.getCurrentDate(), saved.getDate());
        assertEquals("2", saved.getWater());
        assertEquals("Love", saved.getFeel());
        ListView list = list(today);
        assertEquals(1, list.getAdapter().getCount());
        ImageView feel = list.getChildAt(0).findViewById(R.id.imgFeel);
        assertEquals(R.drawable.love, shadowOf(feel.getDrawable()).getCreatedFromResId());

        // The row opens a dialog in view mode with fields disabled. The first Save tap switches it
        // to edit mode and the second stores the change.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText water = dialog.findViewById(R.id.edtWater);
        assertEquals("2", water.getText().toString());
        assertFalse(water.isEnabled());
        dialog.findViewById(R.id.btnSave).performClick();
        assertTrue(water.isEnabled());
        water.setText("3");
        dialog.findViewById(R.id.btnSave).performClick();
        assertEquals("3", NutritionData.findById(NutritionData.class, saved.getId()).getWater());
        // The adapter's item is checked too, so the list's own object, not only the database row,
        // must carry the new water value.
        assertEquals("3", ((NutritionData) list(today).getAdapter().getItem(0)).getWater());

        list = list(today);
        // The rows are laid out again before the long press, so row 0 reflects the edited entry.
        // The looper is idled after confirming, so the delete has run before the counts are
        // checked.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, NutritionData.count(NutritionData.class));
        assertEquals(0, list(today).getAdapter().getCount());
    }

    @Test
    public void waterThenWeightAreRequiredInFormAndDialog() throws Exception {
        open();
        View today = page(NutritionTodayFragment.class);
        EditText water = today.findViewById(R.id.edtWater);
        EditText weight = today.findViewById(R.id.edtWeight);
        // Water is checked before weight: an empty form marks only water.
        today.findViewById(R.id.btnSave).performClick();
        assertNotNull(water.getError());
        assertNull(weight.getError());
        water.setText("2");
        today.findViewById(R.id.btnSave).performClick();
        assertNotNull(weight.getError());
        assertEquals(0, NutritionData.count(NutritionData.class));

        weight.setText("70");
        today.findViewById(R.id.btnSave).performClick();
        ListView list = list(today);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnSave).performClick();
        ((EditText) dialog.findViewById(R.id.edtWeight)).setText(" ");
        dialog.findViewById(R.id.btnSave).performClick();
        assertNotNull(((EditText) dialog.findViewById(R.id.edtWeight)).getError());
        assertTrue(dialog.isShowing());
        assertEquals("70", NutritionData.first(NutritionData.class).getWeight());
    }

    @Test
    public void pastPageLoadsWhenShownWithEveryDateTodayOnlyToday() throws Exception {
        int me = signIn().getId();
        entry(me, IOUtils.getCurrentDate());
        // An older entry for this user and a current entry for another user are seeded alongside
        // today's. The today page must show one row and the past page two, both of this user's
        // entries including today's; the other user's row appears on neither.
        entry(me, "2001-01-01");
        entry(me + 1000, IOUtils.getCurrentDate());
        pager = openScreen(startApp(DashboardActivity.class), R.id.nav_nutrition);

        assertEquals(1, list(page(NutritionTodayFragment.class)).getAdapter().getCount());
        ListView past = page(NutritionPastListFragment.class).findViewById(R.id.listView);
        // The past page has no adapter until the pager moves to it, so its data loads only when
        // the page is shown.
        assertNull(past.getAdapter());
        ((ViewPager) pager.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        // Changing the page posts work to the main looper; idling runs it before the rows are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list(page(NutritionPastListFragment.class)).getAdapter().getCount());
    }
}
