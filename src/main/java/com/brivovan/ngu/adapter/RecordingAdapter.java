/*
 * Binds recordings to list rows with alternating colours and narrows them with a case-insensitive
 * name search. getCount and getView read filteredData, which starts as the constructor's list.
 * ItemFilter scans originalData, stores a new list of matches in filteredData and refreshes the
 * list. Each row shows the name, date and duration text.
 */
package com.brivovan.ngu.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovan.ngu.R;
import com.brivovan.ngu.data.RecordingData;

import java.util.ArrayList;
import java.util.List;

public class RecordingAdapter extends ArrayAdapter<RecordingData> implements Filterable {

    private Context mContext;
    private int mResId;
    /**
     * Full list that every filter pass searches. Only the constructor assigns it, so an empty
     * search shows all recordings again.
     */
    private ArrayList<RecordingData> originalData = null;
    /**
     * Rows shown now. List positions index this list, not originalData, and getFilteredData
     * exposes it.
     */
    private ArrayList<RecordingData> filteredData = null;
    private ItemFilter mFilter = new ItemFilter();

    public RecordingAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull ArrayList<RecordingData> objects) {
        super(context, resource, objects);
        mContext = context;
        mResId = resource;
        this.filteredData = objects;
        this.originalData = objects;
    }


    @Override
    public @NonNull
    View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        ViewHolder viewHolder;
        View CView = convertView;

        // The row's views are looked up only for a newly inflated row. Recycled rows reuse the
        // holder kept in their tag.
        if (CView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            CView = layoutInflater.inflate(mResId, null);
            viewHolder = new ViewHolder();
            viewHolder.txtName           = CView.findViewById(R.id.txtTitle);
            viewHolder.txtDate           = CView.findViewById(R.id.txtLike);
            viewHolder.txtDuration       = CView.findViewById(R.id.txtComments);
            viewHolder.imgPlay           = CView.findViewById(R.id.imgPlay);
            CView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) CView.getTag();
        }

        RecordingData recordingData = filteredData.get(position);
        viewHolder.txtName.setText(recordingData.getName());
        // The duration view, whose id is txtComments, shows the recording's time value.
        viewHolder.txtDuration.setText(recordingData.getTime());
        viewHolder.txtDate.setText(recordingData.getDate());

        // alternate row colours
        if (position%2 == 0){
            CView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            viewHolder.txtName.setTextColor(ContextCompat.getColor(mContext, R.color.gray_dark));
            viewHolder.txtDate.setTextColor(ContextCompat.getColor(mContext, R.color.gray_dark));
            viewHolder.txtDuration.setTextColor(ContextCompat.getColor(mContext, R.color.gray_dark));
        }else {
            CView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.list_bg));
            viewHolder.txtName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewHolder.txtDate.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewHolder.txtDuration.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }

        return CView;
    }

    static class ViewHolder {
        TextView txtName;
        TextView txtDate;
        ImageView imgPlay;
        TextView txtDuration;
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    public ArrayList<RecordingData> getFilteredData() {
        return filteredData;
    }

    @NonNull
    @Override
    public Filter getFilter(){
        return  mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Case-insensitive substring match on the name, so "VOICE" matches "Voice memo 3". An
            // empty constraint keeps every recording. The constraint must not be null.
            String filterString = constraint.toString().toLowerCase();
            Log.d("test", "filter:"+filterString);
            FilterResults results = new FilterResults();
            // Runs on the Filter worker thread, so it only reads originalData and fills a separate
            // result list.
            final List<RecordingData> list = originalData;

            int count = list.size();
            final ArrayList<RecordingData> nlist = new ArrayList<>(count);
            String filterableString ;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i).getName();

                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. Swapping in the matches and notifying redraws the rows and
            // re-stripes them by their new positions.
            filteredData = (ArrayList<RecordingData>) results.values;
            notifyDataSetChanged();
        }
    }

}
