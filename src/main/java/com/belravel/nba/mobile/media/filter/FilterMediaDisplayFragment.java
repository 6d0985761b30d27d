/*
 * Shows a list of media items matching a filter, plus a drop-down of saved presets that re-run the
 * search. setData wraps the filter parameters in a Preset and passes it to searchWithPreset. That
 * method turns each key/value pair into a request URL, fetches all of them in the background,
 * merges, de-duplicates and sorts the results, and hands them to the RecyclerView adapter.
 * setUserPresets and setSuggestedPresets fill the preset lists and flags that control the preset
 * button and the popup adapter. Pull-to-refresh re-runs the current preset. A one-time overlay is
 * hidden for good once tapped. setData and searchWithPreset use views and the host listener
 * without null checks, so they need onCreateView to have run and a host that implements
 * VideoDisplayInterface.
 */
package com.belravel.nba.mobile.media.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.brooklynnets.android.R;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.home.recycler.MediaRecyclerViewAdapter;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaGroup;
import com.belravel.nba.mobile.media.filter.data.Preset;
import com.belravel.nba.mobile.util.config.Config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as its own refresh listener for the swipe layout and its own click listener for the overlay
 * and the preset button.
 */
public class FilterMediaDisplayFragment extends YinzSupportFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener
{
    /**
     * Set in onAttach and cleared in onDetach. Preferences, drawables, colors, the popup and
     * dropdown rows all read from it, so they only work while the fragment is attached.
     */
    private Context mContext;

    /**
     * Assigned only when the attached context implements the interface. searchWithPreset calls
     * getQueryParamForName on it with no null check.
     */
    private VideoDisplayInterface mListener;
    private ImageView overlay;
    private TextView filterDescription;
    private TextView presetButton;
    private SharedPreferences preferences;
    /**
     * Key in the default shared preferences that records the overlay was dismissed, so it is not
     * shown again.
     */
    private static final String LIST_OVERLAY_ACKED = "list overlay acked";
    /**
     * Backs getInstance, so every caller of getInstance shares one fragment and the preset lists
     * it holds.
     */
    private static FilterMediaDisplayFragment fragment;
    private MediaRecyclerViewAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * View types the dropdown adapter returns from getItemViewType; getViewTypeCount returns 2 to
     * match these two values.
     */
    @Type public static final int HEADER = 0;
    public static final int PRESET = 1;

