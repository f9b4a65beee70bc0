/*
 * Tests the edit-profile and change-password screens against the server given by server(). Editing
 * shows the signed-in user's stored fields and keeps the old data while the server path fails. On
 * success it uploads the picked photo, stores the server's user in AppSettings and shows the
 * picture loaded back from the server. The password tests check the order in which fields are
 * validated and the server's refusal of a wrong current password. They also check that afterwards
 * only the new password logs in. login calls the API directly, so its result does not depend on
 * the screens. One AppSettings instance is shared, so each check reads the same stored user the
 * app writes.
 */
package com.brivovan.ngu;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.EditText;

import com.brivovan.ngu.api.ApiClient;
import com.brivovan.ngu.api.ApiInterface;
import com.brivovan.ngu.api.request.LoginRequest;
import com.brivovan.ngu.data.CustomerData;
import com.brivovan.ngu.utils.AppSettings;
import com.brivovan.ngu.fragment.ChangePasswordFragment;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestSupport {

    /**
     * Built on the Robolectric application context, so getUser reads what the screens store.
     */
    private final AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sends a login request through the same API interface the app uses; body() is read without a
     * null check, so an error response fails the test with an exception.
     */
    private static boolean login(String email, String password) throws Exception {
        return ApiClient.getClient().create(ApiInterface.class)
                .getLogin(new LoginRequest(email, password)).execute().body().isResult();
    }

    /** The size of the picture a RoundedBitmapDisplayer shows in the view, as width x height. */
    private static String shownSize(ImageView view) throws Exception {
        // The private field mBitmapRect holds the bounds of the drawn bitmap. Its width and height
        // are rounded to whole pixels, so 12.0 by 9.0 gives "12x9".
        Field rect = RoundedBitmapDisplayer.RoundedDrawable.class.getDeclaredField("mBitmapRect");
        rect.setAccessible(true);
        RectF shown = (RectF) rect.get(view.getDrawable());
        return Math.round(shown.width()) + "x" + Math.round(shown.height());
    }

    @Test
    public void editProfileWithNewPhotoUploadsItStoresServerUserAndShowsItFromServer() throws Exception {
        signIn();
        DashboardActivity dashboard = startApp(DashboardActivity.class);
        openScreen(dashboard, R.id.nav_edit_profile);
        // The form is filled from the stored signed-in user, with the date of birth in its
        // unpadded year-month-day form.
        assertEquals("Ann", text(dashboard, R.id.edtFirstName));
        assertEquals("Acme", text(dashboard, R.id.edtCompany));
        assertEquals("1990-1-2", text(dashboard, R.id.btnDOB));
        type(dashboard, R.id.edtLastName, "Ray");

        pickPicture(dashboard);

        // A path the server does not serve answers 404, which Retrofit gives as a null body.
        System.setProperty("ngu.api.url", server().baseUrl() + "missing/");
        // The finally block restores the base URL even if the wait fails, so the later steps and
        // other tests reach the served paths.
        try {
            dashboard.findViewById(R.id.btnSave).performClick();
            waitFor(() -> "Try Again".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("ngu.api.url", server().baseUrl());
        }
        // After the failed save the stored user still has the old last name, so nothing is stored
        // locally before the server answers.
        assertEquals("Lee", settings.getUser().getLastName());

        dashboard.findViewById(R.id.btnSave).performClick();
        // Completion is detected by the stored user gaining a photo name, which comes from the
        // server's reply.
        waitFor(() -> settings.getUser().getPhoto() != null);
        CustomerData user = settings.getUser();
        assertEquals("Ray", user.getLastName());
        assertFirstScreenShown(dashboard);

        // The photo name from the stored user is resolved against the server's upload directory so
        // the uploaded file itself can be decoded; its width is expected to be 12.
        Bitmap uploaded = BitmapFactory.decodeFile(server().uploadDirectory().resolve(user.getPhoto()).toString());
        assertEquals(12, uploaded.getWidth());
        openScreen(dashboard, R.id.nav_edit_profile);
        ImageView picture = dashboard.findViewById(R.id.imgProfilePic);
        waitFor(() -> picture.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        // The picture shown on reopening must match the uploaded file's size, showing that the
        // screen loads it from the server.
        assertEquals(uploaded.getWidth() + "x" + uploaded.getHeight(), shownSize(picture));
    }

    @Test
    public void emptyFirstNameIsRefusedBeforeLastName() throws Exception {
        signIn();
        DashboardActivity dashboard = startApp(DashboardActivity.class);
        openScreen(dashboard, R.id.nav_edit_profile);
        // A single space in the first name counts as empty. With both names empty only the first
        // name is flagged, and no dialog opens.
        type(dashboard, R.id.edtFirstName, " ");
        type(dashboard, R.id.edtLastName, "");
        dashboard.findViewById(R.id.btnSave).performClick();
        assertNotNull(((EditText) dashboard.findViewById(R.id.edtFirstName)).getError());
        assertNull(((EditText) dashboard.findViewById(R.id.edtLastName)).getError());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void changePasswordStoresServerUserAndOnlyNewPasswordLogsIn() throws Exception {
        String email = newEmail();
        Gson gson = new Gson();
        // The registered user is stored locally with its company field altered. The wait below can
        // then tell when the screen has replaced it with the server's copy.
        String stale = gson.toJson(registerUser(email, "secret1")).replace("Acme", "Stale");
        settings.setUser(gson.fromJson(stale, CustomerData.class));
        DashboardActivity dashboard = startApp(DashboardActivity.class);
        openScreen(dashboard, R.id.nav_change_password);
        type(dashboard, R.id.edtCurrentPassword, "secret1");
        type(dashboard, R.id.edtNewPassword, "newpw2");
        type(dashboard, R.id.edtConfirmPassword, "newpw2");
        dashboard.findViewById(R.id.btnChange).performClick();
        waitFor(() -> "Acme".equals(settings.getUser().getCompany()));
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        assertFirstScreenShown(dashboard);
        // Both logins run after the change: the new password must succeed and the old one must
        // fail.
        assertTrue(login(email, "newpw2"));
        assertFalse(login(email, "secret1"));
    }

    @Test
    public void changePasswordValidatesInOrderAndShowsServerRefusal() throws Exception {
        String email = signIn().getEmail();
        DashboardActivity dashboard = startApp(DashboardActivity.class);
        openScreen(dashboard, R.id.nav_change_password);
        int[] ids = {R.id.edtCurrentPassword, R.id.edtNewPassword, R.id.edtConfirmPassword};
        // Each pass taps Change with field i still empty and checks that only that field is
        // flagged, then fills it. Current and new get "wrong1" and confirm gets "other", so the
        // fourth tap reaches the mismatch check.
        for (int i = 0; i < 3; i++) {
            dashboard.findViewById(R.id.btnChange).performClick();
            assertNotNull(((EditText) dashboard.findViewById(ids[i])).getError());
            if (i < 2) {
                assertNull(((EditText) dashboard.findViewById(ids[i + 1])).getError());
            }
            type(dashboard, ids[i], i == 2 ? "other" : "wrong1");
        }
        dashboard.findViewById(R.id.btnChange).performClick();
        assertEquals("Confirm password not match",
                ((EditText) dashboard.findViewById(R.id.edtConfirmPassword)).getError().toString());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // The new passwords now match but the current one is wrong, so the server refuses. The
        // screen stays on ChangePasswordFragment and the old password still logs in.
        type(dashboard, R.id.edtConfirmPassword, "wrong1");
        dashboard.findViewById(R.id.btnChange).performClick();
        waitFor(() -> "Current password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof ChangePasswordFragment);
        assertTrue(login(email, "secret1"));
    }
}
