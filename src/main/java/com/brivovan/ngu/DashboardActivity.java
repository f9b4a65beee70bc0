package com.brivovan.ngu;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.brivovan.ngu.fragment.AffirmationListRecordingsFragment;
import com.brivovan.ngu.fragment.ChangePasswordFragment;
import com.brivovan.ngu.fragment.ContactUsFragment;
import com.brivovan.ngu.fragment.DailyQuotesFragment;
import com.brivovan.ngu.fragment.EditProfileFragment;
import com.brivovan.ngu.fragment.ForumAddNewFragment;
import com.brivovan.ngu.fragment.GoalsFragment;
import com.brivovan.ngu.fragment.NutritionFragment;
import com.brivovan.ngu.fragment.WhoIMetTodayFragment;
import com.brivovan.ngu.fragment.WorkoutExerciseTodayFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Hosts every signed-in screen in flContent, picked from the navigation drawer. The edit and
 * delete menu items stay hidden until a view screen calls showOverflowMenu(true).
 */
public class DashboardActivity extends AppCompatActivity {

    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    private ActionBarDrawerToggle mDrawerToggle;
    private boolean mShowOverflowMenu = false;
    private int mBackStackCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ImageLoader must be ready before any screen (even a restored one) displays an image.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        mDrawerLayout = findViewById(R.id.drawerLayout);
        mNavigationView = findViewById(R.id.navView);

        // The theme's action bar carries the drawer icon.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.string.dashboard_drawer_open, R.string.dashboard_drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                selectDrawerItem(item);
                return true;
            }
        });

        mBackStackCount = getSupportFragmentManager().getBackStackEntryCount();
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                int count = getSupportFragmentManager().getBackStackEntryCount();
                if (count < mBackStackCount) {
                    // A screen was popped: hide the edit and delete items and let the screen
                    // underneath reload its records (one added over it was never paused).
                    showOverflowMenu(false);
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.flContent);
                    if (fragment != null) {
                        fragment.onResume();
                    }
                }
                if (count == 0) {
                    // Back on the first screen: its drawer item and title show again.
                    MenuItem first = mNavigationView.getMenu().findItem(R.id.nav_recordings);
                    first.setChecked(true);
                    setTitle(first.getTitle());
                }
                mBackStackCount = count;
            }
        });

        if (savedInstanceState == null) {
            selectDrawerItem(mNavigationView.getMenu().findItem(R.id.nav_recordings));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    private void selectDrawerItem(MenuItem item) {
        Fragment fragment;
        int id = item.getItemId();
        if (id == R.id.nav_daily_quotes) {
            fragment = new DailyQuotesFragment();
        } else if (id == R.id.nav_goals) {
            fragment = new GoalsFragment();
        } else if (id == R.id.nav_who_i_met_today) {
            fragment = new WhoIMetTodayFragment();
        } else if (id == R.id.nav_nutrition) {
            fragment = new NutritionFragment();
        } else if (id == R.id.nav_workout) {
            fragment = new WorkoutExerciseTodayFragment();
        } else if (id == R.id.nav_forum) {
            fragment = new ForumAddNewFragment();
        } else if (id == R.id.nav_edit_profile) {
            fragment = new EditProfileFragment();
        } else if (id == R.id.nav_change_password) {
            fragment = new ChangePasswordFragment();
        } else if (id == R.id.nav_contact_us) {
            fragment = new ContactUsFragment();
        } else {
            fragment = new AffirmationListRecordingsFragment();
        }

        // Drop the screens stacked over the first one (Affirmation recordings) before switching.
        // Any other screen goes on the back stack over it, so Back and popBackStack() return there.
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = fragmentManager.beginTransaction().replace(R.id.flContent, fragment);
        if (id != R.id.nav_recordings) {
            transaction.addToBackStack(null);
        }
        transaction.commit();

        item.setChecked(true);
        setTitle(item.getTitle());
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Shows or hides the edit and delete items; called by the add/view screens.
     */
    public void showOverflowMenu(boolean show) {
        mShowOverflowMenu = show;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_edit).setVisible(mShowOverflowMenu);
        menu.findItem(R.id.action_delete).setVisible(mShowOverflowMenu);
        // The fragments' own onPrepareOptionsMenu runs after this.
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer icon opens and closes the drawer.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
