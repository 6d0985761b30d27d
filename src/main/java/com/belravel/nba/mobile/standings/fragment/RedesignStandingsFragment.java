/*
 * Loads standings from the fixed "/Stats/Standings" path and renders them as two alternative sets
 * of tables: one table per division in one container and one per conference in the other.
 * onCreateView captures the two containers, the two selector buttons and the inflater, and
 * onAttach caches the activity. Each onDataAvailable call rebuilds both containers, shows the one
 * named by the data's default category and wires the buttons so a tap swaps which container is
 * visible. updateSelectorBackground keeps the button styling in step with whichever container is
 * showing.
 */
package com.belravel.nba.mobile.standings.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.brooklynnets.android.R;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.nba.mobile.standings.data.Conference;
import com.belravel.nba.mobile.standings.data.Division;
import com.belravel.nba.mobile.standings.data.StandingsData;
import com.belravel.nba.mobile.statistics.team.StandingsStatsTable;

import java.util.concurrent.Callable;

import rx.Observable;

public class RedesignStandingsFragment extends RxLoadingFragment<StandingsData> {

    public static RedesignStandingsFragment newInstance() {
        return new RedesignStandingsFragment();
    }

    /**
     * Cached in onAttach and passed to every StandingsStatsTable; onDataAvailable does nothing
     * while it is null.
     */
    private Activity activity;

    /**
     * Container for division standings
     */
    private LinearLayout divisionContainer;

    /**
     * Container for conference standings
     */
    private LinearLayout conferenceContainer;

    /**
     * The inflater handed to onCreateView, kept so onDataAvailable can later inflate one
     * team_standings layout per group.
     */
    private LayoutInflater inflater;

    private TextView divisionButton;
    private TextView conferenceButton;

    public enum Type {
        DIVISION,
        CONFERENCE,
        PLAYOFFS,
        LEAGUE,
        COMPETITIONS;

        /**
         * Maps the one-letter category code from the data: "C", "D", "P" and "L" give their
         * matching values, and any other string, such as "X", falls back to CONFERENCE, so
         * COMPETITIONS is never returned here. The call is made on the argument, so it must not be
         * null.
         */
        static Type getTypeFromString(String type_s) {
            if (type_s.equals("C")) {
                return CONFERENCE;
            } else if (type_s.equals("D")) {
                return DIVISION;
            } else if (type_s.equals("P")) {
                return PLAYOFFS;
            } else if (type_s.equals("L")) {
                return LEAGUE;
            } else {
                return CONFERENCE;
            }
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.redesign_standings_tab_fragment, container, false);
        this.conferenceContainer = root.findViewById(R.id.standings_tab_fragment_conferences_container);
        this.divisionContainer = root.findViewById(R.id.standings_tab_fragment_divisions_container);
        this.divisionButton = root.findViewById(R.id.standings_fragment_divison_button);
        this.conferenceButton = root.findViewById(R.id.standings_fragment_conference_button);

        this.inflater = inflater;
        return root;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Takes the host activity from the lifecycle rather than from the passed context;
        // onDataAvailable relies on this field being set.
        this.activity = getLifecycleActivity();
    }

