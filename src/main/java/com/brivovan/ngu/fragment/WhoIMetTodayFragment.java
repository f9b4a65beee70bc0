/*
 * Lists the signed-in user's who-I-met notes, filters them from a search box, opens one for
 * editing, adds a new one and deletes one after a confirmation. onResume rebuilds the adapter from
 * a query on the user id. Each list handler first reads the adapter's getFilterData list, so a
 * tapped position is looked up in the list the filter is showing. Adding and editing both put
 * WhoIMetTodayAddFragment on the back stack. Only editing passes the chosen note, under the "NOTE"
 * key.
 */
package com.brivovan.ngu.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.brivovan.ngu.R;
import com.brivovan.ngu.adapter.WhoIMetTodayAdapter;
import com.brivovan.ngu.data.WhoIMetTodayData;
import com.brivovan.ngu.utils.AppSettings;

import java.util.ArrayList;

public class WhoIMetTodayFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private Context mContext;
    private ListView mListViewWhoIMetToday;
    private WhoIMetTodayAdapter mAdapter;
    private AppSettings mAppSettings;
    private ArrayList<WhoIMetTodayData> mWhoIMetTodayArrayList;
    private SearchView mSearchView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_who_i_met_today, container, false);
        mContext = getActivity();

        mAppSettings = new AppSettings(mContext);

        Button btnAddNote = view.findViewById(R.id.btnAddNew);
        btnAddNote.setOnClickListener(this);

        mListViewWhoIMetToday = view.findViewById(R.id.listView);
        mListViewWhoIMetToday.setOnItemClickListener(this);
        mListViewWhoIMetToday.setOnItemLongClickListener(this);

        mSearchView = view.findViewById(R.id.searchView);
        mSearchView.setQueryHint("Search");
        // The search box is expanded but then loses focus, so it shows as a field without taking
        // input at once.
        mSearchView.setIconified(false);
        mSearchView.clearFocus();
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submit action to the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The filtered list is stored before the new filter runs, because the click
                // handlers index into mWhoIMetTodayArrayList by visible position.
                mWhoIMetTodayArrayList = mAdapter.getFilterData();
                mAdapter.getFilter().filter(newText);
                return false;
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, which also creates mAdapter; the search and list handlers all
        // read from that adapter.
        loadWhoIMetToday();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnAddNew) {
            Fragment fragment = new WhoIMetTodayAddFragment();
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            // add keeps this fragment in the container under the new one, and addToBackStack lets
            // Back remove the add screen again.
            ft.add(R.id.flContent, fragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    private void loadWhoIMetToday() {
        // The user id is bound to the ? placeholder as a string, so an id of 7 becomes "7" and
        // only that user's notes are listed.
        mWhoIMetTodayArrayList = (ArrayList) WhoIMetTodayData.find(WhoIMetTodayData.class,
                "user_Id = ? ", "" + mAppSettings.getUser().getId());
        mAdapter = new WhoIMetTodayAdapter(getActivity(), R.layout.item_who_i_met_today,
                mWhoIMetTodayArrayList);
        mListViewWhoIMetToday.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i counts rows of the filtered list, so the note comes from the adapter's
        // filtered data and not from the full query result.
        mWhoIMetTodayArrayList = mAdapter.getFilterData();
        Fragment fragment = new WhoIMetTodayAddFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("NOTE", mWhoIMetTodayArrayList.get(i));
        fragment.setArguments(bundle);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.add(R.id.flContent, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int pos, long l) {
        mWhoIMetTodayArrayList = mAdapter.getFilterData();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.delete);
        builder.setMessage(R.string.delete_message);
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // pos was captured at the long press; after the delete, the list and adapter are
                // rebuilt from the store.
                WhoIMetTodayData.delete(mWhoIMetTodayArrayList.get(pos));
                loadWhoIMetToday();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.show();

        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }
}
