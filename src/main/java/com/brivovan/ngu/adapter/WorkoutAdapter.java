/*
 * Renders workout entries as rows of endurance, flexibility, strength, date, a start–end time span
 * and an optional feel image. The list given to the constructor is kept by reference, and getView
 * and getCount read it directly. Row views are recycled through a ViewHolder stored in each row's
 * tag.
 */
package com.brivovan.ngu.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovan.ngu.R;
import com.brivovan.ngu.data.WorkoutData;
import com.brivovan.ngu.utils.IOUtils;

import java.util.ArrayList;

public class WorkoutAdapter extends ArrayAdapter<WorkoutData> {

    private Context mContext;
    private int mResId;
    /**
     * Same list passed to super; rows and count are read from it on every call.
     */
    private ArrayList<WorkoutData> mWorkoutDataArraylist;

    public WorkoutAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull ArrayList<WorkoutData> objects) {
        super(context, resource, objects);
        mContext = context;
        mResId = resource;
        mWorkoutDataArraylist = objects;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflate and look up child views only for a new row; recycled rows reuse the tagged
        // holder.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(mResId, null);
            viewHolder = new ViewHolder();

            viewHolder.txtEndurance = convertView.findViewById(R.id.txtEndurance);
            viewHolder.txtFlexibility = convertView.findViewById(R.id.txtFlexibility);
            viewHolder.txtStrength = convertView.findViewById(R.id.txtStrength);
            viewHolder.txtTime = convertView.findViewById(R.id.txtTime);
            viewHolder.txtDate = convertView.findViewById(R.id.txtDate);
            viewHolder.imgFeel = convertView.findViewById(R.id.imgFeel);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // position must be within mWorkoutDataArraylist, which getCount reports.
        WorkoutData workoutData = mWorkoutDataArraylist.get(position);

        viewHolder.txtEndurance.setText(workoutData.getEndurance());
        viewHolder.txtFlexibility.setText(workoutData.getFlexibility());
        viewHolder.txtStrength.setText(workoutData.getStrength());
        viewHolder.txtDate.setText(workoutData.getDate());
        // Start and end are joined by one space, e.g. "07:00" and "08:00" show as "07:00 08:00".
        viewHolder.txtTime.setText(workoutData.getStartTime() + " " + workoutData.getEndTime());
        // Feel is optional. Only a non-null value is lowercased and looked up among R.drawable, so
        // drawable names must be lowercase; a recycled row loses its earlier feel image.
        if (workoutData.getFeel() != null)
            viewHolder.imgFeel.setImageResource(IOUtils.getId(workoutData.getFeel().toLowerCase(), R.drawable.class));
        else
            viewHolder.imgFeel.setImageDrawable(null);
        return convertView;
    }

    @Override
    public int getCount() {
        // Count tracks the stored list, so changes to it show after the adapter is notified.
        return mWorkoutDataArraylist.size();
    }

    static class ViewHolder {
        TextView txtEndurance;
        TextView txtFlexibility;
        TextView txtStrength;
        TextView txtTime;
        TextView txtDate;
        ImageView imgFeel;
    }
}
