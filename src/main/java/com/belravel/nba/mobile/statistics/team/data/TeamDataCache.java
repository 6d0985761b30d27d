/*
 * Holds the Application and a list of listeners that clearListeners empties.
 */
package com.belravel.nba.mobile.statistics.team.data;

import android.app.Application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app-wide holder of the team statistics, made once by Config at start-up. Screens that wait
 * for the data are kept as listeners until they leave ({@link #clearListeners()}).
 */
public class TeamDataCache {

    private final Application application;
    /**
     * A CopyOnWriteArrayList, so clearing it from one thread while another iterates cannot throw
     * ConcurrentModificationException; each iteration keeps its own snapshot.
     */
    private final List<Object> listeners = new CopyOnWriteArrayList<>();

    public TeamDataCache(Application application) {
        this.application = application;
    }

    /** Forgets every listener, so none is told of data that arrives later. */
    public void clearListeners() {
        listeners.clear();
    }
}
