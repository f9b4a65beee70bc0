/*
 * Lets the signed-in user post a new forum topic and shows the server's forum list, where a tap
 * opens a topic and a long press offers to delete it. onCreateView wires the views and starts
 * loadForum. save checks the two fields and passes a request to addForum, which reloads the list
 * when it succeeds. mListForum holds the list from the latest successful load, and the tap and
 * long-press handlers index into it by position. Every network call shows a blocking progress
 * dialog, runs asynchronously through Retrofit, and reports a network failure with a "Try Again"
 * toast.
 */
package com.brivovan.ngu.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.brivovan.ngu.R;
import com.brivovan.ngu.adapter.ForumAdapter;
import com.brivovan.ngu.api.ApiClient;
import com.brivovan.ngu.api.ApiInterface;
import com.brivovan.ngu.api.request.ForumAddCommentRequest;
import com.brivovan.ngu.api.request.ForumAddRequest;
import com.brivovan.ngu.api.request.ForumSearchRequest;
import com.brivovan.ngu.api.response.ForumCommentAddResponse;
import com.brivovan.ngu.api.response.ForumListResponse;
import com.brivovan.ngu.data.ForumData;
import com.brivovan.ngu.utils.AppSettings;
import com.brivovan.ngu.utils.IOUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForumAddNewFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private Context mContext;
    private Button mBtnSave;
    private EditText mEdtTitle, mEdtDescription;
    private AppSettings mAppSettings;
    private ListView mListView;
    /**
     * Replaced on each successful load and stays null until the first load succeeds; the adapter
     * is built from this same list, so list positions line up with its indexes.
     */
    private ArrayList<ForumData> mListForum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forum_add_new, container, false);
        // mContext must be set before loadForum runs, because the progress dialog and the toasts
        // use it.
        mContext = getActivity();
        mBtnSave = view.findViewById(R.id.btnSave);
        mBtnSave.setOnClickListener(this);

        mEdtTitle = view.findViewById(R.id.edtTitle);
        mEdtTitle.requestFocus();
        mEdtDescription = view.findViewById(R.id.edtDescription);
        mListView = view.findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        // Must be created before loadForum on the next line, which reads the current user's id
        // from it.
        mAppSettings = new AppSettings(getActivity());
        loadForum();
        return view;
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btnSave) {
            save();
        }

    }

    /**
     * Title is checked first, so when both fields are blank only the title shows an error and the
     * description error appears on the next press. Values are trimmed before the check, so input
     * of only spaces counts as empty and nothing is sent.
     */
    private void save() {
        String title = mEdtTitle.getText().toString().trim();
        String desc = mEdtDescription.getText().toString().trim();

        if (TextUtils.isEmpty(title)) {
            mEdtTitle.setError("Please enter title");
        } else if (TextUtils.isEmpty(desc)) {
            mEdtDescription.setError("Please enter description");
        } else {
            ForumAddRequest forumAddRequest = new ForumAddRequest();
            forumAddRequest.setUserId(mAppSettings.getUser().getId());
            forumAddRequest.setTitle(title);
            forumAddRequest.setDescription(desc);
            // The timestamp comes from the device clock in year-month-day hour:minute:second form.
            forumAddRequest.setDateTime(IOUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
            addForum(forumAddRequest);
        }

    }

    /**
     * On success it clears both fields and reloads the whole list from the server instead of
     * inserting the new topic locally. When the server answers with a false result, its message is
     * shown and the typed text is kept so the user can retry.
     */
    private void addForum(ForumAddRequest forumAddRequest) {
        final ProgressDialog progressDialog = ProgressDialog.show(mContext, "", "Adding...");
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<ForumCommentAddResponse> addCall = apiService.addForum(forumAddRequest);
        addCall.enqueue(new Callback<ForumCommentAddResponse>() {
            @Override
            public void onResponse(Call<ForumCommentAddResponse> call, Response<ForumCommentAddResponse> response) {
                progressDialog.dismiss();
                try {
                    // If body() is null, as Retrofit returns for a non-2xx reply, this throws
                    // inside the try and "Try Again" is shown.
                    if (response.body().isResult()) {
                        mEdtDescription.setText("");
                        mEdtTitle.setText("");
                        loadForum();
                    } else {
                        IOUtils.showToast(mContext, response.body().getResponse());
                    }
                } catch (Exception e) {
                    IOUtils.showToast(mContext, "Try Again");
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<ForumCommentAddResponse> call, Throwable t) {
                t.printStackTrace();
                progressDialog.dismiss();
                IOUtils.showToast(mContext, "Try Again");
            }
        });
    }

    /**
     * Asks for the forums of the current user id and swaps in a new adapter on success. A refusal
     * or any exception leaves the previous list and adapter in place.
     */
    private void loadForum() {
        final ProgressDialog progressDialog = ProgressDialog.show(mContext, "", "Loading...");
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        ForumSearchRequest forumSearchRequest = new ForumSearchRequest();
        forumSearchRequest.setUserId(mAppSettings.getUser().getId());
        Call<ForumListResponse> listCall = apiService.getForumList(forumSearchRequest);
        listCall.enqueue(new Callback<ForumListResponse>() {
            @Override
            public void onResponse(Call<ForumListResponse> call, Response<ForumListResponse> response) {
                progressDialog.dismiss();
                try {
                    if (response.body().isResult()) {
                        mListForum = response.body().getData();
                        mListView.setAdapter(new ForumAdapter(mContext, R.layout.item_forum, mListForum));
                    } else {
                        IOUtils.showToast(mContext, response.body().getResponse());
                    }
                } catch (Exception e) {
                    IOUtils.showToast(mContext, "Try Again");
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<ForumListResponse> call, Throwable t) {
                t.printStackTrace();
                progressDialog.dismiss();
                IOUtils.showToast(mContext, "Try Again");
            }
        });

    }

    /**
     * Unlike addForum, the server's message is toasted whether the result is true or false. On
     * success the list is reloaded so positions match the data again.
     */
    private void deleteForum(int id) {
        final ProgressDialog progressDialog = ProgressDialog.show(mContext, "", "Loading...");
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        ForumAddCommentRequest forumAddCommentRequest = new ForumAddCommentRequest();
        forumAddCommentRequest.setForumId(id);
        forumAddCommentRequest.setUserId(mAppSettings.getUser().getId());
        Call<ForumCommentAddResponse> deleteCall = apiService.deleteForum(forumAddCommentRequest);
        deleteCall.enqueue(new Callback<ForumCommentAddResponse>() {
            @Override
            public void onResponse(Call<ForumCommentAddResponse> call, Response<ForumCommentAddResponse> response) {
                progressDialog.dismiss();
                try {
                    if (response.body().isResult()) {
                        loadForum();
                    }
                    IOUtils.showToast(mContext, response.body().getResponse());
                } catch (Exception e) {
                    IOUtils.showToast(mContext, "Try Again");
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<ForumCommentAddResponse> call, Throwable t) {
                t.printStackTrace();
                progressDialog.dismiss();
                IOUtils.showToast(mContext, "Try Again");
            }
        });
    }


    /**
     * The item is passed as a Serializable under "NOTE", which is the key ForumsDetailsFragment
     * reads.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        Fragment fragment = new ForumsDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("NOTE", mListForum.get(position));
        fragment.setArguments(bundle);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // add rather than replace puts the details screen over this fragment inside flContent. The
        // back-stack entry lets Back return to the list.
        ft.add(R.id.flContent, fragment);
        ft.addToBackStack(null);
        ft.commit();


    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int pos, long l) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.delete);
        builder.setMessage(R.string.delete_message);
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteForum(mListForum.get(pos).getId());
            }
        });
        // Cancel does nothing beyond the dialog's own dismissal.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();



        // Returning true consumes the long press, so onItemClick does not also open the details
        // screen.
        return true;
    }
}
