/*
 * Collects a registration form, checks it, uploads the chosen profile photo and then posts the
 * registration, with an optional PayPal payment before the user is sent to the sign-in screen.
 * Control runs validation, then uploadImage, then registerAPI with the photo path the upload
 * returned, and then either straight to SignInActivity or through getPayment, onActivityResult and
 * updatePaymentStatus. These asynchronous steps share state: mSelectedImagePath set by
 * onImageChosen, mPlannerCode set by validatePlannerCode, and the user stored in AppSettings by
 * registerAPI, which updatePaymentStatus later reads. The spinner position sets the request flags
 * and also picks the branch taken after registration succeeds.
 */
package com.brivovan.ngu;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivovan.ngu.api.ApiClient;
import com.brivovan.ngu.api.ApiInterface;
import com.brivovan.ngu.api.FileUploadService;
import com.brivovan.ngu.api.request.PaymentStatusUpdateRequest;
import com.brivovan.ngu.api.request.PlannerCodeRequest;
import com.brivovan.ngu.api.request.RegisterRequest;
import com.brivovan.ngu.api.response.LoginResponse;
import com.brivovan.ngu.api.response.PhotoUploadResponse;
import com.brivovan.ngu.api.response.PlannerCodeResponse;
import com.brivovan.ngu.paypal.PayPalConfig;
import com.brivovan.ngu.utils.AppSettings;
import com.brivovan.ngu.utils.FileUtils;
import com.brivovan.ngu.utils.IOUtils;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.kbeanie.imagechooser.exceptions.ChooserException;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.io.File;
import java.math.BigDecimal;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, ImageChooserListener {

    // paypal request code
    public static final int PAYPAL_REQUEST_CODE = 123;
    /**
     * Built once for the class and passed to PayPal's PaymentActivity as the configuration extra
     * in getPayment.
     */
    private static PayPalConfiguration config = new PayPalConfiguration()
            .environment("live")
            .clientId("YOUR_PAYPAL_CLIENT_ID");
    private EditText mEdtFirstName;
    private EditText mEdtLastName;
    private EditText mEdtUserName;
    private EditText mEdtEmail;
    private EditText mEdtPassword;
    private EditText mEdtConfirmPassword;
    private EditText mEdtPhone;
    private EditText mEdtCompany;
    private EditText mEdtProfession;
    private Button mBtnDOB;
    private TextView mTxtPlannerCode;
    private Context mContext;
    private Spinner mSpnPlannerCodeChoice;
    private ImageView mImgProfilePic;
    private ImageChooserManager mImageChooserManager;
    private ImageChooserManager mImageCaptureManager;

    /**
     * Path of the small thumbnail of the chosen photo. It stays null until onImageChosen runs,
     * validation refuses to go on while it is empty, and uploadImage reads it to build the file
     * part.
     */
    private String mSelectedImagePath;
    private AppSettings mAppSettings;
    /**
     * Spinner positions compared in validation, registerAPI and onItemSelected. Position 0 is
     * never given a constant and counts as "no choice"; 1 needs a planner code, 2 leads to payment
     * after registering, and 3 sends the trial flag.
     */
    private int PAYMENT_YES = 1;
    private int PAYMENT_NO = 2;
    private int PAYMENT_TRAIL = 3;
    /**
     * Planner code the server accepted. It is written only by a successful validatePlannerCode and
     * is required when the spinner is at position 1.
     */
    private String mPlannerCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mContext = this;
        init();
    }

    /**
     * Binds the form views and makes this activity the spinner listener. It also creates two image
     * chooser managers with different request codes, so onActivityResult can hand each result back
     * to the manager that started it. Both managers report to this activity through
     * ImageChooserListener.
     */
    private void init() {
        mEdtFirstName = (EditText) findViewById(R.id.edtFirstName);
        mEdtLastName = (EditText) findViewById(R.id.edtLastName);
        mEdtUserName = (EditText) findViewById(R.id.edtUserName);
        mEdtEmail = (EditText) findViewById(R.id.edtEmail);
        mEdtPassword = (EditText) findViewById(R.id.edtPassword);
        mEdtConfirmPassword = (EditText) findViewById(R.id.edtConfirmPassword);
        mEdtPhone = (EditText) findViewById(R.id.edtPhone);
        mEdtCompany = (EditText) findViewById(R.id.edtCompany);
        mEdtProfession = (EditText) findViewById(R.id.edtProfession);
        mBtnDOB = (Button) findViewById(R.id.btnDOB);
        mTxtPlannerCode = (TextView) findViewById(R.id.txtPlannerCode);

        mSpnPlannerCodeChoice = (Spinner) findViewById(R.id.spnPlanerCode);
        mSpnPlannerCodeChoice.setOnItemSelectedListener(this);

        mImgProfilePic = (ImageView) findViewById(R.id.imgProfilePic);

        // 291: pick from gallery, 294: capture with camera
        mImageChooserManager = new ImageChooserManager(this,
                291);
        mImageChooserManager.setImageChooserListener(this);
        mImageCaptureManager = new ImageChooserManager(this,
                294);
        mImageCaptureManager.setImageChooserListener(this);
        mAppSettings = new AppSettings(mContext);
    }

    /**
     * Dispatches on the clicked view's id. Ids other than the three handled here are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnRegister) {
            validation();
        } else if (view.getId() == R.id.btnDOB) {
            Calendar myCalendar = Calendar.getInstance();
            DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Rebuilds the picked day as a Calendar so it can be compared with now. A date
                    // after now only shows a toast and leaves the button text unchanged.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, monthOfYear, dayOfMonth);
                    if (calendar.getTime().before(Calendar.getInstance().getTime())) {
                        // DatePicker months are zero-based, hence the +1. Parts are not
                        // zero-padded, so 5 March 1990 becomes "1990-3-5", and validation sends
                        // this button text as the date of birth.
                        mBtnDOB.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    } else {
                        IOUtils.showToast(mContext, "Please select valid date");
                    }
                }

            };
            DatePickerDialog dpDialog = new DatePickerDialog(this, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
            // Caps the picker at the current date so future dates cannot be picked in the dialog
            // itself.
            dpDialog.getDatePicker().setMaxDate(myCalendar.getTimeInMillis());
            dpDialog.show();
        } else if (view.getId() == R.id.imgProfilePic) {
            showImagePickerDialog();
        }
    }

    /**
     * Reads and trims every field, then checks them in a fixed order and stops at the first
     * failure, shown either as an error on that field or as a toast. The request is built and the
     * upload started only when every check passes. Passwords must match exactly after trimming.
     */
    private void validation() {
        String fname = mEdtFirstName.getText().toString().trim();
        String lname = mEdtLastName.getText().toString().trim();
        String userName = mEdtUserName.getText().toString().trim();
        String email = mEdtEmail.getText().toString().trim();
        String password = mEdtPassword.getText().toString().trim();
        String confPassword = mEdtConfirmPassword.getText().toString().trim();
        String phone = mEdtPhone.getText().toString().trim();
        String company = mEdtCompany.getText().toString().trim();
        String profession = mEdtProfession.getText().toString().trim();
        String dob = mBtnDOB.getText().toString().trim();

        if (TextUtils.isEmpty(fname)) {
            mEdtFirstName.setError("Please enter first name");
        } else if (TextUtils.isEmpty(lname)) {
            mEdtLastName.setError("Please enter last name");
        } else if (TextUtils.isEmpty(userName)) {
            mEdtUserName.setError("Please enter user name");
        } else if (TextUtils.isEmpty(email)) {
            mEdtEmail.setError("Please enter email");
        } else if (TextUtils.isEmpty(password)) {
            mEdtPassword.setError("Please enter password");
        } else if (TextUtils.isEmpty(confPassword)) {
            mEdtConfirmPassword.setError("Please enter confirm password");
        } else if (!password.equals(confPassword)) {
            IOUtils.showToast(mContext, "Password and confirm password not match");
        } else if (TextUtils.isEmpty(phone)) {
            mEdtPhone.setError("Please enter phone");
        } else if (TextUtils.isEmpty(dob)) {
            IOUtils.showToast(mContext, "Please select DOB");
        } else if (TextUtils.isEmpty(company)) {
            mEdtCompany.setError("Please enter company");
        } else if (TextUtils.isEmpty(profession)) {
            mEdtProfession.setError("Please enter profession");
        } else if (TextUtils.isEmpty(mSelectedImagePath)) {
            IOUtils.showToast(mContext, "Please select profile pic");
        } else if (mSpnPlannerCodeChoice.getSelectedItemPosition() == 0) {
            IOUtils.showToast(mContext, "Please select planer code");
        } else if (mSpnPlannerCodeChoice.getSelectedItemPosition() == 1 && TextUtils.isEmpty(mPlannerCode)) {
            IOUtils.showToast(mContext, "Please select valid planer code");
        } else {
            RegisterRequest registerRequest = new RegisterRequest();
            registerRequest.setFirstName(fname);
            registerRequest.setLastName(lname);
            registerRequest.setUserName(userName);
            registerRequest.setCompany(company);
            registerRequest.setContactNumber(phone);
            registerRequest.setDateOfBirth(dob);
            registerRequest.setEmail(email);
            registerRequest.setPassword(password);
            registerRequest.setProfession(profession);
            registerRequest.setDeviceType(2);
            // Maps the spinner to request flags: 1 sends the accepted code; 2 sends no code and no
            // trial, with payment handled after registration; 3 sends no code with trial set to 1.
            // Every branch sends payment status 0; updatePaymentStatus later sets 1 for position
            // 2.
            int pos = mSpnPlannerCodeChoice.getSelectedItemPosition();
            if (pos == PAYMENT_YES) {
                registerRequest.setPlannerCode(mPlannerCode);
                registerRequest.setIsTrial(0);
                registerRequest.setPaymetStatus(0);
            } else if (pos == PAYMENT_NO) {
                registerRequest.setPlannerCode(null);
                registerRequest.setIsTrial(0);
                registerRequest.setPaymetStatus(0);
            } else if (pos == PAYMENT_TRAIL) {
                registerRequest.setPlannerCode(null);
                registerRequest.setIsTrial(1);
                registerRequest.setPaymetStatus(0);
            }
            // The photo is uploaded first because registerAPI needs the photo path that the upload
            // response returns.
            uploadImage(registerRequest);
        }
    }

    /**
     * Posts the registration with a modal progress dialog. On a true result it stores the returned
     * customer data in AppSettings, which updatePaymentStatus relies on for the user id. It then
     * starts payment for position 2, or opens sign-in for any other position. A null body lands in
     * the catch and shows "Try Again".
     */
    private void registerAPI(RegisterRequest registerRequest) {
        final ProgressDialog progressDialog = ProgressDialog.show(mContext, "", "Register...");
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<LoginResponse> registerCall = apiService.getRegister(registerRequest);
        registerCall.enqueue(new Callback<LoginResponse>() {
            @Override

            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                progressDialog.dismiss();
                try {
                    if (response.body().isResult()) {
                        mAppSettings.setUser(response.body().getCustomerData());
                        // The spinner is read when the response arrives, not when the request was
                        // built.
                        if (mSpnPlannerCodeChoice.getSelectedItemPosition() == PAYMENT_NO) {
                            getPayment();
                        } else {
                            // Clears this activity and those below it in the task before opening
                            // sign-in, so Back does not return to the filled form.
                            finishAffinity();
                            startActivity(new Intent(mContext, SignInActivity.class));
                        }
                        IOUtils.showToast(mContext, response.body().getResponse());
                    } else {
                        IOUtils.showToast(mContext, response.body().getResponse());
                    }
                } catch (Exception e) {
                    IOUtils.showToast(mContext, "Try Again");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Network or conversion failure: the dialog is closed and the user can submit
                // again.
                t.printStackTrace();
                Log.d("test", "error");
                progressDialog.dismiss();
                IOUtils.showToast(mContext, "Try Again");
            }
        });
    }

    /**
     * Offers gallery or camera. Item 0 uses the gallery manager and any other item uses the camera
     * manager. choose() starts an external activity whose result comes back through
     * onActivityResult, and a ChooserException only shows a toast.
     */
    private void showImagePickerDialog() {
        final CharSequence[] options = {"Gallery", "Camera"};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Select Image");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();
                try {
                    if (item == 0) {
                        mImageChooserManager.choose();
                    } else {
                        mImageCaptureManager.choose();
                    }
                } catch (ChooserException e) {
                    IOUtils.showToast(mContext, "Try Again");
                    e.printStackTrace();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * For image results only RESULT_OK is handled; the data is passed to the manager that matches
     * the request code, and that manager then calls onImageChosen. A PayPal result with a
     * confirmation logs its JSON and marks the account paid on the server. If the confirmation is
     * null, nothing happens. A cancelled payment still goes to sign-in, because the account was
     * already registered.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 291) {
                mImageChooserManager.submit(requestCode, data);
            } else if (requestCode == 294) {
                mImageCaptureManager.submit(requestCode, data);
            } else if (requestCode == PAYPAL_REQUEST_CODE) {
                PaymentConfirmation confirm =
                        data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                if (confirm != null) {
                    try {
                        String paymentDetails = confirm.toJSONObject().toString();
                        Log.i("paymentExample", paymentDetails);
                        updatePaymentStatus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (resultCode == RESULT_CANCELED && requestCode == PAYPAL_REQUEST_CODE) {
            finishAffinity();
            startActivity(new Intent(mContext, SignInActivity.class));
        }
    }

    /**
     * Position 1 opens a dialog for the planner code. Apply with empty text sets an error and
     * keeps the dialog open, while non-empty text closes it and checks the code on the server.
     * Position 2 only shows a price notice, since payment is taken after registration. Positions 0
     * and 3 do nothing here.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        if (position == 0) {

        } else if (position == PAYMENT_YES) {
            final Dialog dialog = new Dialog(mContext);
            dialog.setTitle("Planner code:");
            dialog.setContentView(R.layout.dialog_planner_code);
            final EditText edtCode = (EditText) dialog.findViewById(R.id.edtCode);
            Button btnApply = (Button) dialog.findViewById(R.id.btnApply);
            btnApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String code = edtCode.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        edtCode.setError("Please enter valid code");
                    } else {
                        dialog.dismiss();
                        validatePlannerCode(code);
                    }
                }
            });
            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (position == PAYMENT_NO) {
            AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
            alert.setTitle("Pay");
            // This message is display text only; the amount actually charged comes from
            // PayPalConfig.AMOUNT in getPayment.
            alert.setMessage("Please pay $9.99 per year to use this application");
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
            alert.show();
        } else if (position == PAYMENT_TRAIL) {

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Asks the server whether the code is valid. On acceptance it stores the code and shows it on
     * screen. On rejection or network failure it resets the spinner to 0, so validation demands a
     * new choice. A null body goes to the catch and changes neither the spinner nor mPlannerCode.
     */
    private void validatePlannerCode(final String code) {
        final ProgressDialog progressDialog = ProgressDialog.show(mContext, "", "Register...");
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<PlannerCodeResponse> plannerCodeCall = apiService.validatePlannerCode(new PlannerCodeRequest(code));
        plannerCodeCall.enqueue(new Callback<PlannerCodeResponse>() {
            @Override

            public void onResponse(Call<PlannerCodeResponse> call, Response<PlannerCodeResponse> response) {
                progressDialog.dismiss();
                try {
                    if (response.body().isResult()) {
                        mPlannerCode = code;
                        mTxtPlannerCode.setText("Planner code applied: " + code);
                    } else {
                        mSpnPlannerCodeChoice.setSelection(0);
                    }
                    IOUtils.showToast(mContext, response.body().getResponse());
                } catch (Exception e) {
                    IOUtils.showToast(mContext, "Try Again");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<PlannerCodeResponse> call, Throwable t) {
                t.printStackTrace();
                Log.d("test", "error");
                progressDialog.dismiss();
                IOUtils.showToast(mContext, "Try Again");
                mSpnPlannerCodeChoice.setSelection(0);
            }
        });
    }

    /**
     * Left empty: a chooser error shows nothing, and mSelectedImagePath keeps whatever value it
     * had before.
     */
    @Override
    public void onError(String s) {

    }

    /**
     * Keeps the thumbnail path for validation and upload. The image view update goes through
     * runOnUiThread, so it runs on the main thread whatever thread delivers this callback.
     */
    @Override
    public void onImageChosen(final ChosenImage chosenImage) {
        mSelectedImagePath = chosenImage.getFileThumbnailSmall();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mImgProfilePic.setImageBitmap(BitmapFactory.decodeFile(mSelectedImagePath));
            }
        });
    }

    /**
     * Only the single-image callback is used; a batch of images is ignored.
     */
    @Override
    public void onImagesChosen(ChosenImages chosenImages) {

    }

    /**
     * Sends the photo as a multipart upload. On a response it copies the returned photo path into
     * the request and then calls registerAPI, so registration starts only after the upload
     * succeeds. A null body or missing photo leads to the catch, and the user is not registered.
     */
    private void uploadImage(final RegisterRequest registerRequest) {
        FileUploadService service =
                ApiClient.getClient().create(FileUploadService.class);
        final ProgressDialog progressDialog = ProgressDialog.show(mContext, "", "Uploading...");

        // create MultipartBody.Part using file request-body, file name and part name
        MultipartBody.Part body = null;
        // validation already refuses an empty path, so on the normal path a file part is always
        // built.
        if (!TextUtils.isEmpty(mSelectedImagePath)) {
            Uri uri = FileUtils.getUri(new File(mSelectedImagePath));
            body = prepareFilePart("profilePhoto", uri);
        }

        Call<PhotoUploadResponse> call = service.uploadMultipleFiles(body);

        call.enqueue(new Callback<PhotoUploadResponse>() {
            @Override
            public void onResponse(Call<PhotoUploadResponse> call, Response<PhotoUploadResponse> response) {
                progressDialog.dismiss();
                Log.v("Upload", "success");
                try {
                    String photoPath = response.body().getPhoto();
                    registerRequest.setPhoto(photoPath);
                    registerAPI(registerRequest);
                } catch (Exception e) {
                    IOUtils.showToast(mContext, "Try Again");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<PhotoUploadResponse> call, Throwable t) {
                t.printStackTrace();
                progressDialog.dismiss();
                IOUtils.showToast(mContext, "Try Again");
            }
        });
    }

    /**
     * Resolves the Uri back to a File and sends it under the given part name with the file's own
     * name. The media type is always declared as image/jpeg, whatever the file's actual format.
     */
    @NonNull
    private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) {
        // use the FileUtils to get the actual file by uri
        File file = FileUtils.getFile(this, fileUri);

        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("image/jpeg"),
                        file
                );

        // MultipartBody.Part is used to send also the actual file name
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    /**
     * The amount string from PayPalConfig is parsed into a BigDecimal, so a non-numeric value
     * throws here. The payment is in USD with the "sale" intent, and PAYPAL_REQUEST_CODE routes
     * the result back to onActivityResult.
     */
    private void getPayment() {
        String paymentAmount = PayPalConfig.AMOUNT;
        //Creating a paypalpayment
        PayPalPayment payment = new PayPalPayment(new BigDecimal(String.valueOf(paymentAmount)), "USD", "Planner code",
                "sale");
        //Creating Paypal Payment activity intent
        Intent intent = new Intent(this, PaymentActivity.class);
        //putting the paypal configuration to the intent
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", config);
        //Puting paypal payment to the intent
        intent.putExtra("com.paypal.android.sdk.payment", payment);
        //Starting the intent activity for result
        //the request code will be used on the method onActivityResult
        startActivityForResult(intent, PAYPAL_REQUEST_CODE);
    }

    /**
     * Reads the user id that registerAPI stored and sends status 1 as the paid marker, in place of
     * the 0 sent at registration. Only a true result moves on to sign-in; a false result leaves
     * the user on this screen with the server's message.
     */
    private void updatePaymentStatus() {
        final ProgressDialog progressDialog = ProgressDialog.show(mContext, "", "Loading...");
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        PaymentStatusUpdateRequest paymentStatusUpdateRequest=new PaymentStatusUpdateRequest();
        paymentStatusUpdateRequest.setUserId(mAppSettings.getUser().getId());
        paymentStatusUpdateRequest.setStatus(1);
        Call<LoginResponse> statusCall = apiService.paymentStatusUpdate(paymentStatusUpdateRequest);
        statusCall.enqueue(new Callback<LoginResponse>() {
            @Override

            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                progressDialog.dismiss();
                try {
                    if (response.body().isResult()) {
                        finishAffinity();
                        startActivity(new Intent(mContext, SignInActivity.class));
                    }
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
