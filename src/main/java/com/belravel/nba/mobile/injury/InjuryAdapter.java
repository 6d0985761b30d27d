/*
 * Maps each InjuryRow to a layout by its type and reuses the recycled view when one is passed in.
 * Because getViewTypeCount and getItemViewType come from the Type enum's size and ordinals,
 * ListView only hands back a view made for a row of the same type, so each branch can reuse it
 * without checking its layout. Taps on a header call the fragment with the header view, the tapped
 * view and the team name.
 */
package com.belravel.nba.mobile.injury;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.brooklynnets.android.R;
import com.belravel.common.android.ui.ArrayListAdapter;

/**
 * The injury report list: each team's header, its players (name, injury, Wednesday to Friday
 * practice participation, game status) or a no-injuries line, and the update time. Tapping a
 * header's team name or day heading has the fragment sort that team's players by the column; the
 * sort arrows in the header are left to the fragment.
 */
public class InjuryAdapter extends ArrayListAdapter<InjuryRow> {

    private final InjuryFragment fragment;

    public InjuryAdapter(Context context, InjuryFragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected View getView(View view, InjuryRow row, int position) {
        switch (row.type) {
            case TEAM:
                return getTeamView(view, row.team);
            case PLAYER:
                return getPlayerView(view, row.player);
            case NO_PLAYERS:
                // The no-injuries row carries no data, so a recycled view is returned unchanged.
                if (view == null) view = inflate.inflate(R.layout.injury_row_no_players, null);
                return view;
            default:
                // Any other type, which is UPDATED, shows the report's update time.
                if (view == null) view = inflate.inflate(R.layout.injury_row_updated, null);
                format.formatTextView(view, R.id.injury_row_updated_text, row.updated);
                return view;
        }
    }

    private View getTeamView(View view, final InjuryTeam team) {
        if (view == null) view = inflate.inflate(R.layout.injury_row_header, null);
        // The click listener needs a final copy of the view to capture.
        final View header = view;
        format.formatTextView(header, R.id.injury_team, team.name);

        // One listener serves the team name and all three day headings; the tapped view passed as
        // v is the only thing that tells the columns apart.
        View.OnClickListener sort = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.sortTable(header, v, team.name);
            }
        };
        // Listeners are set on every bind, replacing those left by the recycled view's previous
        // team.
        header.findViewById(R.id.injury_team).setOnClickListener(sort);
        header.findViewById(R.id.injury_row_header_wed).setOnClickListener(sort);
        header.findViewById(R.id.injury_row_header_thu).setOnClickListener(sort);
        header.findViewById(R.id.injury_row_header_fri).setOnClickListener(sort);
        return header;
    }

    private View getPlayerView(View view, InjuryPlayer player) {
        if (view == null) view = inflate.inflate(R.layout.injury_row_player, null);
        format.formatTextView(view, R.id.injury_player_name, player.name);
        // The injury line is removed from the layout when it is empty, so a player with no listed
        // injury takes less height.
        format.formatTextView(view, R.id.injury_player_injury, player.injury)
                .setVisibility(TextUtils.isEmpty(player.injury) ? View.GONE : View.VISIBLE);
        format.formatTextView(view, R.id.injury_player_wed, player.wed);
        format.formatTextView(view, R.id.injury_player_thu, player.thu);
        format.formatTextView(view, R.id.injury_player_fri, player.fri);
        format.formatTextView(view, R.id.injury_player_status, player.status);
        return view;
    }

    /** Only player rows can be tapped. */
    @Override
    public boolean isEnabled(int position) {
        // Headers, the no-injuries line and the update time are not enabled, so they show no
        // pressed state and fire no item clicks.
        return itemAtIndex(position).type == InjuryRow.Type.PLAYER;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // This must be false when isEnabled varies by position; otherwise the list may treat every
        // row as enabled.
        return false;
    }

    @Override
    public int getViewTypeCount() {
        // There is one view type for each Type constant, so adding a constant raises the count
        // with no other change here.
        return InjuryRow.Type.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal always lies between 0 and the count minus one, as the list requires; for
        // example, PLAYER gives 1.
        return itemAtIndex(position).type.ordinal();
    }
}
