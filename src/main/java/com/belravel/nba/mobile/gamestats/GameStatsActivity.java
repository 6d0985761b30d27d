/*
 * Shared base for the per-game stats screens. It takes the game id from the intent, uses it as the
 * loading id, and builds a two-segment title bar whose taps swap the current screen for the box
 * score or the tracker. Each subclass says which kind of screen it is through getType, which
 * decides the segment shown as selected and which tap is ignored. The data fields are filled by
 * the subclasses that load them; this class itself reads only gameId and sport.
 */
package com.belravel.nba.mobile.gamestats;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.icetracker.data.IcetrackerData;
import com.belravel.nba.mobile.gamestats.plays.PlayByPlayActivity;
import com.belravel.nba.mobile.gamestats.plays.data.PlaysData;
import com.belravel.nba.mobile.gamestats.preview.PreviewData;
import com.belravel.nba.mobile.gamestats.recap.RecapData;
import com.belravel.nba.mobile.gamestats.shottracker.ShotTrackerActivity;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base of the game centre screens of one game (box scores, ice and shot trackers, preview,
 * recap, timeline). The game id comes in the intent extra {@link #EXTRA_GAME_ID} (a subclass that
 * sets {@link #gameId} itself before onCreate keeps its own) and is the loading id of the
 * screen's feed.
 * <p>
 * The title bar is segmented: the box score on the left ({@link #titlebarButtonLeft}), the
 * tracker on the right ({@link #titlebarButtonRight}); the screen's own segment is marked with
 * {@link #setSegButtons}, both are enabled with {@link #enableTitlebarButtons()} once the data is
 * shown, and a tap on the other one hands the game on ({@link #writeState(Intent)}) to that screen
 * in this one's place. A college box score (which sets {@link #sport}) names its right segment
 * after the sport's plays and opens the play-by-play. A subclass with a bar of its own overrides
 * populateTitlebar and onClick.
 */
public abstract class GameStatsActivity extends LoadingActivity {

    /** The intent extra holding the game id. */
    public static final String EXTRA_GAME_ID = "Gametracker activity extra game id";

    /** The kind of game centre screen. */
    public enum GameStatsActivityType { BOX, TRACKER, PREVIEW, RECAP, PLAYS }

    /**
     * Canned (offline demo) raw feeds by game id; a screen reads its feed from the first. Empty
     * unless the app's config fills it.
     */
    public static final Map<String, List<Integer>> canned_resources = new HashMap<String, List<Integer>>();

    /**
     * Also the id written into intents for the other screens. It is null when neither the intent
     * nor a subclass provides one.
     */
    protected String gameId;
    /** The box score, once the box score screens have loaded it. */
    protected BoxScoreData dataBoxScore;
    /** The ice tracker's shots and goals, once the ice tracker has loaded them. */
    protected IcetrackerData dataIcetracker;
    /** The shot tracker's shots, once the shot tracker has loaded them. */
    protected ShotTrackerData dataTracker;
    /** The preview, once the preview screen has loaded it. */
    protected PreviewData dataPreview;
    /** The recap, once the recap screen has loaded it. */
    protected RecapData dataRecap;
    /** The scoring plays, once the timeline has loaded them. */
    protected PlaysData playsData;
    /** The game's sport as the box score gives it, e.g. "Football". */
    protected String sport;
    /**
     * Both are null until populateTitlebar runs, which is why setSegButtons and
     * enableTitlebarButtons check them first.
     */
    protected TextView titlebarButtonLeft;
    protected TextView titlebarButtonRight;

    /** Which kind of screen this is. */
    protected abstract GameStatsActivityType getType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The id is assigned before super.onCreate so it is in place before the base class's
        // onCreate runs; getLoadingId returns this field.
        String id = getIntent().getStringExtra(EXTRA_GAME_ID);
        if (id != null) {
            gameId = id;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getLoadingId() {
        return gameId;
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        View bar = inflate.inflate(R.layout.gamestats_activity_titlebar_segmented, null);
        titlebar.setCenterView(bar);
        // The segmented layout has a middle segment that these screens do not use, so it is
        // hidden.
        bar.findViewById(R.id.gamestats_activity_titlebar_segmented_center).setVisibility(View.GONE);

        titlebarButtonLeft = (TextView) bar.findViewById(R.id.gamestats_activity_titlebar_segmented_left);
        titlebarButtonLeft.setText(R.string.box_score);
        titlebarButtonLeft.setOnClickListener(this);
        titlebarButtonLeft.setEnabled(false);

        titlebarButtonRight = (TextView) bar.findViewById(R.id.gamestats_activity_titlebar_segmented_right);
        titlebarButtonRight.setText(R.string.tracker);
        titlebarButtonRight.setOnClickListener(this);
        titlebarButtonRight.setEnabled(false);

        // Only BOX and TRACKER select a segment; PREVIEW, RECAP and PLAYS screens show neither
        // segment as selected.
        setSegButtons(getType());
    }

    /** The segments open the box score or the tracker in this screen's place. */
    @Override
    public void onClick(View v) {
        GameStatsActivityType type = getType();
        // A tap on the segment of the screen already shown matches neither branch, so it only
        // reaches super.onClick.
        if (v != null && v == titlebarButtonLeft && type != GameStatsActivityType.BOX) {
            // The selection is set before the switch, so this bar already marks the box score as
            // chosen.
            setSegButtons(GameStatsActivityType.BOX);
            Intent i = new Intent(this, BoxScoreActivity.class);
            writeState(i);
            NavigationManager.replaceTopActivity(this, i);
        } else if (v != null && v == titlebarButtonRight && type != GameStatsActivityType.TRACKER) {
            // When a sport is set, the right tap stacks the play-by-play on top of this screen
            // instead of replacing it. It passes only the id, under the play-by-play's own extra,
            // and leaves the segment selection unchanged.
            if (sport != null) {
                Intent i = new Intent(this, PlayByPlayActivity.class);
                i.putExtra(PlayByPlayActivity.EXTRA_GAME_ID, gameId);
                startActivity(i);
            } else {
                setSegButtons(GameStatsActivityType.TRACKER);
                Intent i = new Intent(this, ShotTrackerActivity.class);
                writeState(i);
                NavigationManager.replaceTopActivity(this, i);
            }
        }
        // Reached on every tap, handled or not, so the base class can still act on any view not
        // matched above.
        super.onClick(v);
    }

    /** Puts the game id in an intent for another game centre screen. */
    protected void writeState(Intent intent) {
        // Both segment switches build their intent through this method, so any extra a subclass
        // adds in an override travels with either switch.
        intent.putExtra(EXTRA_GAME_ID, gameId);
    }

    /** Marks the segment of the given kind as selected: BOX the left one, TRACKER the right. */
    protected void setSegButtons(GameStatsActivityType type) {
        if (titlebarButtonLeft != null) {
            titlebarButtonLeft.setSelected(type == GameStatsActivityType.BOX);
        }
        if (titlebarButtonRight != null) {
            titlebarButtonRight.setSelected(type == GameStatsActivityType.TRACKER);
        }
    }

    /** Lets the title bar segments be tapped; they start disabled until the data is shown. */
    protected void enableTitlebarButtons() {
        if (titlebarButtonLeft != null) {
            titlebarButtonLeft.setEnabled(true);
        }
        if (titlebarButtonRight != null) {
            titlebarButtonRight.setEnabled(true);
        }
    }
}
