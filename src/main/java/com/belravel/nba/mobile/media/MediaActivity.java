/*
 * Lists the items of a media feed and gives the rest of the app a single way to open any media
 * item. getLoadingUrl builds the feed URL from the intent's path, loadWithNode reads the feed's
 * node into items, and populate hands items to the adapter. A tapped row goes to onItemClick,
 * which blocks exclusive content on other carriers, and then to playMediaItem, which starts
 * whatever screen getIntentToPlayMediaItem picks for the item's type.
 */
package com.belravel.nba.mobile.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravel.common.android.loading.ListLoadingActivity;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.CarrierData;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.media.data.SerializableMediaItem;
import com.brooklynnets.android.R;

import java.util.ArrayList;

/**
 * A list of media (stories, videos, audio clips and photo galleries) read from the feed at the
 * path given in {@link #EXTRA_PATH}, such as a player's news. A tap plays the item, see
 * {@link #playMediaItem}; exclusive items play only on the exclusive carrier.
 * <p>
 * The static helpers are how every screen opens a media item.
 */
public class MediaActivity extends ListLoadingActivity<MediaItem> {

    /** Path on the app server of the media feed to show (appended to the base URL). */
    public static final String EXTRA_PATH = "Media Activity extra path";

    // Player screens, named rather than referenced (see getIntentToPlayMediaItem).
    private static final String PLAYER_ACTIVITY = "com.belravel.nba.mobile.video.ima.ImaVideoAutoPlayerActivity";
    /**
     * These key strings name the extras on the intents built below; each started screen has to
     * read the same strings.
     */
    private static final String PLAYER_EXTRA_ITEM = "Video player activity extra media item";
    private static final String PLAYER_EXTRA_MAJOR_RES = "Video player activity extra analytics major res";
    private static final String AUDIO_ACTIVITY = "com.belravel.nba.mobile.media.audio.AudioActivity";
    private static final String AUDIO_EXTRA_ITEM = "Audio activity extra item";
    private static final String AUDIO_EXTRA_SOCIAL_DATA = "Audio activity extra social share data";
    private static final String AUDIO_EXTRA_MAJOR_RES = "Audio Activity Resource Major";
    private static final String STORY_ACTIVITY = "com.belravel.nba.mobile.media.blogs.BlogActivity";
    private static final String STORY_EXTRA_ID = "blog article extra article id";
    private static final String STORY_EXTRA_TYPE = "blog article extra type";
    private static final String STORY_TYPE_NEWS = "NEWS";
    private static final String PHOTOS_ACTIVITY = "com.belravel.nba.mobile.media.photos.PhotoThumbsActivity";
    private static final String PHOTOS_EXTRA_GALLERY_ID = "Photo thumbs activity extra gallery id";
    private static final String PHOTOS_EXTRA_TITLE = "Photo thumbs activity extra title";

    /** Most items the list shows; set by the app's config per device size. */
    public static int MAX_MEDIA_ITEM_COUNT = 30;
    /** Whether the rows show wide (16:9) thumbnails rather than square ones. */
    public static boolean USE_WIDE_THUMBNAILS;
    /** Whether videos play in the app's own media player; read by the camera screens. */
    public static boolean MP_VIDEO;

    /**
     * Read from the intent on first use and then kept.
     */
    private String path;
    /**
     * loadWithNode replaces this list whole and never changes it in place; populate gives it to
     * the adapter.
     */
    private ArrayList<MediaItem> items = new ArrayList<MediaItem>();

    /**
     * Opens the screen that plays or shows the item: the media player for video, the audio screen
     * for audio, the story screen for news, the gallery's thumbnails for photos.
     *
     * @param analyticsMajorRes the analytics major resource the player reports under
     */
    public static void playMediaItem(Context context, MediaItem item, String analyticsMajorRes) {
        Intent intent = getIntentToPlayMediaItem(context, item, analyticsMajorRes);
        // A null intent, from a null item or a type with no screen, means nothing starts.
        if (intent != null) context.startActivity(intent);
    }

    /**
     * The intent {@link #playMediaItem} starts, for callers that start it themselves (such as a
     * widget's PendingIntent); null for a type with no screen. The players are named by class
     * name, as they are built apart from this screen.
     */
    public static Intent getIntentToPlayMediaItem(Context context, MediaItem item, String analyticsMajorRes) {
        // A missing item or a missing type gives null, so the switch never sees a null enum.
        if (item == null || item.type == null) return null;
        Intent intent = new Intent();
        switch (item.type) {
            case AUDIO:
                intent.setClassName(context, AUDIO_ACTIVITY);
                // Audio gets the item wrapped as a SerializableMediaItem, plus its social share
                // data and the analytics resource.
                intent.putExtra(AUDIO_EXTRA_ITEM, new SerializableMediaItem(item));
                intent.putExtra(AUDIO_EXTRA_SOCIAL_DATA, item.social);
                intent.putExtra(AUDIO_EXTRA_MAJOR_RES, analyticsMajorRes);
                return intent;
            case VIDEO:
                intent.setClassName(context, PLAYER_ACTIVITY);
                intent.putExtra(PLAYER_EXTRA_ITEM, item);
                intent.putExtra(PLAYER_EXTRA_MAJOR_RES, analyticsMajorRes);
                return intent;
            case NEWS:
                intent.setClassName(context, STORY_ACTIVITY);
                // Stories and galleries get only the item's id: a story also gets the fixed NEWS
                // type and a gallery its title. Neither is passed the analytics resource.
                intent.putExtra(STORY_EXTRA_ID, item.id);
                intent.putExtra(STORY_EXTRA_TYPE, STORY_TYPE_NEWS);
                return intent;
            case PHOTOS:
                intent.setClassName(context, PHOTOS_ACTIVITY);
                intent.putExtra(PHOTOS_EXTRA_GALLERY_ID, item.id);
                intent.putExtra(PHOTOS_EXTRA_TITLE, item.title);
                return intent;
            // Any other type has no screen, so the caller gets null.
            default:
                return null;
        }
    }

