/*
 * Binds forum comments to list rows, showing each commenter's name, the date and the comment text
 * from the list given to the constructor. Rows are recycled through a ViewHolder kept in each
 * view's tag.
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
import com.brivovan.ngu.data.ForumCommentData;

import java.util.ArrayList;

public class ForumCommentAdapter extends ArrayAdapter<ForumCommentData> {

    private Context mContext;
    private int mResId;
    /**
     * This is the list handed to the ArrayAdapter superclass. getCount reports its size and
     * getView indexes it by position, so it decides how many rows appear and in what order.
     */
    private ArrayList<ForumCommentData> mForumCommentDataArraylist;

    public ForumCommentAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull ArrayList<ForumCommentData> objects) {
        super(context, resource, objects);
        mContext = context;
        mResId = resource;
        mForumCommentDataArraylist = objects;

    }


    @Override
    public @NonNull
    View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        ViewHolder viewHolder;
        View CView = convertView;

        // A row is inflated and its three text views looked up only when no recycled view is
        // given. Otherwise the cached holder is reused.
        if (CView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            CView = layoutInflater.inflate(mResId, null);
            viewHolder = new ViewHolder();
            viewHolder.txtName          = CView.findViewById(R.id.txtName);
            viewHolder.txtComment          = CView.findViewById(R.id.txtComments);
            viewHolder.txtDate          = CView.findViewById(R.id.txtDate);
            CView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) CView.getTag();
        }

        ForumCommentData forumCommentData = mForumCommentDataArraylist.get(position);
        // Names are trimmed of surrounding whitespace before display. Dates and comment text are
        // shown as given.
        viewHolder.txtName.setText(forumCommentData.getUserName().trim());
        viewHolder.txtDate.setText(forumCommentData.getDateTime());
        viewHolder.txtComment.setText(forumCommentData.getComment());

        return CView;
    }

    @Override
    public int getCount() {
        return mForumCommentDataArraylist.size();
    }

    static class ViewHolder {
        TextView txtName;
        TextView txtDate;
        TextView txtComment;
    }
}
