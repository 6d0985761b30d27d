/*
 * Gives game centre tabs a web page fragment type of their own, reusing the home web fragment's
 * arguments.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import com.belravel.nba.mobile.home.fragment.HomeWebsiteFragment;

/** A game centre tab that shows a web page, as the home screen's web pages are shown. */
public class WebGameTabsFragment extends HomeWebsiteFragment {

    public static WebGameTabsFragment newInstance(String url) {
        WebGameTabsFragment fragment = new WebGameTabsFragment();
        // Copies the arguments that a throwaway HomeWebsiteFragment builds for the URL, so both
        // classes read the same argument keys.
        fragment.setArguments(HomeWebsiteFragment.newInstance(url).getArguments());
        return fragment;
    }
}
