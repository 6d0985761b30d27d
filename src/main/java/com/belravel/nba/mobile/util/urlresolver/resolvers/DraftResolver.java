/*
 * Maps the URL feature "DRAFT" to the draft results screen: getFeatures names the feature this
 * resolver answers, and resolve builds an Intent for DraftResultsActivity from the given context
 * alone.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.draft.results.DraftResultsActivity;

/**
 * Opens the draft results for the "DRAFT" feature; nothing from the URL is read or passed on.
 */
public class DraftResolver extends AbstractYcUrlResolver {

    @Override
    public Intent resolve(YCUrl yurl, Context context) {
        return new Intent(context, DraftResultsActivity.class);
    }

    @Override
    public String[] getFeatures() {
        return new String[] { "DRAFT" };
    }
}
