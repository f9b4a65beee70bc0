/*
 * Small stand-in for the com.kbeanie image-chooser-library, which can't be had here.
 * Only what this app uses: type 291 picks an image from the gallery, type 294 takes one with
 * the camera; the image is copied to a file in the app's files folder and a small JPEG
 * thumbnail of it is handed to the listener.
 */
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.kbeanie.imagechooser.exceptions.ChooserException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {

    private static final String TAG = "ImageChooserManager";

    /** Pick an image from the gallery. */
    private static final int TYPE_CHOOSE_IMAGE = 291;
    /** Take a picture with the camera. */
    private static final int TYPE_CAPTURE_PICTURE = 294;
    /** Long side of the small thumbnail, in pixels. */
    private static final int THUMBNAIL_SIZE = 96;

    private final Activity activity;
    private final Fragment fragment;
    private final int type;
    private ImageChooserListener listener;
    /** File the camera was asked to write to (type 294). */
    private String capturePath;

    public ImageChooserManager(Activity activity, int type) {
        this.activity = activity;
        this.fragment = null;
        this.type = type;
    }

    public ImageChooserManager(Fragment fragment, int type) {
        this.activity = null;
        this.fragment = fragment;
        this.type = type;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the gallery or the camera with startActivityForResult(intent, type) on the activity
     * or fragment that made this manager; the result comes back to its onActivityResult.
     */
    public void choose() throws ChooserException {
        Context context = getContext();
        if (context == null) {
            throw new ChooserException("Not attached to an activity");
        }
        Intent intent;
        if (type == TYPE_CHOOSE_IMAGE) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        } else if (type == TYPE_CAPTURE_PICTURE) {
            File file;
            try {
                file = newImageFile(context);
            } catch (IOException e) {
                throw new ChooserException("Could not create a file for the picture", e);
            }
            capturePath = file.getAbsolutePath();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        } else {
            throw new ChooserException("Unknown chooser type " + type);
        }
        try {
            if (fragment != null) {
                fragment.startActivityForResult(intent, type);
            } else {
                activity.startActivityForResult(intent, type);
            }
        } catch (ActivityNotFoundException e) {
            throw new ChooserException("No app can handle this request", e);
        } catch (RuntimeException e) {
            // For example a detached fragment, or a file Uri refused by the system.
            throw new ChooserException("Could not start the chooser: " + e.getMessage(), e);
        }
    }

    /**
     * Handles the result of choose(): copies the picked image (291) or takes the camera's file
     * (294), writes a small thumbnail beside it and calls the listener. Runs on the calling
     * thread.
     */
    public void submit(int requestCode, Intent data) {
        Context context = getContext();
        File thumbnail;
        try {
            if (context == null) {
                throw new IOException("Not attached to an activity");
            }
            if (requestCode != type) {
                throw new IOException("Unexpected request code " + requestCode);
            }
            File image;
            if (type == TYPE_CHOOSE_IMAGE) {
                image = copyPickedImage(context, data);
            } else {
                image = capturedImage(context, data);
            }
            thumbnail = makeThumbnail(image);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Could not process the chosen image", e);
            if (listener != null) {
                String reason = e.getMessage() != null ? e.getMessage() : e.toString();
                listener.onError(reason);
            }
            return;
        }
        if (listener != null) {
            listener.onImageChosen(new ChosenImage(thumbnail.getAbsolutePath()));
        }
    }

    private Context getContext() {
        if (fragment != null) {
            return fragment.getActivity();
        }
        return activity;
    }

    /** Copies the image the gallery returned (data.getData()) to a new file. */
    private File copyPickedImage(Context context, Intent data) throws IOException {
        if (data == null || data.getData() == null) {
            throw new IOException("No image was chosen");
        }
        Uri uri = data.getData();
        File file = newImageFile(context);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("Could not open " + uri);
            }
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
        }
        if (file.length() == 0) {
            throw new IOException("The chosen image is empty");
        }
        return file;
    }

    /** The file the camera was asked to write (EXTRA_OUTPUT). */
    private File capturedImage(Context context, Intent data) throws IOException {
        File file = capturePath != null ? new File(capturePath) : null;
        if (file != null && file.length() > 0) {
            return file;
        }
        // Some camera apps ignore EXTRA_OUTPUT and return only a small bitmap in "data".
        Bundle extras = data != null ? data.getExtras() : null;
        Object small = extras != null ? extras.get("data") : null;
        if (small instanceof Bitmap) {
            if (file == null) {
                file = newImageFile(context);
            }
            writeJpeg((Bitmap) small, file, 90);
            return file;
        }
        throw new IOException("The camera did not return a picture");
    }

    /** Decodes the image scaled down to about THUMBNAIL_SIZE px and writes it as JPEG beside it. */
    private File makeThumbnail(File image) throws IOException {
        String path = image.getAbsolutePath();

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        int sampleSize = 1;
        while (longSide / (sampleSize * 2) >= THUMBNAIL_SIZE) {
            sampleSize *= 2;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            throw new IOException("The image could not be decoded");
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int max = Math.max(width, height);
        if (max > THUMBNAIL_SIZE) {
            float scale = (float) THUMBNAIL_SIZE / max;
            int newWidth = Math.max(1, Math.round(width * scale));
            int newHeight = Math.max(1, Math.round(height * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }

        File thumbnail = new File(image.getParentFile(), baseName(image) + "_thumb_small.jpg");
        writeJpeg(bitmap, thumbnail, 85);
        bitmap.recycle();
        return thumbnail;
    }

    private static void writeJpeg(Bitmap bitmap, File file, int quality) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("Could not write " + file);
            }
        }
        if (file.length() == 0) {
            throw new IOException("Nothing was written to " + file);
        }
    }

    /** A new, empty .jpg file in the app's external files folder (or its internal one). */
    private static File newImageFile(Context context) throws IOException {
        File dir = context.getExternalFilesDir(null);
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
            dir = context.getFilesDir();
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("No folder to keep the image in");
        }
        return File.createTempFile("image_", ".jpg", dir);
    }

    private static String baseName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
