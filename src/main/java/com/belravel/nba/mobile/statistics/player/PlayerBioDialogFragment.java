/*
 * Shows a player's bio in a dialog: newInstance keeps the text in the fragment's arguments, and
 * onCreateView reads it back as it inflates the layout.
 */
package com.belravel.nba.mobile.statistics.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brooklynnets.android.R;

/**
 * A dialog with a player's full bio text under a "Player Bio" title.
 */
public class PlayerBioDialogFragment extends DialogFragment {

    private static final String ARG_BIO = "player bio dialog bio";

    /**
     * Keeping the bio in the arguments bundle rather than a field lets the system restore it when
     * it recreates the fragment.
     */
    public static PlayerBioDialogFragment newInstance(String bio) {
        PlayerBioDialogFragment fragment = new PlayerBioDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BIO, bio);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is null when the fragment is shown embedded rather than as a dialog. Otherwise
        // the window's own title is removed, which has to be requested before the dialog's content
        // is set.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Passing false for attachToRoot leaves adding the view to the fragment machinery; the
        // title and bio text are set on the inflated view before it is returned.
        View view = inflater.inflate(R.layout.player_bio_dialog, container, false);
        ((TextView) view.findViewById(R.id.bio_title)).setText(R.string.player_bio_title);
        ((TextView) view.findViewById(R.id.bio_content)).setText(getArguments().getString(ARG_BIO));
        return view;
    }
}
