/*
 * Turns a FILTER_SCHEDULE link into an Intent that opens FilterScheduleActivity, passing on the
 * link's raw "parameters" query value and the screen title.
 */
package com.belravel.nba.mobile.filterschedule;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.filterschedule.schedule.FilterScheduleActivity;

public class FilterScheduleResolver extends AbstractYcUrlResolver {
    @Override
    public Intent resolve(YCUrl url, Context context) {
        super.parseYCUrl(url);
        // The parameters string is passed on unparsed; FilterScheduleActivity.onCreate URL-decodes
        // it and splits it into key=value pairs.
        String parameters = url.getQueryParameter("parameters");
        Intent intent = new Intent(context, FilterScheduleActivity.class);
        intent.putExtra(FilterScheduleActivity.EXTRA_FILTER_PARAM, parameters);
        intent.putExtra(FilterScheduleActivity.EXTRA_SCREEN_TITLE, title);
        return intent;
    }

    @Override
    public String[] getFeatures() {
        return new String[]{"FILTER_SCHEDULE"};
    }
}
