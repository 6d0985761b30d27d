/*
 * Loads a venue's amenity data and shows it in three views: a category drill-down list, a keyword
 * search list and a web-based map. The user switches between them with the title bar segments and
 * a map button. onCreate reads the intent extras and getLoadingUrl builds the request.
 * loadWithNode parses the response into data and categories, and populate needs both to wire the
 * adapters, listeners and map. activityMode holds the view now shown and setModeState applies it,
 * while searchMode remembers which list to return to when leaving the map. Choosing an amenity
 * fills a hidden menu fragment and shows it on the back stack, which back presses pop first.
 */
package com.belravel.nba.mobile.locator;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brooklynnets.android.R;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.picker.SectionPicker;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.locator.data.Amenity;
import com.belravel.nba.mobile.locator.data.Categories;
import com.belravel.nba.mobile.locator.data.Keywords;
import com.belravel.nba.mobile.locator.data.Location;
import com.belravel.nba.mobile.locator.data.SeatingLocation;
import com.belravel.nba.mobile.locator.data.Venue;
import com.belravel.nba.mobile.locator.list.CategoryListAdapter;
import com.belravel.nba.mobile.locator.list.SearchListAdapter;
import com.belravel.nba.mobile.locator.map.LocatorMapWebView;
import com.belravel.nba.mobile.locator.map.MapWebView;
import com.belravel.nba.mobile.locator.menu.MenuFragment;

import java.util.ArrayList;
import java.util.Collection;

public class WebLocatorActivity extends LoadingActivity implements AdapterView.OnItemClickListener, MapWebView.AmenityDetailRequestListener {

    /**
     * Read in populateViews: when true the activity opens on the map, otherwise on the search
     * list; in both cases the list that the map button returns to starts as search.
     */
    public static boolean DEFAULT_TO_MAP = false;

    /**
     * Key for a serialized Venue, used both as an intent extra and as the saved-state key in
     * onSaveInstanceState.
     */
    public static final String EXTRA_DATA_VENUE = "extra data venue";
    public static final String EXTRA_VENUE_ID = "extra venue id";

    private ListView listSearch;
    @BindView(R.id.locator_activity_list_categories)
    ListView listCategories;
    /**
     * Not bound by annotation; populateTitlebar looks it up in the segmented title view, as it
     * does the search segment and map button.
     */
    View buttonCategories;
    @BindView(R.id.locator_activity_input_categories_section)
    EditText buttonCategorySection;
    private View sectionOverlayCat;
    private View buttonSearch;
    @BindView(R.id.locator_activity_button_section_search)
    View sectionOverlaySearch;
    @BindView(R.id.locator_activity_input_search_section)
    EditText buttonSearchSection;
    private View buttonMap;

    @BindView(R.id.locator_activity_view_map)
    View viewMap;
    @BindView(R.id.locator_activity_view_categories)
    View viewCategories;
    @BindView(R.id.locator_activity_view_search)
    View viewSearch;
    @BindView(R.id.locator_activity_input_search_query)
    AutoCompleteTextView inputSearchQuery;
    @BindView(R.id.locator_activity_map)
    LocatorMapWebView map;

    private SearchListAdapter adapterSearch;
    private CategoryListAdapter adapterCategories;

    private InputMethodManager inputMethodManager;

    /**
     * Null until a venue arrives in the intent or loadWithNode parses one; onBackButtonPressed and
     * onAmenityDetailRequested check it before use.
     */
    private Venue data;
    private Categories categories;

    private ActivityMode activityMode;
    private ActivityMode searchMode; //mode to return to after viewing fullscreen map

    /**
     * Static, so it is shared across instances and overwritten by each onCreate; getLoadingUrl and
     * populate still fall back to the venue_id string when it is null.
     */
    private static String venueId;

    /**
     * The amenity and location last shown in the menu; viewMapFromMenu snaps the map to them and a
     * back press on the map can reopen the menu with them.
     */
    private Amenity menuAmenity;
    private Location menuLocation;

    MenuFragment menuFragment;

    private boolean viewingMapFromMenu; //Flag for tab switch for detail view

