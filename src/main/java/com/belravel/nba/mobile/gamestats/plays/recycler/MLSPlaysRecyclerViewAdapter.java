/*
 * Adapts a SoccerPlaysData list to a RecyclerView of play rows. getItemViewType reports each
 * play's PlayType ordinal, onCreateViewHolder inflates soccer_play_time for PlayType.T and
 * soccer_play for every other type, and the holder constructor looks up only the views that exist
 * in that layout. onBindViewHolder then fills a holder according to the same type, so it relies on
 * the holder's view type matching the play at that position. Data is swapped in through setData,
 * and while it is null the list reports zero rows.
 */
package com.belravel.nba.mobile.gamestats.plays.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brooklynnets.android.R;
import com.belravel.nba.mobile.gamestats.plays.data.SoccerPlay;
import com.belravel.nba.mobile.gamestats.plays.data.SoccerPlaysData;

public class MLSPlaysRecyclerViewAdapter extends RecyclerView.Adapter<MLSPlaysRecyclerViewAdapter.PlaysRecyclerViewHolder> {

    /**
     * Backing list of plays. It is null until setData is called, and every callback checks for
     * null before reading it.
     */
    SoccerPlaysData data;

    @Override
    public PlaysRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Compares against an ordinal because getItemViewType encodes each play's PlayType that
        // way. A T play yields T.ordinal() and gets the time layout, and any other value gets the
        // two-sided play layout.
        if (viewType == SoccerPlay.PlayType.T.ordinal()) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.soccer_play_time, parent, false);
        }
        else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.soccer_play, parent, false);
        }

        // The view type is passed on so the holder looks up only the view ids that exist in the
        // chosen layout.
        return new PlaysRecyclerViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(PlaysRecyclerViewHolder holder, int position) {

        if (data != null) {
            SoccerPlay s = data.get(position);

            // A T holder has only time, timeIcon and verticalLine bound, so this branch touches
            // nothing else.
            if (s.type == SoccerPlay.PlayType.T) {
                holder.time.setText(s.title);

                // If the time object is the last object in the list, stop drawing the vertical line
                if (position == data.size()-1) {
                    holder.verticalLine.setVisibility(View.GONE);
                }
                else {
                    // This is restored explicitly because a recycled holder that last showed the
                    // final row, such as position 4 of 5, arrives with its line GONE.
                    holder.verticalLine.setVisibility(View.VISIBLE);
                }
            }
            else {
                // Other plays put their time field, not their title, in the shared time view, and
                // the title goes to the home or away column instead.
                holder.time.setText(s.time);

                // Home stuff
                if (s.isHome) {
                    // Only one side is filled per play: home plays use the home column and hide
                    // the away column, and away plays do the reverse.
                    holder.homeTitle.setText(s.title);

                    // An empty subtitle collapses the subtitle view. Because "".equals is false
                    // for null, a null subtitle takes the visible branch.
                    if (!"".equals(s.subTitle)) {
                        holder.homeSubTitle.setText(s.subTitle);

                        holder.homeSubTitle.setVisibility(View.VISIBLE);
                    }
                    else {
                        holder.homeSubTitle.setVisibility(View.GONE);
                    }

                    // Set the icon
                    switch (s.type) {
                        // Each type maps to one drawable, which is set as the icon view's
                        // background rather than its image.
                        case D:
                            holder.homeIcon.setBackgroundResource(R.drawable.play_by_play_icon_doubleyellow);
                            break;
                        case S:
                            holder.homeIcon.setBackgroundResource(R.drawable.play_by_play_icon_switch);
                            break;
                        case G:
                            holder.homeIcon.setBackgroundResource(R.drawable.play_by_play_icon_goal);
                            break;
                        case R:
                            holder.homeIcon.setBackgroundResource(R.drawable.play_by_play_icon_redcard);
                            break;
                        case Y:
                            holder.homeIcon.setBackgroundResource(R.drawable.play_by_play_icon_yellowcard);
                            break;
                        case T:
                            holder.homeIcon.setBackgroundResource(R.drawable.play_by_play_icon_gamestatus);
                            break;
                    }

                    // Set visibility of homefields
                    holder.awayIcon.setVisibility(View.INVISIBLE);
                    holder.awayTitle.setVisibility(View.INVISIBLE);
                    holder.awaySubTitle.setVisibility(View.INVISIBLE);

                    // The home subtitle's visibility was already chosen above, so only the icon
                    // and title are made visible again here, undoing the INVISIBLE that an away
                    // row would have left on a recycled holder.
                    holder.homeIcon.setVisibility(View.VISIBLE);
                    holder.homeTitle.setVisibility(View.VISIBLE);
                }
                else { // Away stuff

                    // Set the title text
                    holder.awayTitle.setText(s.title);

                    // If the subtitle text has some info, set its text here
                    if (!"".equals(s.subTitle)) {
                        holder.awaySubTitle.setText(s.subTitle);

                        // Set the visibility to visible, in case it was hidden for a previous item
                        holder.awaySubTitle.setVisibility(View.VISIBLE);
                    }
                    else { // If no subtitle is provided, hide the view
                        holder.awaySubTitle.setVisibility(View.GONE);
                    }

                    // Set the icon
                    switch (s.type) {
                        // Uses the same type-to-drawable mapping as the home switch, applied to
                        // the away icon.
                        case D:
                            holder.awayIcon.setBackgroundResource(R.drawable.play_by_play_icon_doubleyellow);
                            break;
                        case S:
                            holder.awayIcon.setBackgroundResource(R.drawable.play_by_play_icon_switch);
                            break;
                        case G:
                            holder.awayIcon.setBackgroundResource(R.drawable.play_by_play_icon_goal);
                            break;
                        case R:
                            holder.awayIcon.setBackgroundResource(R.drawable.play_by_play_icon_redcard);
                            break;
                        case Y:
                            holder.awayIcon.setBackgroundResource(R.drawable.play_by_play_icon_yellowcard);
                            break;
                        case T:
                            holder.awayIcon.setBackgroundResource(R.drawable.play_by_play_icon_gamestatus);
                            break;
                    }

                    // Set visibility of away fields
                    holder.homeIcon.setVisibility(View.INVISIBLE);
                    // INVISIBLE, unlike the GONE used for an empty subtitle, keeps these views'
                    // space in the row.
                    holder.homeTitle.setVisibility(View.INVISIBLE);
                    holder.homeSubTitle.setVisibility(View.INVISIBLE);

                    // This mirrors the home branch and undoes the INVISIBLE that a home row leaves
                    // on these views.
                    holder.awayIcon.setVisibility(View.VISIBLE);
                    holder.awayTitle.setVisibility(View.VISIBLE);
                }
            }

        }

    }

    /**
     * Only stores the reference; the adapter reads it on each later count, type and bind call.
     */
    public void setData(SoccerPlaysData data) {
        this.data = data;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so the RecyclerView never asks getItemViewType or
        // onBindViewHolder about any position.
        if (data != null) {
            return data.size();
        }
        else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (data != null) {
            // Returning the ordinal lets onCreateViewHolder and the holder constructor compare the
            // view type directly with T.ordinal().
            return data.get(position).type.ordinal();
        }

        // Reached only while data is null.
        return -1;
    }

    /**
     * Holds references for both layouts, but only the fields for its own view type are set and the
     * rest stay null.
     */
    public class PlaysRecyclerViewHolder extends RecyclerView.ViewHolder {

        View playView;

        TextView time;

        ImageView timeIcon;

        ImageView awayIcon;
        TextView awayTitle;
        TextView awaySubTitle;

        TextView homeTitle;
        TextView homeSubTitle;
        ImageView homeIcon;

        View verticalLine;

        public PlaysRecyclerViewHolder(View v, int viewType) {
            super(v);

            this.playView = v;

            // This test must match the one in onCreateViewHolder so that the ids looked up exist
            // in the inflated layout. findViewById returns null for an id the layout lacks.
            if (viewType == SoccerPlay.PlayType.T.ordinal()) {
                time = v.findViewById(R.id.soccer_play_time_text);
                timeIcon = v.findViewById(R.id.soccer_play_time_icon);
                verticalLine = v.findViewById(R.id.soccer_play_vertical_line);
            }
            else {
                awayIcon = v.findViewById(R.id.soccer_play_away_icon);
                awayTitle = v.findViewById(R.id.soccer_play_away_title);
                awaySubTitle = v.findViewById(R.id.soccer_play_away_subtitle);

                homeTitle = v.findViewById(R.id.soccer_play_home_title);
                homeSubTitle = v.findViewById(R.id.soccer_play_home_subtitle);
                homeIcon = v.findViewById(R.id.soccer_play_home_icon);

                // Non-T rows also have a time view, under a different id, so onBindViewHolder can
                // set time for every play.
                time = v.findViewById(R.id.soccer_play_time);
            }

        }

    }

}
