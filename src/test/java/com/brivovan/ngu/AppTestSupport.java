package com.brivovan.ngu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.brivovan.ngu.api.ApiClient;
import com.brivovan.ngu.api.ApiInterface;
import com.brivovan.ngu.api.request.RegisterRequest;
import com.brivovan.ngu.data.CustomerData;
import com.brivovan.ngu.fragment.AffirmationListRecordingsFragment;
import com.brivovan.ngu.server.ApiServer;
import com.brivovan.ngu.utils.AppSettings;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared by the tests: one API server replacement per test JVM, the app pointed at it through
 * ngu.api.url and ngu.image.url, and the steps every test starts with (a registered user, Splash to the dashboard,
 * a drawer item).
 */
public abstract class AppTestSupport {

    private static ApiServer server;
    private static final AtomicInteger USERS = new AtomicInteger();

    @BeforeClass
    public static synchronized void startServer() {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("ngu.api.url", server.baseUrl());
            System.setProperty("ngu.image.url", server.baseUrl() + "uimg/");
        }
    }

    protected static ApiServer server() {
        return server;
    }

    /** A unique email for a new user. */
    protected static String newEmail() {
        return "user" + USERS.incrementAndGet() + "_" + System.nanoTime() + "@example.com";
    }

    /** Registers a new user with the server through the app's own API and returns it. */
    protected static CustomerData registerUser(String email, String password) throws Exception {
        RegisterRequest request = new RegisterRequest();
        request.setFirstName("Ann");
        request.setLastName("Lee");
        request.setUserName(email.substring(0, email.indexOf('@')));
        request.setEmail(email);
        request.setPassword(password);
        request.setContactNumber("5551234");
        request.setDateOfBirth("1990-1-2");
        request.setCompany("Acme");
        request.setProfession("Nurse");
        request.setDeviceType(2);
        CustomerData user = ApiClient.getClient().create(ApiInterface.class)
                .getRegister(request).execute().body().getCustomerData();
        assertTrue(user.getId() > 0);
        return user;
    }

    /** Registers a new user and stores it as the signed-in user, as sign-in does. */
    protected static CustomerData signIn() throws Exception {
        CustomerData user = registerUser(newEmail(), "secret1");
        new AppSettings(RuntimeEnvironment.getApplication()).setUser(user);
        return user;
    }

    /** Runs the main looper until the condition holds (server replies arrive on it). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Starts the app at SplashActivity, waits out its 2 s and returns the activity it opens. */
    protected static <T extends Activity> T startApp(Class<T> expected) {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Opens a screen from the dashboard's drawer and returns the fragment shown in flContent. */
    protected static Fragment openScreen(DashboardActivity dashboard, int navItemId) {
        NavigationView navView = dashboard.findViewById(R.id.navView);
        navView.getMenu().performIdentifierAction(navItemId, 0);
        dashboard.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    /** Checks that the dashboard shows its first screen again, with its title and drawer item. */
    protected static void assertFirstScreenShown(DashboardActivity dashboard) {
        dashboard.getSupportFragmentManager().executePendingTransactions();
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.flContent)
                instanceof AffirmationListRecordingsFragment);
        assertEquals(dashboard.getString(R.string.nav_affirmation_recordings), dashboard.getTitle().toString());
        NavigationView navView = dashboard.findViewById(R.id.navView);
        assertEquals(R.id.nav_recordings, navView.getCheckedItem().getItemId());
    }

    /** Puts text into the EditText with that id. */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Taps imgProfilePic, picks "Gallery" in the chooser dialog and has the gallery answer the
     * request (291, from the activity or a fragment in it) with a small 12x8 PNG.
     */
    protected static void pickPicture(Activity activity) throws Exception {
        activity.findViewById(R.id.imgProfilePic).performClick();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(options).populateItems();
        assertEquals("Gallery", options.getAdapter().getItem(0).toString());
        options.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(291, pick.requestCode & 0xffff);
        File png = new File(activity.getFilesDir(), "me.png");
        try (OutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }
}
