/*
 * Shows a team's roster in a RecyclerView that can be reordered by name, number or position
 * through tabs, with hidden segmented buttons kept in step as selection markers. The base loading
 * activity drives the flow: onCreate reads the team id, populateViews builds the tabs and the list
 * layout, loadWithNode parses the roster into SortRosterData, and populate flattens its sections
 * into one player list for the adapter. Tabs, buttons and populate all change the order through
 * selectList, which stores the choice in selectedList so a reload keeps it. Tapping a player row
 * opens the player screen; in the D-League build a second loader fetches a league-wide player
 * list, grouped under letter headers, that is passed to that screen.
 */
package com.belravel.nba.mobile.roster;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brooklynnets.android.R;
import com.google.android.material.tabs.TabLayout;
import com.belravel.common.android.fragment.DataLoader;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.personalization.data.FavoritePlayer;
import com.belravel.nba.mobile.roster.adapter.RosterRecyclerViewAdapter;
import com.belravel.nba.mobile.roster.data.SortRosterData;
import com.belravel.nba.mobile.roster.data.SortRosterSection;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.statistics.player.TabletPlayerActivity;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SortRosterActivity extends LoadingActivity implements TabLayout.OnTabSelectedListener {
    /**
     * Intent extra key for the team id; the id is used as the loading id and, in the D-League
     * build, as the analytics minor string.
     */
    public static final String EXTRA_TEAM_ID = "sort roster activity extra team id";
    /**
     * Column counts for the tablet grid: two in portrait, three in landscape, with section headers
     * spanning all of them.
     */
    private static final int ROSTER_SPAN_SIZE_2 = 2;
    private static final int ROSTER_SPAN_SIZE_3 = 3;

    public enum SortSelection {
        NAME,
        NUMBER,
        POSITION;

        /**
         * Maps a tab label to a selection; any text other than the three exact names falls back to
         * NAME.
         */
        public static SortSelection fromString(String text) {
            switch (text) {
                case "NUMBER":
                    return NUMBER;
                case "NAME":
                    return NAME;
                case "POSITION":
                    return POSITION;
                default:
                    return SortSelection.NAME;
            }
        }
    }

    /**
     * Current sort; it starts as NUMBER and populate reapplies it after each load, so a refresh
     * keeps the user's choice.
     */
    private SortSelection selectedList = SortSelection.NUMBER;

    /** UI elements **/
    private View buttonName;
    private View buttonNumber;
    private View buttonPosition;
    private View rootView;

    /** Tracks the layout manager being used */
    private RecyclerView.LayoutManager layoutManager;

    /** Adapter for presenting roster cells */
    private RosterRecyclerViewAdapter adapter;

    /** Tracks data being used */
    private SortRosterData dataRoster;
    private String teamId;
    /**
     * League-wide players with letter headers, filled by the D-League loader and sent to the
     * player screen; no other build assigns it.
     */
    ArrayList<FavoritePlayer> teamPlayers;
    private DataLoader loader;
    private DataLoader.LoadFunctionWrapper wrapper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // teamId and the adapter are set before super.onCreate so they already exist if the base
        // class calls getLoadingId or populateViews while it creates the screen.
        Intent intent = getIntent();
        teamId = intent.getStringExtra(EXTRA_TEAM_ID);
        adapter = new RosterRecyclerViewAdapter(this);

        super.onCreate(savedInstanceState);

        // D-League only: a second loader fetches the league player list, kept in teamPlayers for
        // the player screen, and the roster list stays invisible until that load populates.
        if (Config.isNBADLeagueApp()) {

            RecyclerView rosterRecyclerView = findViewById(R.id.roster_frame);
            rosterRecyclerView.setVisibility(View.INVISIBLE);

            loader = new DataLoader(0, this) {
                @Override
                protected int getLoadingPath() {
                    return R.string.LOADING_PATH_LEAGUE_PLAYERS;
                }
            };

            wrapper = new DataLoader.LoadFunctionWrapper() {
                @Override
                public void loadCallback(final Node node) {
                    // Groups the parsed players under letter headers via parseNode;
                    // populateCallback then reveals the list.
                    teamPlayers = parseNode(node);
                }

                @Override
                public void loadJSONCallback(String JSONString) {
                }

                @Override
                public void populateCallback() {
                    rosterRecyclerView.setVisibility(View.VISIBLE);
                }
            };

            loader.dispatchLoad(wrapper, false);
        }
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Other builds map the tab's label text through fromString, so the labels set in
        // populateViews must match the enum names.
        if (!Config.isNRLApp()) {
            selectList(SortSelection.fromString((String) tab.getText()));
        }
        else {
            // The NRL build has no NUMBER tab, so tab 0 is NAME and tab 1 is POSITION.
            selectList(tab.getPosition() == 0 ? SortSelection.NAME : SortSelection.POSITION);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        if (!Config.isNRLApp()) {
            setTitle("ROSTER");
        }
        else {
            setTitle("SQUAD");
        }
    }

    @Override
    protected String getLoadingId() {
        // Big East passes the id as a query string; other builds pass the bare id, or an empty
        // string when the intent carried none.
        if (Config.isBigEastApp()) {
            return "?teamId=" + teamId;
        }
        else if (Config.isNBADLeagueApp() || Config.isNBLApp()) {
            return teamId == null ? "" : teamId;
        }
        else {
            return teamId == null ? "" : teamId;
        }
    }

    @Override
    protected boolean usesRefreshButton() {
        return true;
    }

    @Override
    protected void populateViews() {
        // The root stays invisible until populate has filled the adapter.
        setContentView(R.layout.roster_activity);
        rootView = findViewById(R.id.root);
        if (rootView != null) {
            rootView.setVisibility(View.INVISIBLE);
        }

        // Sort tabs
        TabLayout tabLayout = findViewById(R.id.sort_roster_activity_tab_layout);
        if (tabLayout != null) {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setOnTabSelectedListener(this);
        }

        // menu stays null in the NRL build, where no NUMBER tab is created or added.
        TabLayout.Tab menu = null;
        if (!Config.isNRLApp()) {
            menu = tabLayout.newTab();
            menu.setText("NUMBER");
        }

        TabLayout.Tab one = tabLayout.newTab();
        one.setText("NAME");
        TabLayout.Tab two = tabLayout.newTab();
        two.setText("POSITION");

        RecyclerView rosterRecyclerView = findViewById(R.id.roster_frame);
        if (rosterRecyclerView != null) {
            rosterRecyclerView.setAdapter(adapter);

            // Phones use a single-column list; tablets use a grid whose column count follows
            // orientation.
            if (!Config.isTABLET) {
                layoutManager = new LinearLayoutManager(this);
                rosterRecyclerView.setLayoutManager(layoutManager);
            }
            else {
                if (isPortraitOrientation()) {
                    layoutManager = new GridLayoutManager(this, ROSTER_SPAN_SIZE_2);
                    ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return adapter.getItemViewType(position) != R.layout.roster_section_header
                                    ? 1 : ROSTER_SPAN_SIZE_2;
                        }
                    });
                    rosterRecyclerView.setLayoutManager(layoutManager);
                }
                else {
                    layoutManager = new GridLayoutManager(this, ROSTER_SPAN_SIZE_3);
                    ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return adapter.getItemViewType(position) != R.layout.roster_section_header
                                    ? 1 : ROSTER_SPAN_SIZE_3;
                        }
                    });
                    rosterRecyclerView.setLayoutManager(layoutManager);
                }
            }
            rosterRecyclerView.setHasFixedSize(true);
        }

        // The segmented buttons are hidden but still wired, and setButtons keeps their selected
        // state matched to the sort.
        View rosterSegmentedButtons = findViewById(R.id.roster_seg_buttons);
        if (rosterSegmentedButtons != null) {
            rosterSegmentedButtons.setVisibility(View.GONE);
        }
        // If the button container is missing, each button field keeps its previous value.
        buttonName = rosterSegmentedButtons != null ?
                rosterSegmentedButtons.findViewById(R.id.button_segmented_center) : buttonName;
        buttonName.setOnClickListener(this);

        buttonNumber = rosterSegmentedButtons != null ?
                rosterSegmentedButtons.findViewById(R.id.button_segmented_left) : buttonNumber;
        buttonNumber.setOnClickListener(this);

        buttonPosition = rosterSegmentedButtons != null ?
                rosterSegmentedButtons.findViewById(R.id.button_segmented_right) : buttonPosition;
        buttonPosition.setOnClickListener(this);

        // Tabs are added only after the buttons are assigned: adding the first tab to an empty
        // TabLayout selects it, which calls onTabSelected and then setButtons. Outside NRL the
        // NUMBER tab is added first and so starts selected; in NRL it is NAME.
        if (!Config.isNRLApp()) {
            tabLayout.addTab(menu);
        }
        tabLayout.addTab(one);
        tabLayout.addTab(two);
    }

    @Override
    protected void loadWithNode(com.belravel.common.android.xml.Node node) {
        dataRoster = new SortRosterData(node);
    }

    @Override
    protected boolean loadRequired() {
        return true;
    }

    @Override
    protected void populate() {
        // Flattens all sections into one list: a header entry built from the heading and section
        // index for each section with a non-empty heading, followed by its players tagged with
        // that index. Example: sections "Guards", "" and "Forwards" give a Guards header and
        // guards at order 0, players at order 1 with no header, then a Forwards header and
        // forwards at order 2.
        ArrayList<StatisticsPlayer> players = new ArrayList<>();

        // Counted for every section, including those without a header, so indexes match positions
        // in dataRoster.sections.
        int sectionIndex = 0;
        for(SortRosterSection sortRosterSection : dataRoster.sections) {

            if (!TextUtils.isEmpty(sortRosterSection.heading)) {
                StatisticsPlayer header = new StatisticsPlayer(sortRosterSection.heading, sectionIndex);
                players.add(header);
                header.setHeader(true);
            }

            for (StatisticsPlayer p : sortRosterSection.players) {
                // Set up for outer sort.
                p.sectionOrder = sectionIndex;
                players.add(p);
                p.setHeader(false);
            }
            sectionIndex++;
        }

        adapter.updatePlayers(players);
        // Reapplies the current sort to the new list before the adapter refreshes and the root
        // becomes visible.
        selectList(selectedList);

        adapter.notifyDataSetChanged();
        rootView.setVisibility(View.VISIBLE);
    }

    private void selectList(SortSelection selection) {
        // Reports the change by enum name, stores it, has the adapter re-sort, then refreshes the
        // list and the button states; it runs even when the same sort is chosen again.
        registerTabChange(selection.name());
        selectedList = selection;
        adapter.updateSort(selectedList);
        adapter.notifyDataSetChanged();
        setButtons(selectedList);
    }

    private void setButtons(SortSelection which) {
        // Exactly one button is marked selected, matching the given sort.
        buttonName.setSelected(which == SortSelection.NAME);
        buttonNumber.setSelected(which == SortSelection.NUMBER);
        buttonPosition.setSelected(which == SortSelection.POSITION);
    }

    @Override
    public String getAnalyticsMinorString() {
        // D-League analytics report the team id in place of the base class value.
        if (Config.isNBADLeagueApp()) {
            return this.teamId;
        }

        return super.getAnalyticsMinorString();
    }

    @Override
    public void onClick(View v) {
        // A segmented button changes the sort only when it differs from the current one.
        if (v.equals(buttonName)) {
            if (selectedList != SortSelection.NAME) {
                setButtons(SortSelection.NAME);
                selectList(SortSelection.NAME);
            }

        } else if (v.equals(buttonNumber)) {
            if (selectedList != SortSelection.NUMBER) {
                setButtons(SortSelection.NUMBER);
                selectList(SortSelection.NUMBER);
            }

        } else if (v.equals(buttonPosition)) {
            if (selectedList != SortSelection.POSITION) {
                setButtons(SortSelection.POSITION);
                selectList(SortSelection.POSITION);
            }
        } else if ((v.getTag() != null) && (v.getTag() instanceof StatisticsPlayer) && !Config.isBigEastApp()) {
            StatisticsPlayer p = (StatisticsPlayer) v.getTag();

            Intent intent = PlayerActivity.getIntent(SortRosterActivity.this, p.id);
            // The player thumbnail is shared with the player screen under the transition name
            // "playerImage".
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                        v.findViewById(R.id.roster_player_thumb),
                        "playerImage");

            if (Config.isNBADLeagueApp()) {
                // D-League builds pass whatever the league loader has stored in teamPlayers at the
                // time of the tap.
                intent.putExtra("Player activity extra player list", teamPlayers);
            }

            intent.putExtra(TabletPlayerActivity.IMAGE_URL, p.imageUrl);
            startActivity(intent, options.toBundle());
        }

        // The base handler runs for every click, including those handled above.
        super.onClick(v);
    }

    /**
     * Builds the league list from the "Player" children, sorts it by sortField with null entries
     * first, then inserts a letter header entry, with id "-1" and the initial as its last name,
     * wherever the first letter of the last name changes. Example: players sorted as Adams, Allen,
     * Brown give A, Adams, Allen, B, Brown. A node with no players gives an empty list.
     */
    private ArrayList<FavoritePlayer> parseNode(Node node) {
        ArrayList<FavoritePlayer> players = new ArrayList<>();

        for (Node n : node.getChildrenWithName("Player")) {
            players.add(new FavoritePlayer(
                    n.getAttributeWithName("Id"), //playerId
                    n.getAttributeWithName("ExternalId"), //externalId
                    n.getAttributeWithName("FirstName"), //firstName
                    n.getAttributeWithName("LastName"), //lastName
                    n.getAttributeWithName("NameRank") //rank
            ));
        }

        Collections.sort(players, new Comparator<FavoritePlayer>() {
            @Override
            public int compare(FavoritePlayer o1, FavoritePlayer o2) {
                if (o1 == o2) {
                    return 0;
                }

                if (o1 == null) {
                    return -1;
                }

                if (o2 == null) {
                    return 1;
                }

                return o1.sortField.compareTo(o2.sortField);
            }
        });

        ArrayList<FavoritePlayer> players2 = new ArrayList<>();
        for (int i = 0; i < players.size(); i++) {
            // The first player always opens a letter group.
            if (i == 0) {
                players2.add(new FavoritePlayer(
                        "-1", //playerId
                        null, //externalId
                        null, //firstName
                        players.get(0).lastName.substring(0, 1), //lastName
                        null //rank
                ));
            } else {
                if (!players.get(i).lastName.substring(0, 1).equals(players.get(i - 1).lastName.substring(0, 1))) {
                    players2.add(new FavoritePlayer(
                            "-1", //playerId
                            null, //externalId
                            null, //firstName
                            players.get(i).lastName.substring(0, 1), //lastName
                            null //rank
                    ));
                }
            }

            players2.add(players.get(i));
        }

        return players2;
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_player_cards;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_SORT_ROSTER;
    }
}
