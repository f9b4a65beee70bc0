/*
 * Tests the workout screen by working on its views directly. The first test checks that an old
 * workout isn't listed and that saving stores today's date and shows the chosen feel image. It
 * then opens the row in a dialog that starts read-only, edits it there, including an end time from
 * a TimePickerDialog, and deletes it with a confirmed long press. The second test checks that a
 * save needs at least one target but no feel, and that a reused row view drops a stale feel image.
 */
package com.brivovan.ngu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivovan.ngu.data.WorkoutData;
import com.brivovan.ngu.utils.IOUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WorkoutTest extends AppTestSupport {

    /**
     * Lays out the rows so getChildAt works. It is called again after each change to get the
     * current rows.
     */
    private static ListView list(View screen) {
        ListView list = screen.findViewById(R.id.listView);
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void addViewEditAndDeleteTodaysWorkout() throws Exception {
        // A workout for the same user but dated 2001, used to check that only today's entries are
        // listed.
        WorkoutData old = new WorkoutData();
        old.setDate("2001-01-01");
        old.setEndurance("5");
        old.setUserId(signIn().getId());
        old.save();
        View screen = openScreen(startApp(DashboardActivity.class), R.id.nav_workout).getView();
        // Empty, so the 2001 workout is filtered out.
        assertEquals(0, list(screen).getAdapter().getCount());

        ((EditText) screen.findViewById(R.id.edtTargetEndurance)).setText("30");
        screen.findViewById(R.id.imgFeelWow).performClick();
        screen.findViewById(R.id.btnSave).performClick();
        // Endurance is stored as the text "30", so the query compares it as a string.
        WorkoutData saved = WorkoutData.find(WorkoutData.class, "endurance = '30'").get(0);
        assertEquals(IOUtils.getCurrentDate(), saved.getDate());
        assertEquals("Wow", saved.getFeel());
        ListView list = list(screen);
        assertEquals(1, list.getAdapter().getCount());
        ImageView feel = list.getChildAt(0).findViewById(R.id.imgFeel);
        // getCreatedFromResId tells which drawable resource the row's image was loaded from.
        assertEquals(R.drawable.wow, shadowOf(feel.getDrawable()).getCreatedFromResId());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText endurance = dialog.findViewById(R.id.edtTargetEndurance);
        assertEquals("30", endurance.getText().toString());
        // The dialog opens read-only, and its first Save click only enables the fields.
        assertFalse(endurance.isEnabled());
        dialog.findViewById(R.id.btnSave).performClick();
        assertTrue(endurance.isEnabled());
        endurance.setText("45");
        Button end = dialog.findViewById(R.id.btnEndTime);
        end.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(9, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // updateTime(9, 5) shows as "9:5", with no zero padding on the minutes.
        assertEquals("9:5", end.getText().toString());
        dialog.findViewById(R.id.btnSave).performClick();
        // Re-read from the database, so the check sees what was actually saved.
        assertEquals("45", WorkoutData.findById(WorkoutData.class, saved.getId()).getEndurance());
        assertEquals("9:5", WorkoutData.findById(WorkoutData.class, saved.getId()).getEndTime());
        assertEquals("Updated successfully", ShadowToast.getTextOfLatestToast());

        list = list(screen);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the delete and the list refresh run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(WorkoutData.findById(WorkoutData.class, saved.getId()));
        assertEquals(0, list(screen).getAdapter().getCount());
    }

    @Test
    public void needsOneTargetOfAnyKindButNoFeel() throws Exception {
        signIn();
        View screen = openScreen(startApp(DashboardActivity.class), R.id.nav_workout).getView();
        screen.findViewById(R.id.btnSave).performClick();
        // A save with no target shows this toast and stores nothing.
        assertEquals("Please select least one workout", ShadowToast.getTextOfLatestToast());
        assertEquals(0, WorkoutData.count(WorkoutData.class));

        ((EditText) screen.findViewById(R.id.edtTargetStrength)).setText("10");
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals("10", WorkoutData.first(WorkoutData.class).getStrength());
        // No feel was picked, so the feel stays null.
        assertNull(WorkoutData.first(WorkoutData.class).getFeel());
        assertEquals(1, list(screen).getAdapter().getCount());

        // A recycled row drawn for a workout without a feel shows no feel image.
        ((EditText) screen.findViewById(R.id.edtTargetStrength)).setText("20");
        screen.findViewById(R.id.imgFeelSad).performClick();
        screen.findViewById(R.id.btnSave).performClick();
        ListView list = list(screen);
        // Position 1 is the later, Sad workout, so its fresh row has a feel image.
        View row = list.getAdapter().getView(1, null, list);
        assertNotNull(((ImageView) row.findViewById(R.id.imgFeel)).getDrawable());
        // The same view is reused for position 0, the workout without a feel. Its image must be
        // cleared, not left showing Sad.
        list.getAdapter().getView(0, row, list);
        assertNull(((ImageView) row.findViewById(R.id.imgFeel)).getDrawable());
    }
}
