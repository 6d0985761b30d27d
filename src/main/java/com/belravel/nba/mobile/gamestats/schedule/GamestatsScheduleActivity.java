/*
 * Shows one team's schedule as a list of section headers and game rows, and lets the user
 * subscribe to a device calendar of those games. The base loading activity loads data under the
 * team id read in onCreate and passes the resulting node to loadWithNode, which stores it as
 * ScheduleData. populate then builds the rows, scrolls once to the default game and decides
 * whether the calendar button shows. Tapping a game opens a stats screen, and logo images arrive
 * through onImageRetreived. addToCalendar gets a sync account and asks for any missing permission;
 * onRequestPermissionsResult calls it again after a grant.
 */
package com.belravel.nba.mobile.gamestats.schedule;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.brooklynnets.android.R;
import com.belravel.common.android.loading.ListLoadingActivity;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.calendar.sync.CalendarSyncListener;
import com.belravel.nba.mobile.calendar.sync.CalendarUpdateSyncAdapter;
import com.belravel.nba.mobile.calendar.sync.CalendarUpdateSyncReceiver;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.NCAABoxScoreActivity;
import com.belravel.nba.mobile.gamestats.schedule.data.GameSection;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleData;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.gamestats.schedule.list.ScheduleListAdapter;
import com.belravel.nba.mobile.gamestats.schedule.list.ScheduleRow;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("InlinedApi")
public class GamestatsScheduleActivity extends ListLoadingActivity<ScheduleRow> implements ImageCache.ImageCacheListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Intent extra keys read in onCreate: the team id selects which schedule is loaded, and the
     * title is used for the titlebar text.
     */
    public static final String EXTRA_TEAMID = "gametracker teamid";
    public static final String EXTRA_TITLE = "gametracker title";

    /**
     * Set by loadWithNode and stays null until the first load. populate uses it without a null
     * check, but addToCalendar checks it.
     */
    private ScheduleData data;
    /**
     * Created and hidden in populateTitlebar. Only populate makes it visible.
     */
    private View calDownloadButton;

    private String title;
    private String teamId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Both extras are read before super.onCreate, so they are already set if the base class's
        // onCreate calls getLoadingId or populateTitlebar.
        title = getIntent().getStringExtra(EXTRA_TITLE);
        teamId = getIntent().getStringExtra(EXTRA_TEAMID);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getLoadingId()
    {
        // The team id is also the loading id, so each team's schedule loads under its own id. It
        // is null if the extra was absent.
        return teamId;
    }

    @Override
    protected void loadWithNode(Node node) {
        // Replaces any earlier data. populate reads only this object, so a load must have finished
        // before it runs.
        data = new ScheduleData(node);

    }

    /**
     * Makes the automatic scroll happen at most once, so a later populate does not move a list the
     * user has already scrolled.
     */
    private boolean hasScrolledPreviously = false;

    @Override
    protected void populate() {

        ArrayList<ScheduleRow> rows = new ArrayList<>();
        // Row index of the next game: each section header takes the row before its games.
        int currentPos = 0;
        // Stays -1 when no game matches the default id, and the scroll below needs 0 or more.
        int scrollSelection = -1;

        for (GameSection gs : data) {
            // The section's header row, followed by one row for each of its games.
            rows.add(new ScheduleRow(gs));
            currentPos++;
            for(ScheduleGame game : gs){
                // currentPos only advances for games that are not the default one. Once the
                // default game is found, scrollSelection stays at the index it had then, unless a
                // later game also matches.
                if(game.id != null && data.defaultGameId.equalsIgnoreCase(game.id)){
                    scrollSelection = currentPos;
                } else {
                    currentPos++;
                }
                // Each game row is built from the game together with data.client.
                rows.add(new ScheduleRow(game, data.client));
            }
        }

        Log.d("defaultgameid", data.defaultGameId);

        // setItems swaps in the whole new list, and invalidateViews redraws the rows already on
        // screen so they show it.
        listAdapter.setItems(rows);
        list.invalidateViews();

        if(scrollSelection > -1 && !hasScrolledPreviously){
            list.smoothScrollToPosition(scrollSelection);
            hasScrolledPreviously = true;
        }

        //show "no games" text if needed
        if(!"".equals(data.unavailableText))
        {
            // The text view is written only when the unavailable text is non-empty; otherwise it
            // is left unchanged.
            format.formatTextView((TextView)findViewById(R.id.list_view_unavailable_text), data.unavailableText, true);
        }

        // If this customization is off, the button keeps the GONE state set in populateTitlebar.
        if (getAppCustomizations().includeScheduelDownloadOnScheduleActivity()) {
            if (!Config.isNRLApp()) {
                calDownloadButton.setVisibility(View.VISIBLE);
            } else{
                calDownloadButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected ArrayListAdapter<ScheduleRow> getAdapter() {
        // Starts with an empty list, which populate later fills through setItems.
        return new ScheduleListAdapter(this, new ArrayList<ScheduleRow>(), mainHandler, this);
    }

    @Override
    protected void populateTitlebar()
    {
        super.populateTitlebar();
        // The activity is passed as the click listener, so taps on this button reach onClick,
        // which recognises it by reference.
        calDownloadButton = titlebar.setRightIconButton(R.drawable.icon_cal_subscribe, this, BaseConfig.RESOURCE_VERSION);
        // Stays hidden until populate decides from the app customization.
        calDownloadButton.setVisibility(View.GONE);
        calDownloadButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_subscribe));

        // Title precedence: the AFL app always shows "DRAW", otherwise a non-empty extra title is
        // used, otherwise "GAME TRACKER". For example, a null title in a non-AFL app gives "GAME
        // TRACKER".
        if (Config.isAFLApp()) {
            setTitle("DRAW");
        } else if (title != null && title.length() > 0){
            setTitle(title);
        } else {
                setTitle("GAME TRACKER");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        ScheduleRow row = listAdapter.itemAtIndex(position);

        // Only scheduled and final game rows open a screen. Header rows and every other row type
        // do nothing.
        switch(row.type)
        {
            case GAME_SCHEDULED:
            case GAME_FINAL:
                Intent i = null;
                // The NCAA app opens a box score with just the game id. Other apps open the stats
                // tabs with the game id and selected type 0.
                if (Config.isNCAAApp()) {
                    i = new Intent(this, NCAABoxScoreActivity.class);
                    i.putExtra("Gametracker activity extra game id", row.game.id);
                } else {
                    i = new Intent(this, GameStatsTabActivity.class);
                    i.putExtra("Game stats tab activity extra game id", row.game.id);
                    i.putExtra("Game stats tab activity extra selected type", 0);
                }
                super.startActivity(i);
                break;
        }

    }

    /**
     * The row view is found by its game-id tag, so nothing is drawn when that row is off screen.
     * Being synchronized means callbacks run one at a time on this activity.
     */
    @Override
    public synchronized void onImageRetreived(String url, Bitmap bmp, Object attachment) {

        if(attachment instanceof ScheduleGame) {
            ScheduleGame g = (ScheduleGame) attachment;
            View v = list.findViewWithTag(g.id);
            if (v != null && bmp != null && Config.isNCAAApp()) {
                //set logo image
                format.formatImageView(v, R.id.ncaa_schedule_item_logo, bmp);
                //show the image
                format.setViewVisibility(v, R.id.ncaa_schedule_item_logo, View.VISIBLE);
            } else if (v != null && bmp != null) {
                //get corresponding tri code
                String triCode = g.opponentTriCode;

                //pick the side by whether the image is the opponent's logo and whether the game is at home
                int imageInclude = url.equals(LogoFactory.logoUrl(triCode, LogoFactory.BackgroundType.LIGHT)) ? R.id.schedule_item_logo_right : R.id.schedule_item_logo_left;
                // Worked case: the opponent's light logo goes on the right and any other image on
                // the left, and at home the two sides swap. So for a home game the opponent's logo
                // lands on the left.
                if(g.home){
                    imageInclude = imageInclude == R.id.schedule_item_logo_left ? R.id.schedule_item_logo_right : R.id.schedule_item_logo_left;
                }

                //set logo image
                format.formatImageView(v, imageInclude, bmp);

                //show the image
                format.setViewVisibility(v, imageInclude, View.VISIBLE);
            }
        }
    }

    public void onClick(View v)
    {
        // The null check covers clicks that arrive before populateTitlebar has created the button.
        if(calDownloadButton != null && v.equals(calDownloadButton)){
            addToCalendar();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Request codes for the permission prompts. onRequestPermissionsResult handles all three codes
     * in the same way.
     */
    private static final int REQUEST_GET_ACCOUNTS  = 1;
    private static final int REQUEST_WRITE_CALENDAR  = 2;
    private static final int REQUEST_READ_CALENDAR  = 3;

    private void addToCalendar() {
        try
        {
            // Returns null while GET_ACCOUNTS is being requested, in which case the error popup
            // below still shows. After a grant, the permission callback runs this method again.
            final Account syncAccount = getSyncAccount();

            if(  syncAccount == null|| data == null) {
                DLog.v("ERROR ADDING GAMES TO CALENDAR.  ACCOUNT IS NULL? " + (syncAccount==null) + ", DATA IS NULL " + (data == null));
                Popup.popup(this, "Error", "There was an error adding games to your calendar");
                return;
            }

            final String calName = data.client.fullName + " Schedule";

            ScheduleGame nextEvent =  data.gameForId(data.defaultGameId);

            // Falls back to the current time when there is no default game, so "View Events" opens
            // the calendar at now.
            Calendar nextEventTime = nextEvent != null ? nextEvent.timeStamp : Calendar.getInstance();

            final long calTime = nextEventTime.getTimeInMillis();

            // Permissions are requested one at a time, read before write. Each request ends this
            // call, and the callback runs this method again to ask for the next one. So two grants
            // are needed before the subscribe popup appears.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALENDAR}, REQUEST_READ_CALENDAR);
                return;
            }else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR}, REQUEST_WRITE_CALENDAR);
                return;
            }

            // Asks the user to confirm. "Subscribe" starts the sync, and "Cancel" runs an empty
            // action.
            Popup.actionPopup(this, "", "Subscribe to the calendar \"" + calName + "\"?", new Runnable() {
                @Override
                public void run() {
                    postShowSpinner();
                    // Disabled while the sync runs, so a second tap cannot start another sync.
                    calDownloadButton.setEnabled(false);
                    CalendarUpdateSyncAdapter.updateCalendar(GamestatsScheduleActivity.this, syncAccount, new CalendarSyncListener() {
                        @Override
                        public void onCalendarSyncComplete(boolean success) {
                            postHideSpinner();
                            // The button is re-enabled through runOnUiThread because the
                            // completion listener is not assumed to run on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    calDownloadButton.setEnabled(true);
                                }
                            });
                            if (success) {
                                Popup.actionPopup(GamestatsScheduleActivity.this, "", "The calendar " + calName + " has been added", new Runnable() {
                                    @Override
                                    public void run() {
                                        // open the calendar at the default game's time
                                        Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
                                        builder.appendPath("time");
                                        // Builds the calendar provider URI
                                        // CONTENT_URI/time/<calTime>, which asks a calendar app to
                                        // open at that moment.
                                        ContentUris.appendId(builder, calTime);
                                        Intent intent = new Intent(Intent.ACTION_VIEW)
                                                .setData(builder.build());
                                        startActivity(intent);
                                    }
                                }, "View Events", new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                }, "OK");

                                //Enable periodic calendar updates
                                ComponentName receiver = new ComponentName(GamestatsScheduleActivity.this, CalendarUpdateSyncReceiver.class);
                                PackageManager pm = GamestatsScheduleActivity.this.getPackageManager();
                                // Enables the update receiver component (DONT_KILL_APP keeps the
                                // app running through the change). It then turns on automatic sync
                                // for the account on the app's provider authority and schedules
                                // periodic updates.
                                pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                        PackageManager.DONT_KILL_APP);
                                ContentResolver.setSyncAutomatically(syncAccount, getPackageName() + ".provider", true);
                                CalendarUpdateSyncReceiver.scheduleCalendarUpdates(GamestatsScheduleActivity.this);

                            } else {
                                Popup.popup(GamestatsScheduleActivity.this, "Error", "There was an error adding games to your calendar");
                            }
                        }
                    }, 0, true);
                }
            }, "Subscribe", new Runnable() {
                @Override
                public void run() {

                }
            }, "Cancel");
        }
        catch(Exception e)
        {
            // Any exception in this flow, including one from the account lookup, ends in the same
            // error popup.
            DLog.e("Error adding games to calendar", e);
            Popup.popup(this, "Error", "There was an error adding games to your calendar");
        }
    }

    public Account getSyncAccount() {
        // Tries to add the app's own account first. When addAccountExplicitly returns false, it
        // looks up an existing account of the same type instead, which needs GET_ACCOUNTS. The
        // result is the first match, or null when there is none or the permission is being
        // requested.
        Account account = new Account(getString(R.string.CALENDAR_SYNC_ACCOUNT), getString(R.string.CALENDAR_SYNC_ACCOUNT_TYPE));
        AccountManager accountManager = (AccountManager) getSystemService(ACCOUNT_SERVICE);
        if (accountManager.addAccountExplicitly(account, null, null)) {
            return account;
        } else {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
               ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.GET_ACCOUNTS},REQUEST_GET_ACCOUNTS);
                return null;
            } else {
                Account[] accounts = accountManager.getAccountsByType(getString(R.string.CALENDAR_SYNC_ACCOUNT_TYPE));
                if (accounts.length > 0) {
                    return accounts[0];
                } else {
                    return null;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any of the three codes reruns the whole calendar flow if the first result is a grant. A
        // denial or an empty result array stops the flow without a message.
        if((requestCode == REQUEST_GET_ACCOUNTS || requestCode == REQUEST_WRITE_CALENDAR || requestCode == REQUEST_READ_CALENDAR)
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
           addToCalendar();
        }
    }

    /**
     * Gives WebActivity as the target for web intents; the getters below supply the extra key
     * names that go with it.
     */
    protected Intent getIntentForWebActivity() {
        return new Intent(this, WebActivity.class);
    }

    @Override
    protected int getAnalyticsMajorResource() {
        // Resource id of the major analytics name for this schedule screen.
        return R.string.analytics_res_major_gs_sched;
    }

    protected String getIntentExtraResourceMajorKeyForWebActivity() {
        return "Web activity extra analytics major res";
    }

    protected String getIntentExtraResourceMinorKeyForWebActivity() {
        return "Web activity extra analytics minor res";
    }

    protected String getIntentExtraTitleKeyForWebActivity() {
        return "Web activity extra title";
    }

    protected String getIntentExtraUrlKeyForWebActivity() {
        return "Web activity extra url";
    }


    @Override
    protected int getLoadingPath() {
        // Resource id of the loading path the base class uses for the game list.
        return R.string.LOADING_PATH_GAME_LIST;
    }
}
