/*
 * Shows the signed-in user's stored quotes one at a time in a card and lets the user page through,
 * add, edit and delete them. Each loadQuote call queries the user's quotes again, newest first,
 * and shows the entry at pos, or hides the card when pos is outside the list. Swipes on the card
 * move pos and reload. onResume reloads whenever the fragment returns to the foreground, and the
 * options dialog acts on the entry at pos. Adding and editing open DailyQuotesAddFragment on top
 * of this one in the flContent container.
 */
package com.brivovan.ngu.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovan.ngu.R;
import com.brivovan.ngu.data.QuoteData;
import com.brivovan.ngu.utils.AppSettings;
import com.brivovan.ngu.utils.IOUtils;
import com.brivovan.ngu.view.OnSwipeTouchListener;

import java.util.ArrayList;

public class DailyQuotesFragment extends Fragment implements View.OnClickListener {
    private Context mContext;
    private TextView mTxtTime;
    private TextView mTxtDate;
    private TextView mTxtQuote;
    private RelativeLayout mRLQuotes;
    private ImageView mImgMore;

    /**
     * Replaced with a fresh query result on every loadQuote call, so it reflects deletions made
     * elsewhere; pos indexes into it.
     */
    private ArrayList<QuoteData> mQuoteArrayList;
    private AppSettings mAppSettings;

    /**
     * Index of the shown quote in newest-first order, so 0 is the most recent; it is kept across
     * reloads and reset to 0 only after a delete.
     */
    private int pos = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_quotes, container, false);

        mContext = getActivity();

        mAppSettings = new AppSettings(mContext);
        Button btnAddNote = view.findViewById(R.id.btnAddNew);
        btnAddNote.setOnClickListener(this);

        mTxtTime = view.findViewById(R.id.txtTime);
        mTxtDate = view.findViewById(R.id.txtLike);
        mTxtQuote = view.findViewById(R.id.txtNote);
        mTxtQuote.setMovementMethod(new ScrollingMovementMethod());

        mImgMore = view.findViewById(R.id.imgMore);
        mImgMore.setOnClickListener(this);

        mRLQuotes = view.findViewById(R.id.rlQuote);
        mRLQuotes.setOnTouchListener(new OnSwipeTouchListener(mContext) {
            public void onSwipeTop() {
            }

            // A right swipe steps back toward newer quotes and stops at index 0.
            public void onSwipeRight() {
                if (mQuoteArrayList.size() > 0 && pos > 0) {
                    pos--;
                    loadQuote();
                }
            }

            // A left swipe steps to older quotes; with 3 quotes pos can reach 2 but not 3, since 3
            // - 1 > 2 is false.
            public void onSwipeLeft() {
                if (mQuoteArrayList.size() - 1 > pos) {
                    pos++;
                    loadQuote();
                }

            }

            public void onSwipeBottom() {
            }

        });

        return view;

    }


    @Override
    public void onResume() {
        super.onResume();
        loadQuote();
    }


    private void loadQuote() {
        // Filters on the current user's id, turned into a string for the query argument, and
        // orders by descending id so the newest record is index 0.
        mQuoteArrayList = (ArrayList<QuoteData>) QuoteData.find(QuoteData.class, "user_Id = ? ORDER BY id DESC", "" + mAppSettings.getUser().getId());

        Log.d("test", "size:" + mQuoteArrayList.size());
        Log.d("test", "pos:" + pos);

        // If the list has shrunk, for example pos 2 when only 2 quotes remain, nothing is read and
        // the card is hidden instead of indexing past the end.
        if (mQuoteArrayList.size() > pos && pos >= 0) {
            mRLQuotes.setVisibility(View.VISIBLE);
            QuoteData quoteData = mQuoteArrayList.get(pos);
            mTxtQuote.setText(quoteData.getNote());
            mTxtTime.setText(quoteData.getTime());
            mTxtDate.setText(quoteData.getDate());
        } else {
            mRLQuotes.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAddNew) {
            Fragment fragment = new DailyQuotesAddFragment();
            android.support.v4.app.FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            // The add screen is layered over this fragment rather than replacing it, and the back
            // stack entry lets Back remove it.
            ft.add(R.id.flContent, fragment);
            ft.addToBackStack(null);
            ft.commit();
        } else if (v.getId() == R.id.imgMore) {
            showMore();
        }
    }


    private void showMore() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.delete);
        builder.setMessage(R.string.delete_message);
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int i) {
                // Deletes the record currently displayed, then reloads from index 0 so pos never
                // points past the shorter list; an empty list hides the card.
                mQuoteArrayList.get(pos).delete();
                IOUtils.showToast(mContext, getString(R.string.message_delete));
                pos = 0;
                loadQuote();
            }

        });


        builder.setNeutralButton("Edit", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int i) {
                Fragment fragment = new DailyQuotesAddFragment();
                Bundle bundle = new Bundle();
                // The quote being edited is handed to the add screen whole, as a Serializable
                // under the key NOTE.
                bundle.putSerializable("NOTE", mQuoteArrayList.get(pos));
                fragment.setArguments(bundle);

                android.support.v4.app.FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.add(R.id.flContent, fragment);
                ft.addToBackStack(null);
                ft.commit();
            }

        });

        // Cancel closes the dialog and changes nothing.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int i) {

            }

        });

        builder.show();
    }

}
