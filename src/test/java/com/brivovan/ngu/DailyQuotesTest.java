/*
 * Tests the Daily Quotes screen end to end. First it saves a quote under another user id and
 * checks that the quote card stays hidden. It then adds quotes, where a blank note is refused.
 * Next it swipes across the card to move between the three quotes, stopping at either end. Finally
 * it edits and deletes the shown quote through the imgMore dialog and checks the database count
 * and the text that follows.
 */
package com.brivovan.ngu;

import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.brivovan.ngu.data.QuoteData;
import com.brivovan.ngu.fragment.DailyQuotesAddFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DailyQuotesTest extends ScreensSupport {

    /**
     * Each add opens DailyQuotesAddFragment from btnAddNew and saves the typed note.
     */
    private void addQuote(String note) {
        click(R.id.btnAddNew);
        assertTrue(top() instanceof DailyQuotesAddFragment);
        type(R.id.edtNote, note);
        click(R.id.btnSave);
    }

    /** A finger flings across the middle of the quote card; returns the quote then shown. */
    private String swipe(boolean left) {
        View card = view(R.id.rlQuote);
        // A left swipe starts at 90% of the width and moves -80%, while a right swipe starts at
        // 10% and moves +80%. For example, a 500 px card moves 400 px in 40 ms, well past the 100
        // px and 100 px/s swipe limits.
        float x = card.getWidth() * (left ? 0.9f : 0.1f), y = card.getHeight() / 2f;
        float dx = card.getWidth() * (left ? -0.8f : 0.8f);
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y, 0));
        // One second of idling lets any posted work finish before the note is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return text(R.id.txtNote);
    }

    @Test
    public void addSwipeEditAndDelete() throws Exception {
        open(R.id.nav_daily_quotes);
        QuoteData other = new QuoteData();
        other.setNote("Not mine");
        // This id differs from user's, so the quote belongs to someone else.
        other.setUserId(user.getId() + 1);
        other.save();
        // The screen is reopened so it loads again after the save.
        openScreen(d, R.id.nav_daily_quotes);
        // The card stays hidden even though one quote by another user exists.
        assertEquals(View.GONE, view(R.id.rlQuote).getVisibility());
        addQuote(" ");
        assertEquals("Please enter note", ((EditText) view(R.id.edtNote)).getError());
        // The only row is the other user's quote, so the blank note saved nothing.
        assertEquals(1, QuoteData.count(QuoteData.class));
        type(R.id.edtNote, "First");
        click(R.id.btnSave);
        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
        addQuote("Second");
        addQuote("Third");
        assertEquals(View.VISIBLE, view(R.id.rlQuote).getVisibility());
        assertEquals("Third", text(R.id.txtNote));

        // "Third" is the newest quote. Swiping right there keeps it, while each left swipe steps
        // to an older quote.
        assertEquals("Third", swipe(false));
        assertEquals("Second", swipe(true));
        assertEquals("First", swipe(true));
        // "First" is the oldest quote, so another left swipe stays on it.
        assertEquals("First", swipe(true));
        assertEquals("Second", swipe(false));

        click(R.id.imgMore);
        // The neutral button opens the edit form with the note filled in and the save button
        // reading "Update".
        dialogButton(BUTTON_NEUTRAL);
        assertEquals("Second", text(R.id.edtNote));
        assertEquals("Update", text(R.id.btnSave));
        type(R.id.edtNote, "Second, edited");
        click(R.id.btnSave);
        assertEquals("Updated successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Second, edited", text(R.id.txtNote));
        // The four rows are the other user's quote plus three of the user's own, so the edit
        // replaced a row instead of adding one.
        assertEquals(4, QuoteData.count(QuoteData.class));

        click(R.id.imgMore);
        dialogButton(BUTTON_POSITIVE);
        assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Third", text(R.id.txtNote));
        // The LIKE pattern covers both the original and the edited text of the deleted quote.
        assertTrue(QuoteData.find(QuoteData.class, "note like 'Second%'").isEmpty());
    }
}
