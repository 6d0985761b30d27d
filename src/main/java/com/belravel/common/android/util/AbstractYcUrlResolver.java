/*
 * Routes one link string to an Intent and launches it. The resolveUrl overloads funnel into the
 * four-argument form, which picks a resolver from featureResolvers or falls back to this
 * instance's resolve, routes web links through the WEB feature, and otherwise builds a plain view
 * intent. The resolved intent then gets the original link as an extra, an analytics event for
 * in-app features, and a launch shaped by LaunchType. Feature resolvers must be added before links
 * arrive, and the map belongs to each instance.
 */
package com.belravel.common.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.integration.util.URLResolver;

import java.util.HashMap;

/**
 * A resolver for in-app links, {@code yc://feature/NAME?...}.
 * <p>
 * A feature resolver implements {@link #getFeatures()} (the NAMEs it handles) and
 * {@link #resolve(YCUrl, Context)} (the intent of the screen for one link). The app's own resolver
 * extends this class too: feature resolvers are added to it, and its resolveUrl methods pick the
 * resolver for a link's feature, falling back to its own resolve for features no added resolver
 * handles. Web links (http, https) go through the "WEB" feature with the link as its {@code url}
 * parameter; when that gives no screen, and for any other kind of link, they open outside the app.
 */
public abstract class AbstractYcUrlResolver implements URLResolver {

    /** The extra each resolved intent carries its link in, so a screen knows what opened it. */
    private static final String EXTRA_YCURL = "Extra YCUrl back up for the intent";

    private static final String FEATURE_WEB = "WEB";

    /** The link's "title" parameter, set by {@link #parseYCUrl(YCUrl)}; null when it has none. */
    protected String title;

    /** The added feature resolvers, by feature name. */
    private final HashMap<String, AbstractYcUrlResolver> featureResolvers = new HashMap<>();

    /** The feature names (NAME in {@code yc://feature/NAME}) this resolver handles. */
    public abstract String[] getFeatures();

    /**
     * The intent of the screen the link opens, or null for none. Nothing is launched here.
     */
    public abstract Intent resolve(YCUrl url, Context context);

    /** Reads the parameters every feature takes from the link: the screen title. */
    protected void parseYCUrl(YCUrl url) {
        // Overwrites title on every call, with null when the link has none, so title holds only
        // the last link parsed.
        title = url.getQueryParameter("title");
    }

    /**
     * Adds a feature resolver for each of its features that has none yet; a feature that already
     * has one keeps it, so adding the same resolver again changes nothing.
     */
    public void addFeatureResolver(AbstractYcUrlResolver resolver) {
        for (String feature : resolver.getFeatures()) {
            if (!featureResolvers.containsKey(feature)) {
                featureResolvers.put(feature, resolver);
            }
        }
    }

    /** Adds a feature resolver for each of its features, in place of any there was. */
    public void addOrOverrideFeatureResolver(AbstractYcUrlResolver resolver) {
        for (String feature : resolver.getFeatures()) {
            featureResolvers.put(feature, resolver);
        }
    }

    @Override
    public Intent intentForUrl(String url, Activity activity, LaunchType launchType) {
        // The activity is passed as the Context, so launch never adds FLAG_ACTIVITY_NEW_TASK on
        // this path.
        return resolveUrl(new YCUrl(url), activity, launchType);
    }

    /** Resolves the link and starts its screen on top of the current one. */
    public Intent resolveUrl(String url, Context context) {
        return resolveUrl(new YCUrl(url), context);
    }

    /** Resolves the link and starts its screen on top of the current one. */
    public Intent resolveUrl(YCUrl url, Context context) {
        return resolveUrl(url, context, LaunchType.PUSH_TOP);
    }

    public Intent resolveUrl(YCUrl url, Context context, LaunchType launchType) {
        return resolveUrl(url, context, launchType, false);
    }

    /**
     * Resolves the link and launches its screen as launchType says. Unless noAnalytics is set, the
     * opened feature is reported to analytics under the names of the screen it was opened from.
     *
     * @return the intent of the screen, or null (nothing launched) if the link opens none
     */
    public Intent resolveUrl(YCUrl url, Context context, LaunchType launchType, boolean noAnalytics) {
        String link = url.toStringUrl();
        // An empty link returns before any logging, analytics or launch.
        if (link == null || link.isEmpty()) {
            return null;
        }

        // target is the link whose feature analytics reports; it differs from url only while a web
        // link is routed through WEB.
        YCUrl target = url;
        Intent intent = null;
        if (url.isYCLink()) {
            intent = resolveFeature(url, context);
        } else if (isWebLink(link)) {
            // For example, an https link becomes a WEB feature link whose url parameter holds the
            // whole link, encoded by appendQueryParameter.
            target = new YCUrl(Uri.parse("yc://feature/" + FEATURE_WEB).buildUpon()
                    .appendQueryParameter("url", link).build().toString());
            intent = resolveFeature(target, context);
        }
        // A yc link that no resolver opens gets no fallback and returns null; any other link, web
        // or not, opens through ACTION_VIEW.
        if (intent == null && !url.isYCLink()) {
            // No in-app screen for it: open it outside the app.
            target = url;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        }
        DLog.v("YCUrl", "Resolved " + link + (intent == null ? " to no screen" : ""));
        if (intent == null) {
            return null;
        }
        // The original link is stored, not the WEB form, so the screen sees what was asked for.
        intent.putExtra(EXTRA_YCURL, link);

        // Only in-app features are reported: a yc link, or a web link that the WEB feature
        // resolved. Links opened outside the app record nothing, and contexts that are not a
        // YinzActivity report with empty names.
        if (!noAnalytics && target.isYCLink()) {
            String major = "";
            String minor = "";
            if (context instanceof YinzActivity) {
                major = ((YinzActivity) context).getAnalyticsMajorForResolver();
                minor = ((YinzActivity) context).getAnalyticsMinorForResolver();
            }
            AnalyticsManager.registerEvent(major, minor, target.getFeature());
        }

        // The intent is returned even when DO_NOT_LAUNCH skips starting it, so callers can launch
        // it themselves.
        launch(intent, context, launchType);
        return intent;
    }

    /** The intent from the resolver added for the link's feature, or from this one's resolve. */
    private Intent resolveFeature(YCUrl url, Context context) {
        // The chosen resolver's resolve is called directly, so resolvers added to that resolver
        // are not consulted.
        AbstractYcUrlResolver resolver = featureResolvers.get(url.getFeature());
        // A feature with no added resolver falls to this instance's resolve, which may return
        // null.
        return resolver != null ? resolver.resolve(url, context) : resolve(url, context);
    }

    private static boolean isWebLink(String link) {
        String scheme = Uri.parse(link).getScheme();
        // Compared without case, so HTTPS and Http also count; a link with no scheme is not a web
        // link.
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private static void launch(Intent intent, Context context, LaunchType launchType) {
        if (launchType == LaunchType.DO_NOT_LAUNCH) {
            return;
        }
        if (!(context instanceof Activity)) {
            // Started from outside a screen, so the screen needs a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The new screen starts before the old one finishes, so REPLACE_TOP swaps the top screen;
        // from a context that is not an Activity it only starts the new one.
        if (launchType == LaunchType.REPLACE_TOP && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
