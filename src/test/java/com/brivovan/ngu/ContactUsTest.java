/*
 * Tests the Contact Us screen. Each test signs in a fresh user, starts the app at Splash, reaches
 * the dashboard and opens Contact Us from the drawer. One test sends a subject and message, waits
 * for the server's thank-you toast and checks that the dashboard is back on its first screen. The
 * other checks validation order: the subject is flagged first, then a message that is only spaces.
 */
package com.brivovan.ngu;

import static org.junit.Assert.*;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest extends AppTestSupport {

    private DashboardActivity open() throws Exception {
        signIn();
        DashboardActivity dashboard = startApp(DashboardActivity.class);
        openScreen(dashboard, R.id.nav_contact_us);
        return dashboard;
    }

    @Test
    public void sendShowsServerMessage() throws Exception {
        DashboardActivity dashboard = open();
        type(dashboard, R.id.edtSubject, "Billing");
        type(dashboard, R.id.edtMessage, "Please call me");
        dashboard.findViewById(R.id.btnSave).performClick();
        // Server replies arrive on the main looper, which waitFor keeps idling until this toast
        // appears.
        waitFor(() -> "Thank you for contacting us".equals(ShadowToast.getTextOfLatestToast()));
        assertFirstScreenShown(dashboard);
    }

    @Test
    public void subjectThenMessageRequired() throws Exception {
        DashboardActivity dashboard = open();
        EditText subject = dashboard.findViewById(R.id.edtSubject);
        EditText message = dashboard.findViewById(R.id.edtMessage);
        dashboard.findViewById(R.id.btnSave).performClick();
        assertNotNull(subject.getError());
        // With both fields empty, only the subject is flagged.
        assertNull(message.getError());
        subject.setText("Billing");
        // A message of spaces alone still counts as missing.
        message.setText("  ");
        dashboard.findViewById(R.id.btnSave).performClick();
        assertNotNull(message.getError());
        // Neither refused tap showed any dialog.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }
}
