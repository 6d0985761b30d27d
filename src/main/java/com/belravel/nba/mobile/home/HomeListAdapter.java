/*
 * Maps each HomeRow to one of six row layouts through kindOf, which both getItemViewType and
 * getView use, so a recycled view always comes from a row with the same layout. Media, game and
 * submenu rows load pictures through showPicture or the thumbnail cache and leave late pictures to
 * the screen's listener. Plain rows load their own pictures straight into the view.
 * setCacheListener must be called before the list is drawn for late pictures to be requested at
 * all; without it only pictures already in the cache appear.
 */
package com.belravel.nba.mobile.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.gamestats.scores.ScoresGame;
import com.belravel.nba.mobile.media.list.MediaListAdapter;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.brooklynnets.android.R;

import java.util.ArrayList;

/**
 * The rows of the classic home screen's tabbed list ({@link HomeRow}). Pictures that are not in
 * the caches yet are asked for with the cache listener set by the screen, tagged with the row's
 * object (MediaItem, SubMenuEntry, ScoresGame, ScheduleGame); each row view is tagged with that
 * object's id (a submenu row with its title), so the listener finds the row to put the picture
 * in: media_item_image, submenu_item_image, schedule_item_logo_left/right (away/home logos of a
 * scores game; the team's own and the opponent's logo of a schedule game) or
 * ncaa_schedule_item_logo.
 */
public class HomeListAdapter extends ArrayListAdapter<HomeRow> {

    // Row layouts, one view type each.
    private static final int KIND_HEADER = 0;
    private static final int KIND_MEDIA = 1;
    private static final int KIND_MEDIA_LARGE = 2;
    private static final int KIND_GAME = 3;
    private static final int KIND_SUBMENU = 4;
    private static final int KIND_ROW = 5;
    /**
     * Must stay one above the highest kind, since the list only accepts view types from 0 to count
     * minus 1.
     */
    private static final int KIND_COUNT = 6;

    /**
     * Null until setCacheListener is called; until then, pictures not in the cache are never
     * requested by showPicture or submenuView.
     */
    private ImageCache.ImageCacheListener cacheListener;
    private Handler handler;

    public HomeListAdapter(Context context, ArrayList<HomeRow> items) {
        super(context, items);
    }

    /** The listener told of pictures that arrive after their row was drawn, on the handler's thread. */
    public void setCacheListener(ImageCache.ImageCacheListener listener, Handler handler) {
        this.cacheListener = listener;
        this.handler = handler;
    }

    @Override
    public int getViewTypeCount() {
        return KIND_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return kindOf(itemAtIndex(position).type);
    }

    /**
     * Folds the row types into layouts: small and large media share a binder but differ in layout,
     * and schedule and scores games share one game layout.
     */
    private static int kindOf(HomeRow.Type type) {
        switch (type) {
            case HEADER:
                return KIND_HEADER;
            case NEWS:
            case AUDIO:
            case PHOTOS:
            case VIDEO:
                return KIND_MEDIA;
            case NEWS_LG:
            case AUDIO_LG:
            case PHOTOS_LG:
            case VIDEO_LG:
                return KIND_MEDIA_LARGE;
            case SCHEDULE:
            case SCORES_GAME:
                return KIND_GAME;
            case SUBMENU_ITEM:
                return KIND_SUBMENU;
            default:
                // Inline ads, highlights, the team card, cameras, drives and message rows all fall
                // to the plain row.
                return KIND_ROW;
        }
    }

    /** Headers are not tappable; every other row is. */
    @Override
    public boolean isEnabled(int position) {
        return itemAtIndex(position).type != HomeRow.Type.HEADER;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False makes the list ask isEnabled row by row, which is how headers become untappable.
        return false;
    }

    @Override
    protected View getView(View convertView, HomeRow row, int position) {
        switch (kindOf(row.type)) {
            case KIND_HEADER:
                return headerView(convertView, row);
            case KIND_MEDIA:
                return mediaView(convertView, row, R.layout.home_list_media_item);
            case KIND_MEDIA_LARGE:
                return mediaView(convertView, row, R.layout.home_list_media_item_large);
            case KIND_GAME:
                return gameView(convertView, row);
            case KIND_SUBMENU:
                return submenuView(convertView, row);
            default:
                return plainView(convertView, row);
        }
    }

