/*
 * Builds a two-button alert that offers to open a link outside the app. The link travels in the
 * fragment arguments that newInstance sets, so it is still there when the fragment is recreated.
 * onCreateDialog reads it back when the dialog is built. Open fires a VIEW intent for the link,
 * and Cancel only closes the dialog.
 */
package com.belravel.nba.mobile.application.smartlinking;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belravel.common.android.util.DLog;

/**
 * Shown for a smart link the app opened with that names no in-app link (no {@code url}
 * parameter): the user may open the link in the browser instead.
 */
public class SmartLinkingDialogFragment extends DialogFragment {

    private static final String ARG_LINK = "smart linking dialog link";

    /**
     * Use this factory rather than the constructor, because onCreateDialog reads the link only
     * from the arguments bundle.
     */
    public static SmartLinkingDialogFragment newInstance(String link) {
        SmartLinkingDialogFragment fragment = new SmartLinkingDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_LINK, link);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A fragment created without arguments gets a null link, and then Open does nothing.
        final String link = getArguments() == null ? null : getArguments().getString(ARG_LINK);
        return new AlertDialog.Builder(requireContext())
                .setTitle("Open Link")
                .setMessage("This link can't be opened in the app. Would you like to open it in your browser?")
                .setPositiveButton("Open", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (link == null) {
                            return;
                        }
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                        } catch (ActivityNotFoundException e) {
                            // When no app can view the link, the failure is only logged and the
                            // dialog closes as usual.
                            DLog.e("No browser for smart link " + link, e);
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }
}
