/*
 * Sign-in screen: it checks that email and password are not empty and then posts them to the login
 * API. On success it stores the returned customer data in AppSettings, opens the dashboard and
 * closes itself. The register button leads to PayMessageActivity and the forgot-password button
 * leads to ForgotPasswordActivity.
 */
package com.brivovan.ngu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.brivovan.ngu.api.ApiClient;
import com.brivovan.ngu.api.ApiInterface;
import com.brivovan.ngu.api.request.LoginRequest;
import com.brivovan.ngu.api.response.LoginResponse;
import com.brivovan.ngu.utils.AppSettings;
import com.brivovan.ngu.utils.IOUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignInActivity extends AppCompatActivity implements View.OnClickListener {

    private Context mContext;
    private EditText mEdtEmail;
    private EditText mEdtPassword;
    private AppSettings mAppSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        mContext = this;
        mEdtEmail = findViewById(R.id.edtEmail);
        mEdtPassword = findViewById(R.id.edtPassword);
        mAppSettings = new AppSettings(mContext);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; email and password are read and trimmed only for
        // the sign-in button.
        if (view.getId() == R.id.btnRegister) {
            startActivity(new Intent(mContext, PayMessageActivity.class));
        } else if (view.getId() == R.id.btnForgotPassword) {
            startActivity(new Intent(mContext, ForgotPasswordActivity.class));
        } else if (view.getId() == R.id.btnSignIn) {
            String email = mEdtEmail.getText().toString().trim();
            String password = mEdtPassword.getText().toString().trim();

            if (TextUtils.isEmpty(email)) {
                mEdtEmail.setError("Please enter email id");
            } else if (TextUtils.isEmpty(password)) {
                mEdtPassword.setError("Please enter password");
            } else {
                Login(email, password);
            }
        }
    }

    /**
     * Sends the credentials asynchronously behind a modal progress dialog. Both callbacks close
     * the dialog before doing anything else, so it is never left on screen.
     */
    private void Login(String email, String password) {
        final ProgressDialog progressDialog = ProgressDialog.show(mContext, "", "Login...");
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<LoginResponse> loginCall = apiService.getLogin(new LoginRequest(email, password));
        loginCall.enqueue(new Callback<LoginResponse>() {
            @Override

            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                progressDialog.dismiss();
                // body is null for unsuccessful HTTP responses
                if (response.body() == null) {
                    IOUtils.showToast(mContext, "Please try again");
                    return;
                }
                // A false result keeps the user here and shows the server's message in a snackbar
                // anchored to the email field.
                if (response.body().isResult()) {
                    mAppSettings.setUser(response.body().getCustomerData());
                    startActivity(new Intent(mContext, DashboardActivity.class));
                    // Finishing here means Back from the dashboard does not return to the sign-in
                    // form.
                    finish();
                } else {
                    IOUtils.showSnackBar(mEdtEmail, response.body().getResponse());
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                Log.d("test", "error");
                t.printStackTrace();
                progressDialog.dismiss();
                IOUtils.showToast(mContext, "Please try again");
            }
        });
    }
}
