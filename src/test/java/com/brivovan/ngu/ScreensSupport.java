/*
 * Helpers for the dashboard screen tests. open starts DashboardActivity, opens one navigation
 * screen and keeps the activity in d and the result of signIn() in user. Every later helper reads
 * d, so open must run first. Views are looked up on whatever fragment top() finds in flContent.
 * Actions that can swap the screen or post work call top() afterwards, so the next lookup sees the
 * screen that action produced.
 */
package com.brivovan.ngu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovan.ngu.data.CustomerData;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Steps shared by the dashboard screens' tests; they act on the top screen in flContent. */
abstract class ScreensSupport extends AppTestSupport {
    /**
     * Set by open; null until then.
     */
    DashboardActivity d;
    CustomerData user;

    Fragment open(int navId) throws Exception {
        user = signIn();
        d = startApp(DashboardActivity.class);
        return openScreen(d, navId);
    }

    Fragment top() {
        // Runs pending fragment transactions and then the queued main-looper work, so a screen
        // swap from a click is already in place.
        d.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return d.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    <T extends View> T view(int id) {
        // The cast to T is unchecked, so asking for the wrong view type fails at the caller's
        // assignment.
        return top().getView().findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
        top();
    }

    void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Acts on the dialog shown most recently, whichever screen opened it.
     */
    void dialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        top();
    }

    /** The options menu as the action bar shows it. */
    boolean menuShown() {
        top();
        Menu menu = ((Toolbar) d.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
        // True only when both edit and delete are visible, which is how a row opened for viewing
        // shows its menu.
        return menu.findItem(R.id.action_edit).isVisible() && menu.findItem(R.id.action_delete).isVisible();
    }

    void menuClick(int id) {
        // Fails fast if the row's menu isn't up, rather than performing an action that isn't
        // offered.
        assertTrue(menuShown());
        ((Toolbar) d.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu()
                .performIdentifierAction(id, 0);
        top();
    }

    /** The texts with that id in the rows the list shows. */
    List<String> rows(int listId, int textId) {
        ListView list = view(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds every adapter row with a null convertView, so rows that are not laid out on
            // screen are counted too.
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    void search(String query, int listId, int textId, String... shown) throws Exception {
        ((SearchView) view(R.id.searchView)).setQuery(query, false);
        // setQuery with false changes only the text. waitFor polls until the rows equal shown, in
        // that order.
        waitFor(() -> rows(listId, textId).equals(Arrays.asList(shown)));
    }

    void tapRow(int listId, int pos, boolean longPress) {
        ListView list = view(listId);
        // Lays out the rows so getChildAt(pos) returns a view.
        shadowOf(list).populateItems();
        if (longPress) {
            // A long press has no perform method, so the listener is called directly, with the
            // position also passed as the id.
            list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(pos), pos, pos);
        } else {
            list.performItemClick(list.getChildAt(pos), pos, pos);
        }
        top();
    }
}
