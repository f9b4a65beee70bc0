/*
 * Adds or edits a quote note for the signed-in user in the local store. If the arguments hold a
 * QuoteData under "NOTE", the screen is in edit mode: the note is prefilled and the button reads
 * update. In that mode save reloads the record by id, so the existing row is updated rather than a
 * new one created. In both modes date, time and user id are refreshed, the record is saved, a
 * toast chosen by the button label is shown, and the screen is popped.
 */
package com.brivovan.ngu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.brivovan.ngu.R;
import com.brivovan.ngu.data.QuoteData;
import com.brivovan.ngu.utils.AppSettings;
import com.brivovan.ngu.utils.IOUtils;

public class DailyQuotesAddFragment extends Fragment implements View.OnClickListener{
    
    private EditText mEdtNote;
    private Button mBtnSave;
    private QuoteData mQuoteData;
    private AppSettings mAppSettings;
    private Context mContext;
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_quotes_add,container, false);
        mContext = getActivity();
        mBtnSave = view.findViewById(R.id.btnSave);
        mBtnSave.setOnClickListener(this);
        mEdtNote = view.findViewById(R.id.edtNote);
        if(getArguments()!=null){
            mQuoteData =(QuoteData) getArguments().getSerializable("NOTE");
            mEdtNote.setText(mQuoteData.getNote());
            // The button label doubles as the add-or-edit flag that save checks later.
            mBtnSave.setText(getString(R.string.update));
        }
        mAppSettings = new AppSettings(getActivity());
        return view;
    }

    @Override
    public void onClick(View view) {
        
        if(view.getId() == R.id.btnSave){
            save();
        }
    }

    private void save() {
        String note = mEdtNote.getText().toString().trim();
        // A trimmed empty note only flags the field and saves nothing.
        if(TextUtils.isEmpty(note)){
            mEdtNote.setError("Please enter note");
        }else{
            if(mQuoteData == null){
                mQuoteData = new QuoteData();
            }else {
                // Reloads the stored row by id and replaces the passed copy, so save writes over
                // that row.
                mQuoteData = QuoteData.findById(QuoteData.class, mQuoteData.getId());
            }
            mQuoteData.setNote(note);
            // Date and time are overwritten on edits as well, so they record the last save rather
            // than creation.
            mQuoteData.setDate(IOUtils.getCurrentDate());
            mQuoteData.setTime(IOUtils.getCurrentTime());
            mQuoteData.setUserId(mAppSettings.getUser().getId());
            mQuoteData.save();
            // Compares against the label set in onCreateView to pick the update or add message.
            if(mBtnSave.getText().toString().equalsIgnoreCase(getString(R.string.update))) {
                IOUtils.showToast(mContext,getString(R.string.message_update));
            }else{
                IOUtils.showToast(mContext,getString(R.string.message_add));
            }
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
