/*
 * Drives the forum screens from the dashboard: posting a topic from the list screen, opening its
 * details, commenting and liking, then checking required fields and long-press deletion. The
 * loaded helper holds each step until the list adapter reports the expected row count, then lays
 * out the rows so getChildAt can read them. It is called before every read of a list because the
 * adapter fills in only after the request completes. Topics and likes made outside the UI go
 * straight through the API client, so the screen has to show server state rather than local
 * guesses.
 */
package com.brivovan.ngu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovan.ngu.api.ApiClient;
import com.brivovan.ngu.api.ApiInterface;
import com.brivovan.ngu.api.request.ForumAddCommentRequest;
import com.brivovan.ngu.api.request.ForumAddRequest;
import com.brivovan.ngu.data.ForumData;
import com.brivovan.ngu.fragment.ForumsDetailsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForumTest extends AppTestSupport {

    /**
     * Waits for an adapter with exactly rows items, not merely a non-null one, so an adapter from
     * before a save or delete cannot pass. populateItems then creates the child views that
     * getChildAt returns.
     */
    private static ListView loaded(View screen, int rows) throws Exception {
        ListView list = screen.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        shadowOf(list).populateItems();
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void postOpenCommentAndLike() throws Exception {
        signIn();
        DashboardActivity dashboard = startApp(DashboardActivity.class);
        View screen = openScreen(dashboard, R.id.nav_forum).getView();
        // An empty list is awaited first, so the later count of one can only come from the new
        // post.
        loaded(screen, 0);
        ((EditText) screen.findViewById(R.id.edtTitle)).setText("Sleep");
        ((EditText) screen.findViewById(R.id.edtDescription)).setText("How long?");
        screen.findViewById(R.id.btnSave).performClick();
        ListView list = loaded(screen, 1);
        View row = list.getChildAt(0);
        assertEquals("Sleep", text(row, R.id.txtTitle));
        assertEquals("0", text(row, R.id.txtComments));
        assertEquals("0", text(row, R.id.txtLike));
        // A successful save is expected to clear the title field.
        assertEquals("", text(screen, R.id.edtTitle));

        list.performItemClick(row, 0, 0);
        // An item click only queues a fragment transaction; executing pending transactions makes
        // the details fragment findable in the content container straight away.
        dashboard.getSupportFragmentManager().executePendingTransactions();
        Fragment details = dashboard.getSupportFragmentManager().findFragmentById(R.id.flContent);
        assertTrue(details instanceof ForumsDetailsFragment);
        View view = details.getView();
        assertEquals("Sleep", text(view, R.id.txtTitle));
        loaded(view, 0);
        ((EditText) view.findViewById(R.id.edtCommentMessage)).setText("Eight hours");
        view.findViewById(R.id.imgSend).performClick();
        assertEquals("Eight hours", text(loaded(view, 1).getChildAt(0), R.id.txtComments));

        // A second user likes the topic through the API before the on-screen like. The on-screen
        // like then takes the count from 1 to 2, so the screen cannot simply be adding one to the
        // 0 it showed.
        ForumAddCommentRequest like = new ForumAddCommentRequest();
        like.setForumId(((ForumData) list.getAdapter().getItem(0)).getId());
        like.setUserId(registerUser(newEmail(), "pw").getId());
        ApiClient.getClient().create(ApiInterface.class).likeForum(like).execute();
        TextView likes = view.findViewById(R.id.txtLike);
        likes.performClick();
        waitFor(() -> "Liked".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", likes.getText().toString());
        // A repeat like by the same user is refused with a toast and leaves the count at 2.
        likes.performClick();
        waitFor(() -> "You already liked this".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", likes.getText().toString());
    }

    @Test
    public void titleThenDescriptionRequiredAndLongPressDeletes() throws Exception {
        // The existing topic is created through the API with only a title and the signed-in user's
        // id, so the list starts with one row.
        ForumAddRequest topic = new ForumAddRequest();
        topic.setUserId(signIn().getId());
        topic.setTitle("Old");
        ApiClient.getClient().create(ApiInterface.class).addForum(topic).execute();
        View screen = openScreen(startApp(DashboardActivity.class), R.id.nav_forum).getView();
        ListView list = loaded(screen, 1);

        EditText title = screen.findViewById(R.id.edtTitle);
        EditText description = screen.findViewById(R.id.edtDescription);
        // With both fields empty only the title gets an error, which shows the title is checked
        // first and validation stops at the first failure.
        screen.findViewById(R.id.btnSave).performClick();
        assertNotNull(title.getError());
        assertNull(description.getError());
        title.setText("New");
        screen.findViewById(R.id.btnSave).performClick();
        assertNotNull(description.getError());

        // The long-click listener is called directly instead of simulating a touch. The dialog's
        // positive button confirms the delete, and idling the main looper runs the posted work
        // before the list is expected to be empty.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        loaded(screen, 0);
        assertEquals("Forum deleted", ShadowToast.getTextOfLatestToast());
    }
}
