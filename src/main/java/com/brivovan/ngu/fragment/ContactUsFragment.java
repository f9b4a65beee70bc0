/*
 * Sends a subject and message from the signed-in user to the server. onClick trims and checks both
 * fields in order, flagging the first empty one. When both are filled, addContactUs builds a
 * ContactUsRequest with the user's id and sends it through contactUs asynchronously behind a
 * progress dialog. On a true result the fragment is popped off the back stack, and the server's
 * text is shown as a toast whether the result is true or false. The response type
 * ForumCommentAddResponse is reused here, and only its result flag and message are read.
 */
package com.brivovan.ngu.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.brivovan.ngu.R;
import com.brivovan.ngu.api.ApiClient;
import com.brivovan.ngu.api.ApiInterface;
import com.brivovan.ngu.api.request.ContactUsRequest;
import com.brivovan.ngu.api.response.ForumCommentAddResponse;
import com.brivovan.ngu.utils.AppSettings;
import com.brivovan.ngu.utils.IOUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactUsFragment extends Fragment implements View.OnClickListener {

    private EditText mEdtSubject, mEdtMessage;
    private Button mBtnSave;
    private Context mContext;
    private AppSettings mAppSettings;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_us,container, false);
        mBtnSave = view.findViewById(R.id.btnSave);
        mBtnSave.setOnClickListener(this);
        mContext = getActivity();
        mAppSettings = new AppSettings(mContext);
        mEdtSubject = view.findViewById(R.id.edtSubject);
        mEdtMessage = view.findViewById(R.id.edtMessage);
        return view;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btnSave){
            String subject = mEdtSubject.getText().toString().trim();
            String message = mEdtMessage.getText().toString().trim();
            // Subject is checked before message, so only one error shows per tap.
            if(TextUtils.isEmpty(subject)){
                mEdtSubject.setError("Please enter subject");
            }else if(TextUtils.isEmpty(message)){
                mEdtMessage.setError("Please enter message");
            }else{
                addContactUs(subject,message);
            }
        }
    }

    private void addContactUs(String subject, String message) {
        final ProgressDialog progressDialog = ProgressDialog.show(mContext,"", "Sending...");
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        ContactUsRequest contactUsRequest = new ContactUsRequest();
        // The user id comes from the stored login and is not shown on screen.
        contactUsRequest.setUserId(mAppSettings.getUser().getId());
        contactUsRequest.setMessage(message);
        contactUsRequest.setSubject(subject);
        Call<ForumCommentAddResponse> contactCall = apiService.contactUs(contactUsRequest);
        contactCall.enqueue(new Callback<ForumCommentAddResponse>() {
            @Override
            public void onResponse(Call<ForumCommentAddResponse> call, Response<ForumCommentAddResponse> response) {
                progressDialog.dismiss();
                try {
                    // A null body throws inside this try and falls into the "Try Again" toast.
                    if(response.body().isResult()){
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    // Reached for false results too, so the user stays on the form with the
                    // server's message.
                    IOUtils.showToast(mContext,response.body().getResponse());
                } catch (Exception e) {
                    IOUtils.showToast(mContext, "Try Again");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ForumCommentAddResponse> call, Throwable t) {
                // Network or conversion failures land here; the dialog is closed before the toast.
                t.printStackTrace();
                progressDialog.dismiss();
                IOUtils.showToast(mContext, "Try Again");
            }
        });
    }
}
