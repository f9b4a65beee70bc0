/*
 * Adds, views, edits and deletes a goal note stored locally through NoteData with type "GOAL".
 * With no arguments it opens as an empty add form. With a NoteData under "NOTE" it opens
 * read-only, with the button reading close and with edit and delete items in the options menu. The
 * button's text holds the mode: close pops back, while update or the layout's own label saves.
 * Saving or deleting returns to the previous screen.
 */
package com.brivovan.ngu.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.brivovan.ngu.DashboardActivity;
import com.brivovan.ngu.R;
import com.brivovan.ngu.data.NoteData;
import com.brivovan.ngu.utils.AppSettings;
import com.brivovan.ngu.utils.IOUtils;

public class GoalsAccomplishmentAddFragment extends Fragment implements View.OnClickListener {


    private Context mContext;
    private Button mBtnSave;
    private EditText mEdtTitle, mEdtNote;
    /**
     * Null in add mode; in view or edit mode it holds the note passed in.
     */
    private NoteData mNoteData;
    private AppSettings mAppSettings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goal_accomplishment_add, container, false);
        mContext = getActivity();
        mBtnSave = view.findViewById(R.id.btnSave);
        mBtnSave.setOnClickListener(this);

        mEdtTitle = view.findViewById(R.id.edtTitle);
        mEdtTitle.requestFocus();
        mEdtNote = view.findViewById(R.id.edtNote);


        if (getArguments() != null) {
            mNoteData = (NoteData) getArguments().getSerializable("NOTE");
            mEdtNote.setText(mNoteData.getNote());
            mEdtTitle.setText(mNoteData.getTitle());
            mBtnSave.setText(getString(R.string.close));
            ((DashboardActivity) getActivity()).showOverflowMenu(true);
            // Options menu callbacks reach this fragment only in this branch, so edit and delete
            // exist only for an existing note.
            setHasOptionsMenu(true);
            // Fields start read-only until the edit menu item enables them.
            setEnable(false);
        } else {
            ((DashboardActivity) getActivity()).showOverflowMenu(false);
        }
        mAppSettings = new AppSettings(getActivity());
        return view;
    }

    @Override
    public void onClick(View view) {

        // The button text decides the action: close only pops back, and any other label saves.
        if (mBtnSave.getText().toString().equalsIgnoreCase(getString(R.string.close))) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            save();
        }

    }


    private void save() {
        String title = mEdtTitle.getText().toString().trim();
        String note = mEdtNote.getText().toString().trim();

        if (TextUtils.isEmpty(title)) {
            mEdtTitle.setError("Please enter title");
        } else if (TextUtils.isEmpty(note)) {
            mEdtNote.setError("Please enter note");
        } else {
            // An existing note is reloaded from storage by its id so that save updates that
            // record. A new NoteData creates a new one.
            if (mNoteData == null)
                mNoteData = new NoteData();
            else
                mNoteData = NoteData.findById(NoteData.class, mNoteData.getId());

            mNoteData.setTitle(title);
            mNoteData.setNote(note);

            // Date and time are overwritten on every save, so an edited note shows when it was
            // last edited.
            mNoteData.setDate(IOUtils.getCurrentDate());
            mNoteData.setTime(IOUtils.getCurrentTime());
            mNoteData.setType("GOAL");
            mNoteData.setUserId(mAppSettings.getUser().getId());
            mNoteData.save();
            // The button reads update only after the edit item was chosen, so the toast tells an
            // edit apart from an add.
            if (mBtnSave.getText().toString().equalsIgnoreCase(getString(R.string.update))) {
                IOUtils.showToast(mContext, getString(R.string.message_update));
            } else {
                IOUtils.showToast(mContext, getString(R.string.message_add));
            }


            getActivity().getSupportFragmentManager().popBackStack();
        }

    }


    /**
     * Title and note are enabled or disabled together.
     */
    private void setEnable(boolean enable) {
        mEdtTitle.setEnabled(enable);
        mEdtNote.setEnabled(enable);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Edit unlocks the fields and relabels the button, which changes onClick from closing to
        // saving.
        if (id == R.id.action_edit) {
            setEnable(true);
            mBtnSave.setText(getString(R.string.update));

        } else if (id == R.id.action_delete) {
            delete();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Both items are made visible because this runs only for an existing note.
        MenuItem menuEdit = menu.findItem(R.id.action_edit);
        MenuItem menuDelete = menu.findItem(R.id.action_delete);
        menuEdit.setVisible(true);
        menuDelete.setVisible(true);
    }

    private void delete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.delete);
        builder.setMessage(R.string.delete_message);
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // popBackStack is queued, not immediate, so the fragment is still attached when
                // getString runs for the toast below.
                NoteData.delete(mNoteData);
                getActivity().getSupportFragmentManager().popBackStack();
                IOUtils.showToast(mContext, getString(R.string.message_delete));
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();
    }
}
