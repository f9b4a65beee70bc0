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
import com.brivovan.ngu.data.WhoIMetTodayData;
import com.brivovan.ngu.utils.AppSettings;
import com.brivovan.ngu.utils.IOUtils;

public class WhoIMetTodayAddFragment extends Fragment implements View.OnClickListener {

    private Context mContext;
    private Button mBtnSave;
    private EditText mEdtName, mEdtProfession, mEdtNumber, mEdtEmail, mEdtAddress;
    /**
     * Stays null in add mode; set from the arguments in view mode, and reloaded from the store
     * before an update.
     */
    private WhoIMetTodayData mWhoIMetTodayData;
    private AppSettings mAppSettings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_who_i_met_today_add, container, false);
        mBtnSave = view.findViewById(R.id.btnSave);
        mBtnSave.setOnClickListener(this);
        mEdtName = view.findViewById(R.id.edtName);
        mEdtProfession = view.findViewById(R.id.edtProfession);
        mEdtNumber = view.findViewById(R.id.edtNumber);
        mEdtEmail = view.findViewById(R.id.edtEmail);
        mEdtAddress = view.findViewById(R.id.edtAddress);
        mEdtName.requestFocus();

        // Arguments are only present when an existing record is passed in; their absence means add
        // mode.
        if (getArguments() != null) {
            mWhoIMetTodayData = (WhoIMetTodayData) getArguments().getSerializable("NOTE");
            mEdtName.setText(mWhoIMetTodayData.getName());
            mEdtProfession.setText(mWhoIMetTodayData.getProfession());
            mEdtNumber.setText(mWhoIMetTodayData.getNumber());
            mEdtEmail.setText(mWhoIMetTodayData.getEmail());
            mEdtAddress.setText(mWhoIMetTodayData.getAddress());

            // The close label makes onClick pop the back stack instead of saving until Edit is
            // chosen.
            mBtnSave.setText(getString(R.string.close));

            ((DashboardActivity) getActivity()).showOverflowMenu(true);
            // The options menu is only registered in view mode, so onPrepareOptionsMenu and
            // onOptionsItemSelected only run for an existing record.
            setHasOptionsMenu(true);
            setEnable(false);
        } else {
            ((DashboardActivity) getActivity()).showOverflowMenu(false);
        }

        mAppSettings = new AppSettings(getActivity());
        return view;
    }

    @Override
    public void onClick(View view) {
        // The comparison ignores case and is made against the localized string, so it follows
        // whatever R.string.close holds.
        if (mBtnSave.getText().toString().equalsIgnoreCase(getString(R.string.close))) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            save();
        }
    }

    private void save() {
        String name = mEdtName.getText().toString().trim();
        String profession = mEdtProfession.getText().toString().trim();
        String number = mEdtNumber.getText().toString().trim();
        String email = mEdtEmail.getText().toString().trim();
        String address = mEdtAddress.getText().toString().trim();
        // All five fields are required and checked in order, so only the first empty or invalid
        // one shows an error per tap; the email must also pass IOUtils.isValidEmail.
        if (TextUtils.isEmpty(name)) {
            mEdtName.setError("Please enter name");
        } else if (TextUtils.isEmpty(profession)) {
            mEdtProfession.setError("Please enter profession");
        } else if (TextUtils.isEmpty(number)) {
            mEdtNumber.setError("Please enter number");
        } else if (TextUtils.isEmpty(email)) {
            mEdtEmail.setError("Please enter email");
        } else if (!IOUtils.isValidEmail(email)) {
            mEdtEmail.setError("Please enter valid email");
        } else if (TextUtils.isEmpty(address)) {
            mEdtAddress.setError("Please enter address");
        } else {
            // A passed-in record is fetched again by id so that the save overwrites the stored row
            // rather than creating a new one.
            if (mWhoIMetTodayData == null) {
                mWhoIMetTodayData = new WhoIMetTodayData();
            } else {
                mWhoIMetTodayData = WhoIMetTodayData.findById(WhoIMetTodayData.class, mWhoIMetTodayData.getId());
            }
            mWhoIMetTodayData.setName(name);
            mWhoIMetTodayData.setProfession(profession);
            mWhoIMetTodayData.setNumber(number);
            mWhoIMetTodayData.setEmail(email);
            mWhoIMetTodayData.setAddress(address);
            mWhoIMetTodayData.setUserId(mAppSettings.getUser().getId());
            mWhoIMetTodayData.save();
            // The label is still update only in edit mode, which picks the update toast; add mode
            // shows the add message.
            if (mBtnSave.getText().toString().equalsIgnoreCase(getString(R.string.update))) {
                IOUtils.showToast(mContext, getString(R.string.message_update));
            } else {
                IOUtils.showToast(mContext, getString(R.string.message_add));
            }
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Toggles all five inputs together; the save button is left enabled so it can still close or
     * save.
     */
    private void setEnable(boolean isEnable) {
        mEdtName.setEnabled(isEnable);
        mEdtProfession.setEnabled(isEnable);
        mEdtNumber.setEnabled(isEnable);
        mEdtEmail.setEnabled(isEnable);
        mEdtAddress.setEnabled(isEnable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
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
        MenuItem edit = menu.findItem(R.id.action_edit);
        MenuItem delete = menu.findItem(R.id.action_delete);

        edit.setVisible(true);
        delete.setVisible(true);
    }

    private void delete() {
        // On confirmation the passed-in record is deleted and the form is popped off the back
        // stack; Cancel leaves everything unchanged.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.delete);
        builder.setMessage(R.string.delete_message);
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                WhoIMetTodayData.delete(mWhoIMetTodayData);
                getActivity().getSupportFragmentManager().popBackStack();
                IOUtils.showToast(mContext, getString(R.string.message_delete));
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

}