    private View inflated(View convertView, int layout) {
        // Reuse is safe because the list only offers a recycled view of the same view type; a new
        // view is inflated without a parent.
        return convertView != null ? convertView : inflate.inflate(layout, null);
    }

    private View headerView(View convertView, HomeRow row) {
        View view = inflated(convertView, R.layout.home_list_header);
        format.formatTextView(view, R.id.home_list_header_text, row.text);
        return view;
    }

    private View mediaView(View convertView, HomeRow row, int layout) {
        View view = inflated(convertView, layout);
        // bindItem fills the row and returns the picture URL that showPicture then loads; the flag
        // selects the large variant.
        String url = MediaListAdapter.bindItem(format, view, row.mediaItem,
                layout == R.layout.home_list_media_item_large, row.topCropImage);
        showPicture((ImageView) view.findViewById(R.id.media_item_image), url, row.mediaItem);
        return view;
    }

    private View gameView(View convertView, HomeRow row) {
        View view = inflated(convertView, R.layout.home_list_game_item);
        ImageView left = (ImageView) view.findViewById(R.id.schedule_item_logo_left);
        ImageView right = (ImageView) view.findViewById(R.id.schedule_item_logo_right);
        ImageView ncaa = (ImageView) view.findViewById(R.id.ncaa_schedule_item_logo);
        // A recycled view may still show another game's logos, so all three are hidden before this
        // row decides which to show.
        left.setVisibility(View.INVISIBLE);
        right.setVisibility(View.INVISIBLE);
        ncaa.setVisibility(View.GONE);

        if (row.type == HomeRow.Type.SCORES_GAME) {
            // A SCORES_GAME row keeps its ScoresGame in the ScheduleGame field, so it is cast back
            // here.
            ScoresGame game = (ScoresGame) row.game;
            view.setTag(game.game_id);
            // With away code AAA at 100 and home code BBB at 98, the title reads "AAA 100  @  BBB
            // 98".
            format.formatTextView(view, R.id.home_list_item_title, game.away_team.triCode + " " + game.away_team.score
                    + "  @  " + game.home_team.triCode + " " + game.home_team.score);
            format.formatTextView(view, R.id.home_list_item_detail, game.state_string);
            // In this configuration logos come from the teams' own URLs rather than from
            // LogoFactory by tri-code.
            boolean byUrl = Config.isBigEastApp();
            showPicture(left, byUrl ? game.away_team.logoUrl : LogoFactory.logoUrl(game.away_team.triCode, LogoFactory.BackgroundType.LIGHT), game);
            showPicture(right, byUrl ? game.home_team.logoUrl : LogoFactory.logoUrl(game.home_team.triCode, LogoFactory.BackgroundType.LIGHT), game);
        } else {
            ScheduleGame game = row.game;
            view.setTag(game.id);
            // "vs " marks a home game and "@ " an away one.
            format.formatTextView(view, R.id.home_list_item_title, (game.home ? "vs " : "@ ") + game.opponent);
            // A game with a result shows the result; one without shows its date and time.
            String detail = TextUtils.isEmpty(game.result) ? game.date_formatted + " " + game.time_formatted : game.result;
            format.formatTextView(view, R.id.home_list_item_detail, detail);
            if (Config.isNCAAApp()) {
                // Here only the opponent's logo is shown, in the single logo view, and the two
                // side logos stay hidden.
                showPicture(ncaa, game.opponentLogoUrl, game);
            } else {
                // The opponent's logo goes right when the team is away, left when it is at home.
                ImageView opponentSlot = game.home ? left : right;
                ImageView ownSlot = game.home ? right : left;
                showPicture(opponentSlot, LogoFactory.logoUrl(game.opponentTriCode, LogoFactory.BackgroundType.LIGHT), game);
                // Without the team, the own slot stays hidden.
                if (row.team != null) {
                    showPicture(ownSlot, LogoFactory.logoUrl(row.team.triCode, LogoFactory.BackgroundType.LIGHT), game);
                }
            }
        }
        return view;
    }

