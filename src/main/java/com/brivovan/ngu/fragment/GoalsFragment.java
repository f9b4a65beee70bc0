/*
 * Shows the signed-in user's GOAL notes from the local Sugar database, with live search. onResume
 * runs loadGoals, which queries by type and user id and puts a new NoteAdapter on the list. Typing
 * in the search box passes the text to the adapter's filter. Tap, long press and add all open
 * GoalsAccomplishmentAddFragment with add() and a back stack entry. When that screen pops,
 * DashboardActivity calls onResume here, so the list reloads.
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
import com.brivovan.ngu.adapter.NoteAdapter;
import com.brivovan.ngu.data.NoteData;
import com.brivovan.ngu.utils.AppSettings;
import com.brivovan.ngu.utils.IOUtils;

import java.util.ArrayList;

/**
 * Lists the signed-in user's goals with a search box. A tap opens a goal read-only in
 * GoalsAccomplishmentAddFragment, and a long press asks before deleting it.
 */
public class GoalsFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Taken from getActivity() in onCreateView and used later for toasts in the delete dialog.
     */
    private Context mContext;
    private ListView mListViewGoals;
    private NoteAdapter mAdapter;
    private AppSettings mAppSettings;
    /**
     * Reassigned from the adapter before each use, because after a search the adapter's rows
     * differ from the rows the query loaded.
     */
    private ArrayList<NoteData> mNoteArrayList;
    private SearchView mSearchView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_goals, container, false);
        mContext = getActivity();

        mAppSettings = new AppSettings(mContext);

        Button btnAddNote = view.findViewById(R.id.btnAddNew);
        btnAddNote.setOnClickListener(this);

        mListViewGoals = view.findViewById(R.id.listView);
        mListViewGoals.setOnItemClickListener(this);
        mListViewGoals.setOnItemLongClickListener(this);

        mSearchView = view.findViewById(R.id.searchView);
        // The hint is set in code, so the layout needs no hint of its own.
        mSearchView.setQueryHint("Search");
        // setIconified(false) opens the search field, and the clearFocus() that follows keeps it
        // from taking focus and raising the keyboard on arrival.
        mSearchView.setIconified(false);
        mSearchView.clearFocus();
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to SearchView's default handling; filtering
                // happens on each text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filter.filter runs asynchronously, so this reads the adapter's rows from before
                // the new query; the click handlers read them again when they fire.
                mNoteArrayList = mAdapter.getFilteredData();
                mAdapter.getFilter().filter(newText);
                return false;
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database, which also clears any search filtering.
        loadGoals();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnAddNew) {
            // No arguments are set, unlike a tap, which passes the chosen goal under "NOTE".
            Fragment fragment = new GoalsAccomplishmentAddFragment();
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            // add() keeps this list under the add screen; Back returns here.
            ft.add(R.id.flContent, fragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    /**
     * Builds a fresh adapter each time, so the adapter, its filter state and the list all restart
     * from the query result.
     */
    private void loadGoals() {
        // Sugar names the userId column user_id, and SQLite matches column names regardless of
        // case, so "user_Id" finds it. The id is turned into a String because find takes String
        // arguments; for user 42 the query is type = 'GOAL' and user_Id = '42'.
        mNoteArrayList = (ArrayList<NoteData>) NoteData.find(NoteData.class,
                "type = ? and user_Id = ?", "GOAL", "" + mAppSettings.getUser().getId());
        // The Activity is passed, not mContext, though both come from getActivity().
        mAdapter = new NoteAdapter(getActivity(), R.layout.item_note, mNoteArrayList);
        mListViewGoals.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Positions index the adapter's filtered rows.
        mNoteArrayList = mAdapter.getFilteredData();
        Fragment fragment = new GoalsAccomplishmentAddFragment();
        Bundle bundle = new Bundle();
        // "NOTE" opens the add screen read-only.
        bundle.putSerializable("NOTE", mNoteArrayList.get(i));
        fragment.setArguments(bundle);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.add(R.id.flContent, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long l) {
        mNoteArrayList = mAdapter.getFilteredData();
        // Captured as final so the dialog's listener deletes the row chosen at press time, even if
        // the list reloads before the user confirms.
        final NoteData noteData = mNoteArrayList.get(pos);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.delete);
        builder.setMessage(R.string.delete_message);
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Removes the row from the database at once, and the reload that follows drops it
                // from the list.
                NoteData.delete(noteData);
                IOUtils.showToast(mContext, getString(R.string.message_delete));
                // Because a new adapter replaces the old one, the list shows every goal again
                // while the search box may still hold text.
                loadGoals();
            }
        });
        // Cancel needs no action: the dialog closes and nothing is deleted.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.show();

        // Consumes the long press so onItemClick does not also fire.
        return true;
    }
}
