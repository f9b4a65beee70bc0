/*
 * Tests the who-I-met-today screen through the ScreensSupport helpers. The first test adds a
 * person and checks that Save flags only the first empty field. It then opens the saved row
 * read-only, edits the email through the action-bar menu and deletes the row through the confirm
 * dialog. The second test stores rows directly, three for the signed-in user and one for another
 * id. It checks that only the user's rows are listed and that search matches by substring,
 * ignoring case. It also checks that a long-press delete removes one row.
 */
package com.brivovan.ngu;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;

import android.widget.EditText;

import com.brivovan.ngu.data.WhoIMetTodayData;
import com.brivovan.ngu.fragment.WhoIMetTodayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WhoIMetTodayTest extends ScreensSupport {
    /**
     * Kept in the order the screen validates, which is also the order of the error words in the
     * first test.
     */
    private static final int[] FIELDS = {R.id.edtName, R.id.edtProfession, R.id.edtNumber, R.id.edtEmail, R.id.edtAddress};

    /**
     * Each field must carry exactly this error or none. All errors are then cleared, so an error
     * left over from the last Save can't pass the next check.
     */
    private void assertOnlyError(int field, String error) {
        for (int id : FIELDS) {
            assertEquals(id == field ? error : null, ((EditText) view(id)).getError());
            ((EditText) view(id)).setError(null);
        }
    }

    @Test
    public void addCheckedFieldsThenViewEditAndDelete() throws Exception {
        open(R.id.nav_who_i_met_today);
        click(R.id.btnAddNew);
        String[] values = {"Ann", "Nurse", "5551234", "ann@example.com", "1 Main St"};
        String[] errors = {"name", "profession", "number", "email", "address"};
        // Trace: the first Save with everything empty flags name, then Ann is typed. The next Save
        // flags profession, and so on. At i == 3, "ann@example" is typed first and must be refused
        // as an invalid email before the real address goes in.
        for (int i = 0; i < FIELDS.length; i++) {
            click(R.id.btnSave);
            assertOnlyError(FIELDS[i], "Please enter " + errors[i]);
            type(FIELDS[i], i == 3 ? "ann@example" : values[i]);
            if (i == 3) {
                click(R.id.btnSave);
                assertOnlyError(FIELDS[i], "Please enter valid email");
                type(FIELDS[i], values[i]);
            }
        }
        // Nothing is stored while any field is refused.
        assertEquals(0, WhoIMetTodayData.count(WhoIMetTodayData.class));
        click(R.id.btnSave);
        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
        // A successful save returns to the list screen.
        assertTrue(top() instanceof WhoIMetTodayFragment);
        assertEquals(Arrays.asList("Ann"), rows(R.id.listView, R.id.txtName));
        assertEquals("ann@example.com", WhoIMetTodayData.listAll(WhoIMetTodayData.class).get(0).getEmail());

        tapRow(R.id.listView, 0, false);
        assertEquals("1 Main St", text(R.id.edtAddress));
        // A row opened from the list is read-only, and its Save button reads Close.
        assertFalse(view(R.id.edtEmail).isEnabled());
        assertEquals("Close", text(R.id.btnSave));
        menuClick(R.id.action_edit);
        assertTrue(view(R.id.edtEmail).isEnabled());
        type(R.id.edtEmail, "ann@");
        click(R.id.btnSave);
        assertOnlyError(R.id.edtEmail, "Please enter valid email");
        type(R.id.edtEmail, "ann@lee.org");
        click(R.id.btnSave);
        assertEquals("Updated successfully", ShadowToast.getTextOfLatestToast());
        // Still one row, so editing updated the entry instead of adding one.
        assertEquals(1, WhoIMetTodayData.count(WhoIMetTodayData.class));
        assertEquals("ann@lee.org", WhoIMetTodayData.listAll(WhoIMetTodayData.class).get(0).getEmail());

        tapRow(R.id.listView, 0, false);
        menuClick(R.id.action_delete);
        // The delete only happens after the positive button is pressed.
        dialogButton(BUTTON_POSITIVE);
        assertTrue(top() instanceof WhoIMetTodayFragment);
        assertEquals(0, WhoIMetTodayData.count(WhoIMetTodayData.class));
        assertEquals(Collections.emptyList(), rows(R.id.listView, R.id.txtName));
    }

    private void store(String name, int userId) {
        WhoIMetTodayData w = new WhoIMetTodayData();
        w.setName(name);
        w.setProfession(name + "'s job");
        w.setUserId(userId);
        w.save();
    }

    @Test
    public void listsOwnPeopleAndSearchedRowsOpenAndDelete() throws Exception {
        // Starts on another screen, so the rows are in the database before the who-I-met-today
        // screen loads.
        open(R.id.nav_recordings);
        store("Bob", user.getId());
        store("Anna", user.getId());
        store("Hannah", user.getId());
        // Belongs to a different user id and must not be listed.
        store("Dan", user.getId() + 1);
        openScreen(d, R.id.nav_who_i_met_today);
        // Rows appear in the order they were stored.
        assertEquals(Arrays.asList("Bob", "Anna", "Hannah"), rows(R.id.listView, R.id.txtName));

        // "HAN" matches Hannah but not Anna, which shows matching ignores case.
        search("HAN", R.id.listView, R.id.txtName, "Hannah");
        tapRow(R.id.listView, 0, false);
        assertEquals("Hannah's job", text(R.id.edtProfession));
        // In view mode this is the Close button, and it returns to the list.
        click(R.id.btnSave);

        search("an", R.id.listView, R.id.txtName, "Anna", "Hannah");
        // Row 1 of the filtered list is Hannah.
        tapRow(R.id.listView, 1, true);
        dialogButton(BUTTON_POSITIVE);
        // After the delete the list shows all remaining own rows, so the search filter is no
        // longer applied.
        assertEquals(Arrays.asList("Bob", "Anna"), rows(R.id.listView, R.id.txtName));
        // Three rows remain: Bob, Anna and the other user's Dan.
        assertEquals(3, WhoIMetTodayData.count(WhoIMetTodayData.class));
    }
}
