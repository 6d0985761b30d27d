/*
 * Loads the game's shot tracker feed as a raw node tree and plots it. The loading overrides give
 * RxLoadingFragment the tracker path and the game id. onDataAvailable clears the court, walks the
 * away team's Shot elements and then the home team's, and adds one make or miss icon per shot at
 * its X and Y. It also counts shots made and taken for the stats line. The court and stats views
 * come from onCreateView and stay null until then, so data that arrives earlier draws nothing.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brooklynnets.android.R;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.ui.AbsoluteIconView;
import com.belravel.common.android.xml.Node;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * The game centre's shot chart tab: every shot of the game on the court, made or missed, from the
 * game's GAMESTATS_TRACKER feed, with the shots made out of those taken. Shots are read from the
 * Shot elements of the feed's two teams:
 * <pre>
 * &lt;ShotTracker&gt;
 *   &lt;AwayTeam ...&gt;&lt;Shot X="25" Y="12.5" Type="MAKE|MISS" .../&gt;...&lt;/AwayTeam&gt;
 *   &lt;HomeTeam ...&gt;...&lt;/HomeTeam&gt;
 * &lt;/ShotTracker&gt;
 * </pre>
 * X and Y are percent of the court's width and height.
 */
public class ShotTrackerFragment extends RxLoadingFragment<Node> {

    private static final String ARG_GAME_ID = "GAME_ID";

    /**
     * The view the shot icons are placed on; it is cleared on every delivery.
     */
    private AbsoluteIconView court;
    /**
     * Shows the made-of-taken count, which is rewritten on each delivery.
     */
    private TextView stats;

    public static ShotTrackerFragment newInstance(String gameId) {
        Bundle args = new Bundle();
        args.putString(ARG_GAME_ID, gameId);
        ShotTrackerFragment fragment = new ShotTrackerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shot_tracker_fragment, container, false);
        court = view.findViewById(R.id.shot_tracker_court_icons);
        stats = view.findViewById(R.id.shot_tracker_stats);
        return view;
    }

    @Override
    protected Class<Node> getClazz() {
        return Node.class;
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        // Deferred to subscribe time, when getString can be called on the attached fragment.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                return getString(R.string.LOADING_PATH_GAMESTATS_TRACKER);
            }
        });
    }

    @Override
    protected Observable<String> getLoadingIdObservable() {
        return Observable.just(gameId());
    }

    @Override
    protected void onDataAvailable(Node feed) {
        // A missing view or a null feed leaves the chart as it was.
        if (court == null || feed == null) return;
        // Cleared so a reload does not double the icons.
        court.clearIcons();
        int made = 0;
        // Counts start at zero on each delivery, so a feed with no shots shows 0 of 0.
        int taken = 0;
        for (String side : new String[] {"AwayTeam", "HomeTeam"}) {
            Node team = feed.getChildWithName(side);
            // A missing team is skipped, so a feed that holds only one side still draws that side.
            if (team == null) continue;
            for (Node shot : team.getChildrenWithName("Shot")) {
                // The type is trimmed and compared without case, so " make " counts as a make; any
                // other type draws the miss icon and adds only to taken.
                boolean make = "MAKE".equalsIgnoreCase(shot.getAttributeWithName("Type").trim());
                court.addIcon(make ? R.drawable.tracker_make_mob : R.drawable.tracker_miss_mob,
                        number(shot.getAttributeWithName("X")), number(shot.getAttributeWithName("Y")));
                taken++;
                if (make) made++;
            }
        }
        // Made and taken fill the string's two placeholders in that order; 3 makes out of 5 shots
        // pass 3 and then 5.
        stats.setText(getString(R.string.shot_tracker_made_of_taken, made, taken));
    }

    /**
     * Trims and parses the text, so " 25 " gives 25f; text that does not parse gives 0f instead of
     * an error that would stop the chart.
     */
    private static float number(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    private String gameId() {
        String id = getArguments() == null ? null : getArguments().getString(ARG_GAME_ID);
        // Arguments missing, or no id in them, both give "".
        return id == null ? "" : id;
    }

    @Override
    public int getAnalyticsMajorResource() {
        // Counted under its own analytics name, with the game id as the minor string.
        return R.string.analytics_res_major_gt_shot;
    }

    @Override
    public String getAnalyticsMinorString() {
        return gameId();
    }
}
