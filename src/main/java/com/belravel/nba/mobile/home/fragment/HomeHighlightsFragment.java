/*
 * Loads highlight data and shows it in a vertical RecyclerView as a flat list of rows. Each
 * section contributes a header row followed by one row per highlight. Between onAttach and
 * onDetach it registers as an inline ad consumer with a providing parent fragment or activity, but
 * the ads it receives are only stored.
 */
package com.belravel.nba.mobile.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brooklynnets.android.R;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.nba.mobile.live.highlights.data.Highlight;
import com.belravel.nba.mobile.live.highlights.data.HighlightData;
import com.belravel.nba.mobile.live.highlights.data.HighlightSection;
import com.belravel.nba.mobile.live.highlights.list.HighlightRecyclerAdapter;
import com.belravel.nba.mobile.live.highlights.list.HighlightRow;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Fragment to display highlights for the Home screen
 */

public class HomeHighlightsFragment extends RxLoadingFragment<HighlightData> implements InlineAdConsumer {

    RecyclerView list;
    HighlightRecyclerAdapter adapter;
    private ArrayList<HighlightRow> highlightRows;
    private AdsData.InlineAds inlineAds;

    public static HomeHighlightsFragment newInstance() {
        return new HomeHighlightsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_recycler_fragment, container, false);
        list = v.findViewById(R.id.home_screen_recycler);
        adapter = new HighlightRecyclerAdapter(getContext(), leagueParam);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Parent and activity registrations are independent; onDetach undoes each under the same
        // checks.
        if (getParentFragment() != null && getParentFragment() instanceof InlineAdsProvider)
            ((InlineAdsProvider)getParentFragment()).registerInlineAdsConsumer(this);

        if (getLifecycleActivity() != null && getLifecycleActivity() instanceof  InlineAdsProvider)
            ((InlineAdsProvider)getLifecycleActivity()).registerInlineAdsConsumer(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getParentFragment() != null && getParentFragment() instanceof InlineAdsProvider)
            ((InlineAdsProvider)getParentFragment()).unregisterInlineAdsConsumer(this);

        if (getLifecycleActivity() != null && getLifecycleActivity() instanceof  InlineAdsProvider)
            ((InlineAdsProvider)getLifecycleActivity()).unregisterInlineAdsConsumer(this);
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        // fromCallable defers the resource lookup until the loader subscribes.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getString(R.string.LOADING_PATH_HIGHLIGHTS);
            }
        });
    }

    @Override
    protected void onDataAvailable(final HighlightData data) {
        // Rows are rebuilt from scratch on every delivery, replacing the previous list.
        highlightRows = new ArrayList<HighlightRow>();

        // An empty result yields a single NO_HIGHLIGHTS row carrying the data's unavailable text
        // and image, and the loop below then adds nothing.
        if (data.size() == 0) {
            highlightRows.add(new HighlightRow(HighlightRow.Type.NO_HIGHLIGHTS, true, data.unavailable_text, data.unavailableImageUrl));
        }

        // Flattening order: sections A with 3 highlights and B with 1 give A, a1, a2, a3, B, b1,
        // which is six rows.
        for (HighlightSection section : data) {
            highlightRows.add(new HighlightRow(section));
            for (Highlight highlight : section) {
                highlightRows.add(new HighlightRow(highlight));
            }
        }

        adapter.setItems(highlightRows);

        // The notification runs on the UI thread and is skipped when there is no activity.
        if (getLifecycleActivity() != null)
            getLifecycleActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
    }

    @Override
    protected Class<HighlightData> getClazz() {
        // Class object matching the fragment's HighlightData type parameter.
        return HighlightData.class;
    }

    @Override
    public void setAdData(AdsData.InlineAds ads) {
        // Only stores the ads. onDataAvailable builds rows without them, so no ad rows appear in
        // this list.
        this.inlineAds = ads;
    }

}
