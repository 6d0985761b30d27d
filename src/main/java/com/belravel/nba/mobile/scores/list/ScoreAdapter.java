/*
 * Turns a flat list of ScoreRow values into list views: a day row becomes a heading, and a game
 * row becomes a score line with two team logos. getItemViewType and getViewTypeCount map each row
 * type to its enum ordinal, so a recycled view passed to getView always has the row's own layout
 * and is refilled in place. Logos come from ImageCache when cached; otherwise the fetch is handed
 * to the adapter's context, which the cast requires to be an ImageCache.ImageCacheListener.
 */
package com.belravel.nba.mobile.scores.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.brooklynnets.android.R;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;
import com.belravel.nba.mobile.gamestats.scores.ScoresGame;
import com.belravel.nba.mobile.scores.data.Game;
import com.belravel.nba.mobile.util.LogoFactory;

/**
 * The scores list: each day's heading, then its games. A game row shows the away team on the
 * left and the home team on the right with their scores, and the game's state (such as "FINAL"
 * or the clock) under the away team, once the game has started; before that, the state alone.
 * It is tagged with the game id; a logo not yet cached is fetched with the game as the token,
 * for the screen (the adapter's context, an image listener) to put into the row.
 */
public class ScoreAdapter extends ArrayListAdapter<ScoreRow> {

    public ScoreAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getView(View view, ScoreRow row, int position) {
        if (row.type == ScoreRow.Type.DAY) {
            // A recycled header is only relabelled; view types keep it from ever being a game row.
            if (view == null) view = inflate.inflate(R.layout.header_in_page, null);
            format.formatTextView(view, R.id.header_in_page_text, row.day.name);
            return view;
        }
        Game game = row.game;
        if (view == null) view = inflate.inflate(R.layout.schedule_item_view, null);
        // Retagged on every bind, so a recycled row carries the id of the game it now shows.
        view.setTag(game.game_id);
        // Any state other than PREVIEW counts as started; for a preview the score cells are
        // blanked rather than left showing a recycled row's scores.
        boolean started = game.state != ScoresGame.GameState.PREVIEW;
        format.formatTextView(view, R.id.schedule_item_left_team, game.away_team.triCode);
        format.formatTextView(view, R.id.schedule_item_right_team, game.home_team.triCode);
        format.formatTextView(view, R.id.schedule_item_left_team_score, started ? game.away_team.score : "");
        format.formatTextView(view, R.id.schedule_item_right_team_score, started ? game.home_team.score : "");
        format.formatTextView(view, R.id.schedule_item_left_time, game.state_string);
        setLogo(view, R.id.schedule_item_logo_left, game.away_team.triCode, game);
        setLogo(view, R.id.schedule_item_logo_right, game.home_team.triCode, game);
        return view;
    }

    private void setLogo(View view, int id, String triCode, Game game) {
        ImageView logo = (ImageView) view.findViewById(id);
        // Both sides use the light-background logo URL, which is also the key looked up in the
        // cache.
        String url = LogoFactory.logoUrl(triCode, LogoFactory.BackgroundType.LIGHT);
        if (ImageCache.containsImageForUrl(url)) {
            format.formatImageView(logo, ImageCache.cachedImageForUrl(url)).setVisibility(View.VISIBLE);
        } else {
            // A recycled row may still show another team's logo until this one arrives.
            logo.setVisibility(View.INVISIBLE);
            ImageCache.retreiveImage(null, url, (ImageCache.ImageCacheListener) context, game);
        }
    }

    /** Only game rows can be tapped. */
    @Override
    public boolean isEnabled(ScoreRow row) {
        return row.type == ScoreRow.Type.GAME;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False because day headings are disabled, which makes the list ask isEnabled for each
        // row.
        return false;
    }

    @Override
    public int getViewTypeCount() {
        // DAY and GAME give two types, matching the ordinals returned by getItemViewType; a new
        // Type value raises both together.
        return ScoreRow.Type.values().length;
    }

    @Override
    public int getItemViewType(ScoreRow row) {
        return row.type.ordinal();
    }
}
