/*
 * Binds a list of standings groups to RecyclerView rows, choosing the ad layout or the table
 * layout from whether the group carries an ad. setStatsGroupsList copies the list, keeps the name
 * map and rebinds everything; because of the copy, later changes to the caller's list do not show
 * until it is set again. A table row gets a fresh StandingsStatsTable over its table view, filled
 * from the group's header row and the team list teams() picks by the group's class.
 */
package com.belravel.nba.mobile.standings;

import android.app.Activity;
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
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.nba.mobile.standings.data.Competition;
import com.belravel.nba.mobile.standings.data.Conference;
import com.belravel.nba.mobile.standings.data.Division;
import com.belravel.nba.mobile.standings.data.League;
import com.belravel.nba.mobile.standings.data.Playoff;
import com.belravel.nba.mobile.statistics.team.StandingsStatsTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The list of {@link com.belravel.nba.mobile.standings.fragment.StandingsFilterFragment}: each
 * standings table under its name (from the name map), with its header row (get(0)) and then its
 * team rows; an entry holding an inline ad shows the ad's picture and title instead.
 */
public class StandingsFilterStatsGroupsAdapter extends RecyclerView.Adapter<StandingsFilterStatsGroupsAdapter.ViewHolder> {

    /**
     * Both getItemViewType and onCreateViewHolder test only for TYPE_AD; any other type gets the
     * table layout.
     */
    private static final int TYPE_TABLE = 0;
    private static final int TYPE_AD = 1;

    private List<StatsGroups> statsGroups = new ArrayList<>();
    /**
     * Null until the first setStatsGroupsList; a null map, or a group missing from it, leaves the
     * name text empty.
     */
    private Map<StatsGroups, String> groupNameMap;

    public void setStatsGroupsList(List<StatsGroups> statsGroups, Map<StatsGroups, String> groupNameMap) {
        this.statsGroups = new ArrayList<>(statsGroups);
        this.groupNameMap = groupNameMap;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return statsGroups.get(position).ad != null ? TYPE_AD : TYPE_TABLE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_AD ? R.layout.standings_filter_ad_item : R.layout.standings_filter_group_item;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StatsGroups group = statsGroups.get(position);
        if (group.ad != null) {
            holder.name.setText(group.ad.title);
            if (!TextUtils.isEmpty(group.ad.image_url)) {
                Picasso.get().load(group.ad.image_url).into(holder.image);
            }
            return;
        }
        holder.name.setText(groupNameMap == null ? null : groupNameMap.get(group));
        // The row's context is cast to Activity, so the list must be inflated from an activity. A
        // new table object is made on every bind and draws into the recycled table view.
        StandingsStatsTable table = new StandingsStatsTable((Activity) holder.itemView.getContext(), holder.table);
        table.populateData(group.get(0), teams(group));
    }

    /** The team rows of a table of any kind. */
    private static List<? extends StatsGroups> teams(StatsGroups group) {
        // Checked in this order, so a group that is more than one of these kinds gets the first
        // match's list.
        if (group instanceof Division) return ((Division) group).teams;
        if (group instanceof Conference) return ((Conference) group).conf_teams;
        if (group instanceof Playoff) return ((Playoff) group).playoff_teams;
        if (group instanceof League) return ((League) group).teams;
        if (group instanceof Competition) return ((Competition) group).comp_teams;
        // Any other kind of group gets no team rows.
        return new ArrayList<StatsGroups>();
    }

    @Override
    public int getItemCount() {
        return statsGroups.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView image;
        final ViewGroup table;

        ViewHolder(View view) {
            super(view);
            // Each bind path uses only its own views: name and image for ads, name and table for
            // tables.
            name = view.findViewById(R.id.standings_filter_item_name);
            image = view.findViewById(R.id.standings_filter_item_image);
            table = view.findViewById(R.id.standings_filter_item_table);
        }
    }
}
