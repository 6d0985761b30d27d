/*
 * Adds one title bar button to the CardListActivity bar, built after the base bar. It starts the
 * chooser with the current config location and this screen's title and analytics names. The button
 * appears only when both the flag and a non-empty location are present; otherwise the screen is a
 * plain cards list.
 */
package com.belravel.nba.mobile.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.belravel.nba.mobile.gameday.activity.CardOptionsChooserActivity;

/**
 * The cards list of the gameday fan type chosen in {@link CardOptionsChooserActivity}. With the
 * extra {@link #SHOW_OPTIONS} and the chooser's config location ({@link #CONFIG_LOCATION}), its
 * title bar has a button that opens the chooser again on that config, to pick another type.
 */
public class CardOptionsCardListActivity extends CardListActivity {

    public static final String CONFIG_LOCATION = "card options config file location";
    public static final String SHOW_OPTIONS = "cards show options";

    @Override
    protected void populateTitlebar() {
        // The base bar is built first, since the button is added to it.
        super.populateTitlebar();
        if (titlebar == null || !getIntent().getBooleanExtra(SHOW_OPTIONS, false)
                || TextUtils.isEmpty(extra(CONFIG_LOCATION))) {
            return;
        }
        // Inflated against the bar to get its layout parameters but not attached to it;
        // setAdditionalRightView places it.
        TextView options = (TextView) getLayoutInflater().inflate(R.layout.card_options_titlebar_button, titlebar, false);
        options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser gets the config location under its own key, and the title and
                // analytics names under this screen's keys, all read at the moment of the tap.
                Intent intent = new Intent(CardOptionsCardListActivity.this, CardOptionsChooserActivity.class);
                intent.putExtra(CardOptionsChooserActivity.GAMEDAY_CONFIG_URL, extra(CONFIG_LOCATION));
                intent.putExtra(ACTIVITY_TITLE, extra(ACTIVITY_TITLE));
                intent.putExtra(ANALYTICS_MAJOR, getAnalyticsMajorString());
                intent.putExtra(ANALYTICS_MINOR, getAnalyticsMinorString());
                startActivity(intent);
            }
        });
        titlebar.setAdditionalRightView(this, options);
    }
}
