/*
 * Builds the rows of the team's game list from ScheduleRow items, with a header layout and a game
 * layout. Game rows put the away side on the left and the home side on the right, and choose
 * between score and time by row type. Logos come from LogoFactory by tri-code; showLogo shows a
 * cached image or hides the view and asks ThumbnailCache to fetch it.
 */
package com.belravel.nba.mobile.gamestats.schedule.list;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.brooklynnets.android.R;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleData;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.util.LogoFactory;

import java.util.ArrayList;

/**
 * The rows of the team's game list: section headers, and games with the away side on the left
 * and the home side on the right (the app's team on its own side), their records, and the date
 * and time of a game to come or the score and result of one played. A game row is tagged with its
 * game id; logos not yet cached are fetched for the listener, with the game as the attachment.
 */
public class ScheduleListAdapter extends ArrayListAdapter<ScheduleRow> {

    private final Handler handler;
    private final ImageCache.ImageCacheListener listener;

    public ScheduleListAdapter(Context context, ArrayList<ScheduleRow> items, Handler handler, ImageCache.ImageCacheListener listener) {
        super(context, items);
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, matched by getItemViewType: 0 for headers and 1 for games. This lets a
        // recycled convertView always be of the layout the row needs.
        return 2;
    }

    @Override
    public int getItemViewType(ScheduleRow item) {
        return item.type == ScheduleRow.Type.HEADER ? 0 : 1;
    }

    @Override
    public boolean isEnabled(ScheduleRow item) {
        // Headers are not tappable; only game rows are.
        return item.type != ScheduleRow.Type.HEADER;
    }

    @Override
    protected View getView(View convertView, ScheduleRow item, int position) {
        if (item.type == ScheduleRow.Type.HEADER) {
            // A recycled view is reused as it is, because the view type already guarantees it is a
            // header layout.
            View header = convertView != null ? convertView : inflate.inflate(R.layout.header_in_page_lr, null);
            format.formatTextView(header, R.id.header_in_page_text, item.heading);
            return header;
        }

        View row = convertView != null ? convertView : inflate.inflate(R.layout.schedule_item_view, null);
        ScheduleGame game = item.game;
        // The game id on the view lets a tap handler find the game without the adapter.
        row.setTag(game.id);
        ScheduleData.Team client = item.client;
        // True for LIVE games as well as FINAL ones, because ScheduleRow maps everything that is
        // not SCHEDULED to GAME_FINAL, so a live game shows its score.
        boolean final_ = item.type == ScheduleRow.Type.GAME_FINAL;

        // away on the left, home on the right
        format.formatTextView(row, R.id.schedule_item_left_team, game.home ? game.opponent : client.name);
        format.formatTextView(row, R.id.schedule_item_left_team_record, game.home ? game.opponentRecord : client.record);
        format.formatTextView(row, R.id.schedule_item_right_team, game.home ? client.name : game.opponent);
        format.formatTextView(row, R.id.schedule_item_right_team_record, game.home ? client.record : game.opponentRecord);
        // The away score always sits on the left and the home score on the right, matching the
        // team placement; a scheduled game shows empty scores.
        format.formatTextView(row, R.id.schedule_item_left_team_score, final_ ? game.awayScore : "");
        format.formatTextView(row, R.id.schedule_item_right_team_score, final_ ? game.homeScore : "");
        format.formatTextView(row, R.id.schedule_item_left_time, game.date_formatted);
        // For example, a played game shows "W 101-99" where a scheduled one shows "7:30 PM".
        format.formatTextView(row, R.id.schedule_item_right_time, final_ ? game.result : game.time_formatted);

        // Both URLs use the light background variant and are built from tri-codes, not from the
        // feed's logo URLs.
        String opponentLogo = LogoFactory.logoUrl(game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
        String clientLogo = LogoFactory.logoUrl(client.triCode, LogoFactory.BackgroundType.LIGHT);
        showLogo(row, game.home ? R.id.schedule_item_logo_left : R.id.schedule_item_logo_right, opponentLogo, game);
        showLogo(row, game.home ? R.id.schedule_item_logo_right : R.id.schedule_item_logo_left, clientLogo, game);
        return row;
    }

    private void showLogo(View row, int id, String url, ScheduleGame game) {
        if (ThumbnailCache.containsImageForUrl(url)) {
            format.formatImageView(row, id, ThumbnailCache.cachedImageForUrl(url));
            format.setViewVisibility(row, id, View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the logo's space, so the row does not shift when
            // the image arrives.
            format.setViewVisibility(row, id, View.INVISIBLE);
            ThumbnailCache.retreiveImage(handler, url, listener, game);
        }
    }
}
