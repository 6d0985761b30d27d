package com.belravel.nba.mobile.home.data;

/**
 * The kind of a headline item of the home feed. Only a game's box score is shown by the home
 * screen; items of other kinds are left out when the feed is read.
 */
public enum HeadlineItemType {
    BOXSCORE
}
