package com.belravel.nba.mobile.schedule;

import com.belravel.common.android.loading.LoadingActivity;

/**
 * The CFL scores screen's right-hand title bar segment (ScoresActivity replaces itself with this
 * screen). No file of the app says what it lists or where from, so it shows the loading screen's
 * title bar and menu alone.
 */
public class TeamListActivity extends LoadingActivity {
}
