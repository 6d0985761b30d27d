/*
 * Static helpers for the purchase flow. They check whether the running app is one of a fixed set
 * of package names, and read string resources by name from the package that owns the app's
 * resources. They also test whether a URL is a checkout page and measure how far a WebView's
 * content extends beyond its visible height.
 */
package com.dranotix.purchase.internal.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebView;

public class TicketmasterUtils {

    private static final String TM_APP_PACKAGE_NAME = "com.dranotix.mobile.android.na";
    private static final String TM_APP_UK_PACKAGE_NAME = "com.dranotix.mobile.android.uk";
    private static final String TM_APP_IE_PACKAGE_NAME = "com.dranotix.mobile.android.ie";
    private static final String TM_APP_AU_PACKAGE_NAME = "com.dranotix.mobile.android.au";
    private static final String TM_APP_NZ_PACKAGE_NAME = "com.dranotix.mobile.android.nz";
    private static final String TM_APP_DEV_PACKAGE_NAME = "com.dranotix.mobile.android.foryou";

    public static boolean checkIfTmApp(Context context) {
        // Compares the app's own package name case-insensitively against the six constants and
        // returns true on any match.
        return (TM_APP_PACKAGE_NAME.equalsIgnoreCase(context.getApplicationInfo().packageName) ||
                TM_APP_UK_PACKAGE_NAME.equalsIgnoreCase(context.getApplicationInfo().packageName) ||
                TM_APP_IE_PACKAGE_NAME.equalsIgnoreCase(context.getApplicationInfo().packageName) ||
                TM_APP_AU_PACKAGE_NAME.equalsIgnoreCase(context.getApplicationInfo().packageName) ||
                TM_APP_NZ_PACKAGE_NAME.equalsIgnoreCase(context.getApplicationInfo().packageName) ||
                TM_APP_DEV_PACKAGE_NAME.equalsIgnoreCase(context.getApplicationInfo().packageName));
    }

    static String getResourcePackageName(Context context) {
        int iconInt = context.getApplicationContext().getApplicationInfo().icon;
        // Uses the package that owns the application icon, which can differ from the app package
        // when resources live under another package; an icon id of 0 means none is set, so the app
        // package name is used instead.
        return iconInt > 0 ? context.getResources().getResourcePackageName(iconInt) : context.getPackageName();
    }

    static int getResourcesIdentifier(Context context, String name, String defType) {
        // getIdentifier returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, defType, getResourcePackageName(context));
    }

    public static String getStringResourceValue(Context context, String resourceIdentifier, String defaultValue) {
        String value = defaultValue;

        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                int identifier = getResourcesIdentifier(context, resourceIdentifier, "string");
                // An id of 0 means no resource was found, so defaultValue is kept; a null context
                // or null resources also return the default.
                if (identifier > 0) {
                    value = resources.getString(identifier);
                }
            }
        }
        return value;
    }

    /**
     * Returns true when the id is null, empty or whitespace only, i.e. when it is unusable.
     */
    public static boolean isEventIDBlank(String eventId) {
        return TextUtils.isEmpty(eventId) || TextUtils.isEmpty(eventId.trim());
    }

    public static boolean isCheckoutUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // Relative or malformed strings parse with no host and are rejected.
        if (uri.getHost() == null) {
            return false;
        }
        // Requires a host containing one of the two dotted substrings and the text checkout/order
        // anywhere in the full URL, so a query string containing that text also matches.
        return ((uri.getHost().contains(".ticketmaster")
                || uri.getHost().contains(".livenation"))
                && (url.contains("checkout/order")));
    }

    public static float getContentHeightInPixel(WebView childWebview) {
        // getContentHeight is in density-independent units, and multiplying by scaleY applies the
        // view's vertical scale.
        float webviewHeightInDp = childWebview.getContentHeight() * childWebview.getScaleY();
        DisplayMetrics displayMetrics = childWebview.getContext().getResources().getDisplayMetrics();
        float webviewHeightInPx = webviewHeightInDp * displayMetrics.density;
        // Gives the pixel height of content beyond the visible view. Example: content 1000 at
        // scale 1 and density 2 gives 2000 px, and with an 800 px tall view the result is 1200. A
        // negative result means the content is shorter than the view.
        return webviewHeightInPx - childWebview.getHeight();
    }
}
