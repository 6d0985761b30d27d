/*
 * Supplies what every app fragment shares and runs the start-up order. The inflater is kept at
 * attach, the share dialog is made at create when the Facebook SDK is ready, the layout is
 * inflated from getLayoutId, and populateViews runs once that view exists. The analytics getters
 * give the names the fragment reports and default to empty strings.
 */
package com.belravel.common.android.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareDialog;
import com.belravel.common.android.ui.ViewFormatter;

/**
 * Base of the app's fragments: the screens' view formatter and share dialog, a view inflated
 * from getLayoutId, populateViews once the view exists, and the analytics names the fragment
 * reports itself under (a tab of a tabbed screen reports its own).
 */
public class YinzSupportFragment extends Fragment implements View.OnClickListener {

    /**
     * Each fragment gets its own formatter, available from construction.
     */
    public ViewFormatter format = new ViewFormatter();
    /**
     * Null when the Facebook SDK was not initialized at onCreate, so every use must check it
     * first.
     */
    public ShareDialog shareDialog;
    /** The inflater of the fragment's host, from when the fragment is attached. */
    public LayoutInflater inflate;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set before onCreate and onCreateView run, and kept after detach.
        inflate = LayoutInflater.from(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sharing goes through Facebook, whose SDK the application starts.
        if (FacebookSdk.isInitialized()) shareDialog = new ShareDialog(this);
    }

    /** The fragment's layout; 0 when the fragment builds its view itself. */
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = getLayoutId();
        // A null view means AndroidX skips onViewCreated, so populateViews, and a
        // LoadingSupportFragment's first load, run only when the fragment has a view, either from
        // this layout or from an override of onCreateView.
        return layout == 0 ? null : inflater.inflate(layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // By this point the fragment holds its view, so getView() is non-null inside
        // populateViews.
        populateViews();
    }

    /** Fills the fragment's views, once they exist; nothing here. */
    protected void populateViews() {
    }

    public boolean isPortraitOrientation() {
        // getResources needs the fragment to be attached; square or undefined orientations count
        // as not portrait.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** The activity the fragment is attached to, or null when it is not attached. */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    /** String resource naming this fragment in analytics; 0 for none. */
    public int getAnalyticsMajorResource() {
        return 0;
    }

    /** This fragment's analytics name: the text of getAnalyticsMajorResource, or "". */
    public String getAnalyticsMajorString() {
        int res = getAnalyticsMajorResource();
        // isAdded guards getString, which needs an attached context; a detached fragment or a 0
        // resource gives "".
        return res == 0 || !isAdded() ? "" : getString(res);
    }

    /** The item within the fragment that analytics reports; "" for none. */
    public String getAnalyticsMinorString() {
        return "";
    }

    /** Clicks of the fragment's views; subclasses handling theirs call this first. */
    @Override
    public void onClick(View v) {
    }
}
