/*
 * HomeWidgetData maps each Item's upper-cased Type to one of these constants by name.
 */
package com.belravel.nba.mobile.widget;

/**
 * What one slot of the home-screen widget shows: the loading view, a media item, a game (its
 * schedule entry or its score) or the draft.
 */
public enum WidgetViewType {
    LOADING, MEDIA, SCHEDULE, SCOREBOARD, DRAFT
}
