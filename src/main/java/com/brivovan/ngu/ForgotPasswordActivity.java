/*
 * Sends the trimmed email to the forgot-password endpoint and reports the server's reply. onClick
 * checks that the field is not empty, then forgotPassword shows a blocking progress dialog and
 * enqueues the Retrofit call. Retrofit delivers the callback on the main thread, and each path
 * dismisses the dialog before it shows a toast. The screen closes only when the reply's result
 * flag is true.
 */
package com.brivovan.ngu;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brivovan.ngu.api.ApiClient;
import com.brivovan.ngu.api.ApiInterface;
import com.brivovan.ngu.api.request.ForgotPasswordRequest;
import com.brivovan.ngu.api.response.LoginResponse;
import com.brivovan.ngu.utils.IOUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the entered email to User/ForgotPassword and shows the server's message.
 */
public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private Context mContext;
    private EditText mEdtEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        mContext = this;
        mEdtEmail = findViewById(R.id.edtEmail);

        Button btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSubmit) {
            // Trimming first means an entry of only spaces counts as empty and never reaches the
            // server.
            String email = mEdtEmail.getText().toString().trim();
            if (TextUtils.isEmpty(email)) {
                mEdtEmail.setError("Please enter email id");
            } else {
                forgotPassword(email);
            }
        }
    }

    private void forgotPassword(String email) {
        // The dialog stays up until one of the two callbacks dismisses it, so the user cannot
        // submit twice while a request is pending.
        final ProgressDialog progressDialog = ProgressDialog.show(mContext, "", "Please wait...");
        // getClient builds a new Retrofit instance on each call and reads the base URL at that
        // moment.
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<LoginResponse> forgotPasswordCall = apiService.getForgotPassword(new ForgotPasswordRequest(email));
        forgotPasswordCall.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                progressDialog.dismiss();
                // body is null for unsuccessful HTTP responses
                if (response.body() == null) {
                    IOUtils.showToast(mContext, "Please try again");
                    return;
                }
                IOUtils.showToast(mContext, response.body().getResponse());
                // A false result leaves the screen open so the user can correct the email after
                // reading the server's message.
                if (response.body().isResult()) {
                    finish();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                Log.d("test", "error");
                t.printStackTrace();
                progressDialog.dismiss();
                // Network errors and unparseable replies both end here with the same toast as an
                // empty body.
                IOUtils.showToast(mContext, "Please try again");
            }
        });
    }
}
