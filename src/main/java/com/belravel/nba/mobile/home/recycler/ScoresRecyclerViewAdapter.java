/*
 * Shows the home list's rows. Each row is an ad or a game, and a game is either a ScoresGame or a
 * GameItem wrapping a schedule game. The row kind decides the layout through getItemViewType and
 * onCreateViewHolder. onBindViewHolder then fills the row and sets its tap target. Every logo and
 * ad picture load is tagged with the adapter, so removeSubscriptions can cancel all the loads
 * still running. setGames only swaps the array, and the caller must notify the change before the
 * list redraws.
 */
package com.belravel.nba.mobile.home.recycler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.ads.AdsData;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.gamestats.scores.ScoresGame;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.web.WebActivity;
import com.brooklynnets.android.R;
import com.squareup.picasso.Picasso;

/**
 * The rows of the home games and scores lists: games and inline ads ({@link Item}s). A scores game
 * ({@link ScoresGame}) shows both teams with their scores and the game's state; a schedule game
 * ({@link GameItem}) shows the opponent with the date and time, or the result. A tap on a game
 * opens its game stats screen; a tap on an ad opens its clickthrough page.
 */
public class ScoresRecyclerViewAdapter extends RecyclerView.Adapter<ScoresRecyclerViewAdapter.ViewHolder> {

    /** One row of the list. */
    public interface Item {
    }

    /** A game of the team's schedule. */
    public static class GameItem implements Item {
        /**
         * The schedule game shown in the row. Opponent, home flag and date come from it.
         */
        public final ScheduleGame game;

        public GameItem(ScheduleGame game) {
            this.game = game;
        }
    }

    /** An inline ad. */
    public static class AdItem implements Item {
        public final AdsData.Ad ad;

        public AdItem(AdsData.Ad ad) {
            this.ad = ad;
        }
    }

    /**
     * The view types. Ads use the generic home row layout and every other item uses the game
     * layout.
     */
    private static final int KIND_GAME = 0;
    private static final int KIND_AD = 1;

    private final Context context;
    private final Activity activity;
    /**
     * Starts empty, so the list has no rows before setGames is called. setGames keeps the caller's
     * array itself.
     */
    private Item[] games = new Item[0];

    /**
     * @param activity the screen that opens the games
     * @param major    the analytics major resource of the list
     * @param league   the league of the feed the games come from; every league's games show and
     *                 open the same way
     */
    public ScoresRecyclerViewAdapter(Context context, Activity activity, String major, String league) {
        this.context = context;
        this.activity = activity;
    }

    /** The rows to show; the caller then notifies the change. */
    public void setGames(Item[] games) {
        this.games = games;
    }

    /** Cancels the logo and ad picture loads still running for the rows. */
    public void removeSubscriptions() {
        // Works only because showLogo and bindAd tag each load with this adapter. A load without
        // the tag would keep running.
        Picasso.get().cancelTag(this);
    }

    @Override
    public int getItemCount() {
        return games.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Every item that is not an AdItem, including a ScoresGame, uses the game layout.
        return games[position] instanceof AdItem ? KIND_AD : KIND_GAME;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == KIND_AD ? R.layout.home_list_row : R.layout.home_list_game_item;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Item item = games[position];
        if (item instanceof AdItem) {
            bindAd(holder, ((AdItem) item).ad);
            return;
        }
        // A ScoresGame is both an Item and a ScheduleGame, so it is used as it is, and a GameItem
        // is unwrapped. Any other kind of Item fails this cast.
        final ScheduleGame game = item instanceof ScoresGame ? (ScoresGame) item : ((GameItem) item).game;
        ImageView left = (ImageView) holder.itemView.findViewById(R.id.schedule_item_logo_left);
        ImageView right = (ImageView) holder.itemView.findViewById(R.id.schedule_item_logo_right);
        // The game layout has a third logo that these rows never show.
        holder.itemView.findViewById(R.id.ncaa_schedule_item_logo).setVisibility(View.GONE);
        if (game instanceof ScoresGame) {
            ScoresGame scores = (ScoresGame) game;
            // For example, "BKN 101  @  BOS 99": away team first, with two spaces on each side of
            // the @.
            holder.title.setText(scores.away_team.triCode + " " + scores.away_team.score
                    + "  @  " + scores.home_team.triCode + " " + scores.home_team.score);
            holder.detail.setText(scores.state_string);
            showLogo(left, scores.away_team.triCode);
            showLogo(right, scores.home_team.triCode);
        } else {
            holder.title.setText((game.home ? "vs " : "@ ") + game.opponent);
            // Before a result exists the detail shows the date and time. After that it shows only
            // the result.
            holder.detail.setText(TextUtils.isEmpty(game.result) ? game.date_formatted + " " + game.time_formatted : game.result);
            // The opponent's logo goes right when the team is away, left when it is at home.
            showLogo(game.home ? left : right, game.opponentTriCode);
            // If the team is null, its logo slot is hidden by showLogo but keeps its space.
            showLogo(game.home ? right : left, game.team != null ? game.team.triCode : null);
        }
        // Set on every bind because holders are reused. The game captured is the one bound most
        // recently.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(activity, GameStatsTabActivity.class);
                in.putExtra("Game stats tab activity extra game id", game.id);
                // Opens the game stats screen on its first tab.
                in.putExtra("Game stats tab activity extra selected type", 0);
                activity.startActivity(in);
            }
        });
    }

    private void bindAd(ViewHolder holder, final AdsData.Ad ad) {
        holder.title.setText(ad.title);
        // The detail line is hidden only here. Ad holders only ever bind ads, because ads have
        // their own view type.
        holder.detail.setVisibility(View.GONE);
        ImageView image = (ImageView) holder.itemView.findViewById(R.id.home_list_item_image);
        // An ad without a picture hides the image. The visibility is set both ways because a
        // recycled view may carry the state of a different ad.
        if (TextUtils.isEmpty(ad.image_url)) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            Picasso.get().load(ad.image_url).tag(this).into(image);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps if the clickthrough link is empty or does not start with "http".
                // Links starting with "https" pass this check too.
                if (TextUtils.isEmpty(ad.clickthrough_url) || !ad.clickthrough_url.startsWith("http")) return;
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("Web activity extra url", ad.clickthrough_url);
                activity.startActivity(intent);
            }
        });
    }

    private void showLogo(ImageView view, String triCode) {
        if (TextUtils.isEmpty(triCode)) {
            // INVISIBLE rather than GONE, so the row's layout does not shift when a logo is
            // missing.
            view.setVisibility(View.INVISIBLE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        Picasso.get().load(LogoFactory.logoUrl(triCode, LogoFactory.BackgroundType.LIGHT)).tag(this).into(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView detail;

        ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.home_list_item_title);
            detail = (TextView) view.findViewById(R.id.home_list_item_detail);
        }
    }
}
