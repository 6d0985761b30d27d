/*
 * Returns a named folder under the app's private files directory, creating it and any missing
 * parents on demand; a failure is only logged, so the returned File may not exist.
 */
package com.belravel.common.android.util;

import android.content.Context;

import java.io.File;

/**
 * Folders of the app's own private storage.
 */
public class FileSystemUtils {

    /** The named folder in the app's private files, made when it is not there yet. */
    public static File getApplicationFileDirectory(Context context, String name) {
        File directory = new File(context.getFilesDir(), name);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            DLog.v("FileSystemUtils", "Could not make " + directory);
        }
        return directory;
    }
}
