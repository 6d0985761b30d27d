/*
 * Reads all of its setup from string extras through extra, which turns a missing extra into an
 * empty string, so the title, feed path and analytics names are never null. onCreate adds the
 * cards fragment only on a fresh start. applyTitlebarStyling, part of the CardListFragmentHost
 * contract, is written to run more than once: each call restyles the bar and replaces the custom
 * title bar it built before.
 */
package com.belravel.nba.mobile.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.brooklynnets.android.R;
import com.belravel.common.android.model.DynamicTitleBarData;
import com.belravel.common.android.ui.DynamicTitlebarInflater;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.ui.menu.YinzToolbar;
import com.belravel.nba.mobile.home.cards.CardListFragmentHost;
import com.belravel.nba.mobile.home.fragment.CardListFragment;

/**
 * A cards list other than home, as a screen of its own: the {@link CardListFragment} of the cards
 * feed at the extra {@link #LOADING_PATH}, under the title {@link #ACTIVITY_TITLE}, with the
 * analytics names (and so the inline ads) of {@link #ANALYTICS_MAJOR} and {@link #ANALYTICS_MINOR}.
 * The title bar takes the colours of the list's style, and is hidden when the style says so.
 */
public class CardListActivity extends YinzMenuActivity implements CardListFragmentHost {

    /**
     * Intent extra keys; CardOptionsCardListActivity reuses them to pass the same values on to the
     * chooser.
     */
    public static final String LOADING_PATH = "card list activity loading path";
    public static final String ACTIVITY_TITLE = "card list activity title";
    public static final String ANALYTICS_MAJOR = "card list activity analytics major";
    public static final String ANALYTICS_MINOR = "card list activity analytics minor";

    private static final String CARDS_TAG = "CARD_LIST";

    /** The title bar built from the list's style, once built. */
    private View dynamicTitlebar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(extra(ACTIVITY_TITLE));
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.card_list_activity_frame, CardListFragment.newInstance(extra(LOADING_PATH), null,
                            getAnalyticsMajorString(), getAnalyticsMinorString()), CARDS_TAG)
                    .commit();
        }
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.card_list_activity);
    }

    @Override
    public String getAnalyticsMajorString() {
        return extra(ANALYTICS_MAJOR);
    }

    @Override
    public String getAnalyticsMinorString() {
        return extra(ANALYTICS_MINOR);
    }

    @Override
    public void applyTitlebarStyling(int backgroundColor, int textColor, boolean showTitlebar, DynamicTitleBarData dynamicTitleBarData) {
        // Before the title bar exists there is nothing to style, and the call does nothing.
        if (titlebar == null) return;
        titlebar.setVisibility(showTitlebar ? View.VISIBLE : View.GONE);
        titlebar.setBackgroundColor(backgroundColor);
        titlebar.setTitleTextColor(textColor);
        // The list's own title bar (its images, the wordmark or the title) in place of the plain
        // title and the bar's centre, between the bar's own buttons.
        if (dynamicTitlebar != null) titlebar.removeView(dynamicTitlebar);
        // The previous custom bar has just been removed, so repeated styling replaces it instead
        // of adding copies.
        dynamicTitlebar = new DynamicTitlebarInflater(this, dynamicTitleBarData).constructTitlebar(titlebar,
                extra(ACTIVITY_TITLE), textColor, backgroundColor, RESOURCE_ID_TITLEBAR_DEFAULT_LOGO, null, false);
        // When no custom bar is built, the plain title and the bar's centre are left as they are.
        if (dynamicTitlebar == null) return;
        // The plain title is hidden so it does not show next to the custom bar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((ViewGroup) titlebar.findViewById(YinzToolbar.RESOURCE_ID_VIEW_CENTER)).removeAllViews();
        titlebar.addView(dynamicTitlebar);
    }

    /** The intent's string extra, or "" without one. */
    protected String extra(String key) {
        String value = getIntent().getStringExtra(key);
        // Callers can rely on a non-null result; for example, an absent ACTIVITY_TITLE gives the
        // title "".
        return value == null ? "" : value;
    }
}
