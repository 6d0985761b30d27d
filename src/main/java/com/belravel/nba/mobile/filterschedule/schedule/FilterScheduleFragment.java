/*
 * Shows one tab of a filtered schedule: it loads a Node tree from a URL built from the fragment's
 * arguments, turns each Event child into a GameEventCombinedData item, and lists the items in a
 * RecyclerView. Games and events are split into static lists on FilterScheduleActivity, which also
 * holds the filter choice lists, the selected spinner values and the flags that every fragment of
 * the activity shares. populateSpinner fills the filter spinners, which are in the activity's
 * layout, from those lists. The apply buttons filter the static lists into the filtered lists and
 * restart the activity, and after that onDataAvailable shows the filtered list instead of the full
 * one. onDataAvailable relies on the views and preferences that onCreateView looks up.
 */
package com.belravel.nba.mobile.filterschedule.schedule;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brooklynnets.android.R;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.calendar.events.CalendarTeam;
import com.belravel.nba.mobile.calendar.events.GameEventCombinedData;
import com.belravel.nba.mobile.data.Filter;
import com.belravel.nba.mobile.data.FilterItem;
import com.belravel.nba.mobile.settings.application.HiddenSettingsActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * getClazz returns Node.class, matching the Node type argument that onDataAvailable receives as
 * the loaded data.
 */
public class FilterScheduleFragment extends RxLoadingFragment<Node> {
    /**
     * Argument keys: the item id sent as the query value, the query parameter name, and the tab
     * label used for analytics.
     */
    private static final String ARG_LOADING_PATH_ID = "LOADING_PATH_ID";
    private static final String QUERY_PARAM = "QUERY_PARAM";
    private static final String TAB_LABEL = "TAB_LABEL";
    /**
     * Found in the fragment's own root view in onCreateView, unlike the filter widgets below.
     */
    RecyclerView recyclerView;
    FilterScheduleAdapter scheduleAdapter;
    /**
     * The spinners, apply buttons and filter screens are looked up in the activity's view
     * hierarchy, not the fragment's, so each fragment of the activity finds the same widgets.
     */
    Spinner opponentSpinner;
    Spinner homeawaySpinner;
    Spinner seasonSpinner;
    Spinner eventSpinner;
    Spinner arenaEventSpinner;
    Spinner dateSpinner;
    Spinner eventTypeSpinner;
    Spinner monthSpinner;
    /**
     * Recreated on every populateSpinner call; all but homeawayAdapter are backed by static lists
     * on FilterScheduleActivity.
     */
    ArrayAdapter opponentAdapter;
    ArrayAdapter gamesAdapter;
    ArrayAdapter seasonAdapter;
    ArrayAdapter homeawayAdapter;
    ArrayAdapter dateAdapter;
    ArrayAdapter eventTypeAdapter;
    ArrayAdapter arenaEventAdapter;
    ArrayAdapter monthAdapter;
    Button applyFilterButton;
    Button applyFilterButtonEvent;
    /**
     * Working lists, created lazily in populateSpinner and then reused across calls.
     */
    ArrayList<String> dateList;
    ArrayList<String> eventTypeList;
    ArrayList<String> eventList;
    ArrayList<String> opponentList;
    ArrayList<String> seasonList;
    ArrayList<String> homeawayList;
    /**
     * Read from the DefaultEventId child of each response and used by setDefaultGame to pick the
     * item to scroll to.
     */
    public String defaultEventID;

    ArrayList<String> monthsList;
    /**
     * The sets remove duplicate values across items. Opponents, seasons, events and event types
     * use HashSet, so their order is not fixed; months and dates use LinkedHashSet, so they keep
     * the order in which they are first seen.
     */
    Set<String> opponentSet;
    Set<String> seasonSet;
    Set<String> eventSet;
    Set<String> dateSet;
    Set<String> eventTypeSet;
    Set<String> monthsSet;

    /**
     * Hidden when the matching apply button is pressed.
     */
    View filterScreenView;
    View eventFilterScreenView;
    FilterScheduleFragment fragment;

    public static int selectedTabPosition = 0;
    /**
     * Favorite ids come from two preference files: event ids from listofeventids and game ids from
     * listofgameids. Both are opened in onCreateView and read by retrieveSharedValue.
     */
    SharedPreferences shared;
    SharedPreferences sharedGames;
    /**
     * Reused buffer for retrieveSharedValue, so each caller gets back this same list instance.
     */
    ArrayList<String> arr = new ArrayList<String>();

