/*
 * Tests the recordings screen: recording, naming and saving files, playing a row in a player
 * dialog, and deleting by long press. Robolectric's media player shadow supplies playback length.
 * record starts and stops recording and returns the save dialog, save reports whether that dialog
 * stayed open, and play registers media info for a path before tapping its row. The list shows the
 * newest row first and holds only the user's rows of one type.
 */
package com.brivovan.ngu;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivovan.ngu.data.RecordingData;
import com.brivovan.ngu.fragment.AffirmationListRecordingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordingsTest extends ScreensSupport {
    private static final int LIST = R.id.listViewRecordings;

    /** Taps record twice; returns the save dialog. */
    private Dialog record() {
        // The first tap starts recording with a toast and the fragment reports isRecording; the
        // second tap stops it and brings up the dialog.
        click(R.id.imgRecord);
        assertEquals("Recording...", ShadowToast.getTextOfLatestToast());
        assertTrue(((AffirmationListRecordingsFragment) top()).isRecording());
        click(R.id.imgRecord);
        return ShadowDialog.getLatestDialog();
    }

    /** Names the recording and taps Save; returns whether the dialog is still open. */
    private static boolean save(Dialog save, String name) {
        ((EditText) save.findViewById(R.id.edtFileName)).setText(name);
        save.findViewById(R.id.btnSave).performClick();
        return save.isShowing();
    }

    /** Taps a row with a 65 s recording at that path; returns the player's total time. */
    private String play(String path, int pos) {
        // Media info is registered for this path before the tap, so the shadow player knows its
        // duration. 65000 ms is 65 s, which the dialog shows as "1:05".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(65000, 0));
        tapRow(LIST, pos, false);
        Dialog player = ShadowDialog.getLatestDialog();
        assertTrue(player.isShowing());
        // The player dialog starts playing at once: pause is shown and play is hidden.
        assertEquals(View.VISIBLE, player.findViewById(R.id.pause).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.play).getVisibility());
        return ((TextView) player.findViewById(R.id.total_time)).getText().toString();
    }

    @Test
    public void recordNameListPlayAndDelete() throws Exception {
        open(R.id.nav_recordings);
        Dialog dialog = record();
        // A blank name keeps the dialog open with an error; a real name closes it.
        assertTrue(save(dialog, " "));
        assertEquals("Please enter file name", ((EditText) dialog.findViewById(R.id.edtFileName)).getError());
        assertFalse(save(dialog, "Morning"));
        assertFalse(save(record(), "Evening"));
        assertEquals(Arrays.asList("Evening", "Morning"), rows(LIST, R.id.txtTitle));
        List<RecordingData> saved = RecordingData.listAll(RecordingData.class);
        assertEquals(2, saved.size());
        // The saved path ends in the NGU folder with the given name and a .3gp extension. The
        // second stored row is the later recording, which the list shows first.
        assertTrue(saved.get(1).getPath().endsWith("/NGU/Evening.3gp"));

        assertEquals("1:05", play(saved.get(1).getPath(), 0));

        tapRow(LIST, 0, true);
        dialogButton(BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Morning"), rows(LIST, R.id.txtTitle));
        assertEquals("Morning", RecordingData.listAll(RecordingData.class).get(0).getName());
    }

    @Test
    public void leavingWhileRecordingOffersItForSavingAndRecordingGoesOn() throws Exception {
        open(R.id.nav_recordings);
        // Recording is started but never stopped here. Leaving the screen brings up the save
        // dialog, and after going back the saved recording is listed and a new one can still be
        // made.
        click(R.id.imgRecord);
        openScreen(d, R.id.nav_daily_quotes);
        assertFalse(save(ShadowDialog.getLatestDialog(), "Walk"));
        d.onBackPressed();
        assertEquals(Arrays.asList("Walk"), rows(LIST, R.id.txtTitle));
        assertFalse(save(record(), "Run"));
        assertEquals(Arrays.asList("Run", "Walk"), rows(LIST, R.id.txtTitle));
    }

    private void store(String name, String type, int userId) {
        RecordingData r = new RecordingData();
        r.setName(name);
        // The path follows the /NGU/<name>.3gp pattern of saved recordings, so play can register
        // media info for it.
        r.setPath("/sdcard/NGU/" + name + ".3gp");
        r.setType(type);
        r.setUserId(userId);
        r.save();
    }

    @Test
    public void listsOwnRecordingsAndSearchedRowsPlayAndDelete() throws Exception {
        open(R.id.nav_daily_quotes);
        store("Morning", "1", user.getId());
        store("Evening", "1", user.getId());
        store("Noon", "1", user.getId());
        // Rows with another type or another user must not be listed.
        store("Other type", "2", user.getId());
        store("Other user", "1", user.getId() + 1);
        openScreen(d, R.id.nav_recordings);
        assertEquals(Arrays.asList("Noon", "Evening", "Morning"), rows(LIST, R.id.txtTitle));

        // "NING" matches Evening and Morning but not Noon, ignoring case, and the matches keep
        // their newest-first order.
        search("NING", LIST, R.id.txtTitle, "Evening", "Morning");
        assertEquals("1:05", play("/sdcard/NGU/Evening.3gp", 0));
        ShadowDialog.getLatestDialog().dismiss();

        // Row 1 of the filtered list is Morning. Deleting it removes only that row, leaving 4 of
        // the 5 stored.
        tapRow(LIST, 1, true);
        dialogButton(BUTTON_POSITIVE);
        assertEquals(4, RecordingData.count(RecordingData.class));
        assertTrue(RecordingData.find(RecordingData.class, "name = ?", "Morning").isEmpty());
    }
}
