/*
 * Shows one forum topic passed in through the arguments, lists its comments from the server, and
 * lets the user add a comment or like the topic. onCreateView fills the header from the ForumData
 * under "NOTE", loads the poster's avatar and starts loadComments. The send icon and the like
 * count both route through onClick. Every request uses mForumData's id, so all network actions
 * depend on the arguments having been supplied. Each call shows a progress dialog and reports
 * network or parsing failures as "Try Again".
 */
package com.brivovan.ngu.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovan.ngu.R;
import com.brivovan.ngu.adapter.ForumCommentAdapter;
import com.brivovan.ngu.api.ApiClient;
import com.brivovan.ngu.api.ApiInterface;
import com.brivovan.ngu.api.request.ForumAddCommentRequest;
import com.brivovan.ngu.api.request.ForumCommentsListRequest;
import com.brivovan.ngu.api.response.ForumCommentAddResponse;
import com.brivovan.ngu.api.response.ForumCommentsListResponse;
import com.brivovan.ngu.api.response.ForumLikeResponse;
import com.brivovan.ngu.data.ForumCommentData;
import com.brivovan.ngu.data.ForumData;
import com.brivovan.ngu.utils.AppSettings;
import com.brivovan.ngu.utils.IOUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForumsDetailsFragment extends Fragment implements View.OnClickListener {

    private Context mContext;
    private TextView mTxtComments, mTxtDescription, mTxtName, mTxtDate, mTxtTitle;
    private EditText mEdtCommentMessage;
    private ListView mListView;
    private ArrayList<ForumCommentData> mListComments;
    /**
     * Set only when arguments are present; it stays null otherwise.
     */
    private ForumData mForumData;
    private ImageView mImgSend;
    private AppSettings mAppSettings;
    private DisplayImageOptions options;
    private CircleImageView mImgProfile;
    private TextView mTxtLikes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forum_details, container, false);
        mContext = getActivity();
        mTxtName = view.findViewById(R.id.txtName);
        mTxtTitle = view.findViewById(R.id.txtTitle);
        mTxtDate = view.findViewById(R.id.txtDate);
        mTxtComments = view.findViewById(R.id.txtComments);
        mImgProfile = view.findViewById(R.id.imgAvtar);
        mTxtLikes = view.findViewById(R.id.txtLike);
        mTxtLikes.setOnClickListener(this);
        mTxtDescription = view.findViewById(R.id.txtDescription);
        mImgSend = view.findViewById(R.id.imgSend);
        mImgSend.setOnClickListener(this);
        mEdtCommentMessage = view.findViewById(R.id.edtCommentMessage);
        mListView = view.findViewById(R.id.listView);
        mAppSettings = new AppSettings(mContext);

        // Avatars are cached in memory and on disk and honour EXIF orientation. They decode as
        // RGB_565, which uses two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Without arguments the header stays empty and no comments load.
        if (getArguments() != null) {
            mForumData = (ForumData) getArguments().getSerializable("NOTE");
            mTxtName.setText(mForumData.getUserName().trim());
            mTxtTitle.setText(mForumData.getTitle());
            mTxtDescription.setText(mForumData.getDescription());
            mTxtDate.setText(mForumData.getDateTime());
            // Concatenating with an empty string turns the counts into text for setText.
            mTxtComments.setText("" + mForumData.getComments());
            mTxtLikes.setText("" + mForumData.getLikes());
            // The user's photo name is appended to the image base URL (ngu.image.url).
            ImageLoader.getInstance().displayImage(System.getProperty("ngu.image.url", "http://forum-images.example/api/uimg/") + mForumData.getUserPhoto(), mImgProfile, options);
            loadComments();

        }
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgSend) {
            // The comment is trimmed before the empty check, so input of only whitespace shows the
            // error and sends nothing.
            String comment = mEdtCommentMessage.getText().toString().trim();
            if (TextUtils.isEmpty(comment)) {
                mEdtCommentMessage.setError("Please enter comment");
            } else {
                addComment(comment);
            }

        } else if (view.getId() == R.id.txtLike) {
            likeForum();
        }
    }

    /**
     * Sends the forum id and the current user id. On success it puts the returned total into the
     * like label, and it toasts the server's message whether the result is true or false.
     */
    private void likeForum() {
        final ProgressDialog progressDialog = ProgressDialog.show(mContext, "", "Loading...");
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        ForumAddCommentRequest forumAddCommentRequest = new ForumAddCommentRequest();
        forumAddCommentRequest.setForumId(mForumData.getId());
        forumAddCommentRequest.setUserId(mAppSettings.getUser().getId());
        Call<ForumLikeResponse> likeCall = apiService.likeForum(forumAddCommentRequest);
        likeCall.enqueue(new Callback<ForumLikeResponse>() {
            @Override
            public void onResponse(Call<ForumLikeResponse> call, Response<ForumLikeResponse> response) {
                progressDialog.dismiss();
                try {
                    if (response.body().isResult()) {
                        mTxtLikes.setText(response.body().getTotalLikes());
                    }
                    IOUtils.showToast(mContext, response.body().getResponse());
                } catch (Exception e) {
                    IOUtils.showToast(mContext, "Try Again");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ForumLikeResponse> call, Throwable t) {
                t.printStackTrace();
                progressDialog.dismiss();
                IOUtils.showToast(mContext, "Try Again");
            }
        });
    }

    /**
     * The request carries the comment text, forum id and user id. On success it clears the input
     * and reloads the full comment list. On refusal it keeps the text so the user can send it
     * again.
     */
    private void addComment(String message) {
        final ProgressDialog progressDialog = ProgressDialog.show(mContext, "", "Adding...");
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        ForumAddCommentRequest forumAddCommentRequest = new ForumAddCommentRequest();
        forumAddCommentRequest.setComment(message);
        forumAddCommentRequest.setForumId(mForumData.getId());
        forumAddCommentRequest.setUserId(mAppSettings.getUser().getId());
        Call<ForumCommentAddResponse> commentCall = apiService.addForumComment(forumAddCommentRequest);
        commentCall.enqueue(new Callback<ForumCommentAddResponse>() {
            @Override
            public void onResponse(Call<ForumCommentAddResponse> call, Response<ForumCommentAddResponse> response) {
                progressDialog.dismiss();
                try {
                    if (response.body().isResult()) {
                        mEdtCommentMessage.setText("");
                        loadComments();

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
     * Fetches the comments for this topic and swaps in a new adapter on success; a refusal shows
     * the server's message.
     */
    private void loadComments() {
        final ProgressDialog progressDialog = ProgressDialog.show(mContext, "", "Loading...");
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        // The forum id is sent as text built from the number, so id 42 becomes "42".
        Call<ForumCommentsListResponse> commentsCall = apiService.getForumCommentsList(new ForumCommentsListRequest("" + mForumData.getId()));
        commentsCall.enqueue(new Callback<ForumCommentsListResponse>() {
            @Override
            public void onResponse(Call<ForumCommentsListResponse> call, Response<ForumCommentsListResponse> response) {
                progressDialog.dismiss();
                try {
                    // A null body throws inside the try and shows "Try Again", leaving the
                    // previous list in place.
                    if (response.body().isResult()) {
                        mListComments = response.body().getData();
                        mListView.setAdapter(new ForumCommentAdapter(mContext, R.layout.item_forum_comment, mListComments));
                    } else {
                        IOUtils.showToast(mContext, response.body().getResponse());
                    }
                } catch (Exception e) {
                    IOUtils.showToast(mContext, "Try Again");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ForumCommentsListResponse> call, Throwable t) {
                t.printStackTrace();
                progressDialog.dismiss();
                IOUtils.showToast(mContext, "Try Again");
            }
        });

    }

}