    @IntDef({HEADER,  PRESET})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}

    /**
     * Holds one observable per (filter key, value) pair of the preset being searched. It is
     * cleared at the start of each search.
     */
    private ArrayList<Observable<ArrayList<MediaItem>>> nodeObservables;
    /**
     * The search in progress. It is unsubscribed before a new search starts, so results from an
     * older search can't overwrite newer ones.
     */
    private Subscription mediaItemSubscription;
    private SwipeRefreshLayout swipeRefreshLayout;

    private CopyOnWriteArrayList<Preset> userPresets;
    private CopyOnWriteArrayList<Preset> suggestedPresets;
    /**
     * The last preset searched, reused by onRefresh to repeat that search.
     */
    private Preset currentPreset;

    /**
     * Cached "list is non-empty" flags. The dropdown adapter's count, items and view types rely on
     * these rather than on the lists themselves, so every setter recomputes them.
     */
    boolean hasUser;
    boolean hasSuggested;


    public interface VideoDisplayInterface
    {
        void onRefresh();
        String getQueryParamForName(String name);
    }

    /**
     * Creates the instance lazily on the first call and returns the same one on every later call.
     */
    public static FilterMediaDisplayFragment getInstance(){
        if(fragment == null)
            fragment = new FilterMediaDisplayFragment();

        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        mContext = context;
        if (context instanceof VideoDisplayInterface)
            mListener = (VideoDisplayInterface) context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The flags are recomputed here in case presets were set before creation. userPresets is
        // replaced by an empty list when null, but suggestedPresets may stay null, so code reading
        // it relies on hasSuggested.
        layoutManager = new LinearLayoutManager(getContext());
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        hasUser = userPresets != null && userPresets.size() > 0;
        hasSuggested = suggestedPresets != null && suggestedPresets.size() > 0;

        nodeObservables = new ArrayList<>();
        if(userPresets == null){
            userPresets = new CopyOnWriteArrayList<>();
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        mContext = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {

        // The base class inflates the layout from getLayoutId, so the view and every lookup below
        // can be null.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if(view != null)
        {
            ButterKnife.bind(this, view);

            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.filter_video_recycler_view);
            if (recyclerView != null) {
                recyclerView.setLayoutManager(layoutManager);
                adapter = new MediaRecyclerViewAdapter();
                // Starts the adapter with an empty array, so the list is blank until a search
                // delivers items.
                final MediaItem[] mediaItems = {};
                adapter.setItems(mediaItems);
                recyclerView.setAdapter(adapter);
            }


            swipeRefreshLayout = view.findViewById(R.id.filter_video_swipe_refresh_layout);
            if (swipeRefreshLayout != null) {
                 swipeRefreshLayout.setOnRefreshListener(this);
            }

            overlay = (ImageView) view.findViewById(R.id.filter_video_display_overlay);
            if (overlay != null) {
                overlay.setOnClickListener(this);
            }

            filterDescription = (TextView) view.findViewById(R.id.filter_description);

            presetButton = view.findViewById(R.id.filter_media_preset_button);
            if(presetButton != null){
                presetButton.setOnClickListener(this);
                // Shown once a non-empty preset list has arrived through setUserPresets or
                // setSuggestedPresets, before or after this view is built.
                presetButton.setVisibility((hasUser || hasSuggested) ? View.VISIBLE : View.GONE);
                presetButton.setText(R.string.my_presets);
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_down_arrow_no_border);
                DrawableCompat.wrap(drawable);
                // mutate gives this drawable its own state, so the tint does not spread to other
                // users of the same resource.
                DrawableCompat.setTint(drawable.mutate(), ContextCompat.getColor(mContext, R.color.team_primary));
                // Draws the arrow at 40% of its intrinsic size, truncated to int; a 48x48 icon
                // becomes 19x19.
                drawable.setBounds(0, 0, (int)(0.4 * drawable.getIntrinsicWidth()), (int)(0.4* drawable.getIntrinsicHeight()));
                presetButton.setCompoundDrawables(null, null, drawable, null);
            }
        }

        return view;
    }

    /**
     * Needs onCreateView to have run, because swipeRefreshLayout and overlay are used without null
     * checks. The description becomes the preset's name.
     */
    public void setData(HashMap<String, LinkedList<String>> filterParams, String description){

        if(swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
        // The overlay stays visible on each call until the user taps it and the acknowledged flag
        // is stored.
        if(!preferences.getBoolean(LIST_OVERLAY_ACKED, false)) {
            overlay.setVisibility(View.VISIBLE);
        }

        if(!TextUtils.isEmpty(description) && filterDescription != null)
            filterDescription.setText(description);

        searchWithPreset(new Preset(description, filterParams));
    }

    /**
     * Both setters only ever make the button visible; they never hide it, even when both lists are
     * now empty.
     */
    public void setUserPresets(CopyOnWriteArrayList<Preset> users){
        userPresets = users;
        hasSuggested = suggestedPresets != null && suggestedPresets.size() > 0;
        hasUser = users != null && users.size() > 0;
        if((hasSuggested || hasUser) && presetButton != null)
            presetButton.setVisibility(View.VISIBLE);
    }

    public void setSuggestedPresets(CopyOnWriteArrayList<Preset> suggested){
        suggestedPresets = suggested;
        hasSuggested = suggested !=null && suggested.size() > 0;
        hasUser = userPresets != null && userPresets.size() > 0;
        if((hasSuggested || hasUser) && presetButton != null)
            presetButton.setVisibility(View.VISIBLE);
    }



    @Override
    public void onRefresh() {
        // Repeats the last search if there is one; otherwise the host decides how to refresh.
        if(currentPreset != null)
            searchWithPreset(currentPreset);
        else if(mListener != null)
            mListener.onRefresh();
    }

    /**
     * Scales by the screen's horizontal physical dpi over the 160 dpi baseline and rounds. With
     * xdpi 320, 250 dp becomes 500 px.
     */
    private int convertDpToPx(int dp){
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        return Math.round(dp * (displaymetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);

        // Tapping the overlay hides it and persists the acknowledgement asynchronously with apply.
        if(view.getId() == overlay.getId()){
            view.setVisibility(View.GONE);
            preferences.edit().putBoolean(LIST_OVERLAY_ACKED, true).apply();
        }else if(view.getId() == presetButton.getId()){
            // Builds a new focusable popup on each click, so it closes when touched outside. Its
            // list uses the current flags and preset lists.
            final PopupWindow window = new PopupWindow(mContext);
            final ListView listView = new ListView(mContext);
            final ColorDrawable dividerDrawable = new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.black));
            listView.setDivider(dividerDrawable);
            listView.setDividerHeight(convertDpToPx(1));
            listView.setAdapter(getAdapter());
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Header rows return false from isEnabled, so only Preset rows reach this
                    // cast. The chosen preset's name replaces the button label.
                    searchWithPreset((Preset) listView.getAdapter().getItem(position));
                    presetButton.setText(((Preset) listView.getAdapter().getItem(position)).name);
                    window.dismiss();
                }
            });
            window.setFocusable(true);
            int width = convertDpToPx(250);
            window.setWidth(width);
            window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setContentView(listView);
            // Anchored below the button, shifted 5 px to the left.
            window.showAsDropDown(presetButton, -5, 0);

        }
    }

    private void searchWithPreset(Preset preset){
        // Clearing before rebuilding keeps requests from the previous preset out of this search.
        nodeObservables.clear();
        currentPreset = preset;

        String type;

        for(String key : preset.data.keySet()) {
            // The host maps each filter key to the query parameter used in the URL.
            type = mListener.getQueryParamForName(key);
            for(String name: preset.data.get(key)) {
                // URL is the base URL (the league override when the activity is a YinzActivity)
                // plus the format string filled with type and name. Each fetch runs on its own new
                // thread and delivers on the main thread.
                nodeObservables.add(getMediaItemsForFilter(
                        ((getLifecycleActivity() != null && getLifecycleActivity() instanceof YinzActivity) ?
                                Config.getBaseUrl(((YinzActivity) getLifecycleActivity()).getOverrideLeagueString()) :
                                Config.getBaseUrl()) +
                                String.format(getString(R.string.LOADING_PATH_FILTER_MEDIA_ITEM), type, name)
                        ).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread()));
            }
        }

        if(mediaItemSubscription != null)
            mediaItemSubscription.unsubscribe();
        // Runs at most 5 requests at once and flattens each list into single items. It drops
        // duplicates by equals and hashCode, then sorts by MediaItem's natural order. One list is
        // emitted only after every request completes. A preset with no values gives an empty list.
        mediaItemSubscription =
                Observable.merge(nodeObservables, 5)
                        .flatMap(
                                new Func1<ArrayList<MediaItem>, Observable<MediaItem>>() {
                                    @Override
                                    public Observable<MediaItem> call(ArrayList<MediaItem> mediaItems) {
                                        return Observable.from(mediaItems);
                                    }
                                }
                        )
                        .distinct()
                        .toSortedList()
                        .subscribe(
                                new Action1<List<MediaItem>>() {
                                    @Override
                                    public void call(List<MediaItem> mediaItems) {

                                        // Numbers items by sorted position for analytics; the
                                        // third item gets minor "2", and all share one major
                                        // string.
                                        for(int i = 0; i < mediaItems.size(); i++) {
                                            MediaItem item = mediaItems.get(i);
                                            item.setResourceMinor(Integer.toString(i));
                                            item.setResourceMajor(getAnalyticsMajorString());
                                        }
                                        adapter.setItems(mediaItems);
                                        adapter.notifyDataSetChanged();

                                        // Stops the pull-to-refresh spinner once results are
                                        // shown.
                                        if(swipeRefreshLayout.isRefreshing())
                                            swipeRefreshLayout.setRefreshing(false);

                                    }
                                });

            }

            /**
             * Lays out one section per non-empty list, each led by a header string. With 2 user
             * and 3 suggested presets: 0 is "User Presets", 1–2 are user presets, 3 is "Suggested
             * Presets", 4–6 are suggested presets.
             */
            private BaseAdapter getAdapter(){
                return new BaseAdapter() {

                    @Override
                    public int getCount() {
                        // Each non-empty section adds its size plus one header; the example above
                        // gives 3 + 4 = 7.
                        int count = 0;
                        if(hasUser)
                            count+= (userPresets.size() + 1);
                        if(hasSuggested)
                            count+= (suggestedPresets.size() + 1);

                        return count;
                    }

                    @Override
                    public Object getItem(int position) {

                        // In the two-section case, suggested rows subtract the user count and both
                        // headers; position 5 gives index 5 − 2 − 2 = 1.
                        if(hasSuggested && hasUser){
                            if(position == 0)
                                return "User Presets";
                            else if(position == userPresets.size() + 1){
                                return "Suggested Presets";
                            }else if(position < userPresets.size() + 1){
                                return userPresets.get(position - 1);
                            }else{
                                return suggestedPresets.get(position - userPresets.size() - 2);
                            }

                        }else if(hasSuggested){
                            if(position == 0)
                                return "Suggested Presets";
                            return suggestedPresets.get(position - 1);
                        }else if(hasUser){
                            if(position == 0)
                                return "User Presets";
                            return userPresets.get(position - 1);
                        }

                        // Only reached when both flags are false, in which case getCount is 0.
                        return null;
                    }

                    @Override
                    public long getItemId(int position) {
                        // Every row reports id 0.
                        return 0;
                    }

                    @Override
                    public int getViewTypeCount() {
                        return 2;
                    }

                    @Override
                    public int getItemViewType(int position) {
                        // With both sections, headers sit at 0 and after the user section. With
                        // one section, only position 0 is a header.
                        if(hasUser && hasSuggested){
                            if(position == 0 || position == userPresets.size() + 1)
                                return HEADER;
                        }else if(position == 0)
                            return HEADER;

                        return PRESET;
                    }

                    @Override
                    public boolean areAllItemsEnabled() {
                        return false;
                    }

                    @Override
                    public boolean isEnabled(int position) {
                        // Header rows are Strings, so they can't be clicked; preset rows can.
                        return !(getItem(position) instanceof String);
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {

                        // Both row types share one layout, so each case below sets its own text
                        // color when a view is reused.
                        if (convertView == null) {
                            convertView = LayoutInflater.from(mContext)
                                    .inflate(R.layout.filter_media_preset_selector_dropdown_row, parent, false);
                        }

                        TextView textView = (TextView) convertView.findViewById(R.id.filter_media_preset_selector_dropdown_row_text);

                        if (textView != null) {
                            int type = getItemViewType(position);

                            switch (type){
                                case HEADER:
                                    textView.setText((CharSequence) getItem(position));
                                    // Headers are gray and take their text straight from getItem.
                                    textView.setTextColor(ContextCompat.getColor(mContext, android.R.color.darker_gray));

                                    break;

                                case PRESET:
                                    Preset preset =  (Preset)getItem(position);
                                    if(preset != null) {
                                        textView.setTextColor(ContextCompat.getColor(mContext, android.R.color.black));
                                        // Presets are black and indented four spaces to sit under
                                        // their section header.
                                        textView.setText("    " + preset.name);
                                    }
                            }
                        }
                        return convertView;

                    }
                };
            }


    /**
     * The request is made only on subscribe and blocks the subscribing thread, here the new thread
     * from subscribeOn. The response bytes are parsed as XML into MediaData, and items from every
     * group are flattened into one list.
     */
    private Observable<ArrayList<MediaItem>> getMediaItemsForFilter(final String url){

        return Observable.create(new Observable.OnSubscribe<ArrayList<MediaItem>>() {
            @Override
            public void call(Subscriber<? super ArrayList<MediaItem>> subscriber) {

                ArrayList<MediaItem> mediaItems = new ArrayList<MediaItem>();
                Connection con = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, true);

                if (con.data != null) {
                    if (con.successfulResponse()) {
                        Node rootNode = NodeFactory.nodeFromBytes(con.data);
                        MediaData mediaData = new MediaData(rootNode);

                        Iterator<MediaGroup> mediaGroupIterator = mediaData.iterator();

                        while (mediaGroupIterator.hasNext()) {
                            MediaGroup mediaGroup = mediaGroupIterator.next();
                            Iterator<MediaItem> mediaItemIterator = mediaGroup.iterator();
                            while (mediaItemIterator.hasNext()) {
                                MediaItem mediaItem = mediaItemIterator.next();
                                mediaItems.add(mediaItem);
                            }
                        }
                    }
                }

                // A missing or unsuccessful response emits an empty list and completes rather than
                // failing, so the merged search still finishes.
                subscriber.onNext(mediaItems);
                subscriber.onCompleted();
            }
        });
    }
    /**
     * Layout the base class inflates in onCreateView.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.filter_media_display_fragment;
    }

}
