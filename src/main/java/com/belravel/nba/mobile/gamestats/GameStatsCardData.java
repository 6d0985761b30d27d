/*
 * Abstract holder for one game's card stats. The constructor stores the id, application, listener
 * and league, then builds and starts the subclass's loaders. A subclass decides when all parts are
 * in through allLoaded and restarts the loads through refresh. Callers read the public id and
 * boxScoreData, while the subclass reaches the rest through the protected fields.
 */
package com.belravel.nba.mobile.gamestats;

import android.app.Application;

import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;

/**
 * The stats behind one game card (e.g. HockeyStatsCardData). Made for a game id, it starts its
 * loads at once; a subclass sets up its loaders in {@link #initLoaders()}, starts them in
 * {@link #dispatchLoaders()}, fills {@link #boxScoreData} as they return and tells the listener
 * once {@link #allLoaded()} holds.
 * <p>
 * The constructor runs initLoaders and dispatchLoaders before the subclass's own field
 * initialisers have run, so those two must not rely on subclass fields set in initialisers.
 */
public abstract class GameStatsCardData {

    /** The game id. */
    public final String id;
    protected final Application application;
    /** The league sent with each load. */
    protected final String leagueParam;
    protected final GameStatsCache.GameStatsListener listener;
    /** The latest box score, or null until the first load returns. */
    public BoxScoreData boxScoreData;

    protected GameStatsCardData(String id, Application application, GameStatsCache.GameStatsListener listener, String leagueParam) {
        this.id = id;
        this.application = application;
        this.listener = listener;
        this.leagueParam = leagueParam;
        // These two calls come after every assignment above, because a subclass's loaders may read
        // id, application, listener and leagueParam. Moving the assignments below the calls would
        // leave those fields null while the loaders run.
        initLoaders();
        dispatchLoaders();
    }

    /** Makes the loaders of each part of the data. */
    protected abstract void initLoaders();

    /** Starts every loader. */
    protected abstract void dispatchLoaders();

    /** True when every part of the data has loaded. */
    public abstract boolean allLoaded();

    /** Loads every part again; the listener is told once all are back. */
    public abstract void refresh();
}
