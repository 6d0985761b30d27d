/*
 * Maps links of the STORIES feature to an intent for whichever activity class the resolver was
 * constructed with, copying the link's uuid and title into extras.
 */
package verticalVideo;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;

/**
 * Opens the vertical video stories, {@code yc://feature/STORIES?uuid=...}, in the stories screen
 * the app gives (the NFL apps have their own). The intent carries the link's "uuid" (the story to
 * show) under "Vertical video extra uuid" and its "title" under "Vertical video extra title".
 */
public class VerticalVideoResolver extends AbstractYcUrlResolver {

    private static final String EXTRA_UUID = "Vertical video extra uuid";
    private static final String EXTRA_TITLE = "Vertical video extra title";

    private final Class<?> activityClass;

    public VerticalVideoResolver(Class<?> activityClass) {
        this.activityClass = activityClass;
    }

    @Override
    public String[] getFeatures() {
        return new String[]{"STORIES"};
    }

    @Override
    public Intent resolve(YCUrl url, Context context) {
        // Runs first because title, read below, is inherited state that is only used after
        // parseYCUrl has handled this link.
        parseYCUrl(url);
        Intent intent = new Intent(context, activityClass);
        // A link without a uuid puts a null extra, which the stories screen turns into "all".
        intent.putExtra(EXTRA_UUID, url.getQueryParameter("uuid"));
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }
}
