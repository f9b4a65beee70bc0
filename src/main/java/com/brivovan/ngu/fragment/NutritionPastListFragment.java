/*
 * Shows the current user's saved nutrition entries in a list and lets them view, edit or delete
 * each one. Entries are reloaded from storage whenever the fragment is marked visible to the user,
 * and again after each update or delete, with a fresh adapter each time. Tapping a row opens a
 * dialog that starts read-only; its save button unlocks the fields on the first press and, on a
 * later press, validates the input and writes the record back by id. Long-pressing a row asks for
 * confirmation before deleting it. The feelUpdate field carries the chosen mood from the dialog's
 * mood buttons to its save handler.
 */
package com.brivovan.ngu.fragment;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.brivovan.ngu.R;
import com.brivovan.ngu.adapter.NutritionAdapter;
import com.brivovan.ngu.data.NutritionData;
import com.brivovan.ngu.utils.AppSettings;
import com.brivovan.ngu.utils.IOUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Registers itself in onCreateView as the list's item click and long-click listener, so both row
 * gestures arrive at the handlers below.
 */
public class NutritionPastListFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private Context mContext;

    private ListView mListViewNotes;
    private AppSettings mAppSettings;
    private NutritionAdapter mAdapter;
    /**
     * Rows last loaded from storage; list positions index straight into it, so it must stay the
     * same list the adapter was built from.
     */
    private ArrayList<NutritionData> mNutritionDatasList;
    /**
     * Mood for the open dialog, seeded from the record when the dialog opens and overwritten by
     * the mood buttons; it is a field so the save listener reads the latest choice.
     */
    private String feelUpdate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_nutrition_past_list, container, false);
        mContext = getActivity();

        mListViewNotes = view.findViewById(R.id.listView);
        mListViewNotes.setOnItemClickListener(this);
        mListViewNotes.setOnItemLongClickListener(this);

        // Supplies the current user, whose id filters the query and is stamped on updated records.
        mAppSettings = new AppSettings(getActivity());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loading here rather than in onCreateView means each time the page is shown the list
        // reflects the records currently stored.
        if (isVisibleToUser) {
            loadNutritions();
        }
    }

    private void loadNutritions() {
        // Selection arguments are strings, so the user id is concatenated onto an empty string; an
        // id of 7 becomes "7".
        mNutritionDatasList = (ArrayList<NutritionData>) NutritionData.find(NutritionData.class, "user_Id=?", "" + mAppSettings.getUser().getId());
        // A new adapter is built on every load instead of refreshing the old one, and
        // mListViewNotes gets the newly assigned list.
        mAdapter = new NutritionAdapter(mContext, R.layout.item_nutrition, mNutritionDatasList);
        mListViewNotes.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {

    }

    private void showDialog(NutritionData nutritionData) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle("Nutrition");
        dialog.setContentView(R.layout.dialog_nutrition);

        final EditText edtWater = dialog.findViewById(R.id.edtWater);
        final EditText edtWeight = dialog.findViewById(R.id.edtWeight);
        final EditText edtFood = dialog.findViewById(R.id.edtFood);
        final EditText edtAmount = dialog.findViewById(R.id.edtAmount);
        final Button btnTime = dialog.findViewById(R.id.btnTime);

        final Button btnFeelLike = dialog.findViewById(R.id.imgFeelLike);
        final Button btnFeelLove = dialog.findViewById(R.id.imgFeelLove);
        final Button btnFeelSad = dialog.findViewById(R.id.imgFeelSad);
        final Button btnFeelWow = dialog.findViewById(R.id.imgFeelWow);
        final Button btnFeelAngry = dialog.findViewById(R.id.imgFeelAngry);

        // Fields are prefilled from the tapped record and then disabled below, so the dialog opens
        // read-only.
        edtWater.setText(nutritionData.getWater());
        edtWeight.setText(nutritionData.getWeight());
        edtFood.setText(nutritionData.getFood());
        edtAmount.setText(nutritionData.getAmount());
        btnTime.setText(nutritionData.getTime());

        edtWater.setEnabled(false);
        edtWeight.setEnabled(false);
        edtFood.setEnabled(false);
        edtAmount.setEnabled(false);
        btnTime.setEnabled(false);

        // Only the id is kept, so saving re-reads the stored record instead of changing the list's
        // object.
        final long id = nutritionData.getId();
        // Seeding with the existing mood lets an update keep it when no mood button is pressed.
        feelUpdate = nutritionData.getFeel();

        btnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the current clock time, not the record's stored time, and
                // the final true argument selects 24-hour mode.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Minutes are not zero-padded, so choosing 9:05 sets the label to "9:5".
                        btnTime.setText(selectedHour + ":" + selectedMinute);
                    }
                }, hour, minute, true);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });

        Button btnClose = dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        final Button btnSave = dialog.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's label serves as the mode flag: while it matches the edit string,
                // ignoring case, a press unlocks the fields and relabels it to update; any other
                // label makes the press a save.
                if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.edit))) {
                    edtWater.setEnabled(true);
                    edtWeight.setEnabled(true);
                    edtFood.setEnabled(true);
                    edtAmount.setEnabled(true);
                    btnTime.setEnabled(true);
                    btnSave.setText(getString(R.string.update));
                } else {
                    String water = edtWater.getText().toString().trim();
                    String weight = edtWeight.getText().toString().trim();
                    String food = edtFood.getText().toString().trim();
                    String amount = edtAmount.getText().toString().trim();
                    String time = btnTime.getText().toString().trim();

                    // Checks run water, then weight, then mood, and only the first failure is
                    // reported; food, amount and time may be empty.
                    if (TextUtils.isEmpty(water)) {
                        edtWater.setError("Please enter values for water");
                    } else if (TextUtils.isEmpty(weight)) {
                        edtWeight.setError("Please enter value for weight");
                    } else if (TextUtils.isEmpty(feelUpdate)) {
                        IOUtils.showToast(mContext, "Please select least one feelUpdate");
                    } else {
                        // Every field is overwritten on the fetched record, the title is fixed to
                        // "Nutrition" and the date is reset to today rather than kept.
                        NutritionData nutritionData = NutritionData.findById(NutritionData.class, id);
                        nutritionData.setTitle("Nutrition");
                        nutritionData.setWeight(weight);
                        nutritionData.setWater(water);
                        nutritionData.setTime(time);
                        nutritionData.setFood(food);
                        nutritionData.setAmount(amount);
                        nutritionData.setDate(IOUtils.getCurrentDate());
                        nutritionData.setFeel(feelUpdate);
                        nutritionData.setUserId(mAppSettings.getUser().getId());
                        nutritionData.save();

                        IOUtils.showToast(mContext, getString(R.string.message_update));
                        dialog.dismiss();
                        // Reloading rebuilds the list so the row shows the saved values.
                        loadNutritions();
                    }
                }
            }
        });


        View.OnClickListener onClickListenerFeel = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Maps the pressed button's id to the mood string that is stored.
                if (view.getId() == R.id.imgFeelLike) {
                    feelUpdate = "Like";
                } else if (view.getId() == R.id.imgFeelLove) {
                    feelUpdate = "Love";
                } else if (view.getId() == R.id.imgFeelSad) {
                    feelUpdate = "Sad";
                } else if (view.getId() == R.id.imgFeelWow) {
                    feelUpdate = "Wow";
                } else if (view.getId() == R.id.imgFeelAngry) {
                    feelUpdate = "Angry";
                }

                // All five buttons are reset before the pressed one is bolded, so exactly one mood
                // looks selected after any press.
                btnFeelLike.setTypeface(null, Typeface.NORMAL);
                btnFeelLove.setTypeface(null, Typeface.NORMAL);
                btnFeelSad.setTypeface(null, Typeface.NORMAL);
                btnFeelWow.setTypeface(null, Typeface.NORMAL);
                btnFeelAngry.setTypeface(null, Typeface.NORMAL);

                ((Button) view).setTypeface(null, Typeface.BOLD);
            }
        };

        // Mood buttons stay clickable in read-only mode; a choice made there sits in feelUpdate
        // and is stored only by a later update press.
        btnFeelLike.setOnClickListener(onClickListenerFeel);
        btnFeelAngry.setOnClickListener(onClickListenerFeel);
        btnFeelLove.setOnClickListener(onClickListenerFeel);
        btnFeelSad.setOnClickListener(onClickListenerFeel);
        btnFeelWow.setOnClickListener(onClickListenerFeel);


        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the list from the latest loadNutritions call, which the adapter shows
        // in the same order.
        showDialog(mNutritionDatasList.get(position));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.delete);
        builder.setMessage(R.string.delete_message);
        builder.setPositiveButton("Delete",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // pos is final so the confirm listener deletes the row that was
                        // long-pressed; the reload then drops it from the list.
                        NutritionData.delete(mNutritionDatasList.get(pos));
                        IOUtils.showToast(mContext, getString(R.string.message_delete));
                        loadNutritions();
                    }
                });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
        builder.show();
        // Returning true consumes the long press, so the item click handler does not also open the
        // detail dialog.
        return true;
    }
}
