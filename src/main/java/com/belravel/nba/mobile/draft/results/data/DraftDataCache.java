/*
 * Keeps the application and a list of listeners; the only operation here empties that list.
 */
package com.belravel.nba.mobile.draft.results.data;

import android.app.Application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app-wide holder of the draft results, made once by Config at start-up. Screens that wait
 * for the data are kept as listeners until they leave ({@link #clearListeners()}).
 */
public class DraftDataCache {

    private final Application application;
    /**
     * A CopyOnWriteArrayList copies itself on every change, so a walk over the listeners is never
     * disturbed by a clear made meanwhile.
     */
    private final List<Object> listeners = new CopyOnWriteArrayList<>();

    public DraftDataCache(Application application) {
        this.application = application;
    }

    /** Forgets every listener, so none is told of data that arrives later. */
    public void clearListeners() {
        listeners.clear();
    }
}