    @Override
    protected Class<StandingsData> getClazz() {
        return StandingsData.class;
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return "/Stats/Standings";
            }
        });
    }

    @Override
    protected void onDataAvailable(StandingsData data) {

        // Ignores a null payload and any delivery that arrives before the fragment is attached.
        if ((data == null) || (activity == null)) {
            return;
        }

        // Clearing both containers first stops repeated deliveries, which shouldAutoUpdate allows,
        // from stacking duplicate tables.
        this.divisionContainer.removeAllViews();
        this.divisionContainer.setBackgroundColor(Color.WHITE);
        this.conferenceContainer.removeAllViews();
        this.conferenceContainer.setBackgroundColor(Color.WHITE);

        for (Division div : data.divisions) {
            // Inflated with attachToRoot false so the container supplies the layout params, then
            // added explicitly once it is populated.
            ViewGroup standings = (ViewGroup) inflater.inflate(R.layout.team_standings, divisionContainer, false);
            StandingsStatsTable tab = new StandingsStatsTable(activity, standings);
            // When the app customization turns the standings divider off, -1 is passed instead of
            // the division's dividerIndex.
            tab.setDividerIndex(((YinzActivity)getLifecycleActivity()).getAppCustomizations().useStandingsDivider() ? div.dividerIndex : -1);
            tab.populateData(div.get(0), div.teams);
            divisionContainer.addView(standings);
        }

        for (Conference conf : data.conferences) {
            ViewGroup standings = (ViewGroup) inflater.inflate(R.layout.team_standings, conferenceContainer, false);
            StandingsStatsTable tab = new StandingsStatsTable(activity, standings);
            // Same divider rule as for divisions, using the conference's own dividerIndex.
            tab.setDividerIndex(((YinzActivity)getLifecycleActivity()).getAppCustomizations().useStandingsDivider() ? conf.dividerIndex : -1);
            tab.populateData(conf.get(0), conf.conf_teams);
            conferenceContainer.addView(standings);
        }

        // Visibility and button styling are set only after both containers are filled. The
        // listeners are reattached on every delivery, and each new set replaces the previous one.
        showDefaultItemStandings(Type.getTypeFromString(data.defaultCategory));
        handleSelection();
    }

    @Override
    public int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_standings;
    }

    @Override
    public boolean shouldAutoUpdate() {
        return true;
    }

    private void handleSelection() {
        this.divisionButton.setOnClickListener(view -> {
            this.divisionContainer.setVisibility(View.VISIBLE);
            this.conferenceContainer.setVisibility(View.GONE);
            updateSelectorBackground(true);
        });

        this.conferenceButton.setOnClickListener(view -> {
            this.divisionContainer.setVisibility(View.GONE);
            this.conferenceContainer.setVisibility(View.VISIBLE);
            updateSelectorBackground(false);
        });
    }

    /**
     * Only CONFERENCE shows the conference container. DIVISION, PLAYOFFS, LEAGUE and COMPETITIONS
     * all fall to the division view, so a code of "P" opens on divisions.
     */
    private void showDefaultItemStandings(Type type) {
        switch (type) {
            case CONFERENCE:
                this.divisionContainer.setVisibility(View.GONE);
                this.conferenceContainer.setVisibility(View.VISIBLE);
                updateSelectorBackground(false);
                break;
            default:
                this.divisionContainer.setVisibility(View.VISIBLE);
                this.conferenceContainer.setVisibility(View.GONE);
                updateSelectorBackground(true);
                break;
        }
    }

    /**
     * Builds two fresh rounded rectangles on each call. The selected button gets a team_primary
     * fill with white text, and the other gets a white fill with a team_primary outline and text.
     * Nothing happens when no activity is available, because the colors are resolved from it.
     */
    private void updateSelectorBackground(boolean isDivSelected) {
        if (getLifecycleActivity() != null) {
            GradientDrawable divDrawable = new GradientDrawable();
            GradientDrawable confDrawable = new GradientDrawable();

            float radius = UiUtils.dpToPixels(20);
            divDrawable.setShape(GradientDrawable.RECTANGLE);
            confDrawable.setShape(GradientDrawable.RECTANGLE);
            // Eight values are needed because corner radii are given as an x and y pair for each
            // of the four corners, here all 20dp.
            divDrawable.setCornerRadii(new float[] {radius, radius, radius, radius, radius, radius, radius, radius});
            confDrawable.setCornerRadii(new float[] {radius, radius, radius, radius, radius, radius, radius, radius});

            if (isDivSelected) {
                divDrawable.setColor(ContextCompat.getColor(getLifecycleActivity(), R.color.team_primary));
                divDrawable.setStroke(UiUtils.dpToPixels(2), ContextCompat.getColor(getLifecycleActivity(), R.color.team_primary));
                divisionButton.setBackground(divDrawable);
                divisionButton.setTextColor(Color.WHITE);

                confDrawable.setColor(Color.WHITE);
                confDrawable.setStroke(UiUtils.dpToPixels(2), ContextCompat.getColor(getLifecycleActivity(), R.color.team_primary));
                conferenceButton.setBackground(confDrawable);
                conferenceButton.setTextColor(ContextCompat.getColor(getLifecycleActivity(), R.color.team_primary));
            } else {
                confDrawable.setColor(ContextCompat.getColor(getLifecycleActivity(), R.color.team_primary));
                confDrawable.setStroke(UiUtils.dpToPixels(2), ContextCompat.getColor(getLifecycleActivity(), R.color.team_primary));
                conferenceButton.setBackground(confDrawable);
                conferenceButton.setTextColor(Color.WHITE);

                divDrawable.setColor(Color.WHITE);
                divDrawable.setStroke(UiUtils.dpToPixels(2), ContextCompat.getColor(getLifecycleActivity(), R.color.team_primary));
                divisionButton.setBackground(divDrawable);
                divisionButton.setTextColor(ContextCompat.getColor(getLifecycleActivity(), R.color.team_primary));
            }
        }
    }
}
