/*
 * Binds notes to list rows with alternating colours and narrows them with a case-insensitive title
 * search. getCount and getView read filteredData, which starts as the constructor's list.
 * ItemFilter scans originalData, stores a new list of matches in filteredData and refreshes the
 * list. Each row shows the title, date and time.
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
import com.brivovan.ngu.data.NoteData;

import java.util.ArrayList;
import java.util.List;

public class NoteAdapter extends ArrayAdapter<NoteData> {

    private Context mContext;
    private int mResId;
    /**
     * Full note list that every filter pass searches. Only the constructor assigns it, so an empty
     * search shows every note again.
     */
    private ArrayList<NoteData> originalData = null;
    /**
     * Rows shown now. List positions index this list, not originalData, and it equals originalData
     * until a filter result replaces it.
     */
    private ArrayList<NoteData> filteredData = null;
    private ItemFilter mFilter = new ItemFilter();

    public NoteAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull ArrayList<NoteData> objects) {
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

        // The three text views are looked up only for a newly inflated row. Recycled rows reuse
        // the holder kept in their tag.
        if (CView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            CView = layoutInflater.inflate(mResId, null);
            viewHolder = new ViewHolder();
            viewHolder.txtName          = CView.findViewById(R.id.txtTitle);
            viewHolder.txtDate          = CView.findViewById(R.id.txtLike);
            viewHolder.txtTime          = CView.findViewById(R.id.txtTime);
            CView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) CView.getTag();
        }

        NoteData noteData = filteredData.get(position);
        viewHolder.txtName.setText(noteData.getTitle());
        viewHolder.txtTime.setText(noteData.getTime());
        viewHolder.txtDate.setText(noteData.getDate());

        // alternate row colours
        if (position%2 == 0){
            CView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            viewHolder.txtName.setTextColor(ContextCompat.getColor(mContext, R.color.gray_dark));
            viewHolder.txtTime.setTextColor(ContextCompat.getColor(mContext, R.color.gray_dark));
            viewHolder.txtDate.setTextColor(ContextCompat.getColor(mContext, R.color.gray_dark));
        }else {
            CView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.list_bg));
            viewHolder.txtName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewHolder.txtTime.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewHolder.txtDate.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }

        return CView;
    }

    static class ViewHolder {
        TextView txtName;
        TextView txtDate;
        TextView txtTime;
    }

    public ArrayList<NoteData> getFilteredData() {
        return filteredData;
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @NonNull
    @Override
    public Filter getFilter(){
        return  mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Case-insensitive substring match on the title, so "GYM" matches "Gym notes". An
            // empty constraint keeps all notes. The constraint must not be null.
            String filterString = constraint.toString().toLowerCase();
            Log.d("test", "filter:"+filterString);
            FilterResults results = new FilterResults();
            // Runs on the Filter worker thread, so it only reads originalData and builds its own
            // result list.
            final List<NoteData> list = originalData;

            int count = list.size();
            final ArrayList<NoteData> nlist = new ArrayList<>(count);
            String filterableString ;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i).getTitle();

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
            filteredData = (ArrayList<NoteData>) results.values;
            notifyDataSetChanged();
        }
    }

}
