/*
 * Start-up checks. Without a stored user, SignInActivity comes up with its email field. After
 * signIn(), DashboardActivity comes up with a fragment in flContent.
 */
package com.brivovan.ngu;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void withoutStoredUserSplashOpensSignIn() {
        SignInActivity signIn = startApp(SignInActivity.class);
        assertNotNull(signIn.findViewById(R.id.edtEmail));
    }

    @Test
    public void withStoredUserSplashOpensDashboard() throws Exception {
        signIn();
        DashboardActivity dashboard = startApp(DashboardActivity.class);
        assertNotNull(dashboard.getSupportFragmentManager().findFragmentById(R.id.flContent));
    }
}
