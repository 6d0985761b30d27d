/*
 * Shows a team's statistics as a stack of sections, each with an optional heading followed by a
 * table of players. Loading is driven by the base loading fragment: the path observable supplies a
 * fixed string resource, the id observable supplies the team id from the arguments, and the loaded
 * StatisticsData, the type getClazz names, arrives in onDataAvailable, which rebuilds the frame.
 * Player rows report taps back to this fragment, which either resolves the row's clickthrough URL
 * or opens the player screen.
 */
package com.belravel.nba.mobile.statistics;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.gamestats.player.fragment.StatsGroupView;
import com.belravel.nba.mobile.statistics.data.StatisticsData;
import com.belravel.nba.mobile.statistics.data.StatisticsSection;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import rx.Observable;

/**
 * Displays a list of a team's different categories of statistics and the players for each category.
 */
public class RedesignTeamStatisticsFragment extends RxLoadingFragment <StatisticsData>
{
    /** Argument: the id of the team whose statistics are shown; none for the app's own team. */
    public static final String EXTRA_TEAM_ID = "team stats activity extra team id";

    /**
     * Assigned in onCreateView; onDataAvailable fills it, so it relies on the view having been
     * created first.
     */
    private LinearLayout statsFrame;

    @Override
    public boolean shouldAutoUpdate()
    {
        // Opts in to the base class's automatic updating.
        return true;
    }

    public static RedesignTeamStatisticsFragment getInstance()
    {
        return new RedesignTeamStatisticsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.team_statistics_activity, container, false);
        statsFrame = v.findViewById(R.id.stats_frame);

        return v;
    }

    @Override
    protected void onDataAvailable(StatisticsData data)
    {
        // Clearing first makes a repeated delivery replace the earlier sections instead of
        // appending a second copy.
        statsFrame.removeAllViews();

        // Adding each StatsGroupView to the stats frame in here, which will contain the data for the team's stats
        for (StatisticsSection section : data.sections)
        {
            // Check that the heading isn't empty so the header is only added if there is text in it
            if (section.heading != null && !"".equals(section.heading))
            {
                // Injecting the section header
                View headerView = inflate.inflate(R.layout.header_in_page, null);
                TextView headerText = headerView.findViewById(R.id.header_in_page_text);
                headerText.setText(section.heading);
                // Only bottom padding is added: the content margin dimension, truncated from float
                // pixels to whole pixels.
                headerView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.activity_content_margin));
                statsFrame.addView(headerView);
            }

            // Without an attached activity there is no context to build the table with, so that
            // section's table is skipped even though its heading may already have been added.
            if (getLifecycleActivity() != null)
            {
                StatsGroupView statsGroup = new StatsGroupView(getLifecycleActivity());

                // Taps on the group's rows come back to onClick below.
                statsGroup.setRowClickListener(RedesignTeamStatisticsFragment.this);

                statsGroup.setData(StatsGroupStatRow.StatType.NUMBER_POS, section, section.players, true, true);

                statsFrame.addView(statsGroup);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        DLog.v("Team stats on click");

        if (v instanceof StatsGroupStatRow)
        {
            // The view's tag holds the StatRow it was built from; a null tag leaves the tap to the
            // base handler alone.
            StatsGroupView.StatRow row = (StatsGroupView.StatRow) ((StatsGroupStatRow)v).getTag();

            if(row != null && getLifecycleActivity() != null)
            {
                // A non-empty clickthrough URL takes precedence; otherwise the row's tag is passed
                // on to open the player screen.
                if (!TextUtils.isEmpty(row.getCardData().getClickthroughURL()))
                {
                    YCUrlResolver.get().resolveUrl(row.getCardData().getClickthroughURL(), getLifecycleActivity());
                }
                else
                {
                    startActivity(PlayerActivity.getIntent(getLifecycleActivity(), row.tag));
                }
            }
        }

        // The base handler runs for every click, after any navigation above.
        super.onClick(v);
    }

    @Override
    protected Class<StatisticsData> getClazz()
    {
        return StatisticsData.class;
    }


    @Override
    protected Observable<String> getLoadingPathObservable()
    {
        return Observable.just(getResources().getString(R.string.LOADING_PATH_ROSTER));
    }

    @Override
    protected Observable<String> getLoadingIdObservable()
    {
        String teamId = getArguments() == null ? null : getArguments().getString(EXTRA_TEAM_ID);
        // With no arguments or no id, the empty string is emitted, so the loader still receives
        // one value.
        return Observable.just(teamId == null ? "" : teamId);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public String getAnalyticsMinorString()
    {
        return super.getAnalyticsMinorString();
    }

    @Override
    public int getAnalyticsMajorResource()
    {
        // Analytics reports this screen under the roster major resource, matching the roster
        // loading path.
        return R.string.analytics_res_major_roster;
    }
}
