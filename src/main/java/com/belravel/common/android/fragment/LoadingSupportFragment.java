/*
 * Ties a fragment's lifecycle to its loaders. Loaders are made once per fragment instance, loaded
 * first right after the base class has filled the views, and loaded again on later resumes or on
 * demand. Subclasses supply the loaders and override the hooks, and every hook here does nothing.
 */
package com.belravel.common.android.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.belravel.common.android.xml.Node;

/**
 * A fragment that shows one or more feeds, each read by a loader of its own. The fragment makes
 * its loaders in {@link #initLoaders()} (called from onCreate) and starts them in
 * {@link #dispatchLoadersRefresh(boolean)}: once its view exists, again on {@link #refresh()},
 * and each time it comes back when {@link #shouldRefreshOnResume()}. A loader hands its feed to
 * {@link #loadWithNode(int, Node)} off the main thread and then calls {@link #populate(int)} on
 * it, both with the loader's id.
 */
public class LoadingSupportFragment extends YinzSupportFragment {

    private boolean resumedOnce;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super, so a subclass's initLoaders can use what the base onCreate set up.
        initLoaders();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, whose populateViews has filled the views first; these loads may be
        // answered from the HTTP cache.
        dispatchLoadersRefresh(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows the load started with the view.
        if (resumedOnce && shouldRefreshOnResume()) dispatchLoadersRefresh(false);
        // An instance field, so it stays true when the same fragment later gets a new view.
        resumedOnce = true;
    }

    /** Makes the fragment's loaders; subclasses call super first. Nothing here. */
    protected void initLoaders() {
    }

    /**
     * Starts every loader of the fragment; nothing here.
     *
     * @param fresh bypass the HTTP cache
     */
    protected void dispatchLoadersRefresh(boolean fresh) {
    }

    /** Whether a loader of the fragment is loading; none here. */
    public boolean isLoading() {
        return false;
    }

    /** Reads the feed of the loader with this id into the fragment's data; off the main thread. */
    protected void loadWithNode(int loaderId, Node node) {
    }

    /** Shows what the loader with this id loaded; main thread. */
    protected void populate(int loaderId) {
    }

    /** Whether the feeds load again each time the fragment comes back. */
    protected boolean shouldRefreshOnResume() {
        return false;
    }

    /** Loads every feed again, past the HTTP cache, as the refresh button does. */
    public void refresh() {
        // Passing fresh as true is the only difference from the loads the lifecycle starts.
        dispatchLoadersRefresh(true);
    }
}
