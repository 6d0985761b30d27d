/*
 * Loads a camera feed as an XML node, shows its camera angles in a two-column grid, and starts a
 * player for the angle the user taps. The load path comes from the arguments or a string resource.
 * The request asks for geo parameters and sends a segmentation token from the account manager as
 * an extra header. Each load rebuilds data, customCameraData and the adapter together, and
 * onResume covers the grid with an overlay whenever userIsInVenue() is false. A tap goes through
 * handleItemCick, which opens a web activity for rtmp URLs and otherwise one of two video players
 * depending on the app config.
 */
package com.belravel.nba.mobile.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brooklynnets.android.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.live.cameras.FencedCameraSelectionActivity;
import com.belravel.nba.mobile.live.cameras.data.CameraAngle;
import com.belravel.nba.mobile.live.cameras.data.CameraData;
import com.belravel.nba.mobile.live.cameras.data.CustomCameraAngle;
import com.belravel.nba.mobile.live.cameras.data.CustomCameraData;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.video.CustomVideoPlayerActivity;
import com.belravel.nba.mobile.video.VideoPlayerActivity;
import com.belravel.nba.mobile.web.RtmpWebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LiveCamerasFragment extends RxLoadingFragment<Node> implements InlineAdConsumer {

    private static final String TAG = "LiveCamerasFragment";

    /**
     * Public extra names; newInstance stores the game id and the replay title under two of them.
     */
    public static final String EXTRA_TITLE = "Camera selection extra title";
    public static final String EXTRA_GAME_ID = "Camera selection activity extra game id";
    public static final String EXTRA_REPLAY_ID = "Camera selection extra replay id";
    public static final String EXTRA_REPLAY_PATH = "Camera selection extra replay path";
    public static final String EXTRA_REPLAY_TITLE = "Camera selection extra replay title";

    /**
     * Argument key for a custom load path, read back by getLoadingPathObservable.
     */
    private static final String KEY_PATH = "key_path";
    private static final String HIDE_ACTIVITY = "Hide fenced activity";

    @BindView(R.id.camera_selection_fragment_list)
    RecyclerView recycler;

    @BindView(R.id.header_text_view)
    TextView headerText;
    @BindView(R.id.header_view)
    View headerView;

    @BindView(R.id.camera_selection_fragment_text)
    TextView cameraText;

    /**
     * The overlay views are optional in the layout, so ButterKnife leaves a missing one null
     * instead of failing.
     */
    @Nullable
    @BindView(R.id.yinz_menu_activity_overlay_header)
    protected TextView overlayHeader;

    @Nullable
    @BindView(R.id.yinz_menu_activity_overlay)
    protected View overlayView;

    @Nullable
    @BindView(R.id.yinz_menu_activity_overlay_label)
    protected TextView overlayLabel;

    @Nullable
    @BindView(R.id.yinz_menu_activity_overlay_sponsor)
    protected ImageView overlaySponsor;

    @Nullable
    @BindView(R.id.yinz_menu_activity_overlay_background)
    protected ImageView overlayLogo;

    /**
     * Null until the first load; onResume then takes the overlay text from it.
     */
    private CameraData data;
    /**
     * Built from the same load as data; handleItemCick passes its angles to the custom player.
     */
    private CustomCameraData customCameraData;

    public static LiveCamerasFragment newInstance() {
        return newInstance(null,null, null);
    }

    public static LiveCamerasFragment newInstance(String path) {
        return newInstance(path, null, null);
    }

    /**
     * Arguments are attached only when at least one value is non-empty, so newInstance() leaves
     * getArguments() null and the loading path falls back to the string resource. For example,
     * newInstance("p", null, null) stores only KEY_PATH.
     */
    public static LiveCamerasFragment newInstance(String path, String gameId, String replayTitle) {
        LiveCamerasFragment fragment = new LiveCamerasFragment();
        boolean openAsActivity = false;
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(path)) {
            args.putString(KEY_PATH, path);
            openAsActivity = true;
        }

        if (!TextUtils.isEmpty(gameId)) {
            args.putString(EXTRA_GAME_ID, gameId);
            openAsActivity = true;
        }

        if (!TextUtils.isEmpty(replayTitle)) {
            args.putString(EXTRA_REPLAY_TITLE, replayTitle);
            openAsActivity = true;
        }

        if (openAsActivity) {
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.camera_selection_fragment, container, false);
        ButterKnife.bind(this, view);
        // The description is a static value on FencedCameraSelectionActivity; the text view is
        // made visible only when it is non-empty.
        if(!TextUtils.isEmpty(FencedCameraSelectionActivity.DESCRIPTION_TEXT)) {
            cameraText.setVisibility(View.VISIBLE);
            cameraText.setText(FencedCameraSelectionActivity.DESCRIPTION_TEXT);
        }
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The overlay starts hidden, and onResume decides on each resume whether it shows.
        overlayView.setVisibility(View.GONE);
        return view;
    }

    @Override
    public boolean shouldAutoUpdate() {
        return false;
    }

    /**
     * Ad provider registration lasts from resume to pause, paired with onPause. The venue check
     * also runs on every resume, so entering or leaving the venue takes effect the next time the
     * fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getParentFragment() != null && getParentFragment() instanceof InlineAdsProvider) {
            ((InlineAdsProvider) getParentFragment()).registerInlineAdsConsumer(this);
        }
        if (getLifecycleActivity() != null && getLifecycleActivity() instanceof InlineAdsProvider) {
            ((InlineAdsProvider) getLifecycleActivity()).registerInlineAdsConsumer(this);
        }

        if(GeoFencedVenueActivity.userIsInVenue()){
            overlayView.setVisibility(View.GONE);
        }
        else {
            overlayView.setVisibility(View.VISIBLE);
            // Before the first load there is no feed text, so a fixed message is used.
            if(data != null){
                overlayLabel.setText(data.unavailable_text);
            }
            else {
                overlayLabel.setText("This feature is only available inside the venue.");
            }

            // Swallow clicks so the content beneath the overlay can't be used
            overlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (getParentFragment() != null && getParentFragment() instanceof InlineAdsProvider) {
            ((InlineAdsProvider) getParentFragment()).unregisterInlineAdsConsumer(this);
        }
        if (getLifecycleActivity() != null && getLifecycleActivity() instanceof InlineAdsProvider) {
            ((InlineAdsProvider) getLifecycleActivity()).unregisterInlineAdsConsumer(this);
        }
    }

    @Override
    protected void onDataAvailable(Node node) {
        // At this point we know that we have successfully fetched our data.
        data = new CameraData(node);
        customCameraData = new CustomCameraData(data);
        // The overlay's text is the feed's, where it gives one, in place of the fixed one.
        if (overlayLabel != null && !TextUtils.isEmpty(data.unavailable_text)) {
            overlayLabel.setText(data.unavailable_text);
        }
        // The header is shown only when the feed has non-empty HeaderText; otherwise headerView
        // keeps the visibility set in the layout.
        if(node.hasChildWithName("HeaderText")){
            String text = node.getTextForChild("HeaderText");
            if(!TextUtils.isEmpty(text)){
                headerView.setVisibility(View.VISIBLE);
                headerText.setText(text);
            }
        }

        // A new adapter for each load, holding this load's data.
        recycler.setAdapter(new CamerasRecyclerAdapter(this.data));
    }

    @Override
    public void setAdData(AdsData.InlineAds inlineAds) {
        // do nothing
    }

    @Override
    protected Class<Node> getClazz() {
        return Node.class;
    }

    /**
     * Evaluated at subscription: a KEY_PATH argument takes precedence over the default path in
     * R.string.LOADING_PATH_CAMERAS.
     */
    @Override
    protected Observable<String> getLoadingPathObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                final Bundle args = getArguments();
                String payload = null;

                if (args != null && args.containsKey(KEY_PATH)) {
                    payload = args.getString(KEY_PATH);
                    DLog.v(TAG, "using path:" + payload);
                    return payload;
                } else {
                    return getString(R.string.LOADING_PATH_CAMERAS);
                }
            }
        });
    }

    /**
     * Always true, so every load of this fragment asks for geo parameters.
     */
    @Override
    protected Observable<Boolean> getShouldAddGeoParametersObservable() {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return true;
            }
        });
    }

    /**
     * Maps the segmentation token to a one-entry header map; subscribeOn(Schedulers.io()) runs the
     * token lookup on the io scheduler instead of the subscribing thread.
     */
    @Override
    protected Observable<Map<String, String>> getAdditionalHeadersObservable() {

        Observable<Map<String, String>> additionalHeaders =
                BelravelAccountManager.getSegmentationTokenStringObservable()
                .map(new Func1<String, Map<String, String>>() {
                    @Override
                    public Map<String, String> call(String token) {
                        HashMap<String, String> headers = new HashMap<>(1);
                        headers.put("X-BelraVel-Segmentation-Token", token);
                        return headers;
                    }
                })
                .subscribeOn(Schedulers.io());

        return additionalHeaders;
    }

    /**
     * Keeps its own reference to the CameraData it was built with, so binds and taps read that
     * load's angles; getItemCount reports 0 when the reference is null.
     */
    class CamerasRecyclerAdapter extends RecyclerView.Adapter<CamerasRecyclerAdapter.Holder> {

        CameraData data;

        public CamerasRecyclerAdapter(CameraData data) {
            this.data = data;
        }

        @Override
        public CamerasRecyclerAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CamerasRecyclerAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.camera_selection_fragment_item, parent, false));
        }

        @Override
        public void onBindViewHolder(CamerasRecyclerAdapter.Holder holder, int position) {
            // Angles are read from the CameraData by position.
            holder.bind(data.get(position));
        }

        @Override
        public int getItemCount() {

            if (data != null) {
                return data.size();
            } else {
                return 0;
            }
        }

        class Holder extends RecyclerView.ViewHolder {

            @BindView(R.id.camera_selection_item_label)
            TextView label;

            @BindView(R.id.camera_selection_item_thumb)
            ImageView thumb;

            public Holder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time, because the holder may have been
                        // rebound to another angle since it was created.
                        int position = getAdapterPosition();
                        CameraAngle item = data.get(position);

                        handleItemCick(item);
                    }
                });
            }

            public void bind(CameraAngle data) {
                label.setText(data.title);
                // Picasso loads the thumbnail in the background and sets it into the view when
                // done; loading into a recycled view replaces its earlier request.
                Picasso.get().load(data.thumbUrl).into(thumb);
            }
        }
    }

    private void handleItemCick(CameraAngle item) {
        Intent intent;

        if (item.url.startsWith("rtmp://")) { // rtmp, open in web view activity
            intent = new Intent(getContext(), RtmpWebActivity.class);
            intent.putExtra("Web activity extra url", item.url);
            intent.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_live_play));
            intent.putExtra("Web activity extra analytics minor res", item.id);
        } else {

            // For these apps the player gets the full list of angles and the index of the tapped
            // one, as the last load read them.
            if((Config.isAllBlacksApp()) || (Config.isNRLApp())){
                intent = new Intent(getLifecycleActivity(), CustomVideoPlayerActivity.class);

                // Copies the custom angles into an ArrayList so they can be passed as a parcelable
                // list extra.
                ArrayList<CustomCameraAngle> cameraAngles = new ArrayList<>(customCameraData.size());

                for(CustomCameraAngle ca : customCameraData){
                    cameraAngles.add(ca);
                }

                // Finds the tapped angle by case-insensitive id: with ids a, b, c and a tap on B
                // the index is 1, and with no match it stays 0.
                int selectedIndex = 0;

                for(int i = 0; i < cameraAngles.size(); i++) {
                    if (cameraAngles.get(i).id.equalsIgnoreCase(item.id)){
                        selectedIndex = i;
                        break;
                    }
                }

                intent.putExtra("Video player activity extra url", item.url);
                intent.putParcelableArrayListExtra("List of video url and title", cameraAngles);
                intent.putExtra("Selected camera angle", selectedIndex);

                intent.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_live_play));
                intent.putExtra("Video player activity extra analytics minor res", item.id);
                intent.putExtra("Video player activity extra analytics video title", item.title);
                intent.putExtra("Video player activity extra boolean is live", true);

            } else {
                intent = new Intent(getLifecycleActivity(), VideoPlayerActivity.class);
                intent.putExtra("Video player activity extra url", item.url);
                intent.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_live_play));
                intent.putExtra("Video player activity extra analytics minor res", item.id);
                intent.putExtra("Video player activity extra analytics video title", item.title);
                intent.putExtra("Video player activity extra boolean is live", true);
            }

        }
        super.startActivity(intent);
    }
}
