/*
 * Gives the home list's cards one way to reach the hosting screen and fragment, the shared inline
 * audio player, the request parameters the screen adds and the dynamic title bar data. It only
 * declares getters and holds no state.
 */
package com.belravel.nba.mobile.home.recycler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belravel.common.android.model.DynamicTitleBarData;
import com.belravel.nba.mobile.home.recycler.inlineaudioplayer.InlineAudioManager;

import java.util.Map;

/** What the cards read from the list that shows them. */
public interface MiscDataProvider {

    /** The screen showing the list, or null once the list has left it. */
    FragmentActivity getActivityRef();

    /** The list's fragment, which gets the results of what the cards start. */
    Fragment getParentFragmentRef();

    /**
     * The single player that every card's inline audio controls go through.
     */
    InlineAudioManager getInlineAudioManager();

    /** Parameters the screen adds to the cards' requests, or null. */
    Map<String, String> getInjectedParameters();

    DynamicTitleBarData getDynamicTitleBarData();
}
