/*
 * Shows a splash layout for two seconds. It then opens the dashboard if app settings hold a saved
 * user, or the sign-in screen if not. The delayed task is posted to a handler that onDestroy
 * clears.
 */
package com.brivovan.ngu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.brivovan.ngu.utils.AppSettings;

public class SplashActivity extends AppCompatActivity {

    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getSupportActionBar().hide();

        final AppSettings appSettings = new AppSettings(this);


        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The saved user is read only when the delay ends, not when the activity is
                // created.
                if (appSettings.getUser() != null) {
                    startActivity(new Intent(SplashActivity.this, DashboardActivity.class));
                } else {
                    startActivity(new Intent(SplashActivity.this, SignInActivity.class));
                }
                // Finishing removes the splash, so pressing Back on the next screen does not
                // return to it.
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        // Leaving during the delay cancels the pending screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
