/*
 * Binds quotes to list rows, showing each quote's note text, date and time from the list given to
 * the constructor. Rows are recycled through a ViewHolder kept in each view's tag, so view lookups
 * happen once per inflated row.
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
import android.widget.TextView;

import com.brivovan.ngu.R;
import com.brivovan.ngu.data.QuoteData;

import java.util.ArrayList;

public class QuoteAdapter extends ArrayAdapter<QuoteData> {

    private Context mContext;
    private int mResId;
    /**
     * This is the list handed to the ArrayAdapter superclass. getCount reports its size and
     * getView indexes it by position, so the rows follow its order.
     */
    private ArrayList<QuoteData> mQuoteDataArraylist;

    public QuoteAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull ArrayList<QuoteData> objects) {
        super(context, resource, objects);
        mContext = context;
        mResId = resource;
        mQuoteDataArraylist = objects;
    }


    @Override
    public @NonNull
    View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        ViewHolder viewHolder;
        View CView = convertView;

        // A row is inflated and its text views looked up only when no recycled view is given.
        // Otherwise the cached holder is reused.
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

        QuoteData quoteData = mQuoteDataArraylist.get(position);
        // The quote's note text fills the title view. The date goes into the view with id txtLike,
        // as bound above.
        viewHolder.txtName.setText(quoteData.getNote());
        viewHolder.txtTime.setText(quoteData.getTime());
        viewHolder.txtDate.setText(quoteData.getDate());

        return CView;
    }

    @Override
    public int getCount() {
        return mQuoteDataArraylist.size();
    }

    static class ViewHolder {
        TextView txtName;
        TextView txtDate;
        TextView txtTime;
    }
}
