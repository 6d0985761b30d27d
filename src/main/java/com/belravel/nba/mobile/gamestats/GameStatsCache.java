/*
 * Holds the application and the list of screens waiting for game stats, and lets all of those
 * listeners be dropped at once.
 */
package com.belravel.nba.mobile.gamestats;

import android.app.Application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app-wide holder of game stats, made once by Config at start-up. Screens that wait for a
 * game's stats are kept as listeners until they leave ({@link #clearListeners()}).
 */
public class GameStatsCache {

    /** Told when a game's stats have loaded. */
    public interface GameStatsListener {
        /** All parts of the game's card data are in. */
        void onGameStatsLoaded(String gameId, GameStatsCardData data);
    }

    private final Application application;
    /**
     * A CopyOnWriteArrayList lets the list be cleared while another thread is walking it; that
     * walk keeps seeing the listeners it started with.
     */
    private final List<GameStatsListener> listeners = new CopyOnWriteArrayList<>();

    public GameStatsCache(Application application) {
        this.application = application;
    }

    /** Forgets every listener, so none is told of stats that arrive later. */
    public void clearListeners() {
        listeners.clear();
    }
}
