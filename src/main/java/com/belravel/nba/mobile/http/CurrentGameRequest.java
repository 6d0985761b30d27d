/*
 * Chains two GETs on the app server inside one Observable: first the home feed, whose HomeData
 * gives the current game id, then the box score feed at the box score path plus that id. Both
 * requests go through fetch, which turns a failed response or an unparsable body into an
 * IOException, so the Observable ends with an error rather than a null item.
 */
package com.belravel.nba.mobile.http;

import android.content.Context;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.home.data.HomeData;
import com.brooklynnets.android.R;

import java.io.IOException;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Asks the app server for the team's current game: the home feed names it (its CurrentGameId),
 * and the game's box score says whether it is under way. Used to tell the loyalty program
 * whether a game is on.
 */
public class CurrentGameRequest {

    private final Context context;

    public CurrentGameRequest(Context context) {
        // Keeping the application context means a pending request never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The box score of the current game, fetched fresh when subscribed (on the subscriber's
     * scheduler). Errors when the home feed names no current game or a feed cannot be had.
     */
    public Observable<BoxScoreData> call() {
        return Observable.fromCallable(new Callable<BoxScoreData>() {
            @Override
            public BoxScoreData call() throws Exception {
                HomeData home = new HomeData(fetch(context.getString(R.string.LOADING_PATH_HOME)));
                // An empty id means the home feed names no game. Throwing here stops the code from
                // requesting the box score path with nothing after it.
                if (home.currentGameId.isEmpty()) throw new IOException("No current game");
                // The id is appended directly to the string resource path; no separator is added
                // here.
                return new BoxScoreData(fetch(context.getString(R.string.LOADING_PATH_GAMESTATS_BOXSCORE) + home.currentGameId));
            }
        });
    }

    /** The feed at the path on the app server, parsed; throws when there is none. */
    private static Node fetch(String path) throws IOException {
        Connection connection = ConnectionFactory.getConnection(BaseConfig.getBaseUrl() + path,
                ConnectionFactory.RequestMethod.GET, null, null, null, true, false, false);
        // nodeFromBytes can still give null for a body that does not parse, so both a failed
        // status and bad XML reach the exception below.
        Node node = connection.successfulResponse() ? NodeFactory.nodeFromBytes(connection.data) : null;
        if (node == null) throw new IOException("No feed at " + path + ": " + connection.code);
        return node;
    }
}
