/*
 * Shows the filtered media list in a RecyclerView with swipe-to-refresh, a summary of the active
 * filter and an overlay shown until dismissed. getInstance creates a single static instance. The
 * host activity calls setData after each search, and swipe refresh is forwarded to the attached
 * context when it implements VideoRefreshListener. Whether the overlay was dismissed is kept in
 * the default SharedPreferences.
 */
package com.belravel.nba.mobile.media.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brooklynnets.android.R;
import com.facebook.share.widget.ShareDialog;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.common.android.model.MediaItem;
import com.belravel.nba.mobile.home.recycler.MediaRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class FilterVideoDisplayFragment extends YinzSupportFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Preference key marking that the user has tapped the overlay away.
     */
    private String LIST_OVERLAY_ACKED = "list overlay acked";

    /**
     * Shared by every caller of getInstance, so the activity and this class reach the same
     * fragment.
     */
    private static FilterVideoDisplayFragment fragment;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView filterDescription;
    private LinearLayoutManager layoutManager;
    private MediaRecyclerViewAdapter adapter;
    private ImageView overlay;
    private VideoRefreshListener mListener;
    private Context mContext;
    private SharedPreferences preferences;



    public static FilterVideoDisplayFragment getInstance() {

        if (fragment == null) {
            fragment = new FilterVideoDisplayFragment();
        }
        return fragment;
    }


    public FilterVideoDisplayFragment() {
        // Required empty public constructor
    }


    @Override
    protected int getLayoutId() {
        return R.layout.filter_video_display_fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

        // A context that does not implement the listener still attaches, but swipe refresh then
        // does nothing.
        if(context instanceof VideoRefreshListener) {
            mListener = (VideoRefreshListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutManager = new LinearLayoutManager(getLifecycleActivity());
        adapter = new MediaRecyclerViewAdapter();
        shareDialog = new ShareDialog(this);
        // mContext is set in onAttach, which runs before onCreate, so the preferences are
        // available here.
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The context, listener and views are released on detach, so the static instance does not
        // keep them afterwards.
        mContext = null;
        mListener = null;
        swipeRefreshLayout = null;
        overlay = null;
        filterDescription = null;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null){
            RecyclerView filterVideoFilterRecyclerView = (RecyclerView) view.findViewById(R.id.filter_video_recycler_view);
            if (filterVideoFilterRecyclerView != null){
                // The layout manager and adapter are created once in onCreate and attached to each
                // new view.
                filterVideoFilterRecyclerView.setLayoutManager(layoutManager);
                filterVideoFilterRecyclerView.setAdapter(adapter);
            }
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.filter_video_swipe_refresh_layout);
            if (swipeRefreshLayout != null){
                swipeRefreshLayout.setOnRefreshListener(this);
            }
            overlay = (ImageView) view.findViewById(R.id.filter_video_display_overlay);
            if (overlay != null){
                overlay.setOnClickListener(this);
            }
            filterDescription = (TextView) view.findViewById(R.id.filter_description);
        }

        return view;
    }

    /**
     * Each item gets the analytics major string and its index in the array as its minor resource,
     * so three items get the minors "0", "1" and "2". The adapter then replaces its whole list.
     */
    public void setData(MediaItem[] items, String descriptive){
        List<MediaItem> arr = new ArrayList<>();
        for (int i = 0; i < items.length; i++){
            MediaItem m = items[i];
            m.setResourceMajor(getAnalyticsMajorString());
            m.setResourceMinor(String.valueOf(i));
            arr.add(m);
        }
        adapter.setItems(arr);
        adapter.notifyDataSetChanged();
        // Stops the spinner started by a swipe refresh once new data arrives.
        if (swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
        // The overlay is shown on each call until it has been tapped once.
        if(!preferences.getBoolean(LIST_OVERLAY_ACKED, false)){
            overlay.setVisibility(View.VISIBLE);
        }

        // An empty summary leaves the previous text in place.
        if(!TextUtils.isEmpty(descriptive) && filterDescription != null) {
            filterDescription.setText(descriptive);
        }
    }

    @Override
    public void onRefresh() {
        if(mListener != null){
            mListener.onRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Tapping the overlay hides it and stores the flag, so later calls to setData no longer
        // show it.
        if (v.getId() == overlay.getId()) {
            v.setVisibility(View.GONE);
            preferences.edit().putBoolean(LIST_OVERLAY_ACKED, true).apply();
        }
    }

    public interface VideoRefreshListener {
        void onRefresh();
    }

}
