/*
 * Shows people met today as rows of name, profession and number, striped by position, and narrows
 * them by a case-insensitive name search. The constructor points both originalData and
 * filteredData at the caller's list, and getView and getCount read only filteredData. ItemFilter
 * builds each result from originalData, so every search starts from the full list, and
 * publishResults swaps the visible list and redraws.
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
import android.widget.TextView;

import com.brivovan.ngu.R;
import com.brivovan.ngu.data.WhoIMetTodayData;

import java.util.ArrayList;
import java.util.List;

public class WhoIMetTodayAdapter extends ArrayAdapter<WhoIMetTodayData> {

    private Context mContext;
    /**
     * Layout resource inflated for each new row in getView.
     */
    private int mResId;

    /**
     * Source that every filter pass scans; it is set only in the constructor.
     */
    private ArrayList<WhoIMetTodayData> originalData = null;
    /**
     * List the rows are drawn from; it starts as the same object as originalData and is replaced
     * on each publishResults.
     */
    private ArrayList<WhoIMetTodayData> filteredData = null;
    private ItemFilter mFilter = new ItemFilter();

    public WhoIMetTodayAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull ArrayList<WhoIMetTodayData> objects) {
        super(context, resource, objects);
        mContext = context;
        mResId = resource;
        filteredData = objects;
        this.originalData = objects;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A row is inflated only when the ListView has none to recycle, and it is built
            // without attaching to parent.
            convertView = layoutInflater.inflate(mResId, null);
            viewHolder = new ViewHolder();

            viewHolder.txtName = convertView.findViewById(R.id.txtName);
            viewHolder.txtProfession = convertView.findViewById(R.id.txtProfession);
            viewHolder.txtNumber = convertView.findViewById(R.id.txtNumber);

            // Storing the holder as the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // position indexes the filtered list, so it must stay below getCount().
        WhoIMetTodayData whoIMetTodayData = filteredData.get(position);

        viewHolder.txtName.setText(whoIMetTodayData.getName());
        viewHolder.txtNumber.setText(whoIMetTodayData.getNumber());
        viewHolder.txtProfession.setText(whoIMetTodayData.getProfession());
        // Even positions (0, 2, …) get a white background with dark gray text and odd ones get
        // list_bg with white text. Both branches set every color because a recycled row keeps
        // whatever it had before. Stripes follow the filtered order, so after a search the first
        // match is white.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            viewHolder.txtName.setTextColor(ContextCompat.getColor(mContext, R.color.gray_dark));
            viewHolder.txtNumber.setTextColor(ContextCompat.getColor(mContext, R.color.gray_dark));
            viewHolder.txtProfession.setTextColor(ContextCompat.getColor(mContext, R.color.gray_dark));
        } else {
            convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.list_bg));
            viewHolder.txtName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewHolder.txtNumber.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewHolder.txtProfession.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // Counting filteredData makes the ListView ask only for matching rows.
        return filteredData.size();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    static class ViewHolder {
        TextView txtName;
        TextView txtNumber;
        TextView txtProfession;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Both sides are lowercased, so "an" matches "Dana" and "ANNA". An empty constraint
            // matches every name, which restores the full list.
            String filterString = constraint.toString().toLowerCase();
            Log.d("test", "filter:" + filterString);

            FilterResults results = new FilterResults();

            // Scanning originalData rather than filteredData means typing "a" and then "ab"
            // re-checks every entry.
            final List<WhoIMetTodayData> list = originalData;

            int count = list.size();
            final ArrayList<WhoIMetTodayData> nlist = new ArrayList<>(count);

            String filterableString;

            for (int i = 0; i < count; i++) {
                // Only the name is searched; profession and number never affect a match.
                filterableString = list.get(i).getName();
                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }


        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after performFiltering. Only the visible list is replaced, and
            // originalData stays whole for later searches.
            filteredData = (ArrayList<WhoIMetTodayData>) results.values;
            notifyDataSetChanged();
        }

    }

    /**
     * Returns the list currently shown itself, not a copy.
     */
    public ArrayList<WhoIMetTodayData> getFilterData() {
        return filteredData;
    }
}
