package com.belravel.nba.mobile.keepsake;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * The keepsake photo files: pictures the app takes or saves go to the app's own pictures folder
 * on external storage.
 */
public class KeepsakeActivity {

    /** The file of that name in the app's pictures folder, which is made when missing. */
    public static File getOutputMediaFile(Context context, String fileName) {
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        return new File(folder, fileName);
    }

    /**
     * As {@link #getOutputMediaFile}, as a file URI. Another app (a camera) gets the file through
     * the app's file provider ("PACKAGE.keepsake") instead.
     */
    public static Uri getOutputMediaFileUri(Context context, String fileName) {
        return Uri.fromFile(getOutputMediaFile(context, fileName));
    }
}
