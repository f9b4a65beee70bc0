/*
 * Tests registration from sign-in through the pay message screen to RegisterActivity. It covers
 * field validation, the planner-code and payment choices in the spinner, and the server's record
 * of the new user. next takes the activity that the previous one started, checks its class and
 * builds it from the same intent, so each step depends on the click before it. serverUser logs in
 * with a raw HTTP request to read fields the app does not show, such as the trial, planner code
 * and payment status. The payment test returns a hand-built PayPal confirmation through
 * receiveResult to drive both the cancelled and the paid paths.
 */
package com.brivovan.ngu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivovan.ngu.utils.AppSettings;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ProofOfPayment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTestSupport {

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so each started activity
     * is read only once. The new activity is set up with that intent so it gets the same extras.
     */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Sign-in's Register -> PayMessageActivity -> Continue -> RegisterActivity. */
    private static RegisterActivity openRegister() {
        SignInActivity signIn = startApp(SignInActivity.class);
        signIn.findViewById(R.id.btnRegister).performClick();
        PayMessageActivity pay = next(signIn, PayMessageActivity.class);
        // The pay message must mention the 9.99 price before Continue leads on.
        assertTrue(((TextView) pay.findViewById(R.id.txtMessage)).getText().toString().contains("9.99"));
        pay.findViewById(R.id.btnContinue).performClick();
        return next(pay, RegisterActivity.class);
    }

    private static void fillAll(RegisterActivity r, String email) {
        int[] ids = {R.id.edtFirstName, R.id.edtLastName, R.id.edtUserName, R.id.edtEmail, R.id.edtPassword,
                R.id.edtConfirmPassword, R.id.edtPhone, R.id.edtCompany, R.id.edtProfession};
        // The user name is the part of the email before '@'. The date of birth is a button's text,
        // so it is set directly rather than typed.
        String[] values = {"Ann", "Lee", email.substring(0, email.indexOf('@')), email, "secret1",
                "secret1", "5551234", "Acme", "Nurse"};
        for (int i = 0; i < ids.length; i++) {
            type(r, ids[i], values[i]);
        }
        ((Button) r.findViewById(R.id.btnDOB)).setText("1990-1-2");
    }

    /**
     * The selection listener runs through the main looper, so idling it makes the choice take
     * effect before the test goes on.
     */
    private static void choose(RegisterActivity r, int position) {
        ((Spinner) r.findViewById(R.id.spnPlanerCode)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The server's view of the user, through User/Login. */
    private static JsonObject serverUser(String email) throws Exception {
        // Posts JSON with the email and the password every user in these tests is registered with
        // to User/Login. A false result fails the assertion, so only such users can be read.
        HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + "?r=User/Login").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"email\":\"" + email + "\",\"password\":\"secret1\"}").getBytes(StandardCharsets.UTF_8));
        JsonObject reply = new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertTrue(reply.get("result").getAsBoolean());
        return reply.getAsJsonObject("customerData");
    }

    private static void registerAndExpectSignIn(RegisterActivity r) throws Exception {
        r.findViewById(R.id.btnRegister).performClick();
        // Registration finishes the activity asynchronously, so the test waits for isFinishing
        // before reading the started sign-in activity and the toast.
        waitFor(r::isFinishing);
        next(r, SignInActivity.class);
        assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registersTrialUserWithPhotoAndReturnsToSignIn() throws Exception {
        String email = newEmail();
        RegisterActivity r = openRegister();
        fillAll(r, email);
        pickPicture(r);
        // Position 3 leads to a trial user: the server then reports isTrial as 1.
        choose(r, 3);
        registerAndExpectSignIn(r);
        JsonObject user = serverUser(email);
        assertEquals("1990-1-2", user.get("dob").getAsString());
        assertEquals(1, user.get("isTrial").getAsInt());
        // The photo must be stored on the server as a non-empty file in its upload directory.
        assertTrue(server().uploadDirectory().resolve(user.get("photo").getAsString()).toFile().length() > 0);
        // Registration also stores the new user in AppSettings.
        assertEquals(email, new AppSettings(r).getUser().getEmail());
    }

    @Test
    public void eachMissingFieldIsRefusedInOrderThenDuplicateEmail() throws Exception {
        String email = newEmail();
        registerUser(email, "secret1");
        RegisterActivity r = openRegister();
        // Each step holds a field, the message expected when Register is tapped while that field
        // is unmet, and the value that then satisfies it. Confirm password appears twice, first
        // empty and then mismatched with "secret2" before it is corrected. The user name uses
        // nanoTime so that only the email clashes with the user registered above.
        Object[][] steps = {
                {R.id.edtFirstName, "Please enter first name", "Ann"},
                {R.id.edtLastName, "Please enter last name", "Lee"},
                {R.id.edtUserName, "Please enter user name", "other" + System.nanoTime()},
                {R.id.edtEmail, "Please enter email", email},
                {R.id.edtPassword, "Please enter password", "secret1"},
                {R.id.edtConfirmPassword, "Please enter confirm password", "secret2"},
                {R.id.edtConfirmPassword, "Password and confirm password not match", "secret1"},
                {R.id.edtPhone, "Please enter phone", "5551234"},
                {R.id.btnDOB, "Please select DOB", "1990-1-2"},
                {R.id.edtCompany, "Please enter company", "Acme"},
                {R.id.edtProfession, "Please enter profession", "Nurse"},
        };
        for (Object[] step : steps) {
            TextView field = r.findViewById((Integer) step[0]);
            r.findViewById(R.id.btnRegister).performClick();
            // Messages for EditText fields come from getError. The DOB button is not an EditText,
            // so its message is read from the latest toast.
            String shown = field instanceof EditText && field.getError() != null
                    ? field.getError().toString() : ShadowToast.getTextOfLatestToast();
            assertEquals(step[1], shown);
            // The error is cleared so the next step reads a fresh message rather than this one.
            field.setError(null);
            field.setText((String) step[2]);
        }
        r.findViewById(R.id.btnRegister).performClick();
        // After all the text fields pass, the photo and then the planner code are required, each
        // reported by toast, and no progress dialog has opened.
        assertEquals("Please select profile pic", ShadowToast.getTextOfLatestToast());
        pickPicture(r);
        r.findViewById(R.id.btnRegister).performClick();
        assertEquals("Please select planer code", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof android.app.ProgressDialog));

        // Position 2 opens a payment dialog quoting $9.99. Accepting it completes the choice, so
        // the next tap reaches the server.
        choose(r, 2);
        AlertDialog pay = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        assertTrue(((TextView) pay.findViewById(android.R.id.message)).getText().toString().contains("$9.99"));
        pay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        r.findViewById(R.id.btnRegister).performClick();
        String refusal = "Email " + email + " is already registered";
        // The server refuses the existing email; the activity stays open and no user is stored
        // locally.
        waitFor(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(r.isFinishing());
        assertNull(new AppSettings(r).getUser());
    }

    @Test
    public void invalidPlannerCodeIsRefusedAndValidOneRegisters() throws Exception {
        String email = newEmail();
        RegisterActivity r = openRegister();
        fillAll(r, email);
        pickPicture(r);
        Spinner spinner = r.findViewById(R.id.spnPlanerCode);
        TextView applied = r.findViewById(R.id.txtPlannerCode);
        // The invalid code runs first: a toast refuses it, the spinner returns to position 0 and
        // the label does not show the code. The toast is reset so that the wait for the valid
        // code's answer cannot pass on the old toast.
        for (String code : new String[] {"NOPE-1", "PLAN-100"}) {
            choose(r, 1);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.edtCode)).setText(code);
            dialog.findViewById(R.id.btnApply).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            if (code.startsWith("NOPE")) {
                assertEquals("Invalid planner code", ShadowToast.getTextOfLatestToast());
                assertEquals(0, spinner.getSelectedItemPosition());
                assertFalse(applied.getText().toString().contains(code));
                ShadowToast.reset();
            }
        }
        assertEquals("Planner code applied: PLAN-100", applied.getText().toString());
        assertEquals(1, spinner.getSelectedItemPosition());
        registerAndExpectSignIn(r);
        JsonObject user = serverUser(email);
        assertEquals("PLAN-100", user.get("plannerCode").getAsString());
        // A user registered with a planner code is stored with that code and isTrial 0.
        assertEquals(0, user.get("isTrial").getAsInt());
    }

    /** A PayPal confirmation, as PaymentActivity hands it back (this test's own answer). */
    private static PaymentConfirmation confirmation() {
        // The proof parcel holds five strings in the order ProofOfPayment.CREATOR reads them. The
        // confirmation parcel holds a string, a null parcelable and the proof. Each parcel is
        // rewound to position 0 before it is read.
        Parcel proof = Parcel.obtain();
        for (String s : new String[] {"approved", "PAY-1", "2024-01-01T00:00:00Z", "sale", "T-1"}) {
            proof.writeString(s);
        }
        proof.setDataPosition(0);
        Parcel p = Parcel.obtain();
        p.writeString("mock");
        p.writeParcelable(null, 0);
        p.writeParcelable((ProofOfPayment) ProofOfPayment.CREATOR.createFromParcel(proof), 0);
        p.setDataPosition(0);
        return (PaymentConfirmation) PaymentConfirmation.CREATOR.createFromParcel(p);
    }

    @Test
    public void payRegistrationStartsPayPalThenCancelLeavesUnpaidAndConfirmationMarksPaid() throws Exception {
        // Both outcomes run in one test; the stored user is cleared first, so each registration
        // starts without a local user.
        for (boolean paid : new boolean[] {false, true}) {
            new AppSettings(RuntimeEnvironment.getApplication()).setUser(null);
            String email = newEmail();
            RegisterActivity r = openRegister();
            fillAll(r, email);
            pickPicture(r);
            choose(r, 2);
            // Earlier started activities are cleared, so the wait below sees only the payment
            // activity that this tap starts.
            shadowOf(r).clearNextStartedActivities();
            r.findViewById(R.id.btnRegister).performClick();
            waitFor(() -> shadowOf(r).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult pay = shadowOf(r).getNextStartedActivityForResult();
            assertEquals(PaymentActivity.class.getName(), pay.intent.getComponent().getClassName());
            assertEquals(RegisterActivity.PAYPAL_REQUEST_CODE, pay.requestCode);
            PayPalPayment payment = pay.intent.getParcelableExtra("com.paypal.android.sdk.payment");
            assertEquals("9.99", payment.toJSONObject().getString("amount"));
            assertEquals("USD", payment.toJSONObject().getString("currency_code"));
            assertFalse(r.isFinishing());
            // The user already exists on the server with paymentStatus 0 before any payment result
            // arrives.
            assertEquals(0, serverUser(email).get("paymentStatus").getAsInt());

            // A cancelled result carries no data and leaves paymentStatus at 0. An OK result
            // carries the confirmation, which sets it to 1 and shows a toast.
            shadowOf(r).receiveResult(pay.intent, paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                    paid ? new Intent().putExtra("com.paypal.android.sdk.paymentConfirmation", confirmation()) : null);
            waitFor(r::isFinishing);
            next(r, SignInActivity.class);
            assertEquals(paid ? 1 : 0, serverUser(email).get("paymentStatus").getAsInt());
            if (paid) {
                assertEquals("Payment status updated", ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
