/*
 * Resolves the folder once in the constructor, then answers whether it holds at least one
 * non-empty regular file.
 */
package com.belravel.common.android.util;

import android.content.Context;

import java.io.File;

/**
 * The second (video) splash videos kept on the device, in the app's "VideoSplash" folder.
 */
public class VideoSplashHelper {

    private final File directory;

    public VideoSplashHelper(Context context) {
        directory = FileSystemUtils.getApplicationFileDirectory(context, "VideoSplash");
    }

    /** Whether a splash video has been stored and can play without waiting for a download. */
    public boolean hasVideoSplashesReady() {
        File[] videos = directory.listFiles();
        // listFiles gives null when the folder is missing or cannot be read, and that counts as no
        // video.
        if (videos == null) return false;
        for (File video : videos) {
            // Zero-length files and subfolders are skipped, so only a file with content counts.
            if (video.isFile() && video.length() > 0) return true;
        }
        return false;
    }
}
