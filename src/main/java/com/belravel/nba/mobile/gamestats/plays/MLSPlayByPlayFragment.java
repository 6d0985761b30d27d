/*
 * Shows a soccer game's plays in a RecyclerView. newInstance stores the plays loading path and
 * analytics id as arguments, and onCreateView builds the list and its adapter. onDataAvailable
 * then wraps each feed in SoccerPlaysData and hands it to the adapter. The adapter exists only
 * after the view is made, so feed data that arrives earlier is ignored.
 */
package com.belravel.nba.mobile.gamestats.plays;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brooklynnets.android.R;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.fragment.GameFeedFragment;
import com.belravel.nba.mobile.gamestats.plays.data.SoccerPlaysData;
import com.belravel.nba.mobile.gamestats.plays.recycler.MLSPlaysRecyclerViewAdapter;

/**
 * The game centre's play-by-play tab of a soccer game: goals, cards and substitutions by time, on
 * a timeline with the home side's plays on one side and the away side's on the other.
 */
public class MLSPlayByPlayFragment extends GameFeedFragment {

    /**
     * Null until onCreateView runs, which is why onDataAvailable checks it.
     */
    private MLSPlaysRecyclerViewAdapter adapter;

    public static MLSPlayByPlayFragment newInstance(String gameId) {
        MLSPlayByPlayFragment fragment = new MLSPlayByPlayFragment();
        // Uses the same plays loading path and analytics id as the tablet tab and the full-screen
        // play-by-play.
        fragment.setArguments(arguments(R.string.LOADING_PATH_GAMESTATS_PLAYS, null, gameId, null,
                R.string.analytics_res_major_gs_plays));
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mls_play_by_play_fragment, container, false);
        RecyclerView list = view.findViewById(R.id.mls_play_by_play_list);
        // Without a layout manager the RecyclerView lays out no items.
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new MLSPlaysRecyclerViewAdapter();
        list.setAdapter(adapter);
        return view;
    }

    @Override
    protected void onDataAvailable(Node feed) {
        // Drops data that arrives before the view exists, or with no root element, instead of
        // building an empty list.
        if (adapter == null || feed == null) return;
        adapter.setData(new SoccerPlaysData(feed));
        // Redraws the whole list, because each feed replaces every play.
        adapter.notifyDataSetChanged();
    }
}