    /**
     * Overwritten from the ShowMyEventsOnly child on each data load.
     */
    public boolean showMyEventsOnly = false;
    /**
     * Used when no QUERY_PARAM argument is present.
     */
    public String queryParameter = "category";

    private Filter filterInfo;

    /**
     * Packs the filter item's id and name and the filter's query parameter name into the
     * arguments. It also registers the new instance in FilterScheduleActivity.listoffrags before
     * returning it.
     */
    public static Fragment newInstance(FilterItem item, Filter filterInfo) {
        Bundle args = new Bundle();
        args.putString(ARG_LOADING_PATH_ID, item.id);
        args.putString(TAB_LABEL, item.name);
        args.putString(QUERY_PARAM, filterInfo.queryParam);

        FilterScheduleFragment fragment = new FilterScheduleFragment();
        if (!FilterScheduleActivity.listoffrags.contains(fragment)){
            FilterScheduleActivity.listoffrags.add(fragment);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.filter_schedule_events_list;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // After an event filter is applied, the restarted activity's fragments move the pager to
        // its second page, so the user comes back to the event tab.
        if (FilterScheduleActivity.IS_EVENT_FILTER_ACTIVATED) {
            ((FilterScheduleActivity) getLifecycleActivity()).getPager().setCurrentItem(1);
        }

        // Opened before any data arrives, because onDataAvailable calls retrieveSharedValue, which
        // reads both preference objects.
        shared = getContext().getSharedPreferences("listofeventids", Context.MODE_PRIVATE);
        sharedGames = getContext().getSharedPreferences("listofgameids", Context.MODE_PRIVATE);

        // The root view comes from the base class. The RecyclerView is found in it, while the
        // filter widgets below come from the activity.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // findViewById returns null for any of these ids that the activity's layout lacks.
        opponentSpinner = getLifecycleActivity().findViewById(R.id.oppponent_spinner);
        homeawaySpinner = getLifecycleActivity().findViewById(R.id.homeaway_spinner);
        seasonSpinner = getLifecycleActivity().findViewById(R.id.season_spinner);
        eventSpinner = getLifecycleActivity().findViewById(R.id.event_spinner);
        arenaEventSpinner = getLifecycleActivity().findViewById(R.id.arena_event_spinner);
        dateSpinner = getLifecycleActivity().findViewById(R.id.when_spinner);
        eventTypeSpinner = getLifecycleActivity().findViewById(R.id.event_type_spinner);
        monthSpinner = getLifecycleActivity().findViewById(R.id.month_spinner);
        applyFilterButton = getLifecycleActivity().findViewById(R.id.apply_filter_button);
        applyFilterButtonEvent = getLifecycleActivity().findViewById(R.id.apply_filter_button_event);
        filterScreenView = getLifecycleActivity().findViewById(R.id.filter_screen);
        eventFilterScreenView = getLifecycleActivity().findViewById(R.id.event_filter_screen);

        Bundle arg = getArguments();
        if (arg != null && arg.containsKey(QUERY_PARAM)) {
            queryParameter = arg.getString(QUERY_PARAM);
        }

        // The label is always prefixed with "E|". For example, a TAB_LABEL of "Concerts" is
        // reported as "E|Concerts", and a missing argument falls back to the literal default.
        String tabLabel = "E|Cowboys Events";
        if (arg != null && arg.containsKey(TAB_LABEL)) {
            tabLabel = "E|" + arg.getString(TAB_LABEL);
        }

        // Report analytics
        AnalyticsManager.startTabView(getAnalyticsMajorString(), getAnalyticsMinorString(), tabLabel);

        // Paired with the hideSpinner call at the start of onDataAvailable.
        showSpinner();

        recyclerView = rootView.findViewById(R.id.venue_calendar_list);

        return rootView;
    }

    @Override
    protected Class<Node> getClazz() {
        return Node.class;
    }

    /**
     * The URL is built inside fromCallable, so the arguments, string resources and preview flag
     * are read when the observable is subscribed, not when it is created. For example, with
     * base_url "B", path "P", queryParameter "category" and id "42", the result is
     * "BP?category=42", or "BP/preview?category=42" in preview mode.
     */
    @Override
    protected Observable<String> getLoadingUrlObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                Bundle arg = getArguments();
                return getString(R.string.base_url) + getString(R.string.LOADING_PATH_VENUE_CALENDAR) + (HiddenSettingsActivity.isInPreviewMode ? "/preview" : "") + "?" + queryParameter + "=" + arg.getString(ARG_LOADING_PATH_ID);
            }
        });
    }

    /**
     * Builds the item list from the response and records each item's kind in the shared static
     * lists. It then refreshes the spinners and shows either the shared filtered list or this
     * response's list, and finally wires the filter buttons.
     */
    @Override
    protected void onDataAvailable(Node venueCalendarData) {
        hideSpinner();

        CalendarTeam team;
        ArrayList<GameEventCombinedData> list = new ArrayList<>();

        // The same team object is passed to whichever adapter is built below.
        team = new CalendarTeam(venueCalendarData.getChildWithName("Team"));
        showMyEventsOnly = venueCalendarData.getBooleanChildWithName("ShowMyEventsOnly");
        defaultEventID = venueCalendarData.getTextForChild("DefaultEventId");
        boolean isGameList = false;

        // Favorites are read once, before the loop, and checked against every event.
        ArrayList<String> favoriteEventIds = retrieveSharedValue();

        // An Event child that throws ParseException is logged and skipped, and the loop goes on
        // with the next child.
        for (Node gameNode : venueCalendarData.getChildrenWithName("Event")) {

            try {
                GameEventCombinedData data = new GameEventCombinedData(gameNode);
                // With "my events only", an event is kept once if any stored favorite id matches
                // it case-insensitively. The favorites list is the one returned by
                // retrieveSharedValue.
                if (showMyEventsOnly){

                    for (String id : favoriteEventIds) {
                        if (id.equalsIgnoreCase(data.id)) {
                            list.add(data);
                            break;
                        }
                    }
                } else {
                    list.add(data);
                }
            }
            catch (ParseException pe) {
                DLog.v("CowboysSchedule", "Cannot parse Event Data"+pe.getMessage());
            }
        }
        // Classification and the shared lists are only touched outside "my events only" mode. In
        // that mode the favorites list is shown as it is.
        if (!showMyEventsOnly) {
            // The whole tab is treated as games when the first item's type is GAME. An empty list,
            // or one starting with an EVENT, takes the event branch.
            if (!list.isEmpty() && list.get(0).itemType.toString().equalsIgnoreCase("GAME")) {
                isGameList = true;
            }

            // Each shared list is filled only while it is empty, so the first response to arrive
            // fills it and later loads do not append copies. Both loops scan the same response, so
            // a tab of one kind can also fill the other kind's list.
            if (FilterScheduleActivity.gamesList.size() == 0) {
                for (GameEventCombinedData data : list) {
                    if (data.itemType.toString().equalsIgnoreCase("GAME")) {
                        FilterScheduleActivity.gamesList.add(data);
                    }
                }
            }
            if (FilterScheduleActivity.eventsList.size() == 0) {
                for (GameEventCombinedData data : list) {
                    if (data.itemType.toString().equalsIgnoreCase("EVENT")) {
                        FilterScheduleActivity.eventsList.add(data);
                    }
                }
            }
        }

        // resetSpinners is false here, so selections stored on the activity are restored, not
        // reset to "All".
        populateSpinner(isGameList, false);

        if (!showMyEventsOnly ) {
            if (isGameList){
                // The filtered list is shown when it is non-empty and at least as long as this
                // response, or when a game filter has been applied. For example, 5 filtered items
                // against a 10-item response with the flag false shows the full list. With the
                // flag true and 0 matches, an empty list is shown.
                if ((FilterScheduleActivity.gamesListFiltered.size() != 0 && FilterScheduleActivity.gamesListFiltered.size() >= list.size()) || FilterScheduleActivity.ARG_IS_FILTER_CLICKED_GAME) {

                    scheduleAdapter = new FilterScheduleAdapter(FilterScheduleActivity.gamesListFiltered, team, getContext());
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(scheduleAdapter);
                    setDefaultGame(FilterScheduleActivity.gamesListFiltered);
                } else {
                    // Dropping the shorter filtered list here means a later load does not show it
                    // as a filter result.
                    FilterScheduleActivity.gamesListFiltered.clear();
                    scheduleAdapter = new FilterScheduleAdapter(list, team, getContext());
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(scheduleAdapter);
                    setDefaultGame(list);
                }
            }else{
                // Same rule as the game branch, using the event lists and the event-filter flag.
                if ((FilterScheduleActivity.eventsListFiltered.size() != 0 && FilterScheduleActivity.eventsListFiltered.size() >= list.size()) || FilterScheduleActivity.ARG_IS_FILTER_CLICKED_EVENT) {

                    scheduleAdapter = new FilterScheduleAdapter(FilterScheduleActivity.eventsListFiltered, team, getContext());
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(scheduleAdapter);
                    setDefaultGame(FilterScheduleActivity.eventsListFiltered);
                } else {
                    FilterScheduleActivity.eventsListFiltered.clear();
                    scheduleAdapter = new FilterScheduleAdapter(list, team, getContext());
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(scheduleAdapter);
                    setDefaultGame(list);
                }
            }
        }else{
            // In favorites mode the matched items are shown directly; the shared filtered lists
            // are neither read nor cleared.
            scheduleAdapter = new FilterScheduleAdapter(list, team, getContext());
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(scheduleAdapter);
            setDefaultGame(list);
        }
        // Runs after every data load. setOnClickListener replaces any listener set earlier on the
        // same view, so repeated loads do not stack handlers.
        onClickListeners(isGameList);
    }

    /**
     * Scrolls to the first item whose id matches defaultEventID. String.matches treats that value
     * as a regular expression over the whole id. indexOf finds the first element equal to the
     * match. A null default or no match leaves the scroll position unchanged.
     */
    private void setDefaultGame(List<GameEventCombinedData> data) {
        for (GameEventCombinedData x : data){
            Log.d("Default Game", "Game position at index: "+data.indexOf(x));
            if (defaultEventID != null && x.id.matches(defaultEventID)) {
                recyclerView.scrollToPosition(data.indexOf(x));
                Log.d("Default Game", "Scrolled to the "+data.indexOf(x)+" item.");
                break;
            }
        }
    }

    /**
     * Wires the reset and apply buttons. Reset only calls populateSpinner with resetSpinners true,
     * which moves the restored selections to index 0 ("All"). It does not rerun the filtering or
     * change the filtered lists.
     */
    public void onClickListeners(boolean isGame){
        // The reset views are optional in the activity layout, so each is null-checked before a
        // listener is set.
        View resetGames = getLifecycleActivity().findViewById(R.id.reset_games);
        if (resetGames != null) {
            resetGames.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    populateSpinner(true, true);
                }
            });
        }

        View resetEvents = getLifecycleActivity().findViewById(R.id.reset_events);
        if (resetEvents != null) {
            resetEvents.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    populateSpinner(false, true);
                }
            });
        }

                // Stores the four game selections on the activity so populateSpinner can restore
                // them later. It then rebuilds gamesListFiltered from the full gamesList. An item
                // is kept when each of opponent, season and month is "all" or equals the item's
                // value ignoring case, and the home/away choice also holds.
                applyFilterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //When you click apply filters the data should be reset to what is desired and no more games should be added
                    //to the list.
                    FilterScheduleActivity.gamesListFiltered.clear();

                    FilterScheduleActivity.selectedOpponentSpinnerValue = opponentSpinner.getSelectedItem().toString();
                    FilterScheduleActivity.selectedHomeAwayValue = homeawaySpinner.getSelectedItem().toString();
                    FilterScheduleActivity.selectedSeasonValue = seasonSpinner.getSelectedItem().toString();
                    FilterScheduleActivity.selectedMonthValue = monthSpinner.getSelectedItem().toString();

                    for (GameEventCombinedData item : FilterScheduleActivity.gamesList) {

                        if (((opponentSpinner.getSelectedItem().toString().equalsIgnoreCase("all") || item.opponent.fullName.equalsIgnoreCase(opponentSpinner.getSelectedItem().toString())) &&
                                (seasonSpinner.getSelectedItem().toString().equalsIgnoreCase("all") || item.seasonType.equalsIgnoreCase(seasonSpinner.getSelectedItem().toString())) &&
                                (monthSpinner.getSelectedItem().toString().equalsIgnoreCase("all") || item.event_month_year.equalsIgnoreCase(monthSpinner.getSelectedItem().toString())))) {

                            // Only "all" and "home" are tested. Any other choice, which from
                            // homeawayList can only be "Away", keeps the items whose is_home is
                            // false.
                            if (homeawaySpinner.getSelectedItem().toString().equalsIgnoreCase("all")) {
                                FilterScheduleActivity.gamesListFiltered.add(item);
                            } else if (homeawaySpinner.getSelectedItem().toString().equalsIgnoreCase("home")) {
                                if (item.is_home) {
                                    FilterScheduleActivity.gamesListFiltered.add(item);
                                }
                            } else {
                                if (!item.is_home) {
                                    FilterScheduleActivity.gamesListFiltered.add(item);
                                }
                            }
                        }
                    }
                    filterScreenView.setVisibility(View.GONE);
                    FilterScheduleActivity.ARG_IS_FILTER_CLICKED_GAME = true;
                    // Cleared so the restarted fragments do not move the pager to the event page.
                    FilterScheduleActivity.IS_EVENT_FILTER_ACTIVATED = false;
                    // The activity finishes and a fresh instance of the same class is started. The
                    // filtered lists, selections and flags are static fields, so they remain
                    // available to the new fragments, which then take the filtered branch in
                    // onDataAvailable.
                    getLifecycleActivity().finish();
                    Intent refresh = new Intent(getContext(), getLifecycleActivity().getClass());
                    refresh.putExtra("game", FilterScheduleActivity.ARG_IS_FILTER_CLICKED_GAME);
                    refresh.putExtra("opponentSelected", true);
                    refresh.putExtra("homeAwaySelected", true);
                    refresh.putExtra("seasonSelected", true);
                    startActivity(refresh);
                }
            });

            // Event counterpart of the game filter. An event is kept when both the date and the
            // event type are "all" or equal the item's date_formatted and eventTypeString,
            // ignoring case.
            applyFilterButtonEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    FilterScheduleActivity.selectedEventTypeValue = eventTypeSpinner.getSelectedItem().toString();
                    FilterScheduleActivity.selectedDateWhenValue = dateSpinner.getSelectedItem().toString();

                    //When you click apply filters the data should be reset to what is desired and no more games should be added
                    //to the list.
                    FilterScheduleActivity.eventsListFiltered.clear();

                    for (GameEventCombinedData item : FilterScheduleActivity.eventsList) {
                        if (((dateSpinner.getSelectedItem().toString().equalsIgnoreCase("all") || item.date_formatted.equalsIgnoreCase(dateSpinner.getSelectedItem().toString())) &&
                                (eventTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("all") || item.eventTypeString.equalsIgnoreCase(eventTypeSpinner.getSelectedItem().toString())))) {
                            FilterScheduleActivity.eventsListFiltered.add(item);
                        }
                    }

                    eventFilterScreenView.setVisibility(View.GONE);
                    FilterScheduleActivity.ARG_IS_FILTER_CLICKED_EVENT = true;
                    // Set to true so that onCreateView in the restarted activity moves the pager
                    // to the event page.
                    FilterScheduleActivity.IS_EVENT_FILTER_ACTIVATED = true;
                    getLifecycleActivity().finish();
                    Intent refresh = new Intent(getContext(), getLifecycleActivity().getClass());
                    refresh.putExtra("event", FilterScheduleActivity.ARG_IS_FILTER_CLICKED_EVENT);
                    refresh.putExtra("eventTypeSelected", true);
                    refresh.putExtra("dateWhenSelected", true);
                    startActivity(refresh);
                }
            });

    }

    /**
     * Builds the spinner adapters over the shared choice lists and restores each stored selection.
     * When resetSpinners is true, each restored spinner goes to index 0, which is "All" in every
     * list that gets a selection.
     */
    public void populateSpinner(boolean isGame, boolean resetSpinners) {

        // The sets and lists are created lazily on the first call and then reused, so later calls
        // add to them instead of starting fresh; only the home/away list is rebuilt each call.
        if (opponentSet == null) {
            opponentSet = new HashSet<>();
            opponentList = new ArrayList<>();
            eventSet = new HashSet<>();
            eventList = new ArrayList<>();
            seasonSet = new HashSet<>();
            seasonList = new ArrayList<>();
            homeawayList = new ArrayList<>();
            monthsList = new ArrayList<>();
            monthsSet = new LinkedHashSet<>();
        }

        // Checked separately from opponentSet, although both groups are only created here on the
        // first call.
        if (eventTypeList == null) {
            dateList = new ArrayList<>();
            dateSet = new LinkedHashSet<>();
            eventTypeList = new ArrayList<>();
            eventTypeSet = new HashSet<>();
        }

        // Rebuilt on each call so the list always holds exactly these three entries.
        homeawayList.clear();
        homeawayList.add("All");
        homeawayList.add("Home");
        homeawayList.add("Away");

        if (isGame) {

            // Collects the distinct opponent, item type, season and month values from all shared
            // games, not only from this tab's response.
            for (GameEventCombinedData item : FilterScheduleActivity.gamesList) {
                opponentSet.add(item.opponent.fullName);
                eventSet.add(item.itemTypeString);
                seasonSet.add(item.seasonType);
                monthsSet.add(item.event_month_year);
            }

            // These lists are appended to again on every call. Of them, only opponentList and
            // seasonList are read, and only in the log line below.
            opponentList.addAll(opponentSet);
            eventList.addAll(eventSet);
            seasonList.addAll(seasonSet);
            monthsList.addAll(monthsSet);

            // Each shared choice list is filled only while it is empty, with "All" inserted at
            // index 0 as the no-filter choice. For example, opponents {A, B} give ["All", A, B],
            // with A and B in HashSet order. gamesListForFilter gets no "All" entry.
            if (FilterScheduleActivity.monthsListForFilter.size() == 0) {
                FilterScheduleActivity.monthsListForFilter.addAll(monthsSet);
                FilterScheduleActivity.monthsListForFilter.add(0, "All");
            }
            if (FilterScheduleActivity.opponentListForFilter.size() == 0) {
                FilterScheduleActivity.opponentListForFilter.addAll(opponentSet);
                FilterScheduleActivity.opponentListForFilter.add(0, "All");
            }
            if (FilterScheduleActivity.gamesListForFilter.size() == 0) {
                FilterScheduleActivity.gamesListForFilter.addAll(eventSet);
            }
            if (FilterScheduleActivity.seasonListForFilter.size() == 0) {
                FilterScheduleActivity.seasonListForFilter.addAll(seasonSet);
                FilterScheduleActivity.seasonListForFilter.add(0, "All");
            }

        } else {

            // Collects the distinct event type, date and item type values from all shared events.
            for (GameEventCombinedData item : FilterScheduleActivity.eventsList) {
                eventTypeSet.add(item.eventTypeString);
                dateSet.add(item.date_formatted);
                eventSet.add(item.itemTypeString);
            }
            eventTypeList.addAll(eventTypeSet);
            dateList.addAll(dateSet);

            if (FilterScheduleActivity.eventTypeListForFilter.size() == 0) {
                FilterScheduleActivity.eventTypeListForFilter.addAll(eventTypeSet);
                FilterScheduleActivity.eventTypeListForFilter.add(0, "All");
            }
            if (FilterScheduleActivity.dateListForFilter.size() == 0) {
                FilterScheduleActivity.dateListForFilter.addAll(dateSet);
                FilterScheduleActivity.dateListForFilter.add(0, "All");
            }
            if (FilterScheduleActivity.eventsListForFilter.size() == 0) {
                FilterScheduleActivity.eventsListForFilter.addAll(eventSet);
                FilterScheduleActivity.eventsListForFilter.add(0, "All");
            }
        }

        // All eight adapters are built on every call in either branch. The spinners for the other
        // kind show whatever their shared lists already hold, which may be empty.
        opponentAdapter = new ArrayAdapter(getLifecycleActivity(), R.layout.spinner_text_item, FilterScheduleActivity.opponentListForFilter);
        opponentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        gamesAdapter = new ArrayAdapter(getLifecycleActivity(), R.layout.spinner_text_item, FilterScheduleActivity.gamesListForFilter);
        gamesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        seasonAdapter = new ArrayAdapter(getLifecycleActivity(), R.layout.spinner_text_item, FilterScheduleActivity.seasonListForFilter);
        seasonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        homeawayAdapter = new ArrayAdapter(getLifecycleActivity(), R.layout.spinner_text_item, homeawayList);
        homeawayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        eventTypeAdapter = new ArrayAdapter(getLifecycleActivity(), R.layout.spinner_text_item, FilterScheduleActivity.eventTypeListForFilter);
        eventTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        dateAdapter = new ArrayAdapter(getLifecycleActivity(), R.layout.spinner_text_item, FilterScheduleActivity.dateListForFilter);
        dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        arenaEventAdapter = new ArrayAdapter(getLifecycleActivity(), R.layout.spinner_text_item, FilterScheduleActivity.eventsListForFilter);
        arenaEventAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        monthAdapter = new ArrayAdapter(getLifecycleActivity(), R.layout.spinner_text_item, FilterScheduleActivity.monthsListForFilter);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Log.d("FILTERSCHEDULEFRAGMENT ", "opp " + opponentList.size() + " seasonlist " + seasonList.size());

        // A stored value is restored by its index in the adapter, for example "Home" in [All,
        // Home, Away] gives 1. A blank stored value or a reset gives 0, and a null stored value
        // leaves the selection to the adapter.
        opponentSpinner.setAdapter(opponentAdapter);
        if (FilterScheduleActivity.selectedOpponentSpinnerValue != null) {
            int selection = opponentAdapter.getPosition(FilterScheduleActivity.selectedOpponentSpinnerValue);
            if (FilterScheduleActivity.selectedOpponentSpinnerValue.trim().isEmpty() || resetSpinners) {
                selection = 0;
            }
            opponentSpinner.setSelection(selection);
        }

        // The item type spinners, this one and arenaEventSpinner, get adapters but no restored
        // selection.
        eventSpinner.setAdapter(gamesAdapter);
        seasonSpinner.setAdapter(seasonAdapter);
        if (FilterScheduleActivity.selectedSeasonValue != null) {
            int selection = seasonAdapter.getPosition(FilterScheduleActivity.selectedSeasonValue);
            if (FilterScheduleActivity.selectedSeasonValue.trim().isEmpty() || resetSpinners) {
                selection = 0;
            }
            seasonSpinner.setSelection(selection);
        }
        homeawaySpinner.setAdapter(homeawayAdapter);
        if (FilterScheduleActivity.selectedHomeAwayValue != null) {
            int selection = homeawayAdapter.getPosition(FilterScheduleActivity.selectedHomeAwayValue);
            if (FilterScheduleActivity.selectedHomeAwayValue.trim().isEmpty() || resetSpinners) {
                selection = 0;
            }
            homeawaySpinner.setSelection(selection);
        }

        dateSpinner.setAdapter(dateAdapter);
        if (FilterScheduleActivity.selectedDateWhenValue != null) {
            int selection = dateAdapter.getPosition(FilterScheduleActivity.selectedDateWhenValue);
            if (FilterScheduleActivity.selectedDateWhenValue.trim().isEmpty() || resetSpinners) {
                selection = 0;
            }
            dateSpinner.setSelection(selection);
        }
        eventTypeSpinner.setAdapter(eventTypeAdapter);

        if (FilterScheduleActivity.selectedEventTypeValue != null) {
            int selection = eventTypeAdapter.getPosition(FilterScheduleActivity.selectedEventTypeValue);
            if (FilterScheduleActivity.selectedEventTypeValue.trim().isEmpty() || resetSpinners) {
                selection = 0;
            }
            eventTypeSpinner.setSelection(selection);
        }
        arenaEventSpinner.setAdapter(arenaEventAdapter);

        monthSpinner.setAdapter(monthAdapter);
        if (FilterScheduleActivity.selectedMonthValue != null) {
            int selection = monthAdapter.getPosition(FilterScheduleActivity.selectedMonthValue);
            if (FilterScheduleActivity.selectedMonthValue.trim().isEmpty() || resetSpinners) {
                selection = 0;
            }
            monthSpinner.setSelection(selection);
        }
    }

    /**
     * The field arr is cleared and refilled with the stored ids on each call. A missing
     * preference set adds nothing.
     */
    public ArrayList<String> retrieveSharedValue() {
        arr.clear();
        // Event ids come first, then game ids are appended. An id present in both sets appears
        // twice, and the matching loop in onDataAvailable still adds each item only once because
        // it breaks on the first match.
        Set<String> set = shared.getStringSet("EVENTS_LIST", null);
        if (set != null) {
            arr.addAll(set);
            Log.d("FILTERSCHEDULEFRAGMENT", " retrieveSharedValue not null -- " + set);
        } else {
            Log.d("FILTERSCHEDULEFRAGMENT", " set is null");
        }

        // A missing set on either side is only logged, so the result may hold ids from one source,
        // both, or neither.
        Set<String> setGames = sharedGames.getStringSet("GAMES_LIST", null);
        if (setGames != null) {
            arr.addAll(setGames);
            Log.d("FILTERSCHEDULEFRAGMENT", " retrieveSharedValue not null -- " + setGames);
        } else {
            Log.d("FILTERSCHEDULEFRAGMENT", " set is null");
        }
        return arr;
    }

}
