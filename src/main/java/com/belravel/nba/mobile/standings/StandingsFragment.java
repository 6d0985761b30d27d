/*
 * Loads the standings feed once the host activity exists, parses it into StandingsData and fills
 * three containers, one per kind, with a table for each division, conference or playoff group.
 * Only one container is visible at a time: show() sets which one and keeps the title bar buttons'
 * selected state in step. The buttons arrive through the setters, and show() skips any not yet
 * set. categoryChosen lets the feed's default category apply only until something has been shown,
 * so a tap made before the data arrives is kept.
 */
package com.belravel.nba.mobile.standings;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brooklynnets.android.R;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.fragment.DataLoader;
import com.belravel.common.android.fragment.support.SupportLoadingFragment;
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.standings.data.Conference;
import com.belravel.nba.mobile.standings.data.Division;
import com.belravel.nba.mobile.standings.data.Playoff;
import com.belravel.nba.mobile.standings.data.StandingsData;
import com.belravel.nba.mobile.statistics.team.StandingsStatsTable;

import java.util.List;

/**
 * The standings of {@link StandingsActivity} (a framework fragment of its layout): the
 * LOADING_PATH_STANDINGS feed's division, conference and playoff tables, one kind at a time. The
 * title bar's three toggle buttons, handed over by the activity, switch the kind; the selected
 * button shows selected. It starts on the feed's default category. A host that is a
 * {@link SupportLoadingFragment.LoadListener} is told when a load begins and completes.
 */
public class StandingsFragment extends Fragment {

    /**
     * Filled by populate with one table per group; show() makes exactly one of them visible.
     */
    private LinearLayout divisionContainer;
    private LinearLayout conferenceContainer;
    private LinearLayout playoffsContainer;

    /**
     * Set by the activity through the setters; show() tolerates them still being null.
     */
    private View divisionButton;
    private View conferenceButton;
    private View playoffsButton;

    private DataLoader loader;
    private StandingsData data;
    /**
     * Set by the first show(), whether from a tap or from the default; after that, populate leaves
     * the visible kind alone.
     */
    private boolean categoryChosen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.standings_fragment, container, false);
        divisionContainer = root.findViewById(R.id.standings_fragment_divisions);
        conferenceContainer = root.findViewById(R.id.standings_fragment_conferences);
        playoffsContainer = root.findViewById(R.id.standings_fragment_playoffs);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Activity activity = getActivity();
        loader = new DataLoader(0, activity) {
            @Override
            protected int getLoadingPath() {
                return R.string.LOADING_PATH_STANDINGS;
            }
        };
        // onLoadBegin is called before dispatch, and onLoadComplete from populateCallback.
        if (activity instanceof SupportLoadingFragment.LoadListener) {
            ((SupportLoadingFragment.LoadListener) activity).onLoadBegin();
        }
        loader.dispatchLoad(new DataLoader.LoadFunctionWrapper() {
            @Override
            public void loadCallback(Node node) {
                // Only parses here; the views are touched in populateCallback.
                data = new StandingsData(node);
            }

            @Override
            public void loadJSONCallback(String jsonString) {
            }

            @Override
            public void populateCallback() {
                if (activity instanceof SupportLoadingFragment.LoadListener) {
                    ((SupportLoadingFragment.LoadListener) activity).onLoadComplete();
                }
                // Guarded because the fragment's view may be gone when the load finishes, and data
                // stays null if no node was parsed.
                if (data != null && getView() != null) populate();
            }
        }, false);
    }

    public void setDivisionButton(View button) {
        divisionButton = button;
        // Clicks work before data arrives; the tapped kind stays chosen when populate later runs.
        button.setOnClickListener(v -> show(divisionContainer));
    }

    public void setConferenceButton(View button) {
        conferenceButton = button;
        button.setOnClickListener(v -> show(conferenceContainer));
    }

    public void setPlayoffsButton(View button) {
        playoffsButton = button;
        button.setOnClickListener(v -> show(playoffsContainer));
    }

    private void populate() {
        // Cast to YinzActivity, so the host must be one. When dividers are off, each table gets -1
        // instead of the group's own dividerIndex.
        boolean divider = ((YinzActivity) getActivity()).getAppCustomizations().useStandingsDivider();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Each container is emptied before refilling, so a second populate replaces the tables
        // instead of adding another set.
        divisionContainer.removeAllViews();
        for (Division division : data.divisions) {
            addTable(inflater, divisionContainer, division, division.teams, divider ? division.dividerIndex : -1);
        }
        conferenceContainer.removeAllViews();
        for (Conference conference : data.conferences) {
            addTable(inflater, conferenceContainer, conference, conference.conf_teams, divider ? conference.dividerIndex : -1);
        }
        playoffsContainer.removeAllViews();
        for (Playoff playoff : data.playoffs) {
            addTable(inflater, playoffsContainer, playoff, playoff.playoff_teams, divider ? playoff.dividerIndex : -1);
        }
        if (!categoryChosen) {
            categoryChosen = true;
            // Matched as "C" and "P"; anything else, including null, falls to divisions. For
            // example, defaultCategory "P" shows the playoffs and selects the playoffs button.
            if ("C".equals(data.defaultCategory)) {
                show(conferenceContainer);
            } else if ("P".equals(data.defaultCategory)) {
                show(playoffsContainer);
            } else {
                show(divisionContainer);
            }
        }
    }

    private void addTable(LayoutInflater inflater, LinearLayout container, StatsGroups group,
            List<? extends StatsGroups> teams, int dividerIndex) {
        // Inflated with the container as parent but not attached, so it takes the container's
        // layout params and is added below.
        ViewGroup standings = (ViewGroup) inflater.inflate(R.layout.team_standings, container, false);
        StandingsStatsTable table = new StandingsStatsTable(getActivity(), standings);
        // The divider index is set before the table is filled.
        table.setDividerIndex(dividerIndex);
        table.populateData_NEW(group.get(0), teams, false);
        container.addView(standings);
    }

    private void show(LinearLayout container) {
        categoryChosen = true;
        // Each container and button is set from the same comparison, so exactly one container is
        // visible and one button selected; passing any other view hides all three.
        divisionContainer.setVisibility(container == divisionContainer ? View.VISIBLE : View.GONE);
        conferenceContainer.setVisibility(container == conferenceContainer ? View.VISIBLE : View.GONE);
        playoffsContainer.setVisibility(container == playoffsContainer ? View.VISIBLE : View.GONE);
        if (divisionButton != null) divisionButton.setSelected(container == divisionContainer);
        if (conferenceButton != null) conferenceButton.setSelected(container == conferenceContainer);
        if (playoffsButton != null) playoffsButton.setSelected(container == playoffsContainer);
    }
}
