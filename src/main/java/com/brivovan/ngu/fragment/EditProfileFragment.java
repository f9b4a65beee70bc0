/*
 * Lets the signed-in user edit their stored profile, pick a new photo and send the result to the
 * server. The form is filled from the customer record held by AppSettings, and the photo is loaded
 * from a base image address plus the stored photo name. On save, validation checks the fields and
 * builds a RegisterRequest. If a photo was chosen since the screen opened, uploadImage sends it
 * first and passes the returned photo name on to updateProfile; otherwise updateProfile is called
 * directly. A successful update replaces the stored customer record and pops this fragment off the
 * back stack, while photo picks come back through onActivityResult and onImageChosen.
 */
package com.brivovan.ngu.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import com.brivovan.ngu.R;
import com.brivovan.ngu.api.ApiClient;
import com.brivovan.ngu.api.ApiInterface;
import com.brivovan.ngu.api.FileUploadService;
import com.brivovan.ngu.api.request.RegisterRequest;
import com.brivovan.ngu.api.response.LoginResponse;
import com.brivovan.ngu.api.response.PhotoUploadResponse;
import com.brivovan.ngu.data.CustomerData;
import com.brivovan.ngu.utils.AppSettings;
import com.brivovan.ngu.utils.FileUtils;
import com.brivovan.ngu.utils.IOUtils;
import com.google.gson.Gson;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.kbeanie.imagechooser.exceptions.ChooserException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileFragment extends Fragment implements View.OnClickListener, ImageChooserListener {

    private Context mContext;
    private EditText mEdtFirstName;
    private EditText mEdtLastName;
    private EditText mEdtPhone;
    private EditText mEdtProfession;
    private EditText mEdtCompany;
    private Button mBtnSave;
    private Button mBtnDOB;
    private ImageView mImgProfilePic;

    private AppSettings mAppSettings;
    private CustomerData mCustomerData;
    /**
     * Path of the small thumbnail of the last chosen image; this thumbnail, not the full image, is
     * the file that gets uploaded.
     */
    private String mSelectedImagePath;

    /**
     * The number passed to each manager's constructor is also the request code matched in
     * onActivityResult, so the two must stay in step.
     */
    private ImageChooserManager mImageChooserManager;
    private ImageChooserManager mImageCaptureManager;

    private DisplayImageOptions options;
    /**
     * Set once an image is chosen and never cleared here; it decides whether saving uploads a
     * photo first.
     */
    private boolean isImageChanged = false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        mContext = getActivity();

        mEdtFirstName = view.findViewById(R.id.edtFirstName);
        mEdtLastName = view.findViewById(R.id.edtLastName);
        mEdtPhone = view.findViewById(R.id.edtPhone);
        mEdtCompany = view.findViewById(R.id.edtCompany);
        mEdtProfession = view.findViewById(R.id.edtProfession);
        mImgProfilePic = view.findViewById(R.id.imgProfilePic);
        mImgProfilePic.setOnClickListener(this);

        mImageChooserManager = new ImageChooserManager(this, 291);
        mImageChooserManager.setImageChooserListener(this);

        mImageCaptureManager = new ImageChooserManager(this, 294);
        mImageCaptureManager.setImageChooserListener(this);

        mBtnDOB = view.findViewById(R.id.btnDOB);
        mBtnDOB.setOnClickListener(this);

        mBtnSave = view.findViewById(R.id.btnSave);
        mBtnSave.setOnClickListener(this);

        mAppSettings = new AppSettings(mContext);

        mCustomerData = mAppSettings.getUser();

        // Rounded display with radius 100, cached in memory and on disk, decoded as RGB_565, which
        // uses 2 bytes per pixel instead of 4 to cut memory use.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(100))
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        setData();
        return view;
    }

    private void setData() {
        mEdtFirstName.setText(mCustomerData.getFirstName());
        mEdtLastName.setText(mCustomerData.getLastName());
        mEdtCompany.setText(mCustomerData.getCompany());
        mEdtPhone.setText(mCustomerData.getContactNumber());
        mEdtProfession.setText(mCustomerData.getProfession());
        mBtnDOB.setText(mCustomerData.getDob());

        // The base address can be overridden through the ngu.image.url system property; the stored
        // photo name is appended to it.
        ImageLoader.getInstance().displayImage(System.getProperty("ngu.image.url", "http://app-server.example/api/uimg/") + mCustomerData.getPhoto(), mImgProfilePic, options);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSave) {
            validation();
        } else if (v.getId() == R.id.btnDOB) {
            final Calendar calendar = Calendar.getInstance();
            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                // monthOfYear is zero-based, so January (0) is written as 1, and no zero padding
                // is added, giving text such as year-1-5 for the fifth of January.
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    mBtnDOB.setText((year + "-" + (monthOfYear + 1) + "-" + dayOfMonth));
                }
            };
            // The picker opens on today, and setMaxDate with the same instant stops a birth date
            // in the future from being picked.
            DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dpDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
            dpDialog.show();

        } else if (v.getId() == R.id.imgProfilePic) {
            showImagePickerDialog();
        }
    }

    /**
     * Checks the fields in a fixed order and flags only the first empty one, so with both last
     * name and phone empty only last name gets an error; the request is built only when every
     * field is filled.
     */
    private void validation() {
        String firstName = mEdtFirstName.getText().toString().trim();
        String lastName = mEdtLastName.getText().toString().trim();
        String phone = mEdtPhone.getText().toString().trim();
        String company = mEdtCompany.getText().toString().trim();
        String profession = mEdtProfession.getText().toString().trim();
        String dob = mBtnDOB.getText().toString().trim();

        if (TextUtils.isEmpty(firstName)) {
            mEdtFirstName.setError("Please enter first name");
        } else if (TextUtils.isEmpty(lastName)) {
            mEdtLastName.setError("Please enter last name");
        } else if (TextUtils.isEmpty(phone)) {
            mEdtPhone.setError("Please enter phone");
        } else if (TextUtils.isEmpty(dob)) {
            IOUtils.showToast(mContext, "Please select DOB");
        } else if (TextUtils.isEmpty(company)) {
            mEdtCompany.setError("Please enter company");
        } else if (TextUtils.isEmpty(profession)) {
            mEdtProfession.setError("Please enter profession");
        } else {
            final RegisterRequest registerRequest = new RegisterRequest();
            // Id, email and user name are copied unchanged from the stored record, as the form has
            // no fields for them.
            registerRequest.setId(mCustomerData.getId());
            registerRequest.setEmail(mCustomerData.getEmail());
            registerRequest.setUserName(mCustomerData.getUserName());
            registerRequest.setFirstName(firstName);
            registerRequest.setLastName(lastName);
            registerRequest.setCompany(company);
            registerRequest.setContactNumber(phone);
            registerRequest.setDateOfBirth(dob);
            registerRequest.setProfession(profession);
            registerRequest.setDeviceType(2);

            // A photo chosen since opening goes up first, and updateProfile is then called from
            // the upload callback with the photo name set.
            if (isImageChanged) {
                uploadImage(registerRequest);
            } else {
                updateProfile(registerRequest);
            }

        }
    }

    private void showImagePickerDialog() {
        final CharSequence[] items = new CharSequence[]{"Gallery", "Camera"};
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext);
        builder.setTitle("Select Image");
        // Item 0 is Gallery and uses mImageChooserManager; any other item uses
        // mImageCaptureManager. A ChooserException while starting either one only shows Try Again.
        builder.setItems(items, new DialogInterface.OnClickListener() {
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
        android.support.v7.app.AlertDialog alert = builder.create();
        alert.show();
    }

    private void updateProfile(final RegisterRequest registerRequest) {
        Gson gson = new Gson();
        Log.d("test", "login request" + gson.toJson(registerRequest));
        // This dialog is dismissed first in both callbacks, so it does not outlast the call.
        final ProgressDialog progressDialog = ProgressDialog.show(mContext, "", "Register...");

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<LoginResponse> updateCall = apiService.updateProfile(registerRequest);
        updateCall.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                progressDialog.dismiss();
                try {

                    // A null body throws here and falls to the catch, showing Try Again; a false
                    // result shows the server's response text and keeps the form open.
                    if (response.body().isResult()) {

                        // The returned record replaces the stored user so later reads of
                        // AppSettings see the updated profile, then this screen closes.
                        mAppSettings.setUser(response.body().getCustomerData());
                        getActivity().getSupportFragmentManager().popBackStack();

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
                t.printStackTrace();
                Log.d("test", "error");
                progressDialog.dismiss();
                IOUtils.showToast(mContext, "Try Again");
            }
        });
    }

    /**
     * Stores the thumbnail path and marks the image as changed; runOnUiThread is used so the
     * ImageView is updated from the UI thread, as Android requires for views.
     */
    @Override
    public void onImageChosen(ChosenImage chosenImage) {
        isImageChanged = true;
        mSelectedImagePath = chosenImage.getFileThumbnailSmall();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mImgProfilePic.setImageBitmap(BitmapFactory.decodeFile(mSelectedImagePath));
            }
        });
    }

    /**
     * Chooser errors are ignored, so a failed pick leaves the previous photo and isImageChanged as
     * they were.
     */
    @Override
    public void onError(String s) {

    }

    @Override
    public void onImagesChosen(ChosenImages chosenImages) {

    }

    /**
     * Cancelled results are dropped, and only the manager whose request code matches receives the
     * returned intent to process.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("test", "onactivity child");
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 291) {
                mImageChooserManager.submit(requestCode, data);
            } else if (requestCode == 294) {
                mImageCaptureManager.submit(requestCode, data);
            }
        }
    }

    private void uploadImage(final RegisterRequest registerRequest) {
        FileUploadService service =
                ApiClient.getClient().create(FileUploadService.class);

        final ProgressDialog progressDialog = ProgressDialog.show(mContext, "", "Uploading...");
        MultipartBody.Part body = null;

        // With an empty path the part stays null and the upload call is made without a file.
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
                    // If reading the body throws, "Try Again" is shown and updateProfile is not
                    // called.
                    String photoPath = response.body().getPhoto();
                    registerRequest.setPhoto(photoPath);
                    updateProfile(registerRequest);
                } catch (Exception e) {
                    IOUtils.showToast(mContext, "Try Again");
                    e.printStackTrace();
                }

            }

            // A failed upload still updates the profile, without a photo name, and closes the
            // upload dialog only after starting that update.
            @Override
            public void onFailure(Call<PhotoUploadResponse> call, Throwable t) {
                t.printStackTrace();
                updateProfile(registerRequest);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * The part is always labelled image/jpeg whatever the chosen file's format, and is sent under
     * the form field name given by partName, here profilePhoto.
     */
    @NonNull
    private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) {
        // use the FileUtils to get the actual file by uri
        File file = FileUtils.getFile(mContext, fileUri);

        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("image/jpeg"),
                        file
                );

        // MultipartBody.Part is used to send also the actual file name
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }
}
