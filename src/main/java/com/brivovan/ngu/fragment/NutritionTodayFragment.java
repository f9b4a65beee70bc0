/*
 * Shows the logged-in user's nutrition entries for the current date in a list, with a form to add
 * a new entry and a dialog to view or edit an existing one. loadToday queries the stored
 * NutritionData rows for the user and today's date, then rebuilds the adapter, and it runs again
 * after every add, update or delete so the list always reflects the store. The add form and the
 * edit dialog each keep their own chosen feel: mFeel for the form and the feelUpdate field for the
 * dialog. A long press on a row asks for confirmation and then deletes that row.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TimePicker;

import com.brivovan.ngu.R;
import com.brivovan.ngu.adapter.NutritionAdapter;
import com.brivovan.ngu.data.NutritionData;
import com.brivovan.ngu.utils.AppSettings;
import com.brivovan.ngu.utils.IOUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class NutritionTodayFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private Button mBtnSave, mBtnTime, mBtnAdd;
    private EditText mEdtWater, mEdtWeight, mEdtFood, mEdtAmount;
    private ListView mListView;
    private Context mContext;
    private NutritionAdapter mAdapter;
    /**
     * Rows of the list in adapter order, so a click position indexes straight into it; it is
     * replaced with a new list on each loadToday.
     */
    private ArrayList<NutritionData> mNutritionDatasList;
    /**
     * Starts as "Like" and is only ever set to one of five non-empty names, so the add form always
     * has a feel to save.
     */
    private String mFeel = "Like";
    private AppSettings mAppSettings;
    private Button mBtnFeelLike, mBtnFeelLove, mBtnFeelSad, mBtnFeelWow, mBtnFeelAngry;
    private LinearLayout mLyMore;
    /**
     * Feel chosen inside the edit dialog; it is reset from the shown record each time showDialog
     * opens.
     */
    private String feelUpdate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_nutrition_today, container, false);
        // mContext stays null until this runs, and setUserVisibleHint relies on that to avoid
        // loading before the views exist.
        mContext = getActivity();

        mBtnSave = view.findViewById(R.id.btnSave);
        mBtnSave.setOnClickListener(this);

        mBtnTime = view.findViewById(R.id.btnTime);
        mBtnTime.setOnClickListener(this);

        mBtnAdd = view.findViewById(R.id.btnAdd);
        mBtnAdd.setOnClickListener(this);

        mLyMore = view.findViewById(R.id.lyMore);

        mEdtWater = view.findViewById(R.id.edtWater);
        mEdtWeight = view.findViewById(R.id.edtWeight);
        mEdtFood = view.findViewById(R.id.edtFood);
        mEdtAmount = view.findViewById(R.id.edtAmount);

        mBtnFeelLike = view.findViewById(R.id.imgFeelLike);
        mBtnFeelLove = view.findViewById(R.id.imgFeelLove);
        mBtnFeelSad = view.findViewById(R.id.imgFeelSad);
        mBtnFeelWow = view.findViewById(R.id.imgFeelWow);
        mBtnFeelAngry = view.findViewById(R.id.imgFeelAngry);

        mBtnFeelLike.setOnClickListener(this);
        mBtnFeelLove.setOnClickListener(this);
        mBtnFeelSad.setOnClickListener(this);
        mBtnFeelWow.setOnClickListener(this);
        mBtnFeelAngry.setOnClickListener(this);

        mListView = view.findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);

        mAppSettings = new AppSettings(mContext);

        // Runs after mAppSettings is built because the query needs the current user's id.
        loadToday();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The visibility hint can arrive before onCreateView; the mContext check skips the reload
        // until the list view and settings are in place.
        if (isVisibleToUser && mContext != null) {
            loadToday();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnAdd) {
            mLyMore.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.btnTime) {
            Calendar mcurrentTime = Calendar.getInstance();
            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);
            // Opens in 24-hour mode at the current time; the chosen time is written without zero
            // padding, so 9:05 becomes the text "9:5".
            TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                    mBtnTime.setText(selectedHour + ":" + selectedMinute);
                }
            }, hour, minute, true);//Yes 24 hour time
            mTimePicker.setTitle("Select Time");
            mTimePicker.show();
        } else if (view.getId() == R.id.btnSave) {
            save();
        } else if (view.getId() == R.id.imgFeelLike) {
            mFeel = "Like";
            // Marks the tapped feel button bold after resetting the others.
            updateSelection((Button) view);
        } else if (view.getId() == R.id.imgFeelLove) {
            mFeel = "Love";
            updateSelection((Button) view);
        } else if (view.getId() == R.id.imgFeelSad) {
            mFeel = "Sad";
            updateSelection((Button) view);
        } else if (view.getId() == R.id.imgFeelWow) {
            mFeel = "Wow";
            updateSelection((Button) view);
        } else if (view.getId() == R.id.imgFeelAngry) {
            mFeel = "Angry";
            updateSelection((Button) view);
        }
    }

    private void loadToday() {
        // The user id is bound to the ? placeholder, and today's date from IOUtils is placed
        // inside the SQL text; a new adapter is built over the result each time.
        mNutritionDatasList = (ArrayList<NutritionData>) NutritionData.find(NutritionData.class, "user_Id = ? AND date = '" + IOUtils.getCurrentDate() + "'", mAppSettings.getUser().getId() + "");

        mAdapter = new NutritionAdapter(mContext, R.layout.item_nutrition, mNutritionDatasList);
        mListView.setAdapter(mAdapter);

        // Sizes the list view from its rows after the adapter changes.
        IOUtils.setListViewHeightBasedOnChildren(mListView);
    }

    private void updateSelection(Button button) {
        // All five are reset to normal first, so exactly one button is bold after each call.
        mBtnFeelLike.setTypeface(null, Typeface.NORMAL);
        mBtnFeelLove.setTypeface(null, Typeface.NORMAL);
        mBtnFeelSad.setTypeface(null, Typeface.NORMAL);
        mBtnFeelWow.setTypeface(null, Typeface.NORMAL);
        mBtnFeelAngry.setTypeface(null, Typeface.NORMAL);
        button.setTypeface(null, Typeface.BOLD);
    }

    private void save() {
        String water = mEdtWater.getText().toString().trim();
        String weight = mEdtWeight.getText().toString().trim();
        String food = mEdtFood.getText().toString().trim();
        String amount = mEdtAmount.getText().toString().trim();
        String time = mBtnTime.getText().toString().trim();
        // Only water and weight are required; food, amount and the time label may be empty and are
        // saved as empty strings.
        if (TextUtils.isEmpty(water)) {
            mEdtWater.setError("Please enter values for water");
        } else if (TextUtils.isEmpty(weight)) {
            mEdtWeight.setError("Please enter value for weight");
        } else if (TextUtils.isEmpty(mFeel)) {
            IOUtils.showToast(mContext, "Please select least one feelUpdate");
        } else {

            NutritionData mNutritionData = new NutritionData();
            mNutritionData.setTitle("Nutrition");
            mNutritionData.setWeight(weight);
            mNutritionData.setWater(water);
            mNutritionData.setTime(time);
            mNutritionData.setFood(food);
            mNutritionData.setAmount(amount);
            Log.d("test", "date:" + IOUtils.getCurrentDate());
            // Entries are stamped with today's date, which is the value loadToday filters on.
            mNutritionData.setDate(IOUtils.getCurrentDate());
            mNutritionData.setFeel(mFeel);
            mNutritionData.setUserId(mAppSettings.getUser().getId());
            mNutritionData.save();
            IOUtils.showToast(mContext, getString(R.string.message_add));
            // The form is cleared before the reload so the new row shows in the list and the
            // inputs are ready for another entry; mFeel keeps its last value.
            clearData();
            loadToday();
        }
    }

    /**
     * Shows one entry in a dialog that opens read-only; the first Save tap unlocks the fields and
     * the next one validates and writes the changes back by id.
     */
    private void showDialog(final NutritionData nutritionData) {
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
        edtWater.setText(nutritionData.getWater());
        edtWeight.setText(nutritionData.getWeight());
        edtFood.setText(nutritionData.getFood());
        edtAmount.setText(nutritionData.getAmount());
        btnTime.setText(nutritionData.getTime());

        // The text fields and time button start disabled, but the feel buttons stay clickable even
        // in read-only mode.
        edtWater.setEnabled(false);
        edtWeight.setEnabled(false);
        edtFood.setEnabled(false);
        edtAmount.setEnabled(false);
        btnTime.setEnabled(false);

        // Only the id is kept; the save path loads a fresh copy of the record by this id before
        // overwriting it.
        final long id = nutritionData.getId();
        feelUpdate = nutritionData.getFeel();
        btnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        btnTime.setText(selectedHour + ":" + selectedMinute);
                    }
                }, hour, minute, true);//Yes 24 hour time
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
                // The button label holds the dialog's state: while it reads the edit string, a tap
                // enables the fields and relabels the button to update; after that, taps run
                // validation and save.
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
                    if (TextUtils.isEmpty(water)) {
                        edtWater.setError("Please enter values for water");
                    } else if (TextUtils.isEmpty(weight)) {
                        edtWeight.setError("Please enter value for weight");
                    } else if (TextUtils.isEmpty(feelUpdate)) {
                        IOUtils.showToast(mContext, "Please select least one feelUpdate");
                    } else {
                        // The reloaded record is overwritten in full, including its date, which
                        // becomes today's date even if the entry was made earlier.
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
                        // The list is reloaded after dismissing so the edited values appear in the
                        // fragment.
                        loadToday();
                    }
                }
            }
        });

        // A single listener serves all five dialog feel buttons; it records the name in feelUpdate
        // and bolds only the tapped button.
        View.OnClickListener onClickListenerFeel = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

                btnFeelLike.setTypeface(null, Typeface.NORMAL);
                btnFeelLove.setTypeface(null, Typeface.NORMAL);
                btnFeelSad.setTypeface(null, Typeface.NORMAL);
                btnFeelWow.setTypeface(null, Typeface.NORMAL);
                btnFeelAngry.setTypeface(null, Typeface.NORMAL);
                ((Button) view).setTypeface(null, Typeface.BOLD);
            }
        };
        btnFeelLike.setOnClickListener(onClickListenerFeel);
        btnFeelAngry.setOnClickListener(onClickListenerFeel);
        btnFeelLove.setOnClickListener(onClickListenerFeel);
        btnFeelSad.setOnClickListener(onClickListenerFeel);
        btnFeelWow.setOnClickListener(onClickListenerFeel);

        dialog.show();
    }

    /**
     * Clearing the time label means the next entry stores an empty time unless a time is picked
     * again.
     */
    private void clearData() {
        mEdtWater.setText("");
        mEdtWeight.setText("");
        mEdtFood.setText("");
        mEdtAmount.setText("");
        mBtnTime.setText("");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position maps directly to mNutritionDatasList because the adapter was built from
        // that same list.
        showDialog(mNutritionDatasList.get(position));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int pos, long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.delete);
        builder.setMessage(R.string.delete_message);
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // pos was captured when the long press happened, and the list is reloaded right
                // after the delete so the positions match again.
                NutritionData.delete(mNutritionDatasList.get(pos));
                IOUtils.showToast(mContext, getString(R.string.message_delete));
                loadToday();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
        // Returning true consumes the long press, so onItemClick does not also fire and open the
        // edit dialog.
        return true;
    }

}
