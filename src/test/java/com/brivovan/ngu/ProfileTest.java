package com.brivovan.ngu;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TextView;
import android.widget.EditText;

import com.brivovan.ngu.api.ApiClient;
import com.brivovan.ngu.api.ApiInterface;
import com.brivovan.ngu.api.request.LoginRequest;
import com.brivovan.ngu.data.CustomerData;
import com.brivovan.ngu.utils.AppSettings;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestSupport {

    private final AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean login(String email, String password) throws Exception {
        return ApiClient.getClient().create(ApiInterface.class)
                .getLogin(new LoginRequest(email, password)).execute().body().isResult();
    }

    @Test
    public void editProfileWithNewPhotoUploadsItAndStoresServerUser() throws Exception {
        signIn();
        DashboardActivity dashboard = startApp(DashboardActivity.class);
        openScreen(dashboard, R.id.nav_edit_profile);
        assertEquals("Ann", text(dashboard, R.id.edtFirstName));
        assertEquals("Acme", text(dashboard, R.id.edtCompany));
        assertEquals("1990-1-2", text(dashboard, R.id.btnDOB));
        type(dashboard, R.id.edtLastName, "Ray");

        pickPicture(dashboard);

        dashboard.findViewById(R.id.btnSave).performClick();
        waitFor(() -> settings.getUser().getPhoto() != null);
        CustomerData user = settings.getUser();
        assertEquals("Ray", user.getLastName());
        assertTrue(Files.exists(server().uploadDirectory().resolve(user.getPhoto())));
    }

    @Test
    public void emptyFirstNameIsRefusedBeforeLastName() throws Exception {
        signIn();
        DashboardActivity dashboard = startApp(DashboardActivity.class);
        openScreen(dashboard, R.id.nav_edit_profile);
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
        assertTrue(login(email, "newpw2"));
        assertFalse(login(email, "secret1"));
    }

    @Test
    public void changePasswordValidatesInOrderAndShowsServerRefusal() throws Exception {
        String email = signIn().getEmail();
        DashboardActivity dashboard = startApp(DashboardActivity.class);
        openScreen(dashboard, R.id.nav_change_password);
        int[] ids = {R.id.edtCurrentPassword, R.id.edtNewPassword, R.id.edtConfirmPassword};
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

        type(dashboard, R.id.edtConfirmPassword, "wrong1");
        dashboard.findViewById(R.id.btnChange).performClick();
        waitFor(() -> "Current password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login(email, "secret1"));
    }
}
