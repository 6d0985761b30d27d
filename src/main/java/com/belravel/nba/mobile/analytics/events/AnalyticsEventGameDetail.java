/*
 * Carries one box score from a closing game screen to bus listeners; the field is set once, and
 * null means the score never loaded.
 */
package com.belravel.nba.mobile.analytics.events;

import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;

/**
 * Bus payload posted when a game centre screen closes, with the game's box score as last loaded
 * (null when it never loaded).
 */
public class AnalyticsEventGameDetail {
    public final BoxScoreData boxScoreData;

    public AnalyticsEventGameDetail(BoxScoreData boxScoreData) {
        this.boxScoreData = boxScoreData;
    }
}
