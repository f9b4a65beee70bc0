/*
 * Tests the Forgot Password screen. The screen is reached by starting at Splash, landing on
 * SignInActivity and tapping btnForgotPassword. The test then builds ForgotPasswordActivity from
 * the intent that sign-in started. A registered email gets the server's reset message with that
 * email, and the activity finishes. An empty field gets an error with no toast. An unregistered
 * email gets a refusal toast, and the activity stays open.
 */
package com.brivovan.ngu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest extends AppTestSupport {

    private static ForgotPasswordActivity openForgotPassword() {
        SignInActivity signIn = startApp(SignInActivity.class);
        signIn.findViewById(R.id.btnForgotPassword).performClick();
        Intent next = shadowOf(signIn).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records the started intent, so the activity is built from that intent
        // here.
        return Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
    }

    @Test
    public void knownEmailShowsServerMessage() throws Exception {
        String email = newEmail();
        // Registering first means the server knows this email when reset is requested.
        registerUser(email, "secret1");
        ForgotPasswordActivity forgot = openForgotPassword();
        type(forgot, R.id.edtEmail, email);
        forgot.findViewById(R.id.btnSubmit).performClick();
        // Waiting only for some toast keeps the exact-text check below as a separate assert.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Password reset instructions sent to " + email, ShadowToast.getTextOfLatestToast());
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void emptyAndUnknownEmailAreRefused() throws Exception {
        ForgotPasswordActivity forgot = openForgotPassword();
        EditText edtEmail = forgot.findViewById(R.id.edtEmail);
        forgot.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter email id", String.valueOf(edtEmail.getError()));
        // The empty field is refused locally and no server reply shows a toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        // newEmail gives a fresh address that was never registered.
        edtEmail.setText(newEmail());
        forgot.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Email is not registered", ShadowToast.getTextOfLatestToast());
        // After the refusal the activity stays open, unlike the success case.
        assertFalse(forgot.isFinishing());
    }
}
