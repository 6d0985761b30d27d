/*
 * Shows one game from its box score feed. The loading overrides give RxLoadingFragment the
 * BoxScoreData class, the box score path and the game id, and onDataAvailable draws whatever data
 * they deliver. The view is inflated hidden and is made visible only after data has been written
 * into it. Before the game, the score slots hold each team's record; once it starts, they hold the
 * scores. The stat bars are rebuilt from scratch on each delivery, and only when the arguments ask
 * for them.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.brooklynnets.android.R;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.nba.mobile.gamestats.boxscore.LinearGraphStatView;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData.BoxState;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStat;
import com.belravel.nba.mobile.util.LogoFactory;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * A game centre tab showing the game from its box score feed: the two teams with their scores,
 * where the game stands (its state, or its date and TV before it starts) and, when the tab shows
 * stats, the team stat bars, away on the left in the away team's colour.
 */
public class BoxScoreTabFragment extends RxLoadingFragment<BoxScoreData> {

    /**
     * Bundle keys for the game id and the stat-bar switch.
     */
    private static final String ARG_GAME_ID = "GAME_ID";
    private static final String ARG_SHOW_STATS = "SHOW_STATS";

    /**
     * The root view, kept so onDataAvailable can fill it; it is null before onCreateView.
     */
    private View content;
    /**
     * Holds one LinearGraphStatView per stat.
     */
    private LinearLayout graphFrame;

    /** The team stats tab. */
    public static BoxScoreTabFragment newInstance(String gameId) {
        // Defaults to drawing the stat bars.
        return newInstance(gameId, true);
    }

    /** @param showStats show the team stat bars under the score */
    public static BoxScoreTabFragment newInstance(String gameId, boolean showStats) {
        Bundle args = new Bundle();
        args.putString(ARG_GAME_ID, gameId);
        args.putBoolean(ARG_SHOW_STATS, showStats);
        BoxScoreTabFragment fragment = new BoxScoreTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        content = inflater.inflate(R.layout.box_score_tab_fragment, container, false);
        graphFrame = content.findViewById(R.id.box_tab_graph_frame);
        // Hidden until the box score is in.
        content.setVisibility(View.INVISIBLE);
        return content;
    }

    @Override
    protected Class<BoxScoreData> getClazz() {
        return BoxScoreData.class;
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        // getString needs an attached fragment, so the path is read when the observable is
        // subscribed, not when it is built.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                return getString(R.string.LOADING_PATH_GAMESTATS_BOXSCORE);
            }
        });
    }

    @Override
    protected Observable<String> getLoadingIdObservable() {
        // A missing game id goes as "".
        return Observable.just(gameId());
    }

    @Override
    protected void onDataAvailable(BoxScoreData data) {
        // Data that arrives before the view exists, or null data, is ignored and the view stays as
        // it was.
        if (content == null || data == null) return;
        format.formatTextView(content, R.id.box_tab_away_team, data.awayTeam.name);
        format.formatTextView(content, R.id.box_tab_home_team, data.homeTeam.name);
        // Preview layout: each team's record sits in its score slot, date_time_formatted_dow is
        // the state line, and the detail line is the arena and TV joined, so arena "X" with tv "Y"
        // shows "X - Y".
        if (data.box_state == BoxState.PREVIEW) {
            format.formatTextView(content, R.id.box_tab_away_score, data.awayTeam.record);
            format.formatTextView(content, R.id.box_tab_home_score, data.homeTeam.record);
            format.formatTextView(content, R.id.box_tab_state, data.date_time_formatted_dow);
            format.formatTextView(content, R.id.box_tab_detail, join(data.arena, data.tv));
        } else {
            format.formatTextView(content, R.id.box_tab_away_score, data.awayTeam.score);
            format.formatTextView(content, R.id.box_tab_home_score, data.homeTeam.score);
            // The box data's own state wins when it is present and non-empty; otherwise the game's
            // game_state is shown.
            format.formatTextView(content, R.id.box_tab_state,
                    data.boxData != null && !TextUtils.isEmpty(data.boxData.state) ? data.boxData.state : data.game_state);
            format.formatTextView(content, R.id.box_tab_detail, data.arena);
        }

        // Cleared first so a reload does not stack new bars onto old ones, and the frame stays
        // empty when stats are off.
        graphFrame.removeAllViews();
        if (requireArguments().getBoolean(ARG_SHOW_STATS)) {
            // Each colour is looked up once per delivery by tri-code, with away on the left and
            // home on the right.
            int colorLeft = LogoFactory.primaryColorIntForTriCode(data.awayTeam.triCode);
            int colorRight = LogoFactory.primaryColorIntForTriCode(data.homeTeam.triCode);
            // Every section's stats go into one flat column in feed order, with no section
            // headings between them.
            for (BoxScoreData.StatsSection section : data.statsSections) {
                for (BoxScoreStat stat : section.stats) {
                    LinearGraphStatView view = new LinearGraphStatView(requireContext());
                    view.setColors(colorLeft, colorRight);
                    view.setValue(stat, LinearGraphStatView.Type.BOX_SCORE);
                    graphFrame.addView(view);
                }
            }
        }
        // Shown only once all text and bars are in place.
        content.setVisibility(View.VISIBLE);
    }

    /** The non-empty texts, joined by " - ". */
    private static String join(String first, String second) {
        // When first is empty, second is returned as is, even if it is empty or null, so join("",
        // "") gives "" and the detail line is blank.
        if (TextUtils.isEmpty(first)) return second;
        if (TextUtils.isEmpty(second)) return first;
        return first + " - " + second;
    }

    private String gameId() {
        // Arguments missing, or no id in them, both give "".
        String id = getArguments() == null ? null : getArguments().getString(ARG_GAME_ID);
        return id == null ? "" : id;
    }

    @Override
    public int getAnalyticsMajorResource() {
        // Every box tab counts under one analytics name, and the game id is the minor string.
        return R.string.analytics_res_major_gs_box;
    }

    @Override
    public String getAnalyticsMinorString() {
        return gameId();
    }
}
