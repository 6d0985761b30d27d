package com.belravel.nba.mobile.home.fragment;

import androidx.fragment.app.Fragment;

/**
 * Factory for the Home Screen media fragment
 */
public interface HomeMediaFragmentFactory {

    /**
     * Returns the fragment that shows media for the given path.
     */
    Fragment instantiateFragment(String path);

}
