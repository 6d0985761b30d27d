/*
 * Lists media items loaded from a node and narrows them by filter values the user picks, keeping
 * both the current selection and named presets of it. The loading base hands the node to
 * loadWithNode, which builds the available filters and the MediaData. populate then runs search,
 * which matches items against filterData, sorts them and pushes them with a summary string to the
 * singleton FilterVideoDisplayFragment. FilterVideoFilterFragment edits filterData and presets
 * through the callbacks here. Presets are read from and saved to the USER profile segment as JSON
 * under the presetButcket key, and filterData is written to a private file on destroy and read
 * back on the next create.
 */
package com.belravel.nba.mobile.media.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentManager;

import com.brooklynnets.android.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaGroup;
import com.belravel.nba.mobile.media.video.data.DeepClone;
import com.belravel.nba.mobile.media.video.data.VideoFilter;
import com.belravel.nba.mobile.media.video.data.VideoKeyValuePair;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterVideoActivity extends LoadingActivity implements FilterVideoFilterFragment.SearchVideoInterface, FragmentManager.OnBackStackChangedListener, BelravelAccountManager.AccountRequestListener, FilterVideoDisplayFragment.VideoRefreshListener{

    /**
     * Name of the private app file that holds the serialized filterData between instances of the
     * activity.
     */
    public static final String lastFilterSettings = "last_filter_settings";
    public static String EXTRA_PRESET_BUCKET = "submenu activity extra presetButcket";
    public static String EXTRA_TITLE = "submenu activity extra title";
    private MediaData data;
    private ArrayList<VideoFilter> filters;
    private ArrayList<MediaItem> filteredItems;
    private Comparator<MediaItem> comparator;
    /**
     * Selected filter values for each filter key; an empty list for a key means that key does not
     * restrict the results.
     */
    private HashMap<String, LinkedList<String>> filterData;
    /**
     * Named presets, each holding a copy of filterData; this list is what updateJson serializes
     * for the current bucket.
     */
    private ArrayList<VideoKeyValuePair<HashMap<String, LinkedList<String>>>> presets ;
    private FilterVideoFilterFragment videoFilterFragment;
    private MenuItem filterButton;
    private MenuItem presetButton;
    /**
     * Key in the profile's presets JSON object under which this screen's presets are read and
     * written.
     */
    private String presetButcket;
    private boolean shouldShow = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All collections are created first, so the profile callback and the file read below
        // replace or fill non-null values.
        filters = new ArrayList<>();
        filteredItems = new ArrayList<>();
        presets = new ArrayList<>();
        filterData = new HashMap<>();

        if (getIntent() != null){
            final Intent intent = getIntent();

            final String customTitle = intent.getStringExtra(EXTRA_TITLE);
            if(customTitle!=null){
                setTitle(customTitle);
            }

            presetButcket = intent.getStringExtra(EXTRA_PRESET_BUCKET);
        }

        // If the profile already stores presets they are parsed at once; otherwise the USER
        // segment is requested and onSuccess parses the presets when they arrive.
        if(BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets() != null && !BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets().isEmpty()){
            parseVideoJson(presetButcket);
        }else {
            DLog.v("JSON", "calling get profile seg");
            BelravelAccountManager.getProfileSegment("USER", this);
        }

        // Load "last_filter_settings" data from disk
        try {
            // Set up stream to retrieve the last filter data
            FileInputStream fileStream = openFileInput(lastFilterSettings);
            ObjectInputStream objectStream = new ObjectInputStream(fileStream);

            // Unserialize the data
            filterData = (HashMap<String, LinkedList<String>>) objectStream.readObject();
            objectStream.close();
            fileStream.close();
        } catch (IOException|ClassNotFoundException e){
            e.printStackTrace();
        }
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // Orders items by dateObject in descending order, so newer items come first.
        comparator = new Comparator<MediaItem>() {
            @Override
            public int compare(MediaItem o1, MediaItem o2) {
                if (null == o1.date || null == o2.date){
                    return -1;
                }
                return o2.dateObject.compareTo(o1.dateObject);
            }
        };

    }


    /**
     * Replaces presets with the array stored under the given bucket key of the profile's presets
     * JSON. If the JSON does not parse or has no such key, the JSONException is caught and presets
     * keep their previous value.
     */
    private void parseVideoJson(String presetButcket){

        JSONObject o = null;

        String videoPresets = BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets();

        try {
            o = new JSONObject(videoPresets);
            JSONArray presetsJson = o.getJSONArray(presetButcket);
            Gson gson = new Gson();
            // The TypeToken gives Gson the full generic type, so each preset value becomes a
            // HashMap of LinkedLists rather than generic maps.
            presets = gson.fromJson(presetsJson.toString(), new TypeToken<ArrayList<VideoKeyValuePair<HashMap<String, LinkedList<String>>>>>(){}.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void populateViews(){
        super.populateViews();
        setContentView(R.layout.filter_video_activity);
        // The display fragment is a static singleton, so search can reach it through getInstance
        // without holding a reference.
        getSupportFragmentManager().beginTransaction().add(R.id.filter_video_fragment_container, FilterVideoDisplayFragment.getInstance()).commit();
    }


    @Override
    protected void loadWithNode(Node node) {
        super.loadWithNode(node);
        filters.clear();
        // Each Filter child of the Filters node becomes one VideoFilter offered in the filter
        // screen. The list is cleared first so a reload does not duplicate them.
        for (Node n : node.getChildWithName("Filters").getChildrenWithName("Filter")){
            filters.add(new VideoFilter(n));
        }

        data = new MediaData(node);
    }


    @Override
    protected void populate() {
        super.populate();
        if(FilterVideoDisplayFragment.getInstance() != null) {
            search(false);
        }
    }



    /**
     * Rebuilds filteredItems from every group in data. Within one key, an item passes if its
     * filterItems list for that key holds any selected value. Across keys, it must pass every key
     * that has a non-empty selection. For example, with {"Player": ["A", "B"], "Season": []}, an
     * item whose Player list is ["B"] is kept, an item with no Player entry is dropped, and Season
     * is ignored. With pop true, the filter fragment is popped off the back stack afterwards.
     */
    @Override
    public void search(boolean pop){
        filteredItems.clear();
        for (MediaGroup group : data){
            mediaItem:
            for (MediaItem i : group){
                filterKey:
                for (String key : filterData.keySet()){
                    if (filterData.get(key).size() == 0){
                        continue;
                    }
                    if (i.filterItems.containsKey(key)){
                        for (String s : filterData.get(key)){
                            if (i.filterItems.get(key).contains(s)){
                                continue filterKey;
                            }
                        }
                    }
                    // Reached when the item lacks the key or none of its values match, so the item
                    // is skipped and not added.
                    continue mediaItem;
                }
                filteredItems.add(i);
            }
        }

        Collections.sort(filteredItems, comparator);


        // The summary lists the selected values, joining the values of one key with ", "; for
        // ["A", "B"] it appends "A, B".
        StringBuilder descriptive = new StringBuilder();


        for (String key : filterData.keySet()) {
            int i = 1;
            for(String value: filterData.get(key)) {
                descriptive.append(value);
                if (i < filterData.get(key).size())  {
                    descriptive.append(", ");
                }
                i++;
            }
        }

        // The items are passed as an array, and the fragment tags each item with its position in
        // this sorted order.
        FilterVideoDisplayFragment.getInstance().setData(filteredItems.toArray(new MediaItem[filteredItems.size()]), descriptive.toString() );

        if(pop) {
            getSupportFragmentManager().popBackStack();
        }
    }


    /**
     * Adds the value to the key's list, creating the list on first use. An existing value is
     * removed and appended again, so the list never holds duplicates and the value moves to the
     * end: adding "A" to ["A", "B"] gives ["B", "A"].
     */
    @Override
    public void filterDataAdd(String key, String value){
        if (!filterData.containsKey(key)){
            filterData.put(key, new LinkedList<String>());
        } else if (filterData.get(key).contains(value)){
            filterData.get(key).remove(value);
        }
        filterData.get(key).add(value);
    }


    /**
     * True only when the key exists and its list holds the value.
     */
    @Override
    public boolean filterDataContains(String key, String value){
        if (!filterData.containsKey(key)){
            return false;
        } else if (filterData.get(key).contains(value)){
            return true;
        }
        return false;
    }

    /**
     * Unknown keys are ignored. The key's list stays in the map even when it becomes empty, which
     * search treats as no restriction.
     */
    @Override
    public void filterDataRemove(String key, String value) {
        if(filterData.containsKey(key)){
            filterData.get(key).remove(value);
        }
    }

    @Override
    public ArrayList<VideoKeyValuePair<HashMap<String, LinkedList<String>>>> getPresets() {
        return presets;
    }

    /**
     * Saves the current selection under presetName, replacing any existing presets with the same
     * name, then uploads the whole list through updateJson.
     */
    @Override
    public void addPreset(String presetName) {

        Iterator<VideoKeyValuePair<HashMap<String, LinkedList<String>>>> presetItr = presets.iterator();
        while (presetItr.hasNext()) {
            if (presetItr.next().getKey().equals(presetName)) {
                presetItr.remove();
            }
        }
        // A deep copy keeps later edits to filterData from changing the saved preset.
        HashMap<String, LinkedList<String>> cloned = DeepClone.deepClone(filterData);

        Iterator<Map.Entry<String, LinkedList<String>>> itr = cloned.entrySet().iterator();

        // Keys with no selected values are dropped, so the preset holds only keys that restrict
        // the results.
        while(itr.hasNext()){
            Map.Entry<String, LinkedList<String>> fData= itr.next();
            if(fData.getValue().size() == 0){
                itr.remove();
            }
        }

        presets.add(new VideoKeyValuePair<HashMap<String, LinkedList<String>>>(presetName, cloned));

        updateJson();

    }

    /**
     * Removes the preset at that position in the list returned by getPresets, then uploads the
     * remaining list.
     */
    @Override
    public void removePreset(int preset) {
        presets.remove(preset);
        updateJson();
    }

    /**
     * Empties every key, so a following search keeps every item.
     */
    @Override
    public void filterClear() {
        filterData.clear();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.filter_video_activity, menu);
        filterButton = menu.findItem(R.id.filter_button);
        presetButton = menu.findItem(R.id.preset_button);
        // The preset button's title is the clear text, drawn in the team secondary colour.
        SpannableString spanString = new SpannableString(getResources().getString(R.string.filter_video_clear));
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.team_secondary)), 0, spanString.length(), 0);

        presetButton.setTitle(spanString);

        Drawable filterImage = filterButton.getIcon();
        if (filterImage != null) {
            filterImage = DrawableCompat.wrap(filterImage);
            // The icon is wrapped and mutated before tinting, so the tint applies to this menu
            // item's drawable only.
            DrawableCompat.setTint(filterImage.mutate(), ContextCompat.getColor(this, R.color.primary_text));

        }

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The filter fragment is built with the available filters and the live filterData map. It
        // is added on the back stack, so Back or search(true) pops it.
        if (item.getItemId() == R.id.filter_button){
            videoFilterFragment = FilterVideoFilterFragment.getInstance(filters, filterData);
            getSupportFragmentManager().beginTransaction().addToBackStack(null).setCustomAnimations(R.anim.slide_in_right, android.R.anim.slide_out_right).add(R.id.filter_video_fragment_container, videoFilterFragment).commit();
        } else if (item.getItemId() == R.id.preset_button){
            // The preset button calls clear on the filter fragment that the filter button created.
            videoFilterFragment.clear();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.androidOnBackPressed();

    }

    /**
     * Each push or pop of the back stack flips the visibility of both buttons, so their states
     * alternate between the list and the filter screen.
     */
    @Override
    public void onBackStackChanged() {
        filterButton.setVisible(!filterButton.isVisible());
        presetButton.setVisible(!presetButton.isVisible());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The selection is written with Java serialization in private mode, replacing any earlier
        // file, and onCreate reads it back; a write failure is only logged.
        try {
            //Set up our stream to save the filter hashmap
            FileOutputStream fileStream = openFileOutput(lastFilterSettings, Context.MODE_PRIVATE);
            ObjectOutputStream objectStream = new ObjectOutputStream(fileStream);
            //Serialize the hashmap
            objectStream.writeObject(filterData);
            objectStream.close();
            fileStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * The presets are serialized under presetButcket and sent as the filter_presets value of the
     * USER profile segment, together with the presets stored under the other bucket keys.
     */
    public void updateJson(){

        ArrayList<KeyValuePair> keyValuePairs = new ArrayList<>();
        Gson gson = new Gson();
        JSONObject o = null;

        String videoPresets = BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets();

        try {
             // An empty or missing stored value starts a new object, so presets under other bucket
             // keys are kept and only this key is replaced.
             o = new JSONObject(TextUtils.isEmpty(videoPresets) ? "{}" : videoPresets);
            o.remove(presetButcket);

            HashMap<String, Object> map = new HashMap<String, Object>();
            // Gson serializes the list inside a map, so its output is an object whose array
            // org.json can read back and put under the key.
            map.put(presetButcket, presets);

            String json = gson.toJson(map);
            o.put(presetButcket, new JSONObject(json).getJSONArray(presetButcket));

            keyValuePairs.add(new KeyValuePair("filter_presets", o.toString() ));

            // The result comes back through onSuccess or onFailure as UPDATE_PROFILE_SEGMENT;
            // onSuccess only logs it and onFailure ignores it.
            BelravelAccountManager.updateProfileSegment("USER", keyValuePairs, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



    @Override
    public void onSuccess(AccountRequestType requestType, Object object) {

        switch (requestType) {
            case GET_PROFILE_SEGMENT:
                // When we're successful get the video filter presets
                if(BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets() != null){
                    // Reached after the request made in onCreate when no presets were stored; the
                    // fetched presets fill the list.
                    parseVideoJson(presetButcket);
                }
                break;
            case UPDATE_PROFILE_SEGMENT: {
                DLog.v("JSON", "It worked!");
                break;
            }
        }
    }


    @Override
    public void onFailure(AccountRequestType requestType, int httpCode, SSOErrorResponse ssoErrorResponse) {


        // Failures of either request are ignored, leaving presets empty or unsent.
        switch (requestType) {
            case GET_PROFILE_SEGMENT:
                break;
            case UPDATE_PROFILE_SEGMENT: {
                break;
            }
        }

    }

    @Override
    protected int getAnalyticsMajorResource() {return R.string.analytics_res_major_tagged_media;}

    @Override
    protected int getLoadingPath() {return R.string.LOADING_PATH_FILTER_VIDEO;}

    /**
     * Called from the display fragment when the user swipes to refresh.
     */
    @Override
    public void onRefresh() {
        refresh(false,false);
    }
}
