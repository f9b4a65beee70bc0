/*
 * Binds forum posts to list rows and lets callers narrow them with a title search. getCount and
 * getView read filteredData, which starts as the same list as originalData. ItemFilter builds a
 * new list of matches from originalData, swaps it into filteredData and refreshes the list. Each
 * row shows the poster's name, the title, description and date, the comment and like counts, and
 * an avatar loaded by Universal Image Loader.
 */
package com.brivovan.ngu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.brivovan.ngu.R;
import com.brivovan.ngu.data.ForumData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ForumAdapter extends ArrayAdapter<ForumData> {

    private Context mContext;
    private int mResId;
    /**
     * Full list that every filter pass searches. Only the constructor assigns it, so an empty
     * search brings every post back.
     */
    private ArrayList<ForumData> originalData = null;
    /**
     * Rows are drawn from this list. It is the same list as originalData until the first filter
     * result replaces it.
     */
    private ArrayList<ForumData> filteredData = null;
    private ItemFilter mFilter = new ItemFilter();
    private final DisplayImageOptions options;

    public ForumAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull ArrayList<ForumData> objects) {
        super(context, resource, objects);
        mContext = context;
        mResId = resource;
        this.filteredData = objects;
        this.originalData = objects;

        // Avatars are cached in memory and on disk and respect EXIF orientation. They are decoded
        // as RGB_565, which uses two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }


    @Override
    public @NonNull
    View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        ViewHolder viewHolder;
        View CView = convertView;

        // A row is inflated and its views looked up only when no recycled view is given. The
        // holder stored in the tag lets recycled rows skip findViewById.
        if (CView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            CView = layoutInflater.inflate(mResId, null);
            viewHolder = new ViewHolder();

            viewHolder.imgAvtar        = CView.findViewById(R.id.imgAvtar);
            viewHolder.txtName          = CView.findViewById(R.id.txtName);
            viewHolder.txtTitle        = CView.findViewById(R.id.txtTitle);
            viewHolder.txtDate          = CView.findViewById(R.id.txtDate);
            viewHolder.txtComments          = CView.findViewById(R.id.txtComments);
            viewHolder.txtLikes          = CView.findViewById(R.id.txtLike);
            viewHolder.txtDescription = CView.findViewById(R.id.txtDescription);
            CView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) CView.getTag();
        }

        // The position indexes filteredData, so rows follow the current search rather than the
        // full list.
        ForumData forumData = filteredData.get(position);
        viewHolder.txtName.setText(forumData.getUserName().trim());
        viewHolder.txtTitle.setText(forumData.getTitle());
        viewHolder.txtDescription.setText(forumData.getDescription());
        viewHolder.txtDate.setText(forumData.getDateTime());
        // Appending "" turns the count into a String. If the count is an int, passing it straight
        // to setText would be read as a string resource id.
        viewHolder.txtComments.setText(forumData.getComments() + "");
        viewHolder.txtLikes.setText(forumData.getLikes() + "");
        // The avatar URL is a base prefix, taken from the ngu.image.url system property or a
        // built-in default, followed by the user's photo name.
        ImageLoader.getInstance().displayImage(System.getProperty("ngu.image.url", "http://app-backend.example/api/uimg/") + forumData.getUserPhoto(), viewHolder.imgAvtar, options);


        return CView;
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    static class ViewHolder {
        private CircleImageView imgAvtar;
        TextView txtName;
        TextView txtTitle;
        TextView txtDescription;
        TextView txtDate;
        TextView txtComments;
        TextView txtLikes;
    }

    public ArrayList<ForumData> getFilteredData() {
        return filteredData;
    }


    @NonNull
    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching is a case-insensitive substring test on the title: "RUN" becomes "run" and
            // matches a post titled "Morning Run". An empty constraint keeps every post, since any
            // string contains "". The constraint must not be null.
            String filterString = constraint.toString().toLowerCase();
            Log.d("test", "filter:" + filterString);
            FilterResults results = new FilterResults();
            final List<ForumData> list = originalData;

            int count = list.size();
            final ArrayList<ForumData> nlist = new ArrayList<>(count);

            String filterableString;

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
        protected void publishResults(CharSequence constraint, FilterResults
                results) {
            // Runs on the UI thread after the worker-thread filtering. Swapping in the match list
            // and notifying redraws only the matching posts.
            filteredData = (ArrayList<ForumData>) results.values;
            notifyDataSetChanged();
        }
    }
}
