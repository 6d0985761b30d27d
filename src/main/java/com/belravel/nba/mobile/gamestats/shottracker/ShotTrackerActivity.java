/*
 * Shows one game's shot chart and shooting table, filtered by team, quarter and player. onCreate
 * sets the game id and the default filters before calling super.onCreate. populateViews inflates
 * the layout with the root hidden and the filter buttons disabled. loadWithNode parses the feed
 * into the inherited dataTracker, and populate needs that object: it returns early while it is
 * null. Otherwise populate fills the names, spinner, icons and table, then enables the controls
 * and shows the root. Every filter change writes teamSelection, selectedQuarters, filterType or
 * selectedPlayer, then reruns restrictIcons, populateState and updateTableData, which all read
 * that shared state.
 */
package com.belravel.nba.mobile.gamestats.shottracker;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.brooklynnets.android.R;
import com.belravel.common.android.ui.AbsoluteIconView;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ImageFormatter;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotBreakdown;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotRegion;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerPlayer;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerShot;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerTeam;
import com.belravel.nba.mobile.util.config.Config;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class ShotTrackerActivity extends GameStatsActivity implements View.OnClickListener, ImageCache.ImageCacheListener, PlayerPopup.PlayerSelectionListener {
    /**
     * Intent extra key holding the game id; onCreate reads it, and the same id is reported as the
     * analytics minor string.
     */
    public static final String EXTRA_GAME_ID = "play by play activity game id";

    /* Aspect ratio (width:height) of the court image used */
    public static final float COURT_AR = 1.4705882F;

    /**
     * Stays INVISIBLE from populateViews until populate has filled every view from loaded data.
     */
    private View rootView;
    /**
     * Team toggles; their selected flags are what updateSelections reads back into teamSelection
     * after a click.
     */
    private FontButton buttonHome;
    private FontButton buttonAway;
    /**
     * Quarter toggles; populateState writes their selected flags from selectedQuarters, and
     * updateSelections copies the flags back into the set.
     */
    private FontButton button1st;
    private FontButton button2nd;
    private FontButton button3rd;
    private FontButton button4th;
    private FontButton buttonOT;

    /**
     * Links each shot to the icon drawn for it, so restrictIcons can flip visibility without
     * re-adding icons; populateIcons rebuilds it from scratch.
     */
    private HashMap<ShotTrackerShot, AbsoluteIconView.Icon> icons;

    /**
     * Null while the whole team is shown; set by onPlayerSelected and cleared by resetFilter when
     * the team changes.
     */
    private ShotTrackerPlayer selectedPlayer;
    /**
     * Quarters whose shots are drawn and counted in the table; an empty set hides every icon and
     * gives 0/0 totals.
     */
    private Set<ShotTrackerShot.Quarter> selectedQuarters;
    /**
     * Stays null until the first populate picks a default, after which refreshes keep the user's
     * choice.
     */
    private TeamSelection teamSelection;
    private ShotSelection selectedShot;
    /**
     * SHOTS keeps the court view visible in populateState; any other value hides it.
     */
    private ChartType chartType;
    private ChartType fgChartType;
    /**
     * PLAYER makes restrictIcons keep only the shots whose player_id matches selectedPlayer.
     */
    private FilterType filterType;

    /**
     * Spinner rows per team: row 0 is the "All <team>" entry with value "0", followed by one row
     * per player id.
     */
    private ArrayList<KeyValuePair<String>> awaySpinnerArray;
    private ArrayList<KeyValuePair<String>> homeSpinnerArray;
    private Spinner spinnerFilter;
    /* Views */
    private AbsoluteIconView shotCourt;

    /**
     * Receives the loaded data and the selected player through setData in updateTableData.
     */
    private ShotTrackerTable table;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        gameId = getIntent().getStringExtra(EXTRA_GAME_ID);

        // Every quarter, overtime included, starts selected; populate drops OT once the data shows
        // the game had none.
        selectedQuarters = new HashSet<ShotTrackerShot.Quarter>();
        selectedQuarters.add(ShotTrackerShot.Quarter.Q1);
        selectedQuarters.add(ShotTrackerShot.Quarter.Q2);
        selectedQuarters.add(ShotTrackerShot.Quarter.Q3);
        selectedQuarters.add(ShotTrackerShot.Quarter.Q4);
        selectedQuarters.add(ShotTrackerShot.Quarter.OT);
        selectedShot = ShotSelection.FIELD_GOALS;
        chartType = ChartType.SHOTS;
        filterType = FilterType.ALL;

        super.onCreate(savedInstanceState);
    }

    @Override
    protected GameStatsActivity.GameStatsActivityType getType() {
        return GameStatsActivityType.TRACKER;
    };

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_gt_shottracker;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_GAMESTATS_TRACKER;
    }

    @Override
    public boolean shouldAutoupdate() {
        return true;
    }

    @Override
    public String getAnalyticsMinorString() {
        // The game id taken from the intent extra identifies this screen in analytics.
        return gameId;
    }

    @Override
    protected boolean usesRefreshButton() {
        return true;
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.shot_tracker_activity);

        rootView = findViewById(R.id.root);
        // Hidden until populate calls setVisibility(VISIBLE) after data arrives.
        rootView.setVisibility(View.INVISIBLE);

        buttonAway = findViewById(R.id.st_button_team_away);
        buttonAway.setOnClickListener(this);
        // Disabled until populate enables it, so no toggle can reach resetFilter or the table code
        // before dataTracker exists.
        buttonAway.setEnabled(false);
        buttonHome = findViewById(R.id.st_button_team_home);
        buttonHome.setOnClickListener(this);
        buttonHome.setEnabled(false);
        button1st = findViewById(R.id.st_button_1st);
        button1st.setText("1ST");
        // The tag records the quarter, but updateSelections maps each button to its quarter by
        // identity rather than through this tag.
        button1st.setTag(ShotTrackerShot.Quarter.Q1);
        button1st.setOnClickListener(this);
        button1st.setEnabled(false);
        button2nd = findViewById(R.id.st_button_2nd);
        button2nd.setText("2ND");
        button2nd.setTag(ShotTrackerShot.Quarter.Q2);
        button2nd.setOnClickListener(this);
        button2nd.setEnabled(false);
        button3rd = findViewById(R.id.st_button_3rd);
        button3rd.setText("3RD");
        button3rd.setTag(ShotTrackerShot.Quarter.Q3);
        button3rd.setOnClickListener(this);
        button3rd.setEnabled(false);
        button4th = findViewById(R.id.st_button_4th);
        button4th.setText("4TH");
        button4th.setTag(ShotTrackerShot.Quarter.Q4);
        button4th.setOnClickListener(this);
        button4th.setEnabled(false);
        buttonOT = findViewById(R.id.st_button_ot);
        buttonOT.setText("OT");
        buttonOT.setTag(ShotTrackerShot.Quarter.OT);
        buttonOT.setOnClickListener(this);
        buttonOT.setEnabled(false);

        shotCourt = findViewById(R.id.st_shot_court);
        // The court fills the display width and takes its height from the image aspect ratio,
        // truncated to int; for example, a width of 1080 gives 1080 / 1.4705882 ≈ 734.4, so the
        // height is 734.
        shotCourt.setLayoutParams(new LinearLayout.LayoutParams(BaseConfig.DISPLAY_WIDTH, (int) ((float) BaseConfig.DISPLAY_WIDTH / COURT_AR)));
        ImageFormatter.setFullWidthViewBackgroundDrawable(R.drawable.tracker_court_mob, shotCourt, this);
        table = (ShotTrackerTable) findViewById(R.id.st_stat_table);
    }

    @Override
    protected void loadWithNode(Node node) {
        // Parses the feed node into ShotTrackerData; populate reads the resulting object.
        dataTracker = new ShotTrackerData(node, gameId);
    }

    @Override
    protected void populate() {
        // Nothing can be drawn until loadWithNode has produced data.
        if (dataTracker == null) return;

        buttonAway.setText(dataTracker.awayTeam.name);
        buttonHome.setText(dataTracker.homeTeam.name);
        // The default team is chosen only on the first fill: the away team in the NBL build,
        // otherwise the data's client team.
        if (teamSelection == null) {
            if (Config.isNBLApp()) {
                teamSelection = TeamSelection.AWAY;
            } else {
                teamSelection = TeamSelection.fromShotTrackerTeam(dataTracker.clientTeam);
            }
        }

        // Without overtime, OT is removed from the filter so it adds nothing to totals, and its
        // button later shows as unselected and disabled.
        if (!dataTracker.hasOT) {
            selectedQuarters.remove(ShotTrackerShot.Quarter.OT);
        }

        spinnerFilter = findViewById(R.id.filter_spinner);
        spinnerFilter.setPrompt("Select Player");

        AdapterView.OnItemSelectedListener myOnSelectedListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {

                // The row is read from the spinner, not from the listener arguments. The "All" row
                // carries value "0" and clears the player filter; any other value is a player id
                // looked up in the team currently shown.
                KeyValuePair<String> selectedValue = (KeyValuePair<String>) spinnerFilter.getSelectedItem();
                DLog.v("Called Spinner onItemSelected: seelcted item: pair key: "+selectedValue.getKey()+" value: "+selectedValue.getValue());
                if (selectedValue == null || selectedValue.getValue() == "0") {
                    onPlayerSelected(null);

                } else {
                    onPlayerSelected((teamSelection == TeamSelection.AWAY ? dataTracker.awayTeam : dataTracker.homeTeam).get(selectedValue.getValue()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        };

        // Rows are rebuilt from the fresh data on each populate. The earlier player is reselected
        // by id, or row 0 if that id is no longer listed.
        setupSpinnerArrays();
        ArrayList<KeyValuePair<String>> currentTeamPlayerArray = teamSelection == TeamSelection.AWAY ? awaySpinnerArray : homeSpinnerArray;
        setAdapterArray(currentTeamPlayerArray, spinnerFilter);
        spinnerFilter.setSelection(selectedPlayer == null ? 0 : positionOfValue(selectedPlayer.id, currentTeamPlayerArray));

        populateState();
        populateIcons();
        updateTableData();

        spinnerFilter.setOnItemSelectedListener(myOnSelectedListener);

        buttonAway.setEnabled(true);
        buttonHome.setEnabled(true);
        button1st.setEnabled(true);
        button2nd.setEnabled(true);
        button3rd.setEnabled(true);
        button4th.setEnabled(true);
        buttonOT.setEnabled(true);
        // The final state of the OT button follows hasOT, overriding the enable on the line
        // before.
        buttonOT.setEnabled(dataTracker.hasOT);
        enableTitlebarButtons();
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * Wraps the list in an ArrayAdapter that uses the settings spinner layouts for the closed view
     * and the drop-down rows.
     */
    private <T> void setAdapterArray(ArrayList<T> array, Spinner mySpinner) {
        ArrayAdapter<T> myAdapter = new ArrayAdapter<T>(this, R.layout.settings_spinner, array);
        myAdapter.setDropDownViewResource(R.layout.settings_spinner_item);
        mySpinner.setAdapter(myAdapter);
    }

    /**
     * For example, a team named "BROOKLYN NETS" gets a first row "All Brooklyn Nets" with value
     * "0". Player rows follow in the iteration order of the team's key set.
     */
    private void setupSpinnerArrays() {
        awaySpinnerArray = new ArrayList<KeyValuePair<String>>();
        awaySpinnerArray.add(new KeyValuePair<String>("All " + upperCaseToInitialCase(dataTracker.awayTeam.name), "0"));
        for (String id : dataTracker.awayTeam.keySet()) {
            awaySpinnerArray.add(new KeyValuePair<String>(dataTracker.awayTeam.get(id).name, id));
        }

        homeSpinnerArray = new ArrayList<KeyValuePair<String>>();
        homeSpinnerArray.add(new KeyValuePair<String>("All " + upperCaseToInitialCase(dataTracker.homeTeam.name), "0"));
        for (String id : dataTracker.homeTeam.keySet()) {
            homeSpinnerArray.add(new KeyValuePair<String>(dataTracker.homeTeam.get(id).name, id));
        }
    }

    /**
     * Linear search on the value field, with TextUtils.equals so null compares cleanly; when no
     * row matches, the result is 0, which is the "All" row.
     */
    private int positionOfValue(String value, ArrayList<KeyValuePair<String>> array) {
        int position = 0;
        for (int i = 0; i < array.size(); i++) {
            if (TextUtils.equals(array.get(i).getValue(), value)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Pushes the state fields onto the views: team and quarter button selection, court visibility
     * by chartType, and a visible table.
     */
    private void populateState() {
        buttonAway.setSelected(teamSelection == TeamSelection.AWAY);
        buttonHome.setSelected(teamSelection == TeamSelection.HOME);

        button1st.setSelected(selectedQuarters.contains(ShotTrackerShot.Quarter.Q1));
        button2nd.setSelected(selectedQuarters.contains(ShotTrackerShot.Quarter.Q2));
        button3rd.setSelected(selectedQuarters.contains(ShotTrackerShot.Quarter.Q3));
        button4th.setSelected(selectedQuarters.contains(ShotTrackerShot.Quarter.Q4));
        buttonOT.setSelected(selectedQuarters.contains(ShotTrackerShot.Quarter.OT));

        shotCourt.setVisibility(chartType == ChartType.SHOTS ? View.VISIBLE : View.GONE);

        table.setVisibility(View.VISIBLE);
    }

    private void setHeatForState() {
        ShotSelection selection = ShotSelection.FIELD_GOALS;
        ShotTrackerTeam currentTeam = getSelectedTeam(teamSelection);
        if (filterType == FilterType.ALL) {

            ShotRegion freeThrowShotRegion =regionFromBreakdown(currentTeam.freeThrowBreakdown);
            ShotRegion paintShotRegion = regionFromBreakdown(currentTeam.paintBreakdown);
            ShotRegion twoShotRegion =  regionFromBreakdown(currentTeam.twoBreakdown);
            ShotRegion threeShotRegion = regionFromBreakdown(currentTeam.threeBreakdown);
        } else {
            ShotRegion freeThrowShotRegion =regionFromBreakdown(selectedPlayer.freeThrowBreakdown);
            ShotRegion paintShotRegion = regionFromBreakdown(selectedPlayer.paintBreakdown);
            ShotRegion twoShotRegion =  regionFromBreakdown(selectedPlayer.twoBreakdown);
            ShotRegion threeShotRegion = regionFromBreakdown(selectedPlayer.threeBreakdown);
        }
    }

    /**
     * Sums made ([0]) and attempted ([1]) over the selected quarters, then formats the totals. For
     * example, 7 of 16 gives "7/16", a fraction of 0.4375, "43.8%" and 0.438, with half-even
     * rounding sending both .4375 and 43.75 up. Zero attempts yield a fraction of 0 instead of a
     * division. The fraction format uses US symbols so the string parses back with Float.valueOf.
     */
    private ShotRegion regionFromBreakdown(ShotBreakdown breakdown) {
        float fraction;
        float made = 0f;
        float attempt = 0f;
        for (ShotTrackerShot.Quarter q : selectedQuarters) {
            made += breakdown.getQuarter(q)[0];
            attempt += breakdown.getQuarter(q)[1];
        }
        if (attempt != 0)
            fraction = made / attempt;
        else
            fraction = 0f;
        DecimalFormat percentFormat = new DecimalFormat("#.#");
        DecimalFormat fractionFormat = new DecimalFormat(".###", DecimalFormatSymbols.getInstance(Locale.US));
        DecimalFormat countFormat = new DecimalFormat("#");
        String percentage = percentFormat.format(fraction*100f);
        String madeString = countFormat.format(made);
        String attemptString = countFormat.format(attempt);
        String regionString = madeString+"/"+attemptString;
        float roundedFraction = Float.valueOf(fractionFormat.format(fraction));
        return new ShotRegion(regionString,percentage+"%", roundedFraction);
    }

    /**
     * Pools made and attempts of both breakdowns before dividing, so the rate is a combined one
     * rather than an average of two rates. For example, 5/10 plus 3/10 gives "8/20" and "40%", not
     * the mean of 50% and 30%.
     */
    private ShotRegion regionFromBreakdown(ShotBreakdown breakdown, ShotBreakdown otherBreakdown) {
        float fraction;
        float made = 0f;
        float attempt = 0f;
        for (ShotTrackerShot.Quarter q : selectedQuarters) {
            made += breakdown.getQuarter(q)[0];
            attempt += breakdown.getQuarter(q)[1];
        }
        for (ShotTrackerShot.Quarter q : selectedQuarters) {
            made += otherBreakdown.getQuarter(q)[0];
            attempt += otherBreakdown.getQuarter(q)[1];
        }
        if (attempt != 0)
            fraction = made / attempt;
        else
            fraction = 0f;
        DecimalFormat percentFormat = new DecimalFormat("#.#");
        DecimalFormat fractionFormat = new DecimalFormat(".###", DecimalFormatSymbols.getInstance(Locale.US));
        DecimalFormat countFormat = new DecimalFormat("#");
        String percentage = percentFormat.format(fraction*100f);
        String madeString = countFormat.format(made);
        String attemptString = countFormat.format(attempt);
        String regionString = madeString+"/"+attemptString;
        float roundedFraction = Float.valueOf(fractionFormat.format(fraction));
        return new ShotRegion(regionString,percentage+"%", roundedFraction);
    }

    private ShotTrackerTeam getSelectedTeam(TeamSelection teamSelection) {
        return teamSelection == TeamSelection.AWAY ? dataTracker.awayTeam : dataTracker.homeTeam;
    }

    /**
     * Adds one make or miss icon at each shot's x,y for both teams, so a team switch only toggles
     * visibility; restrictIcons then applies the current filters.
     */
    private void populateIcons() {
        shotCourt.clearIcons();
        icons = new HashMap<>();
        for (ShotTrackerShot shot : dataTracker.homeTeam.shots) {
            int resId = shot.type == ShotTrackerShot.Type.MAKE ? R.drawable.tracker_make_mob : R.drawable.tracker_miss_mob;
            AbsoluteIconView.Icon icon = shotCourt.addIcon(resId, shot.x, shot.y);
            icons.put(shot, icon);
        }
        for (ShotTrackerShot shot : dataTracker.awayTeam.shots) {
            int resId = shot.type == ShotTrackerShot.Type.MAKE ? R.drawable.tracker_make_mob : R.drawable.tracker_miss_mob;
            AbsoluteIconView.Icon icon = shotCourt.addIcon(resId, shot.x, shot.y);
            icons.put(shot, icon);
        }
        restrictIcons();
    }

    /**
     * Returns early when no icons exist yet. A shot is hidden when it belongs to the other team or
     * its quarter is unselected; in PLAYER mode it is also hidden unless its player_id equals the
     * selected player's id. postInvalidate then redraws the court.
     */
    private void restrictIcons() {
        if (icons == null) return;
        for (ShotTrackerShot shot : icons.keySet()) {
            AbsoluteIconView.Icon icon = icons.get(shot);
            Boolean visibility = true;
            if (teamSelection != TeamSelection.fromShotTrackerTeam(shot.team) || selectedQuarters.contains(shot.quarter) == false) {
                visibility = false;
            } else if (filterType != FilterType.ALL && (selectedPlayer == null || !selectedPlayer.id.equals(shot.player_id))) {
                visibility = false;
            }
            icon.visible = visibility;
        }
        shotCourt.postInvalidate();
    }

    @Override
    public void onClick(View v) {
        DLog.v("Calling onClick()");
        if (isRestrictButton(v)) {
            toggleButtonClicked(v);
        }
        super.onClick(v);
    }

    private boolean isRestrictButton(View v) {
        return v.equals(buttonAway)
                || v.equals(buttonHome)
                || v.equals(button1st)
                || v.equals(button2nd)
                || v.equals(button3rd)
                || v.equals(button4th)
                || v.equals(buttonOT);
    }

    /**
     * A click on the team already selected returns at once, skipping updateSelections. Switching
     * teams clears the player filter and resets the spinner to the new team. A quarter button just
     * flips its own selected flag.
     */
    private void toggleButtonClicked(View v) {
        if (v.equals(buttonHome)) {
            if (teamSelection == TeamSelection.HOME) return;
            teamSelection = TeamSelection.HOME;
            buttonHome.setSelected(true);
            buttonAway.setSelected(false);
            resetFilter(TeamSelection.HOME);
        } else if (v.equals(buttonAway)) {
            if (teamSelection == TeamSelection.AWAY) return;
            teamSelection = TeamSelection.AWAY;
            buttonHome.setSelected(false);
            buttonAway.setSelected(true);
            resetFilter(TeamSelection.AWAY);
        } else if (v.equals(button1st) || v.equals(button2nd) || v.equals(button3rd) || v.equals(button4th) || v.equals(buttonOT)) {
            v.setSelected(!v.isSelected());
        }
        updateSelections();
    }

    /**
     * The buttons are the source of truth here: their selected flags are copied into teamSelection
     * and selectedQuarters before the icons, views and table are refreshed.
     */
    private void updateSelections() {
        if (buttonAway.isSelected())
            teamSelection = TeamSelection.AWAY;
        else if (buttonHome.isSelected())
            teamSelection = TeamSelection.HOME;

        if (button1st.isSelected())
            selectedQuarters.add(ShotTrackerShot.Quarter.Q1);
        else
            selectedQuarters.remove(ShotTrackerShot.Quarter.Q1);
        if (button2nd.isSelected())
            selectedQuarters.add(ShotTrackerShot.Quarter.Q2);
        else
            selectedQuarters.remove(ShotTrackerShot.Quarter.Q2);
        if (button3rd.isSelected())
            selectedQuarters.add(ShotTrackerShot.Quarter.Q3);
        else
            selectedQuarters.remove(ShotTrackerShot.Quarter.Q3);
        if (button4th.isSelected())
            selectedQuarters.add(ShotTrackerShot.Quarter.Q4);
        else
            selectedQuarters.remove(ShotTrackerShot.Quarter.Q4);
        if (buttonOT.isSelected())
            selectedQuarters.add(ShotTrackerShot.Quarter.OT);
        else
            selectedQuarters.remove(ShotTrackerShot.Quarter.OT);

        restrictIcons();
        populateState();
        updateTableData();
    }

    @Override
    public void onPlayerSelected(ShotTrackerPlayer player) {
        if (player == null) {
            filterType = FilterType.ALL;
            selectedPlayer = null;
        } else {
            filterType = FilterType.PLAYER;
            selectedPlayer = player;
        }
        restrictIcons();
        populateState();
        updateTableData();
    }

    /**
     * Totals for both teams are computed whichever team is shown, with the paint and two-point
     * breakdowns merged into one region. The player's totals are computed only when one is
     * selected, and the table gets both.
     */
    private void updateTableData() {
        ShotRegion awayFreeThrowShotRegion =regionFromBreakdown(dataTracker.awayTeam.freeThrowBreakdown);
        ShotRegion awayPaintShotRegion = regionFromBreakdown(dataTracker.awayTeam.paintBreakdown, dataTracker.awayTeam.twoBreakdown);
        ShotRegion awayThreeShotRegion = regionFromBreakdown(dataTracker.awayTeam.threeBreakdown);

        ShotRegion homeFreeThrowShotRegion =  regionFromBreakdown(dataTracker.homeTeam.freeThrowBreakdown);
        ShotRegion homePaintShotRegion = regionFromBreakdown(dataTracker.homeTeam.paintBreakdown, dataTracker.homeTeam.twoBreakdown);
        ShotRegion homeThreeShotRegion = regionFromBreakdown(dataTracker.homeTeam.threeBreakdown);

        dataTracker.awayTeam.setStatsForFilters(awayFreeThrowShotRegion.line1, awayPaintShotRegion.line1, awayThreeShotRegion.line1);
        dataTracker.homeTeam.setStatsForFilters(homeFreeThrowShotRegion.line1, homePaintShotRegion.line1, homeThreeShotRegion.line1);

        if (selectedPlayer != null) {
            ShotRegion freeThrowShotRegion = regionFromBreakdown(selectedPlayer.freeThrowBreakdown);
            ShotRegion paintShotRegion = regionFromBreakdown(selectedPlayer.paintBreakdown, selectedPlayer.twoBreakdown);
            ShotRegion threeShotRegion = regionFromBreakdown(selectedPlayer.threeBreakdown);
            selectedPlayer.setStatsForFilters(freeThrowShotRegion.line1, paintShotRegion.line1, threeShotRegion.line1);
        }

        if(table!=null)
        {
            DLog.v("Passing player stats to table");
            table.setData(dataTracker,selectedPlayer);
        }
    }

    /**
     * Clears the player filter and rebuilds the spinner for the new team with the "All" row
     * selected.
     */
    private void resetFilter(TeamSelection newTeamSelection) {
        teamSelection = newTeamSelection;
        filterType = FilterType.ALL;
        selectedPlayer = null;
        setupSpinnerArrays();
        setAdapterArray(teamSelection == TeamSelection.AWAY ? awaySpinnerArray : homeSpinnerArray, spinnerFilter);
        spinnerFilter.setSelection(0);
    }

    /**
     * Capitalises the first letter of the string and the letter after the first space, and
     * lowercases the rest; null or empty gives "". For example, "BROOKLYN NETS" becomes "B" +
     * "rooklyn " + "N" + "ets". Only the first space is handled, so "LOS ANGELES LAKERS" becomes
     * "Los Angeles lakers".
     */
    public static String upperCaseToInitialCase(String str) {
        if (TextUtils.isEmpty(str)) return "";

        if (str.indexOf(' ') != -1) {

            int index = str.indexOf(' ');
            Log.i("jjhdebug", "s = " + str + "index of space is " + index + "len = " + str.length());
            String chunk = str.substring(0, 1).toUpperCase();
            chunk += str.substring(1, index  + 1).toLowerCase();
            Log.i("jjhdebug", "first chunk = " + chunk);

            // then the character right after the space, upper-cased
            chunk += str.substring(index  + 1, index + 2).toUpperCase();
            Log.i("jjhdebug", "after fist space chunk = " + chunk);

            // then last chunk is rest of the string
            chunk += str.substring(index + 2).toLowerCase();
            return chunk;

        }
        return str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();
    }

    @Override
    public void onImageRetreived(String url, final Bitmap bitmap, Object id) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    /**
     * Scales a 0–1 fraction to a 0–255 alpha and truncates it; for example, 0.5 gives 127.5, which
     * becomes 127.
     */
    private int shootingAlpha(float fraction) {
        fraction*= 255f;
        return (int)fraction;
    }

    private enum ShotSelection {
        FIELD_GOALS,
        FREE_THROWS
    }

    public enum FilterType {
        ALL,
        PLAYER
    }

    public enum ChartType {
        SHOTS,
        HEAT
    }

    /**
     * fromShotTrackerTeam maps AWAY to AWAY and any other value, null included, to HOME.
     */
    private enum TeamSelection {
        AWAY,
        HOME;

        public static TeamSelection fromShotTrackerTeam(ShotTrackerTeam.Team team) {
            return team == ShotTrackerTeam.Team.AWAY ? AWAY : HOME;
        }
    }
}
