/*
 * Loads the filter feed and hands its suggested presets, together with the user's saved presets,
 * to the FilterMediaDisplayFragment from getInstance. loadWithNode parses the feed's query
 * parameters and Presets. populate then pushes both preset lists to the fragment and shows the
 * first suggestion once. User presets come from the stored profile's JSON at onCreate. When that
 * is empty, they come from a profile-segment request whose onSuccess re-reads the profile and
 * pushes them on the UI thread.
 */
package com.belravel.nba.mobile.media.filter;

import android.content.Intent;
import android.os.Bundle;

import com.brooklynnets.android.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.media.filter.data.Preset;
import com.belravel.nba.mobile.media.video.FilterVideoActivity;
import com.belravel.nba.mobile.media.video.data.VideoFilter;
import com.belravel.nba.mobile.media.video.data.VideoKeyValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The media of a preset, shown by FilterMediaDisplayFragment: the suggested presets come with the
 * filters of LOADING_PATH_FILTER_VIDEO (its Presets), the user's own from the filter_presets of the
 * USER profile segment, under the intent's preset bucket (as FilterVideoActivity saves them). The
 * first suggested preset shows first; the fragment's dropdown picks another.
 * <pre>
 * &lt;Presets&gt;&lt;Preset Name="..."&gt;&lt;Filter Key="team"&gt;Nets&lt;/Filter&gt;...&lt;/Preset&gt;&lt;/Presets&gt;
 * </pre>
 */
public class FilterMediaActivity extends LoadingActivity implements FilterMediaDisplayFragment.VideoDisplayInterface, BelravelAccountManager.AccountRequestListener {

    /**
     * Maps each filter key to a query parameter from the feed's Filters; a repeated key keeps the
     * last one.
     */
    private final HashMap<String, String> queryParams = new HashMap<>();
    /**
     * Copy-on-write lists, so that a refill from the profile callback cannot break an iteration
     * already under way.
     */
    private final CopyOnWriteArrayList<Preset> suggestedPresets = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<Preset> userPresets = new CopyOnWriteArrayList<>();
    private String presetBucket;
    /**
     * Set once the first suggested preset is shown, so later populate calls leave the user's
     * current choice alone.
     */
    private boolean shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The bucket names the array in the profile's filter_presets JSON that holds this screen's
        // presets.
        presetBucket = intent.getStringExtra(FilterVideoActivity.EXTRA_PRESET_BUCKET);
        super.onCreate(savedInstanceState);
        String customTitle = intent.getStringExtra(FilterVideoActivity.EXTRA_TITLE);
        if (customTitle != null) {
            setTitle(customTitle);
        }
        String stored = BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets();
        // An empty or missing stored value triggers a fetch of the USER segment, whose result
        // arrives in onSuccess.
        if (stored != null && !stored.isEmpty()) {
            parseUserPresets(stored);
        } else {
            BelravelAccountManager.getProfileSegment("USER", this);
        }
    }

    @Override
    protected void populateViews() {
        super.populateViews();
        setContentView(R.layout.filter_media_activity);
        getSupportFragmentManager().beginTransaction().add(R.id.filter_media_fragment_container, FilterMediaDisplayFragment.getInstance()).commit();
    }

    @Override
    protected void loadWithNode(Node node) {
        super.loadWithNode(node);
        // Each Filter child becomes one query parameter entry through VideoFilter.
        for (Node n : node.getChildWithName("Filters").getChildrenWithName("Filter")) {
            VideoFilter filter = new VideoFilter(n);
            queryParams.put(filter.key, filter.param);
        }
        // Built apart and then swapped into suggestedPresets, which stays the same list object
        // that populate hands the fragment.
        CopyOnWriteArrayList<Preset> presets = new CopyOnWriteArrayList<>();
        if (node.hasChildWithName("Presets")) {
            for (Node p : node.getChildWithName("Presets").getChildrenWithName("Preset")) {
                // Each preset is named by its Name attribute and filtered by its Filter children.
                presets.add(new Preset(p.getAttributeWithName("Name"), filterValues(p)));
            }
        }
        suggestedPresets.clear();
        suggestedPresets.addAll(presets);
    }

    /** The values of a node's Filter children, by their Key. */
    private static HashMap<String, LinkedList<String>> filterValues(Node node) {
        // Values keep document order for each key; for example team=Nets, team=Knicks and
        // type=video give {team: [Nets, Knicks], type: [video]}.
        HashMap<String, LinkedList<String>> values = new HashMap<>();
        for (Node filter : node.getChildrenWithName("Filter")) {
            String key = filter.getAttributeWithName("Key");
            if (!values.containsKey(key)) {
                values.put(key, new LinkedList<String>());
            }
            values.get(key).add(filter.text);
        }
        return values;
    }

    @Override
    protected void populate() {
        super.populate();
        FilterMediaDisplayFragment fragment = FilterMediaDisplayFragment.getInstance();
        fragment.setSuggestedPresets(suggestedPresets);
        fragment.setUserPresets(userPresets);
        // Only the first populate that has presets picks one; with no suggested presets nothing is
        // shown, and a later load may still pick one.
        if (!shown && !suggestedPresets.isEmpty()) {
            shown = true;
            fragment.setData(suggestedPresets.get(0).data, suggestedPresets.get(0).name);
        }
    }

    /** Reads the user's presets of this screen's bucket from the profile's filter_presets JSON. */
    private void parseUserPresets(String json) {
        try {
            // getJSONArray throws JSONException when the bucket is missing, which skips to the
            // catch before userPresets is cleared, so the earlier presets stay.
            String bucket = new JSONObject(json).getJSONArray(presetBucket).toString();
            // Gson reads each element as a key-value pair of preset name and filter map, each
            // turned into a Preset below.
            ArrayList<VideoKeyValuePair<HashMap<String, LinkedList<String>>>> saved = new Gson().fromJson(bucket,
                    new TypeToken<ArrayList<VideoKeyValuePair<HashMap<String, LinkedList<String>>>>>(){}.getType());
            userPresets.clear();
            for (VideoKeyValuePair<HashMap<String, LinkedList<String>>> preset : saved) {
                userPresets.add(new Preset(preset.getKey(), preset.getValue()));
            }
        } catch (JSONException e) {
            DLog.v("JSON", "No " + presetBucket + " presets: " + e.getMessage());
        }
    }

    @Override
    public String getQueryParamForName(String name) {
        // Null for a name that the feed's Filters did not give.
        return queryParams.get(name);
    }

    @Override
    public void onRefresh() {
        refresh(false, false);
    }

    @Override
    public void onSuccess(AccountRequestType requestType, Object object) {
        if (requestType == AccountRequestType.GET_PROFILE_SEGMENT) {
            // Reads the stored profile again rather than the callback's object.
            parseUserPresets(BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets());
            // The fragment is updated on the UI thread, whatever thread delivers this callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FilterMediaDisplayFragment.getInstance().setUserPresets(userPresets);
                }
            });
        }
    }

    /**
     * A failed fetch leaves the user presets as they are.
     */
    @Override
    public void onFailure(AccountRequestType requestType, int httpCode, SSOErrorResponse ssoErrorResponse) {
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_tagged_media;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_FILTER_VIDEO;
    }
}
