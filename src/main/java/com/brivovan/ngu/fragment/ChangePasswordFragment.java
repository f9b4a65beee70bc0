/*
 * Lets the signed-in user change their password. onClick runs validation, which checks the three
 * fields in order. When all pass, it builds a RegisterRequest from the stored user's profile plus
 * the new and current passwords and hands it to registerAPI. registerAPI sends it through
 * updateProfile asynchronously behind a progress dialog. On a true result it replaces the stored
 * user with the returned data and pops this screen off the back stack; the server's message is
 * shown as a toast either way.
 */
package com.brivovan.ngu.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.brivovan.ngu.R;
import com.brivovan.ngu.api.ApiClient;
import com.brivovan.ngu.api.ApiInterface;
import com.brivovan.ngu.api.request.RegisterRequest;
import com.brivovan.ngu.api.response.LoginResponse;
import com.brivovan.ngu.utils.AppSettings;
import com.brivovan.ngu.utils.IOUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener {
    private Button mBtnChange;
    private EditText mEdtCurrentPassword, mEdtNewPassword, mEdtConfirmPassword;
    private Context mContext;
    private AppSettings mAppSettings;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        mBtnChange = view.findViewById(R.id.btnChange);
        mBtnChange.setOnClickListener(this);
        mEdtCurrentPassword = view.findViewById(R.id.edtCurrentPassword);
        mEdtNewPassword = view.findViewById(R.id.edtNewPassword);
        mEdtConfirmPassword = view.findViewById(R.id.edtConfirmPassword);
        mContext = getActivity();
        mAppSettings = new AppSettings(getActivity());
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnChange) {
            validation();
        }
    }

    private void validation() {

        // Inputs are trimmed, so a blank entry counts as empty and surrounding spaces are never
        // sent as part of a password.
        String currentPassword = mEdtCurrentPassword.getText().toString().trim();
        String newPassword = mEdtNewPassword.getText().toString().trim();
        String confirmPassword = mEdtConfirmPassword.getText().toString().trim();

        // Only the first failing check sets an error, so at most one field is flagged per tap.
        if (TextUtils.isEmpty(currentPassword)) {
            mEdtCurrentPassword.setError("Please enter current password");
        } else if (TextUtils.isEmpty(newPassword)) {
            mEdtNewPassword.setError("Please enter new password");
        } else if (TextUtils.isEmpty(confirmPassword)) {
            mEdtConfirmPassword.setError("Please enter confirm password");
        } else if (!confirmPassword.equals(newPassword)) {
            mEdtConfirmPassword.setError("Confirm password not match");
        } else {
            IOUtils.hideKeyboard(getActivity());
            // Id, user name, names and email are copied unchanged from the stored user, so only
            // the password fields carry new input.
            RegisterRequest registerRequest = new RegisterRequest();
            registerRequest.setId(mAppSettings.getUser().getId());
            registerRequest.setUserName(mAppSettings.getUser().getUserName());
            registerRequest.setFirstName(mAppSettings.getUser().getFirstName());
            registerRequest.setLastName(mAppSettings.getUser().getLastName());
            registerRequest.setEmail(mAppSettings.getUser().getEmail());
            registerRequest.setPassword(newPassword);
            // The current password goes in the old-password field next to the new one.
            registerRequest.setOldPassword(currentPassword);
            registerAPI(registerRequest);
        }
    }

    private void registerAPI(RegisterRequest registerRequest) {

        Log.d("test", "login request");
        // The dialog is dismissed in both onResponse and onFailure, so it closes however the call
        // ends.
        final ProgressDialog progressDialog = ProgressDialog.show(mContext, "", "Update...");
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<LoginResponse> updateCall = apiService.updateProfile(registerRequest);
        updateCall.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                progressDialog.dismiss();
                try {
                    // A missing body or any other exception in this block ends in the "Try Again"
                    // toast instead.
                    if (response.body().isResult()) {
                        // From now on mAppSettings.getUser() returns the copy from the response.
                        mAppSettings.setUser(response.body().getCustomerData());
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    // Also shown when the result is false, leaving the user on this screen to
                    // retry.
                    IOUtils.showToast(mContext, response.body().getResponse());
                } catch (Exception e) {
                    IOUtils.showToast(mContext, "Try Again");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                t.printStackTrace();
                Log.d("test", "error");
                progressDialog.dismiss();
                IOUtils.showToast(mContext, "Try Again");
            }
        });
    }
}