    private enum ActivityMode {
        MAP, CATEGORIES, SEARCH
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {

        // The extras are read before super.onCreate runs, so venueId and any passed venue are
        // already in place during the inherited setup.
        Intent intent = super.getIntent();
        if(intent.hasExtra(EXTRA_DATA_VENUE)) {
            data = (Venue)intent.getSerializableExtra(EXTRA_DATA_VENUE);
        }

        if(intent.hasExtra(EXTRA_VENUE_ID)) {
            venueId = intent.getStringExtra(EXTRA_VENUE_ID);
        } else {
            venueId = getString(R.string.venue_id);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState( Bundle outState) {

        // Only a venue that exists is saved, under the same key that onCreate reads from the
        // intent.
        if(data != null) {
            outState.putSerializable(EXTRA_DATA_VENUE, data);
        }
    }

    @Override
    protected String getLoadingUrl() {
        Resources res = getResources();
        // A null id falls back to the venue_id string, so the URL is always base URL, then venue
        // path, then an id.
        if(venueId == null) {
            return res.getString(R.string.venue_base_url) + res.getString(R.string.LOADING_PATH_VENUE) + res.getString(R.string.venue_id);
        } else {
            return res.getString(R.string.venue_base_url) + res.getString(R.string.LOADING_PATH_VENUE) + venueId;
        }
    }

    @Override
    public void loadWithNode(Node xml) {
        // populate relies on both: categories come from the categories config entry combined with
        // this venue's keywords.
        data = new Venue(xml);
        categories = new Categories(ConfigLoader.retrieveConfig("categories"), data.keywords);
        DLog.v("Parsing tiling data");
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();

        //Replace the center title view with a segmented control
        View centerView = inflate.inflate(R.layout.fanzone_locator_activity_titlebar_segmented, titlebar, false);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        titlebar.setCenterView(centerView);
        // The title bar's two segments, which switch between the categories and search views.
        buttonCategories = centerView.findViewById(R.id.fanzone_locator_activity_titlebar_segmented_categories);
        buttonSearch = centerView.findViewById(R.id.fanzone_locator_activity_titlebar_segmented_search);

        //Add map button
        buttonMap = titlebar.setRightIconButton(R.drawable.icon_map, this, BaseConfig.RESOURCE_VERSION);
        buttonMap.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_show_map));
        buttonMap.setEnabled(false);
    }

    @Override
    protected void populateViews() {
        // Resets the flag so a fresh layout never starts in the returned-from-menu state.
        viewingMapFromMenu = false;

        setContentView(R.layout.fanzone_locator_web_activity);

        // The menu fragment is looked up and hidden at once, so it stays out of sight until
        // showMenu shows it.
        menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_fragment);

        // Binding must follow setContentView so that the annotated views already exist in the
        // layout.
        ButterKnife.bind(this);

        hideMenuFragment();

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        if(DEFAULT_TO_MAP) {
            activityMode = ActivityMode.MAP;
            searchMode = ActivityMode.SEARCH;
        } else {
            activityMode = ActivityMode.SEARCH;
            searchMode = ActivityMode.SEARCH;
        }

        // The inherited step runs last, after both mode fields are set.
        super.populateViews();
    }

