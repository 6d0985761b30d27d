/*
 * Binds schedule entries to RecyclerView rows. getItemViewType and onCreateViewHolder pick the ad
 * layout or the game layout from whether the entry carries an ad, so onBindViewHolder can fill the
 * views that layout holds. The home team is read when each row is bound, and setHomeTeam does not
 * notify, so only rows bound after it is set see the new team.
 */
package com.belravel.nba.mobile.schedulearchive;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brooklynnets.android.R;
import com.squareup.picasso.Picasso;
import com.belravel.nba.mobile.schedulearchive.model.GamesData;

import java.util.ArrayList;
import java.util.List;

/**
 * The games of a schedule list, each with its date, its opponent as seen from the home team
 * ("vs" a visitor at home, "@" the host away) and its result; an inline ad row shows the ad's
 * picture and title. It shows the list it is given, so a change made to that list shows on
 * notifyDataSetChanged.
 */
public class ScheduleArchiveGamesAdapter extends RecyclerView.Adapter<ScheduleArchiveGamesAdapter.ViewHolder> {

    /**
     * View type codes; both getItemViewType and onCreateViewHolder test only for TYPE_AD, so any
     * other value gets the game layout.
     */
    private static final int TYPE_GAME = 0;
    private static final int TYPE_AD = 1;

    /**
     * Compared with each game's home team when a row is bound; while null, every game reads as
     * away.
     */
    private String homeTeam;
    /**
     * Starts empty so getItemCount is 0 before any list is set; setGamesList keeps the caller's
     * list itself rather than a copy.
     */
    private List<GamesData.Game> games = new ArrayList<>();

    public void setHomeTeam(String homeTeam) {
        this.homeTeam = homeTeam;
    }

    public void setGamesList(List<GamesData.Game> games) {
        this.games = games;
        // Rebinds every row, since the new list may differ in length and order from the old one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // An entry with an ad is an ad row whatever its other fields hold.
        return games.get(position).ad != null ? TYPE_AD : TYPE_GAME;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_AD ? R.layout.item_schedulearchive_ad : R.layout.item_schedulearchive_game;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GamesData.Game game = games.get(position);
        // Ad rows stop here, so date and result are never set for them.
        if (game.ad != null) {
            holder.title.setText(game.ad.title);
            if (!TextUtils.isEmpty(game.ad.image_url)) {
                Picasso.get().load(game.ad.image_url).into(holder.image);
            }
            return;
        }
        holder.date.setText(game.date);
        // Calling equals on the stored team means a null HomeTeam from the feed cannot throw. For
        // example, team "Brooklyn" and a game hosted by "Boston" shows "@ Boston".
        boolean atHome = homeTeam != null && homeTeam.equals(game.homeTeam);
        holder.title.setText(atHome ? "vs " + game.awayTeam : "@ " + game.homeTeam);
        holder.result.setText(game.result);
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView date;
        final TextView title;
        final TextView result;
        final ImageView image;

        ViewHolder(View view) {
            super(view);
            // Each bind path uses only its own views: title and image for ads, date, title and
            // result for games.
            date = view.findViewById(R.id.schedulearchive_item_date);
            title = view.findViewById(R.id.schedulearchive_item_title);
            result = view.findViewById(R.id.schedulearchive_item_result);
            image = view.findViewById(R.id.schedulearchive_item_image);
        }
    }
}