    /** The message shown when an exclusive item is tapped on another carrier. */
    public static String getCarrierMessage(Context context) {
        // The resource text is formatted with the exclusive carrier's full name as its argument.
        return context.getString(R.string.media_carrier_message,
                CarrierData.WirelessCarrier.fullCarrierName(BaseConfig.EXCLUSIVE_CARRIER));
    }

    @Override
    protected ArrayListAdapter<MediaItem> getAdapter() {
        return new MediaAdapter(this);
    }

    @Override
    protected String getLoadingUrl() {
        // The path is read from the intent once; a missing or empty path gives a null URL.
        if (path == null) path = getIntent().getStringExtra(EXTRA_PATH);
        if (TextUtils.isEmpty(path)) return null;
        String league = getOverrideLeagueString();
        // A non-empty override league picks that league's base URL; otherwise the default base URL
        // is used. The path is appended as it is, with no separator added.
        String base = TextUtils.isEmpty(league) ? BaseConfig.getBaseUrl() : BaseConfig.getBaseUrl(league);
        return base + path;
    }

    /** Reads the feed's Item elements, at most MAX_MEDIA_ITEM_COUNT of them. */
    @Override
    protected void loadWithNode(Node node) {
        ArrayList<MediaItem> loaded = new ArrayList<MediaItem>();
        for (Node child : node.getChildrenWithName("Item")) {
            // The check comes before adding, so at most MAX_MEDIA_ITEM_COUNT items are kept. With
            // the default of 30, a feed of 50 Item elements yields the first 30, and a limit of 0
            // yields none.
            if (loaded.size() >= MAX_MEDIA_ITEM_COUNT) break;
            loaded.add(new MediaItem(child));
        }
        // The whole list is built first and swapped in at the end, so items never holds a partly
        // read feed.
        items = loaded;
    }

    @Override
    protected void populate() {
        listAdapter.setItems(items);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MediaItem item = listAdapter.itemAtIndex(position);
        // The item is blocked only when the exclusive-carrier feature is on, the item is exclusive
        // and the device's carrier is not the exclusive one. The user then gets the carrier popup
        // and nothing plays.
        if (BaseConfig.EXCLUSIVE_CARRIER_ENABLED && item.exclusive
                && CarrierData.getCarrier() != BaseConfig.EXCLUSIVE_CARRIER) {
            Popup.popup(this, CarrierData.WirelessCarrier.fullCarrierName(BaseConfig.EXCLUSIVE_CARRIER)
                    + " Exclusive Content", getCarrierMessage(this));
            return;
        }
        // The item's own major resource is the analytics resource the player reports under.
        playMediaItem(this, item, item.getResourceMajor());
    }

    /** Rows of thumbnail, title and date; the thumbnail is the type's icon until it arrives. */
    private class MediaAdapter extends ArrayListAdapter<MediaItem> implements ImageCache.ImageCacheListener {

        MediaAdapter(Context context) {
            super(context);
        }

        @Override
        protected View getView(View convertView, MediaItem item, int position) {
            // Any recycled row is reused as it is, since this adapter inflates only media_row.
            View row = convertView != null ? convertView : inflate.inflate(R.layout.media_row, null);
            ImageView thumb = (ImageView) row.findViewById(R.id.media_row_thumb);
            ((TextView) row.findViewById(R.id.media_row_title)).setText(item.title);
            ((TextView) row.findViewById(R.id.media_row_date)).setText(item.date_string);

            // The width follows the height: 16/9 of it for wide thumbnails, equal to it for square
            // ones, in integer arithmetic. A height of 90 gives 160 or 90, and a height of 100
            // gives 177.
            thumb.getLayoutParams().width = thumb.getLayoutParams().height * (USE_WIDE_THUMBNAILS ? 16 : 9) / 9;
            // The URL is stored as the tag so that onImageRetreived can tell whether the view
            // still shows this item.
            thumb.setTag(item.thumbUrl);
            Bitmap cached = TextUtils.isEmpty(item.thumbUrl) ? null : ImageCache.cachedImageForUrl(item.thumbUrl);
            if (cached != null) {
                thumb.setImageBitmap(cached);
            } else {
                // Until the thumbnail arrives, or for an item with no thumbnail URL, the row shows
                // the generic tile for the item's type.
                thumb.setImageBitmap(MediaIconFactory.getGenericBitmap(context, item.type));
                // The ImageView goes to ImageCache as the tag object, which comes back to
                // onImageRetreived.
                if (!TextUtils.isEmpty(item.thumbUrl)) ImageCache.retreiveImage(mainHandler, item.thumbUrl, this, thumb);
            }
            return row;
        }

        @Override
        public void onImageRetreived(String url, Bitmap image, Object tag) {
            ImageView thumb = (ImageView) tag;
            // The row may have been reused for another item meanwhile.
            if (url.equals(thumb.getTag())) thumb.setImageBitmap(image);
        }
    }
}
