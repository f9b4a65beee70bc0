/*
 * Binds nutrition entries to list rows. Each row shows a title, a date and an image chosen from
 * the entry's feeling. The rows come from the list given to the constructor and are recycled
 * through a ViewHolder kept in each view's tag.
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
import com.brivovan.ngu.data.NutritionData;
import com.brivovan.ngu.utils.IOUtils;

import java.util.ArrayList;

public class NutritionAdapter extends ArrayAdapter<NutritionData> {

    private Context mContext;
    private int mResId;
    /**
     * This is the list handed to the ArrayAdapter superclass. getCount reports its size and
     * getView indexes it by position.
     */
    private ArrayList<NutritionData> mNutritionDataArraylist;

    public NutritionAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull ArrayList<NutritionData> objects) {
        super(context, resource, objects);
        mContext = context;
        mResId = resource;
        mNutritionDataArraylist = objects;

    }


    @Override
    public @NonNull
    View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        ViewHolder viewHolder;
        View CView = convertView;

        // A row is inflated and its title, date and image views looked up only when no recycled
        // view is given. Otherwise the cached holder is reused.
        if (CView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            CView = layoutInflater.inflate(mResId, null);
            viewHolder = new ViewHolder();
            viewHolder.txtName          = CView.findViewById(R.id.txtTitle);
            viewHolder.txtDate          = CView.findViewById(R.id.txtDate);
            viewHolder.imgFeel          = CView.findViewById(R.id.imgFeel);
            CView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) CView.getTag();
        }

        NutritionData nutritionData = mNutritionDataArraylist.get(position);
        viewHolder.txtName.setText(nutritionData.getTitle());
        viewHolder.txtDate.setText(nutritionData.getDate());
        // drawable named after the feeling
        viewHolder.imgFeel.setImageResource(IOUtils.getId(nutritionData.getFeel().toLowerCase(), R.drawable.class));

        return CView;
    }


    @Override
    public int getCount() {
        return mNutritionDataArraylist.size();
    }


    static class ViewHolder {
        TextView txtName;
        TextView txtDate;
        ImageView imgFeel;
    }
}
