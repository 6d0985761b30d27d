/*
 * Immutable pair that HomeWidgetData builds from one Item element; both fields are set only in the
 * constructor.
 */
package com.belravel.nba.mobile.widget;

/**
 * One slot of the home-screen widget: what it shows and the id of the item it shows (a media
 * item id, a game id, or "" for the loading view and the draft).
 */
public class WidgetView {

    public final WidgetViewType type;
    public final String id;

    public WidgetView(WidgetViewType type, String id) {
        this.type = type;
        this.id = id;
    }
}
