/*
 * Robolectric tests of SignInActivity. The first signs in a registered user and checks that the
 * activity finishes, starts DashboardActivity and leaves the user stored in AppSettings. The
 * second checks the refusal order: an empty email, then an empty password, then a wrong password.
 * Each refusal leaves the screen open.
 */
package com.brivovan.ngu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brivovan.ngu.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestSupport {

    @Test
    public void signInStoresUserAndOpensDashboard() throws Exception {
        String email = newEmail();
        registerUser(email, "secret1");
        SignInActivity signIn = startApp(SignInActivity.class);
        type(signIn, R.id.edtEmail, email);
        type(signIn, R.id.edtPassword, "secret1");
        signIn.findViewById(R.id.btnSignIn).performClick();
        // The sign-in result isn't there right after the click, so the next intent is read only
        // once the activity is finishing.
        waitFor(signIn::isFinishing);
        Intent next = shadowOf(signIn).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(email, new AppSettings(signIn).getUser().getEmail());
    }

    @Test
    public void emptyFieldsInOrderAndWrongPasswordAreRefused() throws Exception {
        String email = newEmail();
        registerUser(email, "secret1");
        SignInActivity signIn = startApp(SignInActivity.class);
        EditText edtEmail = signIn.findViewById(R.id.edtEmail);
        EditText edtPassword = signIn.findViewById(R.id.edtPassword);

        // With both fields empty, only the email gets an error. The password check isn't reached.
        signIn.findViewById(R.id.btnSignIn).performClick();
        assertEquals("Please enter email id", String.valueOf(edtEmail.getError()));
        assertNull(edtPassword.getError());

        edtEmail.setText(email);
        signIn.findViewById(R.id.btnSignIn).performClick();
        // Once the email is filled in, the password is the next field checked.
        assertEquals("Please enter password", String.valueOf(edtPassword.getError()));

        edtPassword.setText("wrong1");
        signIn.findViewById(R.id.btnSignIn).performClick();
        // The snackbar view exists only after the refusal has been shown, so the test waits for it
        // before reading its text.
        waitFor(() -> signIn.findViewById(android.support.design.R.id.snackbar_text) != null);
        TextView snack = signIn.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Invalid email or password", snack.getText().toString());
        assertFalse(signIn.isFinishing());
        assertNull(shadowOf(signIn).getNextStartedActivity());
        // A refused sign-in stores no user.
        assertNull(new AppSettings(signIn).getUser());
    }
}
