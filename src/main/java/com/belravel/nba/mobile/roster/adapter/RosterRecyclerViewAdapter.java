/*
 * Holds a copy of the players list and re-sorts it whenever the rows or the sort change. Each
 * row's view type is the layout resource to inflate, so heading rows and player cells use
 * different layouts. Binding fills the cell's texts, shows height and weight only for the NFL_F1
 * preset, loads the photo with Picasso, and sets the player as the cell's tag for the click
 * handler.
 */
package com.belravel.nba.mobile.roster.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nba.mobile.roster.SortRosterActivity;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.brooklynnets.android.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The roster list: section heading rows and player cells, in section order, the players of each
 * section sorted by the selected sort. A player cell carries its {@link StatisticsPlayer} as its
 * tag; a tap on it goes to the context when that is a click listener (the roster screen).
 */
public class RosterRecyclerViewAdapter extends RecyclerView.Adapter<RosterRecyclerViewAdapter.ViewHolder> {

    /** The card preset whose cells show the height and weight columns of its info header. */
    private static final String PRESET_NFL_F1 = "NFL_F1";

    private final Context context;
    /**
     * The adapter owns this copy, so changes to the caller's list after updatePlayers are not seen
     * here.
     */
    private final ArrayList<StatisticsPlayer> players = new ArrayList<>();
    /**
     * NUMBER until updateSort is called.
     */
    private SortRosterActivity.SortSelection sort = SortRosterActivity.SortSelection.NUMBER;
    private String playerCardPreset;

    public RosterRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public void setPlayerCardPreset(String playerCardPreset) {
        this.playerCardPreset = playerCardPreset;
    }

    /** The rows to show: heading rows and players, each with its section's order. */
    public void updatePlayers(List<StatisticsPlayer> players) {
        // The rows are replaced, not merged, then sorted with the current sort.
        this.players.clear();
        this.players.addAll(players);
        sortPlayers();
    }

    public void updateSort(SortRosterActivity.SortSelection sort) {
        this.sort = sort;
        sortPlayers();
    }

    /**
     * Sections stay in their order, each headed by its heading row; within a section NUMBER sorts
     * by the number (numbers before other values), NAME by last then first name, POSITION by
     * position, then number.
     */
    private void sortPlayers() {
        Collections.sort(players, new Comparator<StatisticsPlayer>() {
            @Override
            public int compare(StatisticsPlayer a, StatisticsPlayer b) {
                // Section order always wins, so a sort change never moves a player into another
                // section; next the heading row comes first in its section, and two headings
                // compare equal.
                if (a.sectionOrder != b.sectionOrder) return Integer.compare(a.sectionOrder, b.sectionOrder);
                if (a.isHeader() != b.isHeader()) return a.isHeader() ? -1 : 1;
                if (a.isHeader()) return 0;
                switch (sort) {
                    case NAME:
                        int last = text(a.lastName).compareToIgnoreCase(text(b.lastName));
                        return last != 0 ? last : text(a.firstName).compareToIgnoreCase(text(b.firstName));
                    case POSITION:
                        int position = text(a.position).compareToIgnoreCase(text(b.position));
                        return position != 0 ? position : compareNumbers(a, b);
                    default:
                        return compareNumbers(a, b);
                }
            }
        });
    }

    private static int compareNumbers(StatisticsPlayer a, StatisticsPlayer b) {
        // Compares numerically when both values parse, so "7" comes before "23", where text order
        // would put "23" first. A parsed number comes before any value that does not parse, and
        // those fall back to text order, e.g. "" before "TBD".
        Integer na = number(a.number);
        Integer nb = number(b.number);
        if (na != null && nb != null) return Integer.compare(na, nb);
        if (na != null || nb != null) return na != null ? -1 : 1;
        return text(a.number).compareTo(text(b.number));
    }

    private static Integer number(String value) {
        try {
            // Trims first, so " 12 " gives 12; null becomes "" and, like any non-number, returns
            // null.
            return Integer.valueOf(text(value).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    /** The row's layout: the section heading or the player cell. */
    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type, which onCreateViewHolder inflates directly.
        return players.get(position).isHeader() ? R.layout.roster_section_header : R.layout.roster_player_nhl;
    }

    @Override
    public int getItemCount() {
        return players.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StatisticsPlayer player = players.get(position);
        View cell = holder.itemView;
        // Heading rows show only the section name and skip the player fields.
        if (player.isHeader()) {
            ((TextView) cell.findViewById(R.id.roster_section_header_text)).setText(player.name);
            return;
        }
        ((TextView) cell.findViewById(R.id.roster_player_number)).setText(
                TextUtils.isEmpty(player.position) ? player.number : player.number + "  " + player.position);
        ((TextView) cell.findViewById(R.id.roster_player_name)).setText(player.name);
        // Height and weight are shown only for NFL_F1 and hidden with GONE, so they take no space
        // for other presets.
        int infoColumns = PRESET_NFL_F1.equals(playerCardPreset) ? View.VISIBLE : View.GONE;
        TextView height = cell.findViewById(R.id.roster_player_height);
        height.setText(player.height);
        height.setVisibility(infoColumns);
        TextView weight = cell.findViewById(R.id.roster_player_weight);
        weight.setText(player.weight);
        weight.setVisibility(infoColumns);
        ImageView thumb = cell.findViewById(R.id.roster_player_thumb);
        // Without a URL, any pending load is cancelled and the image cleared, so a recycled cell
        // neither keeps nor later receives another player's photo.
        if (!TextUtils.isEmpty(player.imageUrl)) {
            Picasso.get().load(player.imageUrl).into(thumb);
        } else {
            Picasso.get().cancelRequest(thumb);
            thumb.setImageDrawable(null);
        }
        // The tag and listener are set on every bind because cells are reused; the listener is
        // null unless the context handles clicks.
        cell.setTag(player);
        cell.setOnClickListener(context instanceof View.OnClickListener ? (View.OnClickListener) context : null);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
