/*
 * Loads media groups from a configurable path, flattens them into one MediaItem array shown in a
 * staggered grid, and interleaves ad items when inline ads are available. The path comes from the
 * newInstance argument and falls back to a string resource when absent or empty. It registers with
 * an ad provider in onResume and unregisters in onPause, so ads are only received while resumed.
 * Whichever of setAdData or onDataAvailable arrives second triggers populateInlineAds.
 * inlineAdsPopulated stops a second merge over already merged data.
 */
package com.belravel.nba.mobile.home.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brooklynnets.android.R;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.home.recycler.MediaRecyclerViewAdapter;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaGroup;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Media list fragment for the Home Screen
 */
public class HomeMediaListFragment extends RxLoadingFragment<MediaData> implements InlineAdConsumer {


    private static final String PATH_ARG = "home media list fragment path argument";
    /**
     * ButterKnife fills this in onCreateView through the binding class, so it is null before that.
     */
    @BindView(R.id.home_media_fragment_list)
    RecyclerView list;
    MediaRecyclerViewAdapter adapter;
    private String mediaPath = "";
    private AdsData.InlineAds ads;
    /**
     * Holds the plain items, or the merged list once populateInlineAds has run.
     */
    private MediaItem[] mediaData;
    private boolean inlineAdsPopulated;

    public static HomeMediaListFragment newInstance(String path) {
        HomeMediaListFragment list = new HomeMediaListFragment();
        // A null path leaves the fragment with no arguments, so onCreate keeps mediaPath empty and
        // the loader uses the default resource path.
        if (path != null) {
            Bundle args = new Bundle();
            args.putString(PATH_ARG, path);
            list.setArguments(args);
        }
        return list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DLog.v("HOMEMEDIA","onCreate");

        if (getArguments() != null && getArguments().containsKey(PATH_ARG))
            this.mediaPath = getArguments().getString(PATH_ARG);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DLog.v("HOMEMEDIA","onCreateView");
        View v = inflater.inflate(R.layout.home_media_fragment, container, false);

        ButterKnife.bind(this, v);
        this.adapter = new MediaRecyclerViewAdapter(leagueParam);
        // The column count comes from an integer resource, so it can vary by screen configuration.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.home_screen_media_span_count), RecyclerView.VERTICAL);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here rather than in onAttach limits ad delivery to the resumed period.
        if (getParentFragment() != null && getParentFragment() instanceof InlineAdsProvider)
            ((InlineAdsProvider)getParentFragment()).registerInlineAdsConsumer(this);

        if (getLifecycleActivity() != null && getLifecycleActivity() instanceof  InlineAdsProvider)
            ((InlineAdsProvider)getLifecycleActivity()).registerInlineAdsConsumer(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (getParentFragment() != null && getParentFragment() instanceof InlineAdsProvider)
            ((InlineAdsProvider)getParentFragment()).unregisterInlineAdsConsumer(this);

        if (getLifecycleActivity() != null && getLifecycleActivity() instanceof  InlineAdsProvider)
            ((InlineAdsProvider)getLifecycleActivity()).unregisterInlineAdsConsumer(this);
    }

    @Override
    protected void onDataAvailable(MediaData data) {
        int count;
        DLog.v("HOMEMEDIA", "data available");
        // New data is unmerged, so the flag is cleared to let a later setAdData merge it.
        inlineAdsPopulated = false;
        count = 0;
        ArrayList<MediaItem> mediaItems = new ArrayList<MediaItem>();

        for (MediaGroup group : data) {
            for (MediaItem mediaItem : group) {
                // Every item is tagged with major "Home" and a minor equal to its position across
                // all groups. For example, groups of 3 and 2 items get minors 0 to 4, and the
                // second group starts at 3.
                mediaItem.setResourceMajor("Home");
                mediaItem.setResourceMinor(Integer.toString(count));
                mediaItems.add(mediaItem);
                count++;
            }
        }

        mediaData = mediaItems.toArray(new MediaItem[mediaItems.size()]);
        // If ads are already known, merge immediately; otherwise show plain items and let
        // setAdData merge later.
        if (ads != null) {
            populateInlineAds();
        } else {
            adapter.setItems(mediaData);
            getLifecycleActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected Class getClazz() {
        return MediaData.class;
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // TextUtils.isEmpty treats both null and "" as missing and selects the resource
                // path.
                return TextUtils.isEmpty(mediaPath) ? getString(R.string.LOADING_PATH_MEDIA_SHORT) : mediaPath;
            }
        });
    }

    @Override
    public void setAdData(AdsData.InlineAds ads) {
        this.ads = ads;
        // Merges only once per data set, and only after data exists.
        if (mediaData != null && !inlineAdsPopulated)
            populateInlineAds();
    }

    private void populateInlineAds() {
        DLog.v("INLINE", "In populateMediaInlineAds");
        ArrayList<MediaItem> array = new ArrayList<MediaItem>();
        int index, i;
        index = i = 0;

        // The leading ad is placed only when starting_index is within the list. An index equal to
        // the length puts it after the last item. A larger index skips it, so the later ads are
        // counted from item 0.
        if (ads.starting_index <= mediaData.length) {
            // items before the first ad
            while (index < ads.starting_index) {
                array.add(mediaData[index++]);
            }
            MediaItem adItem = new MediaItem(ads.ads[i % ads.ads.length], true);
            adItem.setResourceMajor("HOME");
            array.add(adItem);
            i++;
        }

        // j counts items after the leading ad, so frequency is measured from there. starting_index
        // 2, frequency 3 and seven items give m0 m1 ad0 m2 m3 m4 ad1 m5 m6, which is nine entries.
        // frequency 0 disables the repeats, and ads cycle through i modulo the ad count.
        int j = 0;

        while (index != mediaData.length) {
            if (j != 0 && ads.frequency != 0 && j % ads.frequency == 0) {
                MediaItem adItem = new MediaItem(ads.ads[i % ads.ads.length], true);
                adItem.setResourceMajor("HOME");
                array.add(adItem);
                i++;
            }

            array.add(mediaData[index++]);
            j++;
        }

        mediaData = array.toArray(new MediaItem[array.size()]);
        adapter.setItems(mediaData);
        if (getLifecycleActivity() != null)
            getLifecycleActivity().runOnUiThread(new Runnable() {
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });

        // Set after the merge so a later setAdData doesn't interleave ads into the merged array
        // again.
        inlineAdsPopulated = true;

    }

    @Override
    public boolean shouldAutoUpdate() {
        return true;
    }
}
