/*
 * Covers the goals screen through the shared ScreensSupport helpers: creating a goal with
 * title-then-note validation, viewing it read-only, editing it from the menu and deleting it. Each
 * step is checked against both the visible rows and the NoteData table. A second test seeds rows
 * directly to show that the list holds only the signed-in user's GOAL entries, in the order they
 * were stored. It also shows that search filtering, row taps and long-press delete all act on the
 * filtered rows.
 */
package com.brivovan.ngu;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;

import android.widget.EditText;

import com.brivovan.ngu.data.NoteData;
import com.brivovan.ngu.fragment.GoalsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GoalsTest extends ScreensSupport {

    /**
     * Returns the error set on the EditText; null means the field passed validation.
     */
    private CharSequence error(int id) {
        return ((EditText) view(id)).getError();
    }

    @Test
    public void addViewEditAndDeleteGoal() throws Exception {
        open(R.id.nav_goals);
        click(R.id.btnAddNew);
        assertFalse(menuShown());
        click(R.id.btnSave);
        assertEquals("Please enter title", error(R.id.edtTitle));
        assertNull(error(R.id.edtNote));
        type(R.id.edtTitle, "Run");
        click(R.id.btnSave);
        assertEquals("Please enter note", error(R.id.edtNote));
        // No row is written while any validation error remains.
        assertEquals(0, NoteData.count(NoteData.class));
        type(R.id.edtNote, "10 km");
        click(R.id.btnSave);
        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof GoalsFragment);
        assertEquals(Arrays.asList("Run"), rows(R.id.listView, R.id.txtTitle));

        // A plain tap opens the goal read-only: the title is disabled and the save button reads
        // Close, which returns to the list without saving.
        tapRow(R.id.listView, 0, false);
        assertEquals("10 km", text(R.id.edtNote));
        assertFalse(view(R.id.edtTitle).isEnabled());
        assertEquals("Close", text(R.id.btnSave));
        click(R.id.btnSave);
        assertTrue(top() instanceof GoalsFragment);

        tapRow(R.id.listView, 0, false);
        menuClick(R.id.action_edit);
        assertTrue(view(R.id.edtTitle).isEnabled() && view(R.id.edtNote).isEnabled());
        type(R.id.edtTitle, "Run far");
        click(R.id.btnSave);
        assertEquals("Updated successfully", ShadowToast.getTextOfLatestToast());
        // Editing updates the same row instead of inserting a new one, so the count stays 1.
        assertEquals("Run far", NoteData.listAll(NoteData.class).get(0).getTitle());
        assertEquals(1, NoteData.count(NoteData.class));
        assertEquals(Arrays.asList("Run far"), rows(R.id.listView, R.id.txtTitle));

        tapRow(R.id.listView, 0, false);
        menuClick(R.id.action_delete);
        dialogButton(BUTTON_POSITIVE);
        assertTrue(top() instanceof GoalsFragment);
        assertEquals(0, NoteData.count(NoteData.class));
        assertEquals(Collections.emptyList(), rows(R.id.listView, R.id.txtTitle));
    }

    /**
     * Saves a NoteData row whose note is built from the title, so "Read books" gets the note "Note
     * of Read books".
     */
    private void store(String title, String type, int userId) {
        NoteData n = new NoteData();
        n.setTitle(title);
        n.setNote("Note of " + title);
        n.setType(type);
        n.setUserId(userId);
        n.save();
    }

    @Test
    public void listsOwnGoalsAndSearchedRowsOpenAndDelete() throws Exception {
        open(R.id.nav_recordings);
        store("Run a marathon", "GOAL", user.getId());
        store("Read books", "GOAL", user.getId());
        // These two rows match the first two except for the user id or the type, and neither may
        // appear in the list.
        store("Run", "GOAL", user.getId() + 1);
        store("Run", "NOTE", user.getId());
        // The goals screen is opened only after the rows are stored, so its list is built from
        // them.
        openScreen(d, R.id.nav_goals);
        assertEquals(Arrays.asList("Run a marathon", "Read books"), rows(R.id.listView, R.id.txtTitle));

        // Search ignores case here: "BOOK" matches "Read books".
        search("BOOK", R.id.listView, R.id.txtTitle, "Read books");
        tapRow(R.id.listView, 0, false);
        assertEquals("Note of Read books", text(R.id.edtNote));
        click(R.id.btnSave);

        search("run", R.id.listView, R.id.txtTitle, "Run a marathon");
        tapRow(R.id.listView, 0, true);
        dialogButton(BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Read books"), rows(R.id.listView, R.id.txtTitle));
        // Only the matching own goal is deleted, and the other three seeded rows remain, so the
        // count drops from 4 to 3.
        assertEquals(3, NoteData.count(NoteData.class));
    }
}
