/*
 * Reads the Coach from the Intent extra in populateViews, fills the name, title and bio views, and
 * loads the photo. The title bar and analytics name then use the same coach and fall back to empty
 * when none was passed.
 */
package com.belravel.nba.mobile.roster.coaches;

import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.brooklynnets.android.R;
import com.squareup.picasso.Picasso;

/**
 * A coach's page, opened from the coach list with the {@link Coach} under
 * {@link #EXTRA_COACH}: photo, name, title and bio, the bio in the article text size the user
 * picked in the settings.
 */
public class CoachActivity extends YinzMenuActivity {

    public static final String EXTRA_COACH = "coach activity extra coach data";

    /** Text size (dp) of the bio; set by the app's config from the article text size setting. */
    public static int ARTICLE_TEXT_SIZE = 16;

    private Coach coach;

    @Override
    protected void populateViews() {
        setContentView(R.layout.coach_activity);
        // A missing extra leaves the layout unfilled and coach null, which the title and analytics
        // methods check.
        coach = (Coach) getIntent().getSerializableExtra(EXTRA_COACH);
        if (coach == null) return;

        format.formatTextView(this, R.id.coach_activity_name, coach.name);
        format.formatTextView(this, R.id.coach_activity_title, coach.title);
        // The bio view gets the configured size in dp, 16 unless changed.
        format.formatTextView(this, R.id.coach_activity_bio, coach.bio, true)
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);

        ImageView photo = (ImageView) findViewById(R.id.coach_activity_photo);
        // The photo is requested only when there is a URL.
        if (!TextUtils.isEmpty(coach.imageUrl)) {
            Picasso.get().load(coach.imageUrl).into(photo);
        }
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        // The title is empty when no coach was passed.
        setTitle(coach != null ? coach.name : "");
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_coach;
    }

    @Override
    public String getAnalyticsMinorString() {
        return coach != null ? coach.name : "";
    }
}
