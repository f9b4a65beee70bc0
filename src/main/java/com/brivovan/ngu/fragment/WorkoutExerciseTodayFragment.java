/*
 * Records today's workouts for the signed-in user. The form takes endurance, flexibility and
 * strength targets, start and end times from 24-hour pickers, and one of five feel choices; save()
 * stores these as a new WorkoutData dated with IOUtils.getCurrentDate(). loadToday() queries this
 * user's rows for today into mWorkoutDatas and a fresh adapter. It runs after the views are
 * created, after each save, update or delete, and when the page becomes visible. Tapping a row
 * opens a dialog that shows the record read-only and becomes an editor on the first press of its
 * save button, and a long press offers deletion.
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
import com.brivovan.ngu.adapter.WorkoutAdapter;
import com.brivovan.ngu.data.WorkoutData;
import com.brivovan.ngu.utils.AppSettings;
import com.brivovan.ngu.utils.IOUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class WorkoutExerciseTodayFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private Context mContext;
    private Button mBtnSave;
    private Button mBtnStartTime;
    private Button mBtnEndTime;
    private EditText mEdtTargetEndurance;
    private EditText mEdtTargetFlexibility;
    private EditText mEdtTargetStrength;
    private Button mBtnFeelLove;
    private Button mBtnFeelLike;
    private Button mBtnFeelSad;
    private Button mBtnFeelWow;
    private Button mBtnFeelAngry;
    /**
     * Feel chosen on the main form, one of "Like", "Love", "Sad", "Wow" or "Angry", or null until
     * a feel button is tapped; save() stores it as it is.
     */
    private String mFeel;
    private WorkoutAdapter mAdapter;
    private AppSettings mAppSettings;
    private ListView mListView;
    /**
     * Today's rows in the order given to the adapter; the click handlers index into this list by
     * list position.
     */
    private ArrayList<WorkoutData> mWorkoutDatas;
    /**
     * Feel for the record open in the edit dialog; showDialog seeds it from that record, and the
     * dialog's feel buttons overwrite it.
     */
    private String feelUpdate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_workout_exercise_today, container, false);
        mContext = getActivity();

        mBtnSave = view.findViewById(R.id.btnSave);
        mBtnSave.setOnClickListener(this);

        mBtnStartTime = view.findViewById(R.id.btnStartTime);
        mBtnStartTime.setOnClickListener(this);

        mBtnEndTime = view.findViewById(R.id.btnEndTime);
        mBtnEndTime.setOnClickListener(this);

        mEdtTargetEndurance = view.findViewById(R.id.edtTargetEndurance);
        mEdtTargetFlexibility = view.findViewById(R.id.edtTargetFlexibility);
        mEdtTargetStrength = view.findViewById(R.id.edtTargetStrength);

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

        mAppSettings = new AppSettings(mContext);

        mListView = view.findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        // Loads once here, so the list is filled even if setUserVisibleHint ran before the views
        // existed.
        loadToday();

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before onCreateView. mContext is assigned there, so a
        // non-null mContext means mListView and mAppSettings are ready.
        if (isVisibleToUser && mContext != null) {
            loadToday();
        }
    }

    private void loadToday() {
        String date = IOUtils.getCurrentDate();

        // The user id is bound to the ? placeholder, while the date string is written inside
        // quotes in the clause, so only rows whose date text equals today's value match.
        mWorkoutDatas = (ArrayList) WorkoutData.find(WorkoutData.class,
                "user_Id = ? AND date = '" + date + "'", "" + mAppSettings.getUser().getId());
        mAdapter = new WorkoutAdapter(mContext, R.layout.item_workout, mWorkoutDatas);
        mListView.setAdapter(mAdapter);

        // Runs after setAdapter, so it works on the freshly loaded rows.
        IOUtils.setListViewHeightBasedOnChildren(mListView);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnStartTime) {
            // The picker opens at the current hour and minute. The chosen time only changes the
            // button text until save() reads that text back.
            Calendar mcurrentTime = Calendar.getInstance();
            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);
            TimePickerDialog mTimePicker;
            mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                    // Minutes are not zero-padded, so 9 and 5 show as "9:5"; this text is what
                    // gets saved as the start time.
                    mBtnStartTime.setText(selectedHour + ":" + selectedMinute);
                }
            }, hour, minute, true);//Yes 24 hour time
            mTimePicker.setTitle("Select Time");
            mTimePicker.show();
        } else if (view.getId() == R.id.btnEndTime) {
            Calendar mcurrentTime = Calendar.getInstance();
            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);
            TimePickerDialog mTimePicker;
            mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                    // Same format as the start time, so 14 and 30 show as "14:30".
                    mBtnEndTime.setText(selectedHour + ":" + selectedMinute);
                }
            }, hour, minute, true);//Yes 24 hour time
            mTimePicker.setTitle("Select Time");
            mTimePicker.show();
        } else if (view.getId() == R.id.btnSave) {
            save();
        } else if (view.getId() == R.id.imgFeelLike) {
            // Each feel button stores its label string in mFeel and then bolds itself through
            // updateSelection.
            mFeel = "Like";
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

    /**
     * Keeps exactly one feel button bold: all five are reset to normal first, so tapping another
     * choice moves the highlight.
     */
    private void updateSelection(Button button) {
        mBtnFeelLike.setTypeface(null, Typeface.NORMAL);
        mBtnFeelLove.setTypeface(null, Typeface.NORMAL);
        mBtnFeelSad.setTypeface(null, Typeface.NORMAL);
        mBtnFeelWow.setTypeface(null, Typeface.NORMAL);
        mBtnFeelAngry.setTypeface(null, Typeface.NORMAL);
        button.setTypeface(null, Typeface.BOLD);
    }

    private void save() {
        String endurance = mEdtTargetEndurance.getText().toString().trim();
        String flexibility = mEdtTargetFlexibility.getText().toString().trim();
        String strength = mEdtTargetStrength.getText().toString().trim();
        String startTime = mBtnStartTime.getText().toString().trim();
        String endTime = mBtnEndTime.getText().toString().trim();
        int userId = mAppSettings.getUser().getId();

        // At least one of the three targets is required. The times and the feel may be empty or
        // null and are saved as they are.
        if (TextUtils.isEmpty(endurance) && TextUtils.isEmpty(flexibility) && TextUtils.isEmpty(strength)) {
            IOUtils.showToast(mContext, "Please select least one workout");
        } else {
            WorkoutData workoutData = new WorkoutData();
            workoutData.setDate(IOUtils.getCurrentDate());
            workoutData.setEndurance(endurance);
            workoutData.setStrength(strength);
            workoutData.setFlexibility(flexibility);
            workoutData.setUserId(userId);
            workoutData.setStartTime(startTime);
            workoutData.setEndTime(endTime);
            workoutData.setFeel(mFeel);
            // Inserts a new row on every call; the list shows it because its date is the same
            // value loadToday queries for.
            workoutData.save();

            IOUtils.showToast(mContext, getString(R.string.message_add));
            // Only the text fields and time buttons are cleared; mFeel and the bold feel button
            // keep their state for the next entry.
            clearData();
            loadToday();

        }
    }

    private void clearData() {
        mEdtTargetStrength.setText("");
        mEdtTargetEndurance.setText("");
        mEdtTargetFlexibility.setText("");
        // An empty time button is also what save() reads when no time was picked.
        mBtnStartTime.setText("");
        mBtnEndTime.setText("");
    }

    /**
     * Shows one saved workout in a dialog whose fields start disabled. Its save button first
     * switches the dialog to edit mode and then performs the update, and on update the record is
     * read again by id rather than changed through the passed object.
     */
    private void showDialog(WorkoutData workoutData) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle("Workout");
        dialog.setContentView(R.layout.dialog_workout);

        final EditText edtTargetEndurance = dialog.findViewById(R.id.edtTargetEndurance);
        final EditText edtTargetFlexibility = dialog.findViewById(R.id.edtTargetFlexibility);
        final EditText edtTargetStrength = dialog.findViewById(R.id.edtTargetStrength);
        final Button btnStartTime = dialog.findViewById(R.id.btnStartTime);
        final Button btnEndTime = dialog.findViewById(R.id.btnEndTime);

        Button btnFeelLike = dialog.findViewById(R.id.imgFeelLike);
        Button btnFeelLove = dialog.findViewById(R.id.imgFeelLove);
        Button btnFeelSad = dialog.findViewById(R.id.imgFeelSad);
        Button btnFeelWow = dialog.findViewById(R.id.imgFeelWow);
        Button btnFeelAngry = dialog.findViewById(R.id.imgFeelAngry);

        edtTargetEndurance.setText(workoutData.getEndurance());
        edtTargetFlexibility.setText(workoutData.getFlexibility());
        edtTargetStrength.setText(workoutData.getStrength());
        btnStartTime.setText(workoutData.getStartTime());
        btnEndTime.setText(workoutData.getEndTime());
        // Only the id is kept; the record is loaded again by this id when the update is pressed.
        final long id = workoutData.getId();
        // Seeded with the stored feel, so an update without a new feel choice keeps the old value.
        feelUpdate = workoutData.getFeel();

        // Fields start read-only. The feel buttons are not disabled, so a feel tap is remembered
        // before editing is enabled, but it is written only on update.
        edtTargetEndurance.setEnabled(false);
        edtTargetFlexibility.setEnabled(false);
        edtTargetStrength.setEnabled(false);
        btnStartTime.setEnabled(false);
        btnEndTime.setEnabled(false);

        // Start and end time share the picker; it writes into the button that was tapped.
        View.OnClickListener onClickListenerTime = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        ((Button) view).setText(selectedHour + ":" + selectedMinute);
                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        };
        // One listener serves both time buttons; the picker writes into whichever button was
        // tapped.
        btnStartTime.setOnClickListener(onClickListenerTime);
        btnEndTime.setOnClickListener(onClickListenerTime);


        Button btnClose = dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing dismisses without saving, so edits and feel taps made in the dialog are
                // dropped.
                dialog.dismiss();
            }
        });

        final Button btnSave = dialog.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button text decides the mode. While it reads as the edit string, a press
                // only enables the fields and relabels the button to the update string, so the
                // next press saves.
                if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.edit))) {
                    edtTargetEndurance.setEnabled(true);
                    edtTargetFlexibility.setEnabled(true);
                    edtTargetStrength.setEnabled(true);
                    btnStartTime.setEnabled(true);
                    btnEndTime.setEnabled(true);
                    btnSave.setText(getString(R.string.update));
                } else {
                    // update
                    String endurance = edtTargetEndurance.getText().toString().trim();
                    String flexibility = edtTargetFlexibility.getText().toString().trim();
                    String strength = edtTargetStrength.getText().toString().trim();
                    String startTime = btnStartTime.getText().toString().trim();
                    String endTime = btnEndTime.getText().toString().trim();
                    int userId = mAppSettings.getUser().getId();
                    // Loads the record by id and overwrites every field, including the date, which
                    // becomes today's date.
                    WorkoutData workoutData = WorkoutData.findById(WorkoutData.class, id);
                    workoutData.setDate(IOUtils.getCurrentDate());
                    workoutData.setEndurance(endurance);
                    workoutData.setStrength(strength);
                    workoutData.setFlexibility(flexibility);
                    workoutData.setUserId(userId);
                    workoutData.setStartTime(startTime);
                    workoutData.setEndTime(endTime);
                    workoutData.setFeel(feelUpdate);
                    workoutData.save();

                    IOUtils.showToast(mContext, getString(R.string.message_update));
                    dialog.dismiss();
                    // Reloaded after dismissing, so the list shows the updated values.
                    loadToday();
                }
            }
        });

        View.OnClickListener onClickListenerFeel = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Maps the tapped button's id to its feel string, then bolds only that button, as
                // updateSelection does on the main form.
                if (view.getId() == R.id.imgFeelLike)
                    feelUpdate = "Like";
                else if (view.getId() == R.id.imgFeelLove)
                    feelUpdate = "Love";
                else if (view.getId() == R.id.imgFeelSad)
                    feelUpdate = "Sad";
                else if (view.getId() == R.id.imgFeelWow)
                    feelUpdate = "Wow";
                else if (view.getId() == R.id.imgFeelAngry)
                    feelUpdate = "Angry";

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

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes mWorkoutDatas, the list the adapter was built from.
        showDialog(mWorkoutDatas.get(i));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int pos, long l) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.delete);
        builder.setMessage(R.string.delete_message);
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // pos is final, so the Delete callback uses the position captured at the long
                // press.
                WorkoutData.delete(mWorkoutDatas.get(pos));
                IOUtils.showToast(mContext, getString(R.string.message_delete));
                loadToday();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.show();
        // Returning true consumes the long press, so onItemClick does not also open the edit
        // dialog.
        return true;
    }
}
