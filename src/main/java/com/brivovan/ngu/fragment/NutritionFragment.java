/*
 * Builds a two-tab pager: it inflates fragment_nutrition, gives its ViewPager an adapter that
 * makes NutritionTodayFragment for page 0 and NutritionPastListFragment for page 1, and links the
 * TabLayout to that pager. The pages are made through getChildFragmentManager, so they are child
 * fragments of this one.
 */
package com.brivovan.ngu.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivovan.ngu.R;

/**
 * Pager with the Today and Past nutrition screens.
 */
public class NutritionFragment extends Fragment {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nutrition, container, false);

        mTabLayout = view.findViewById(R.id.tabLayout);
        mViewPager = view.findViewById(R.id.viewPager);

        // FragmentPagerAdapter calls setUserVisibleHint, which is how the Past list loads.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // getCount is 2, so position is only ever 0 or 1, and every position other than 0
                // gets the Past list.
                if (position == 0) {
                    return new NutritionTodayFragment();
                }
                return new NutritionPastListFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // These titles follow the same order as getItem.
                return position == 0 ? "Today" : "Past";
            }
        });
        // This runs after setAdapter, so the tabs are built from the adapter's count and page
        // titles.
        mTabLayout.setupWithViewPager(mViewPager);

        return view;
    }
}
