// Stand-in: replaces Config of the VR video player module, which no registry serves. Written
// from the app's calls (YinzVRInitializer): it keeps the player's title, colours and disclaimer,
// and its link resolver hands the link's video to any app that plays it, as there is no VR
// player here.
package com.belravel.vrplayer.config;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;

/**
 * Settings of the VR video player and the resolver of its in-app links.
 */
public class Config {

    private static String activityTitle;
    private static int primaryColor;
    private static int secondaryColor;
    private static int disclaimerString;

    public static void setActivityTitle(String title) {
        activityTitle = title;
    }

    /** @param colorRes a colour resource id */
    public static void setPrimaryColor(int colorRes) {
        primaryColor = colorRes;
    }

    /** @param colorRes a colour resource id */
    public static void setSecondaryColor(int colorRes) {
        secondaryColor = colorRes;
    }

    /** @param stringRes a string resource id */
    public static void setDisclaimerString(int stringRes) {
        disclaimerString = stringRes;
    }

    /**
     * The resolver of {@code yc://feature/FEATURE?url=VIDEO}: it opens the video in an app that
     * plays it, and gives no screen without a url.
     */
    public static AbstractYcUrlResolver getURLResolver(final String feature) {
        return new AbstractYcUrlResolver() {
            @Override
            public String[] getFeatures() {
                return new String[]{feature};
            }

            @Override
            public Intent resolve(YCUrl url, Context context) {
                String video = url.getQueryParameter("url");
                if (video == null || video.length() == 0) {
                    return null;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(video), "video/*");
                return intent;
            }
        };
    }
}
