package com.belravel.nba.mobile.gamestats;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.plays.data.PlaysData;
import com.belravel.nba.mobile.gamestats.preview.PreviewData;
import com.belravel.nba.mobile.gamestats.recap.RecapData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base of the game centre screens of one game (box scores, ice and shot trackers, preview,
 * recap, timeline). The game id comes in the intent extra {@link #EXTRA_GAME_ID} (a subclass that
 * sets {@link #gameId} itself before onCreate keeps its own) and is the loading id of the
 * screen's feed.
 * <p>
 * A subclass with a segmented title bar (box score on the left, tracker on the right) puts its
 * two buttons in {@link #titlebarButtonLeft} and {@link #titlebarButtonRight}, marks its own with
 * {@link #setSegButtons}, enables them with {@link #enableTitlebarButtons()} once its data is
 * shown, and hands the game on to the other screen with {@link #writeState(Intent)}.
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

    protected String gameId;
    /** The box score, once the box score screens have loaded it. */
    protected BoxScoreData dataBoxScore;
    /** The preview, once the preview screen has loaded it. */
    protected PreviewData dataPreview;
    /** The recap, once the recap screen has loaded it. */
    protected RecapData dataRecap;
    /** The scoring plays, once the timeline has loaded them. */
    protected PlaysData playsData;
    /** The game's sport as the box score gives it, e.g. "Football". */
    protected String sport;
    protected TextView titlebarButtonLeft;
    protected TextView titlebarButtonRight;

    /** Which kind of screen this is. */
    protected abstract GameStatsActivityType getType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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

    /** Puts the game id in an intent for another game centre screen. */
    protected void writeState(Intent intent) {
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