    private void hideMenuFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(menuFragment);
        transaction.commit();
    }

    private void showMenuFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(menuFragment);
        // Adding to the back stack lets popBackStackImmediate in onBackButtonPressed and
        // viewMapFromMenu hide the menu again.
        transaction.addToBackStack("Menu");
        transaction.commit();
    }

    @Override
    protected void populate() {
        // The map starts hidden; setModeState near the end of this method sets the real visibility
        // for the current mode.
        viewMap.setVisibility(View.GONE);

        // Categories with no entries are removed first, so the category adapter only sees
        // non-empty ones.
        setUtilizedCategories(categories, data.keywords);

        adapterCategories = new CategoryListAdapter(this, categories, data.amenities.getAllAmenities());

        listCategories.setAdapter(adapterCategories);
        listCategories.setOnItemClickListener(this);

        sectionOverlayCat = findViewById(R.id.locator_activity_button_section_categories);
        sectionOverlayCat.setOnClickListener(this);

        listSearch = ((ListView) findViewById(R.id.locator_activity_list_search));
        adapterSearch = new SearchListAdapter(this, data.amenities.getAllAmenities());
        adapterSearch.setAmenities(data.amenities.getAllAmenities());

        listSearch.setAdapter(adapterSearch);
        listSearch.setOnItemClickListener(this);
        // Touching the result list closes the keyboard; returning false leaves the touch to the
        // list so scrolling and item clicks still work.
        listSearch.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(inputSearchQuery != null && inputSearchQuery.getWindowToken() != null) {
                    inputMethodManager.hideSoftInputFromWindow(inputSearchQuery.getWindowToken(), 0);
                }
                return false;
            }
        });

        // Only afterTextChanged is used: every edit to the query reruns the search.
        inputSearchQuery.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                updateSearchQuery();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        });

        // The dropdown suggestions are the venue's keywords, so a picked suggestion is a term that
        // keywords.getList can look up.
        ArrayAdapter<String> keywordAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, data.keywords.getAllKeywords());
        keywordAdapter.setNotifyOnChange(true);
        inputSearchQuery.setAdapter(keywordAdapter);

        sectionOverlaySearch.setOnClickListener(this);

        map.setAmenities(data.amenities.getAllAmenities());
        DLog.v("venueId = " + venueId);
        // Same fallback as getLoadingUrl when venueId is null.
        String mapVenueId = venueId;
        if (mapVenueId == null)
            mapVenueId = getResources().getString(R.string.venue_id);
        map.initMap(mapVenueId);
        map.setParentActivity(this);
        map.setLevelData(data.levels);

        // The mode is applied before the segment and map buttons get listeners, so the first
        // visible state never comes from a click.
        setModeState();

        buttonCategories.setOnClickListener(this);
        buttonSearch.setOnClickListener(this);

        buttonMap.setOnClickListener(this);
        buttonMap.setEnabled(true);
    }

    /**
     * Both lists route here; clicks on the category list follow the adapter's three-level mode,
     * and clicks on the search list open the menu directly.
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
        String term;
        // Closing the keyboard first applies to every click, from both lists.
        if (inputSearchQuery != null && inputSearchQuery.getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(inputSearchQuery.getWindowToken(), 0);
        }

        if (adapter.equals(listCategories)) {
            switch (adapterCategories.getMode()) {
                // A category row switches the same adapter to that category's subcategories.
                case CATEGORY:
                    CategoryListAdapter adp = adapterCategories;
                    adp.setSubcategoryMode(((String) adp.getItem(position)));
                    listCategories.invalidateViews();
                    break;
                case SUBCATEGORY:
                    CategoryListAdapter adap = adapterCategories;
                    // The subcategory name is lowercased and used as a keyword; the matching
                    // amenities fill the list and are also pushed to the map.
                    term = ((String) adap.getItem(position)).toLowerCase();
                    ArrayList<Amenity> amenities = new ArrayList<Amenity>(data.keywords.getList(term));
                    adap.setAmenitiesMode(amenities);
                    map.setAmenities(adapterCategories.visibleAmenities());
                    listCategories.invalidateViews();
                    break;
                case AMENITIES:
                    menuAmenity = (Amenity) adapterCategories.getItem(position);
                    // The menu always opens on the amenity's first location.
                    menuLocation = menuAmenity.get(0);
                    // The last argument, location unknown, is true when the user location's
                    // int_name is 0; showMenu then uses all of the amenity's sections as the
                    // subtitle instead of this location's section.
                    showMenu(menuAmenity, menuLocation, false, !(adapterCategories.getUserLocation().int_name != 0));
                    break;
            }

        } else if (adapter.equals(listSearch)) {
            menuAmenity = (Amenity) adapterSearch.getItem(position);
            menuLocation = menuAmenity.get(0);
            showMenu(menuAmenity, menuLocation, false, !(adapterSearch.getUserLocation().int_name != 0));
        }
    }

    /**
     * The segment buttons set both activityMode and searchMode, so leaving the map later returns
     * to the list chosen last; the map button toggles between the map and that list. Views not
     * matched here go to the inherited handler.
     */
    @Override
    public void onClick(View v) {

        if (inputSearchQuery != null && inputSearchQuery.getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(inputSearchQuery.getWindowToken(), 0);
        }

        if (v.equals(buttonCategories)) {
            activityMode = searchMode = ActivityMode.CATEGORIES;
            setModeState();
        } else if (v.equals(buttonSearch)) {
            activityMode = searchMode = ActivityMode.SEARCH;
            setModeState();
        } else if (v.equals(buttonMap)) {
            if (activityMode == ActivityMode.MAP) {
                activityMode = searchMode;
                setModeState();
            } else {
                activityMode = ActivityMode.MAP;
                setModeState();
            }
        } else if (v.equals(sectionOverlaySearch)) {
            selectSection(true);
        } else if (v.equals(sectionOverlayCat)) {
            selectSection(false);
        } else
            super.onClick(v);
    }

    /**
     * Applies activityMode to view visibility and button selection. Each list mode also pushes its
     * adapter's visible amenities to the map so the map matches the list; MAP mode only selects
     * the map button and leaves the segment selection and map amenities as they were.
     */
    public void setModeState() {

        switch (activityMode) {
            case CATEGORIES:
                viewCategories.setVisibility(View.VISIBLE);
                viewMap.setVisibility(View.GONE);
                map.setVisibility(View.GONE);
                viewSearch.setVisibility(View.INVISIBLE);
                buttonCategories.setSelected(true);
                buttonSearch.setSelected(false);
                buttonMap.setSelected(false);
                map.setAmenities(adapterCategories.visibleAmenities());
                break;
            case MAP:
                viewCategories.setVisibility(View.INVISIBLE);
                viewMap.setVisibility(View.VISIBLE);
                map.setVisibility(View.VISIBLE);
                viewSearch.setVisibility(View.INVISIBLE);
                buttonMap.setSelected(true);
                break;
            case SEARCH:
                viewCategories.setVisibility(View.INVISIBLE);
                viewMap.setVisibility(View.GONE);
                map.setVisibility(View.GONE);
                viewSearch.setVisibility(View.VISIBLE);
                buttonCategories.setSelected(false);
                buttonSearch.setSelected(true);
                buttonMap.setSelected(false);
                map.setAmenities(adapterSearch.visibleAmenities());
                break;
        }

    }

    /**
     * Handle selecting a section, when user click category or search section/suite data;
     * if boolean is true, a dialogue box for search section will pop up, otherwise a dialogue
     * box for category section/suite will pop up
     */
    private void selectSection(boolean isSearch) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final SectionPicker picker = new SectionPicker(this);

        builder.setView(picker);
        if (isSearch) {
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The picker's type is compared with the literal Section; any other type is
                    // looked up among the suites.
                    boolean isSection = "Section".equals(picker.getType());
                    SeatingLocation sectionOrSuite = seatingLocationFromSection(isSection, picker.getSection());
                    updateSearchSectionOrSuite(sectionOrSuite);
                }
            });
        } else {
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    boolean isSection = "Section".equals(picker.getType());
                    SeatingLocation sectionOrSuite = seatingLocationFromSection(isSection, picker.getSection());
                    updateCategorySectionOrSuite(sectionOrSuite);
                }
            });
        }
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    /**
     * Look up the seat location: in the sections when isSection is true, otherwise in the suites.
     * Falls back to an empty SeatingLocation when nothing is found.
     */
    private SeatingLocation seatingLocationFromSection(boolean isSection, String section) {
        SeatingLocation location;
        if (isSection) {
            location = data.seating.sections_map.get(section);
        } else {
            location = data.seating.suites_map.get(section);
        }
        if(location == null) {
            location = new SeatingLocation();
        }
        // When the name is not found, this logs the fields of the empty fallback location.
        DLog.v("Found location: " + location.name + " is suite: " + location.is_suite);
        return location;
    }

    /**
     * Update Search seat location data, including name, section/suite data, and set section
     */
    private void updateSearchSectionOrSuite(SeatingLocation location) {
        if (location.is_suite) {
            buttonSearchSection.setText(getString(R.string.map_suite, location.name));
        } else {
            buttonSearchSection.setText(getString(R.string.map_section, location.name));
        }
        adapterSearch.setUserLocation(location);
        listSearch.invalidateViews();
        setSection(location);
    }

    /**
     * Update Category seat location data, including name, section/suite data, and set section
     */
    private void updateCategorySectionOrSuite(SeatingLocation location) {
        if (location.is_suite) {
            buttonCategorySection.setText(getString(R.string.map_suite, location.name));
        } else {
            buttonCategorySection.setText(getString(R.string.map_section, location.name));
        }
        adapterCategories.setUserLocation(location);
        listCategories.invalidateViews();
        setSection(location);
    }

    /**
     * Set suite/section for Category or Search section/suite data
     */
    private void setSection(SeatingLocation location) {

        // The map's seating location changes only when the name is a key of the matching map;
        // otherwise the map keeps its previous location.
        String value = location.name;

        if (location.is_suite) {
            if (data.seating.suites_map.containsKey(value)) {
                map.setSeatingLocation(data.seating.suites_map.get(value));
            }
        } else {
            if (data.seating.sections_map.containsKey(value)) {
                map.setSeatingLocation(data.seating.sections_map.get(value));
            }
        }
    }

    /**
     * Lowercases the whole query and looks it up as one keyword: an empty query lists every
     * amenity, and any other text lists what keywords.getList returns for it. The map is then
     * synced to the adapter's visible amenities.
     */
    private void updateSearchQuery() {

        String query = inputSearchQuery.getText().toString().toLowerCase();
        ArrayList<Amenity> amenities = new ArrayList<Amenity>();
        if(query.length() == 0) {
            amenities.addAll(data.amenities.getAllAmenities());
        } else {
            amenities.addAll(data.keywords.getList(query));
        }

        adapterSearch.setAmenities(amenities);

        map.setAmenities(adapterSearch.visibleAmenities());

        listSearch.invalidateViews();
    }

    /**
     * Changes cats in place by removing each category whose entry list is empty.
     */
    private void setUtilizedCategories(Categories cats, Keywords keywords) {
        Collection<String> categories = cats.getCategories();
        for(String category : categories) {
            if(cats.get(category).isEmpty()) {
                cats.removeCategory(category);
            }
        }
    }

    /*
     * Callbacks
     */
    public void viewMapFromMenu() {
        getSupportFragmentManager().popBackStackImmediate();
        viewingMapFromMenu = true;
        map.snapTo(menuAmenity, menuLocation);
        activityMode = ActivityMode.MAP;
        setModeState();
    }

    /**
     * Returns to whichever list was chosen last.
     */
    public void setListMode() {
        activityMode = searchMode;
        setModeState();
    }

    /**
     * Switches back to the list under the menu and titles the bar with the amenity's name. The
     * subtitle is either all of the amenity's sections or this location's section; for example,
     * location_unknown false with section 112 gives "112".
     */
    private void showMenu(Amenity amenity, Location location, boolean show_location, boolean location_unknown) {
        menuAmenity = amenity;
        menuLocation = location;
        setListMode();
        titlebar.setCenterTitle(amenity.name);
        String subtitle = location_unknown ? amenity.getAllSections() : String.valueOf(location.section);
        menuFragment.setData(amenity, subtitle, show_location);
        showMenuFragment();
    }

    @Override
    public void onBackPressed() {
        if(!onBackButtonPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Returns true when the press was handled, checking in order. An open menu is popped first. In
     * categories mode the press steps one level up the drill-down and returns false at the top
     * level. On the map it reopens the menu if the map came from it, otherwise it returns to the
     * remembered list. Search mode returns false.
     */
    public boolean onBackButtonPressed() {
        if(getSupportFragmentManager().popBackStackImmediate()) {
            return true;
        }
        // Without a venue there is nothing to step back through, so the default handling applies.
        if(data == null) {
            return false;
        }

        switch(activityMode) {
            case CATEGORIES:
                switch(adapterCategories.getMode()) {
                    case SUBCATEGORY:
                        adapterCategories.setCategoryMode();
                        listCategories.invalidateViews();
                        return true;
                    case AMENITIES:
                        adapterCategories.setSubcategoryMode();
                        map.setAmenities(adapterCategories.visibleAmenities());
                        listCategories.invalidateViews();
                        return true;
                    default:
                        return false;
                }
            case MAP:
                if(viewingMapFromMenu) {
                    viewingMapFromMenu = false;
                    // location_unknown is passed as true here, so the subtitle lists all of the
                    // amenity's sections.
                    showMenu(menuAmenity, menuLocation, false, true);
                } else {
                    activityMode = searchMode;
                    setModeState();
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Implement AmenityDetailRequestListener: shows the menu for an eatery location
     */
    @Override
    public void onAmenityDetailRequested(final Location loc) {
        DLog.v("Amenity listener informed for location id: " + loc.id + " name: " + loc.name);
        if(data == null) return;
        final Amenity a = data.amenities.get(loc.id);
        if(a == null || a.type != Amenity.Type.EAT) {
            DLog.v("Could not find amenity for location");
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showMenu(a, loc, true, false);
            }
        });
    }

    public interface MapWebViewLoadedListener {
        void onMapWebViewLoaded();
    }


    /**
     * These overrides give the inherited loading code an analytics resource, a canned raw
     * resource, the loading path string and a false answer to the refresh-on-resume check.
     */
    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_locator;
    }

    @Override
    protected int getCannedLoadingId() {
        return R.raw.amenity_index;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_VENUE;
    }

    @Override
    protected boolean shouldRefreshOnResume() {
        return false;
    }


}
