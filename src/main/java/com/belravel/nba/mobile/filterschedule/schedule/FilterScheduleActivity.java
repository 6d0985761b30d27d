/*
 * Shows a schedule as pager tabs built from loaded XML data, one FilterScheduleFragment per filter
 * item, with title-bar buttons for a calendar link and a filter overlay. onCreate runs first: it
 * reads the intent extras, clears stored filter choices that the intent does not flag as selected,
 * and decodes the filter parameter into filterMap. loadWithNode then fills filterItemsList from
 * the Filters/Filter element, and populate opens the tab whose id matches the filterMap value for
 * filterInfo.queryParam. Tab clicks arrive through customOnClick, which rebuilds the title bar.
 * The public static lists and selections hold state shared with the fragments and across activity
 * instances.
 */
package com.belravel.nba.mobile.filterschedule.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brooklynnets.android.R;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.calendar.events.GameEventCombinedData;
import com.belravel.nba.mobile.data.Filter;
import com.belravel.nba.mobile.data.FilterItem;
import com.belravel.nba.mobile.util.TabSegmentedLoadingActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterScheduleActivity extends TabSegmentedLoadingActivity implements TabSegmentedLoadingActivity.CustomOnclickListener {
    /**
     * These statics outlive any one activity. onCreate clears all selected* strings except
     * selectedMonthValue unless the intent flags them as chosen, and onDestroy clears only the two
     * ARG_ flags.
     */
    public static List<FilterScheduleFragment> listoffrags = new ArrayList<>();
    public static List<GameEventCombinedData> gamesList = new ArrayList<>();
    public static List<GameEventCombinedData> eventsList = new ArrayList<>();
    public static List<String> opponentListForFilter = new ArrayList<>();
    public static List<String> seasonListForFilter = new ArrayList<>();
    public static List<String> dateListForFilter = new ArrayList<>();
    public static List<String> eventTypeListForFilter = new ArrayList<>();
    public static List<String> gamesListForFilter = new ArrayList<>();
    public static List<String> eventsListForFilter = new ArrayList<>();
    public static List<String> monthsListForFilter = new ArrayList<>();
    public static ArrayList<GameEventCombinedData> gamesListFiltered = new ArrayList<>();
    public static ArrayList<GameEventCombinedData> eventsListFiltered = new ArrayList<>();
    public static String selectedOpponentSpinnerValue = "";
    public static String selectedSeasonValue = "";
    public static String selectedHomeAwayValue = "";
    public static String selectedDateWhenValue = "";
    public static String selectedEventTypeValue = "";
    public static String selectedMonthValue = "";
    public static boolean ARG_IS_FILTER_CLICKED_GAME = false;
    public static boolean ARG_IS_FILTER_CLICKED_EVENT = false;
    public static boolean IS_EVENT_FILTER_ACTIVATED = false;
    public static final String EXTRA_SCREEN_TITLE = "FilterScheduleActivity Extra screen title";
    public static String EXTRA_FILTER_PARAM = "FilterScheduleActivity Extra filter param";

    /**
     * Holds the CalendarYCUrl text from the loaded node; when it is empty, a tap on the calendar
     * button hides the button instead of navigating.
     */
    public String calendarButtonLink;
    View filterButton;
    public int selectedTabPosition;
    /**
     * Upper-cased tab text, set only in customOnClick and null until the first tab click.
     */
    public String selectedTabText;
    public Filter filterInfo;
    public ArrayList<FilterItem> filterItemsList;
    private String title;
    /**
     * Stays null unless the intent carried a non-empty filter parameter; getDefaultIndex returns 0
     * while it is null or empty.
     */
    private Map<String, String> filterMap;
    private String filterParam;


    /**
     * Registering itself as the listener sends tab clicks to customOnClick.
     */
    public FilterScheduleActivity() {
        super.setOnMoreButtonClickedListener(this);
        filterItemsList = new ArrayList<>();
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        } else {
            setTitle("SCHEDULE");
        }
        filterButton = inflate.inflate(R.layout.schedule_filter_button, titlebar, false);
        titlebar.setRightView(filterButton);
        View calendarButton = inflate.inflate(R.layout.filter_schedule_calendar_button, titlebar, false);
        titlebar.setAdditionalRightView(calendarButton.getContext(), calendarButton);
        calendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(calendarButtonLink)) {
                    YCUrl ycUrl = new YCUrl(calendarButtonLink);
                    YCUrlResolver.get().resolveUrl(ycUrl, FilterScheduleActivity.this);
                } else
                    calendarButton.setVisibility(View.GONE);

            }
        });
        // A fresh filter button is inflated on each call, so it is hidden only while the MY EVENTS
        // tab is selected and shows again after a switch to another tab.
        if (selectedTabText != null && selectedTabText.equalsIgnoreCase("MY EVENTS")) {
            filterButton.setVisibility(View.GONE);
        } else Log.d("FilterScheduleActivity", "selelctedtabtext is null");

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // selectedTabText is set only by customOnClick, so before any tab change the
                // current page title is used. Tabs whose text contains "GAME" show the game
                // filter and all others the event filter.
                String tabText = selectedTabText;
                if (tabText == null && viewPager != null && adapter != null) {
                    tabText = String.valueOf(adapter.getPageTitle(viewPager.getCurrentItem())).toUpperCase();
                }
                if (tabText != null && tabText.contains("GAME")) {
                    findViewById(R.id.filter_screen).setVisibility(View.VISIBLE);
                    findViewById(R.id.event_filter_screen).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.event_filter_screen).setVisibility(View.VISIBLE);
                    findViewById(R.id.filter_screen).setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected String getLoadingUrl() {
        return Config.getBaseUrl() + getString(R.string.LOADING_PATH_VENUE_CALENDAR);
    }

    @Override
    protected void loadWithNode(Node data) {
        // The list is refilled in place so the adapter keeps the same reference. Because
        // getItemPosition returns POSITION_NONE, the notify posted to the UI thread rebuilds every
        // page.
        calendarButtonLink = data.getTextForChild("CalendarYCUrl");
        filterInfo = new Filter(data.getChildWithName("Filters").getChildWithName("Filter"));
        filterItemsList.clear();
        filterItemsList.addAll(filterInfo.filterItems);
        if (this.adapter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    protected void populate() {
        // Runs after the superclass has set up the pager and then jumps to the tab picked by
        // getDefaultIndex.
        super.populate();
        selectedTabPosition = getDefaultIndex();
        viewPager.setCurrentItem(selectedTabPosition);
    }

    @Override
    protected FragmentStatePagerAdapter getFragmentPagerAdapter() {
        return new FilterScheduleFragmentPagerAdapter(getSupportFragmentManager());
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        // Missing extras read as false, so a plain launch clears both flags and every flagged
        // selection below.
        ARG_IS_FILTER_CLICKED_GAME = getIntent().getBooleanExtra("game", false);
        ARG_IS_FILTER_CLICKED_EVENT = getIntent().getBooleanExtra("event", false);

        if (!getIntent().getBooleanExtra("opponentSelected", false))
            selectedOpponentSpinnerValue = "";

        if (!getIntent().getBooleanExtra("homeAwaySelected", false))
            selectedHomeAwayValue = "";

        if (!getIntent().getBooleanExtra("seasonSelected", false))
            selectedSeasonValue = "";

        if (!getIntent().getBooleanExtra("eventTypeSelected", false))
            selectedEventTypeValue = "";

        if (!getIntent().getBooleanExtra("dateWhenSelected", false))
            selectedDateWhenValue = "";

        if (intent.hasExtra(EXTRA_SCREEN_TITLE)) {
            Log.d("SCHED_T", "onCreate() called with: title = [" + title + "]");
            title = intent.getStringExtra(EXTRA_SCREEN_TITLE);
        }

        if (intent.hasExtra(EXTRA_FILTER_PARAM)) {
            filterParam = intent.getStringExtra(EXTRA_FILTER_PARAM);

            if (!TextUtils.isEmpty(filterParam)) {
                try {
                    // Decoding uses UTF-8. Any exception is caught and printed, both from decoding
                    // and from convertStringToMap hitting a pair without "=". Pairs read before
                    // the bad one stay in filterMap.
                    filterParam = URLDecoder.decode(filterParam, StandardCharsets.UTF_8.name());
                    DLog.v("Bucks events", "Decoded query parameter: " + filterParam);
                    filterMap = new HashMap<>();
                    convertStringToMap();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void customOnClick(int position, String tabText) {
        selectedTabText = tabText.toUpperCase();
        selectedTabPosition = position;
        FilterScheduleFragment.selectedTabPosition = position;
        populateTitlebar();
    }

    @Override
    public void onResume() {
        super.onResume();

        View csb = findViewById(R.id.close_button);

        if (csb != null) {
            csb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (findViewById(R.id.filter_screen) != null)
                        findViewById(R.id.filter_screen).setVisibility(View.GONE);
                }

            });
        }

        csb = findViewById(R.id.event_close_button);

        if (csb != null) {
            csb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (findViewById(R.id.event_filter_screen) != null)
                        findViewById(R.id.event_filter_screen).setVisibility(View.GONE);
                }

            });
        }

    }


    @Override
    protected boolean createsTabsFromWebCall() {
        return true;
    }


    @Override
    public String getAnalyticsMajorString() {
        return "SCHEDULE";
    }

    @Override
    public String getAnalyticsMinorString() {
        return "";
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
        startActivity(getIntent());
    }

    public ViewPager getPager() {
        return viewPager;
    }

    private class FilterScheduleFragmentPagerAdapter extends FragmentStatePagerAdapter {

        public FilterScheduleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;
            // With an empty list, null is returned; getCount is then 0, so the pager does not
            // request pages.
            if (filterItemsList != null && position <= filterItemsList.size() && filterItemsList.size() != 0)
                fragment = FilterScheduleFragment.newInstance(filterItemsList.get(position), filterInfo);
            return fragment;
        }

        @Override
        public int getCount() {
            return (filterItemsList == null || filterItemsList.size() == 0) ? 0 : filterItemsList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Out-of-range positions give an empty title; the filter button's fallback upper-cases
            // this value to choose an overlay.
            return (filterItemsList.size() > position) ? filterItemsList.get(position).name : "";
        }


        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged recreate existing pages.
            return POSITION_NONE;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the two flags are reset; the selection strings and lists keep their values for the
        // next instance.
        ARG_IS_FILTER_CLICKED_EVENT = false;
        ARG_IS_FILTER_CLICKED_GAME = false;
    }

    private void convertStringToMap() {
        // Splits on "&" and then "=". For example "team=5&type=home" gives {team=5, type=home}.
        // For "a=b=c" only "b" is stored, and a later duplicate key overwrites an earlier one.
        if (!TextUtils.isEmpty(filterParam)) {
            String[] split = filterParam.split("&");
            for (String filter : split) {
                String[] x = filter.split("=");
                filterMap.put(x[0], x[1]);
            }
        }
    }


    private int getDefaultIndex() {
        // Example: filterMap {team=7}, filterInfo.queryParam "TEAM" and item ids [1, 4, 7] give
        // filterId "7" and index 2. Keys and ids are matched case-insensitively, and the last
        // match wins. With no match the index stays 0.
        int index = 0;
        String filterId = "";
        if (filterMap != null && !filterMap.isEmpty() && filterInfo != null) {
            for (String key : filterMap.keySet()) {
                if (key.equalsIgnoreCase(filterInfo.queryParam)) {
                    filterId = filterMap.get(key);
                }
            }
            if (filterItemsList != null && !filterItemsList.isEmpty()) {
                for (FilterItem filterItem : filterItemsList) {
                    if (filterItem.id.equalsIgnoreCase(filterId)) {
                        index = filterItemsList.indexOf(filterItem);
                    }
                }
            }
        }
        return index;
    }
}
