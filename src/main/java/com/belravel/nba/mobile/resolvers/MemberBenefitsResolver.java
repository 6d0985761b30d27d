/*
 * Maps any YC URL to an Intent that opens MemberBenefitsActivity, and registers under the BENEFITS
 * feature key.
 */
package com.belravel.nba.mobile.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.activity.MemberBenefitsActivity;

public class MemberBenefitsResolver extends AbstractYcUrlResolver {

    @Override
    public Intent resolve(YCUrl yurl, Context context) {
        // Neither yurl nor its query parameters are read; each call builds a new Intent.
        return new Intent(context, MemberBenefitsActivity.class);
    }

    @Override
    public String[] getFeatures() {
        return new String[] { "BENEFITS" };
    }
}
