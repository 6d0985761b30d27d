/*
 * Fetches one list feed for a game through RxLoadingFragment and draws it as rows. newInstance, or
 * a subclass, packs the path resource, an optional full path, the game id, the state and the
 * analytics name into the arguments bundle through arguments(). The loading overrides later read
 * that bundle to supply the path, the id and the state parameter. onDataAvailable rebuilds the
 * whole list on each delivery: loose items first, then each section's header and its items. It
 * shows the empty text when no row was added. Subclasses differ only in the arguments they pass.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brooklynnets.android.R;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData.BoxState;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * A game centre tab that shows one list feed of a game (plays, drives, news, players, line-ups):
 * the feed at a path on the app server with the game id appended, and the game's state, when
 * known, as the query parameter "state". The feed is a list of items, optionally in sections:
 * <pre>
 * &lt;Feed&gt;
 *   &lt;Item Time="11:32" Title="Jump ball" Description="Allen vs. Claxton" URL="yc://..."/&gt;
 *   &lt;Section Title="1st Quarter"&gt;&lt;Item .../&gt;...&lt;/Section&gt;
 * &lt;/Feed&gt;
 * </pre>
 * Items outside sections come first; then each section shows as a header over its items. Each
 * item is a row; tapping one with a URL opens it.
 */
public class GameFeedFragment extends RxLoadingFragment<Node> {

    /**
     * Bundle keys, written by arguments() and read back by the loading and analytics overrides.
     */
    static final String ARG_GAME_ID = "GAME_ID";
    static final String ARG_PATH_RES = "PATH_RES";
    static final String ARG_PATH = "PATH";
    static final String ARG_STATE = "STATE";
    static final String ARG_ANALYTICS_RES = "ANALYTICS_RES";

    /**
     * The container that rows and headers go into; null until onCreateView.
     */
    private LinearLayout rows;
    /**
     * Visible only when a delivery added no child at all, counting headers.
     */
    private TextView emptyText;

    /**
     * A tab of the feed at the path resource for the game.
     *
     * @param state        the game's state, sent along; null for none
     * @param analyticsRes the tab's analytics name; 0 for none
     */
    public static GameFeedFragment newInstance(int pathRes, String gameId, BoxState state, int analyticsRes) {
        GameFeedFragment fragment = new GameFeedFragment();
        // No full path, so the path resource plus the game id is loaded.
        fragment.setArguments(arguments(pathRes, null, gameId, state, analyticsRes));
        return fragment;
    }

    /**
     * The arguments of a tab; a non-empty path is the whole feed path on the app server, in place
     * of the path resource and the game id.
     */
    protected static Bundle arguments(int pathRes, String path, String gameId, BoxState state, int analyticsRes) {
        Bundle args = new Bundle();
        args.putInt(ARG_PATH_RES, pathRes);
        args.putString(ARG_PATH, path);
        args.putString(ARG_GAME_ID, gameId);
        // The state is stored by its enum name and sent as is, so PREVIEW goes as "PREVIEW"; a
        // null state stores null and no parameter is sent.
        args.putString(ARG_STATE, state == null ? null : state.name());
        args.putInt(ARG_ANALYTICS_RES, analyticsRes);
        return args;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.game_feed_fragment, container, false);
        rows = view.findViewById(R.id.game_feed_rows);
        emptyText = view.findViewById(R.id.game_feed_empty);
        return view;
    }

    @Override
    protected Class<Node> getClazz() {
        return Node.class;
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        // Runs at subscribe time, when getString and requireArguments can be called. A non-empty
        // ARG_PATH wins over the path resource.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                String path = requireArguments().getString(ARG_PATH);
                return TextUtils.isEmpty(path) ? getString(requireArguments().getInt(ARG_PATH_RES)) : path;
            }
        });
    }

    @Override
    protected Observable<String> getLoadingIdObservable() {
        // A path of its own is the whole feed's; the game id goes after the path resource.
        return Observable.just(TextUtils.isEmpty(requireArguments().getString(ARG_PATH)) ? gameId() : "");
    }

    @Override
    protected Observable<Map<String, String>> getAdditionalParametersMapObservable() {
        // No state gives an empty map and adds no parameter; a state gives a single entry, such as
        // state=PREVIEW.
        String state = requireArguments().getString(ARG_STATE);
        return Observable.just(state == null ? Collections.<String, String>emptyMap()
                : Collections.singletonMap("state", state));
    }

    @Override
    protected void onDataAvailable(Node feed) {
        // Data that arrives before the view is built is ignored.
        if (rows == null) return;
        // Cleared so a reload replaces the rows instead of appending to them.
        rows.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(rows.getContext());
        // Loose items all go first, wherever they stand among the sections in the feed.
        for (Node item : feed.getChildrenWithName("Item")) {
            addItem(inflater, item);
        }
        for (Node section : feed.getChildrenWithName("Section")) {
            // A header is added even for a section with no items, so such a feed still hides the
            // empty text.
            View header = inflater.inflate(R.layout.game_feed_header, rows, false);
            format.formatTextView(header, R.id.game_feed_header_text, section.getAttributeWithName("Title"));
            rows.addView(header);
            for (Node item : section.getChildrenWithName("Item")) {
                addItem(inflater, item);
            }
        }
        emptyText.setVisibility(rows.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void addItem(LayoutInflater inflater, Node item) {
        // Inflated against rows so it gets the right layout params, but left unattached until it
        // is filled.
        View row = inflater.inflate(R.layout.game_feed_row, rows, false);
        showText(row, R.id.game_feed_row_time, item.getAttributeWithName("Time"));
        showText(row, R.id.game_feed_row_title, item.getAttributeWithName("Title"));
        showText(row, R.id.game_feed_row_description, item.getAttributeWithName("Description"));
        // Declared final so the click listener can capture it; rows without a URL get no listener
        // and do nothing when tapped.
        final String url = item.getAttributeWithName("URL");
        if (!TextUtils.isEmpty(url)) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at click time because the fragment may have been detached since the
                    // row was built.
                    if (getContext() != null) YCUrlResolver.get().resolveUrl(url, getContext());
                }
            });
        }
        rows.addView(row);
    }

    /** Shows the text, or hides the view when there is none. */
    private void showText(View row, int id, String text) {
        // The view that formatTextView returns is shown or hidden, so an item with no time, for
        // example, leaves no gap in its row.
        format.formatTextView(row, id, text).setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** The game id of the tab. */
    protected String gameId() {
        // Arguments missing, or no id in them, both give "".
        String id = getArguments() == null ? null : getArguments().getString(ARG_GAME_ID);
        return id == null ? "" : id;
    }

    @Override
    public int getAnalyticsMajorResource() {
        // Gives 0 without arguments, the value newInstance documents as no analytics name.
        return getArguments() == null ? 0 : getArguments().getInt(ARG_ANALYTICS_RES);
    }

    @Override
    public String getAnalyticsMinorString() {
        return gameId();
    }
}
