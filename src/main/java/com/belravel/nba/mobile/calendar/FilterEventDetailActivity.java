/*
 * Adds a favorite star to the event detail title bar and keeps the favorited event ids in a
 * private preferences file as a string set. populateTitlebar builds both star views and loads the
 * saved ids into idsList. It wires each star to add or remove the current event's id, rewrite the
 * whole set and show a toast. populate hides both stars for events whose state is not UNKNOWN, and
 * otherwise shows the filled star when the saved set contains the event's favKeyValue. populate
 * uses the star fields, so populateTitlebar must have run first.
 */
package com.belravel.nba.mobile.calendar;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.brooklynnets.android.R;
import com.belravel.nba.mobile.calendar.events.EventDetailActivity;
import com.belravel.nba.mobile.calendar.events.EventDetailData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class FilterEventDetailActivity extends EventDetailActivity {

    public String TAG = " FilterEventDetailActivity";
    private ImageView fullStarIcon;
    private ImageView emptyStarIcon;
    /**
     * In-memory copy of the saved ids, which addToMyEventsList writes back in full after every
     * change.
     */
    private ArrayList<String> idsList;
    private SharedPreferences shared;

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();

        // Custom buttons
        View rightView = inflate.inflate(R.layout.filter_schedule_star_button, titlebar, false);
        titlebar.setRightView(rightView);
        emptyStarIcon = (ImageView) rightView.findViewById(R.id.star_button_empty);
        fullStarIcon = (ImageView) rightView.findViewById(R.id.star_button_full);

        // An existing list is kept, so ids already added to it are not lost.
        if (idsList == null)
            idsList = new ArrayList<String>();

        // Mode 0 is Context.MODE_PRIVATE, and populate reads the same file name and key.
        shared = getSharedPreferences("listofeventids", 0);
        Set<String> set = shared.getStringSet("EVENTS_LIST", null);
        if (set != null)
            idsList.addAll(set);
        else
            Log.d("saved event list", " set is null");

        emptyStarIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                emptyStarIcon.setVisibility(View.GONE);
                fullStarIcon.setVisibility(View.VISIBLE);
                // The contains check keeps each id in the list at most once, even after repeated
                // taps.
                if (!idsList.contains(data.id))
                    idsList.add(data.id);
                addToMyEventsList();
                Toast.makeText(getApplicationContext(), " You've added " + data.title + " to your list!", Toast.LENGTH_SHORT).show();
            }
        });

        fullStarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fullStarIcon.setVisibility(View.GONE);
                emptyStarIcon.setVisibility(View.VISIBLE);
                if (idsList.contains(data.id))
                    idsList.remove(data.id);
                addToMyEventsList();
                Toast.makeText(getApplicationContext(), " You've removed" + data.title + " event from your list.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void addToMyEventsList() {
        SharedPreferences.Editor editor = shared.edit();
        // A new set is built on each save and holds exactly the ids now in the list.
        Set<String> set = new HashSet<String>();
        set.addAll(idsList);

        editor.putStringSet("EVENTS_LIST", set);
        // commit writes synchronously, so the set is stored before the toast is shown.
        editor.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Populates the event detail and updates the favorite star state
     */
    @Override
    protected void populate() {
        super.populate();

        // Only events in the UNKNOWN state can be starred, and for all other states both stars
        // stay hidden.
        if (data.state != EventDetailData.State.UNKNOWN) {
            emptyStarIcon.setVisibility(View.GONE);
            fullStarIcon.setVisibility(View.GONE);
        } else {
            // The set is read again from preferences rather than from idsList, so the star shows
            // what was last saved.
            SharedPreferences prefs = getSharedPreferences("listofeventids", 0);
            Set<String> prefset = prefs.getStringSet("EVENTS_LIST", null);

            if (data != null && prefset != null && prefset.contains(data.favKeyValue)) {
                Log.d(TAG, " event is favorited");
                if (prefset != null) {
                    Log.d(TAG, " .. " + prefset.size());

                    for (String ref : prefset) {
                        Log.d(TAG, ref);
                    }
                } else
                    Log.d(TAG, " pref set is null");
                // The filled star is shown and the empty one hidden, the same state an add tap
                // leaves behind.
                emptyStarIcon.setVisibility(View.GONE);
                fullStarIcon.setVisibility(View.VISIBLE);
            } else {
                Log.d(TAG, " -------------------------------------------");
                Log.d(TAG, " event is not favorited");
                if (data == null)
                    Log.d(TAG, "data is null");
                if (prefset == null)
                    Log.d(TAG, "prefset is null");
                emptyStarIcon.setVisibility(View.VISIBLE);
                fullStarIcon.setVisibility(View.GONE);

            }
        }
    }
}
