package com.belravel.nfl.mobile.widget;

import com.belravel.nba.mobile.widget.AppWidgetV2;

/**
 * The home-screen widget provider the NFL build registers in place of {@link AppWidgetV2}; it
 * shows and refreshes the widget the same way.
 */
public class NFLAppWidget extends AppWidgetV2 {
}
