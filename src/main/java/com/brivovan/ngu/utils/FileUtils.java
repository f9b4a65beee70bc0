package com.brivovan.ngu.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Converts between files and Uris for uploads.
 */
public class FileUtils {

    public static Uri getUri(File file) {
        return Uri.fromFile(file);
    }

    /**
     * Returns the file behind a file:// Uri, as getUri makes them.
     */
    public static File getFile(Context context, Uri uri) {
        return new File(uri.getPath());
    }
}