    private View submenuView(View convertView, HomeRow row) {
        View view = inflated(convertView, R.layout.home_list_submenu_item);
        view.setTag(row.menuEntry.title);
        format.formatTextView(view, R.id.home_list_item_title, row.menuEntry.title);
        TextView detail = format.formatTextView(view, R.id.home_list_item_detail, row.menuEntry.description);
        detail.setVisibility(TextUtils.isEmpty(row.menuEntry.description) ? View.GONE : View.VISIBLE);
        // The screen shows a submenu icon without changing its visibility, so it stays visible.
        ImageView icon = (ImageView) view.findViewById(R.id.submenu_item_image);
        // Clearing first keeps a recycled view from showing another entry's icon while this one
        // loads.
        icon.setImageDrawable(null);
        if (ThumbnailCache.containsImageForUrl(row.menuEntry.icon_url)) {
            icon.setImageBitmap(ThumbnailCache.cachedImageForUrl(row.menuEntry.icon_url));
        } else if (!TextUtils.isEmpty(row.menuEntry.icon_url) && cacheListener != null) {
            // The request is tagged with the entry itself rather than the view, so the screen's
            // listener can match it.
            ThumbnailCache.retreiveImage(handler, row.menuEntry.icon_url, cacheListener, row.menuEntry);
        }
        return view;
    }

    /** Ads, highlights, the team card and message rows: a picture, a title and a detail line. */
    private View plainView(View convertView, HomeRow row) {
        View view = inflated(convertView, R.layout.home_list_row);
        ImageView image = (ImageView) view.findViewById(R.id.home_list_item_image);
        // Rows with no picture or detail keep these empty defaults, so CAMERAS and DRIVES show
        // only a fixed title.
        String title = "";
        String detail = "";
        String picture = null;
        switch (row.type) {
            case INLINE_AD:
                title = row.ad.title;
                picture = row.ad.image_url;
                break;
            case HIGHLIGHT:
                title = row.highlight.title;
                detail = row.highlight.time;
                picture = row.highlight.thumbUrl;
                break;
            case TEAM:
                title = row.teamData.name;
                detail = row.teamData.description;
                picture = LogoFactory.logoUrl(row.teamData.tricode, LogoFactory.BackgroundType.LIGHT);
                break;
            case CAMERAS:
                title = context.getString(R.string.home_list_cameras);
                break;
            case DRIVES:
                title = context.getString(R.string.home_list_drives);
                break;
            default:
                title = row.text;
                picture = row.imageUrl;
                break;
        }
        format.formatTextView(view, R.id.home_list_item_title, title);
        TextView detailView = format.formatTextView(view, R.id.home_list_item_detail, detail);
        detailView.setVisibility(TextUtils.isEmpty(detail) ? View.GONE : View.VISIBLE);
        // Hidden first, so a row without a picture never shows the image view from a recycled row.
        image.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(picture)) {
            // These rows are not looked up by the screen's listener, so the picture goes straight
            // into the view, if the view still shows this picture when it arrives.
            image.setTag(picture);
            if (ThumbnailCache.containsImageForUrl(picture)) {
                format.formatImageView(image, ThumbnailCache.cachedImageForUrl(picture), true);
            } else {
                ThumbnailCache.retreiveImage(handler, picture, new ImageCache.ImageCacheListener() {
                    @Override
                    public void onImageRetreived(String url, Bitmap bitmap, Object tag) {
                        // The tag given with the request is this image view.
                        ImageView view = (ImageView) tag;
                        if (url.equals(view.getTag())) format.formatImageView(view, bitmap, true);
                    }
                }, image);
            }
        }
        return view;
    }

    /**
     * Shows the cached picture at once, or hides the view and asks for the picture, tagged with
     * the row's object, for the screen's listener to show.
     */
    private void showPicture(ImageView view, String url, Object rowObject) {
        // Cleared first so a recycled view never shows the previous row's picture.
        view.setImageDrawable(null);
        if (TextUtils.isEmpty(url)) {
            // INVISIBLE rather than GONE keeps the row's layout the same whether or not a picture
            // shows.
            view.setVisibility(View.INVISIBLE);
            return;
        }
        if (ThumbnailCache.containsImageForUrl(url)) {
            format.formatImageView(view, ThumbnailCache.cachedImageForUrl(url), true);
        } else {
            view.setVisibility(View.INVISIBLE);
            // Without a listener the picture is not requested, and the view stays hidden for this
            // bind.
            if (cacheListener != null) ThumbnailCache.retreiveImage(handler, url, cacheListener, rowObject);
        }
    }
}
