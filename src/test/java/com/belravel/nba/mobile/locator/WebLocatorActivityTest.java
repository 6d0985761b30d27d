/*
 * Exercises the venue amenity finder, opened through its LOCATOR link against a local feed server,
 * across its two title-bar views: search and categories. Tests press the segmented buttons and
 * drive the lists with item clicks. Between steps they idle the main looper so that fragments,
 * layouts and dialogs settle before any view is read. names flattens any list adapter into
 * strings, and mapButton finds the map button by its content description.
 */
package com.belravel.nba.mobile.locator;

import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.common.android.ui.IconButton;
import com.belravel.nba.mobile.locator.data.Amenity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.brooklynnets.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.FeedServer;

/** The venue amenity finder on the served venue (app/Venue/1) and categories (config/team/categories.xml). */
@RunWith(RobolectricTestRunner.class)
public class WebLocatorActivityTest {
    /**
     * Shared by every test in the class: started before the first test and stopped after the last.
     */
    private static FeedServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = FeedServer.startOnAppPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void searchCategoriesMenuAndMap() {
        Context app = RuntimeEnvironment.getApplication();
        WebLocatorActivity locator = openLocator();
        ListView search = locator.findViewById(R.id.locator_activity_list_search);

        // Search: every amenity, then those a keyword finds; the keywords complete the query.
        assertEquals(List.of("Brooklyn Burger", "Craft Beer Stand", "Team Store"), names(search.getAdapter()));
        AutoCompleteTextView query = locator.findViewById(R.id.locator_activity_input_search_query);
        // The query field's adapter holds keywords rather than amenities, so names falls back to
        // each item's string form.
        assertTrue(names(query.getAdapter()).contains("burgers"));
        // Setting the text filters the search list straight away; the assertion reads it with no
        // idle in between.
        query.setText("beer");
        assertEquals(List.of("Craft Beer Stand"), names(search.getAdapter()));

        // Categories: those with something in the venue, their sub-categories, their amenities.
        locator.findViewById(R.id.fanzone_locator_activity_titlebar_segmented_categories).performClick();
        ListView categories = locator.findViewById(R.id.locator_activity_list_categories);
        // The categories view has its own ListView, separate from the search list.
        assertEquals(View.VISIBLE, locator.findViewById(R.id.locator_activity_view_categories).getVisibility());
        assertEquals(List.of("Food", "Drinks", "Shopping"), names(categories.getAdapter()));
        // Each click on position 0 goes one level deeper in the same list: categories, then
        // sub-categories, then amenities.
        categories.performItemClick(null, 0, 0);
        assertEquals(List.of("Burgers"), names(categories.getAdapter()));
        categories.performItemClick(null, 0, 0);
        assertEquals(List.of("Brooklyn Burger"), names(categories.getAdapter()));

        // The eating place's menu, with every section it is near (no seat picked).
        categories.performItemClick(null, 0, 0);
        // Idling lets the menu fragment be added before it is looked up by id.
        shadowOf(Looper.getMainLooper()).idle();
        View menu = locator.findViewById(R.id.menu_fragment);
        assertEquals("Brooklyn Burger", text(menu, R.id.locator_menu_title));
        assertEquals("112, 205", text(menu, R.id.locator_menu_subtitle));
        // The items container holds one child view per menu entry.
        assertEquals(2, ((ViewGroup) menu.findViewById(R.id.locator_menu_items)).getChildCount());

        // Back closes the menu, then walks up the categories.
        locator.onBackPressed();
        // The first back closed the menu; this second one goes up a level, from amenities to
        // sub-categories.
        locator.onBackPressed();
        assertEquals(List.of("Burgers"), names(categories.getAdapter()));

        // The web map of the venue.
        mapButton(locator.getWindow().getDecorView(), locator.getString(R.string.acc_titlebar_button_show_map)).performClick();
        View map = locator.findViewById(R.id.locator_activity_map);
        assertEquals(View.VISIBLE, map.getVisibility());
        // The map is a WebView; its URL is the configured venue base followed by the venue map
        // path.
        assertEquals(app.getString(R.string.venue_base_url) + "/Venue/Map/1",
                shadowOf((WebView) map).getLastLoadedUrl());
    }

    @Test
    public void resultsAndCategoriesShowOnScreenAndATapOnARowOpensItsMenu() {
        WebLocatorActivity locator = openLocator();
        ListView search = locator.findViewById(R.id.locator_activity_list_search);
        // Idling runs layout, so the heights and on-screen children below are real values rather
        // than zero.
        shadowOf(Looper.getMainLooper()).idle();
        // The section box keeps its field's height; each result has a row on screen under it.
        assertEquals(locator.findViewById(R.id.locator_activity_input_search_section).getHeight(),
                locator.findViewById(R.id.locator_activity_button_section_search).getHeight());
        // getChildCount counts only the rows actually on screen, so three means every result fits
        // in the list.
        assertTrue(search.getHeight() > 0);
        assertEquals(3, search.getChildCount());
        locator.findViewById(R.id.fanzone_locator_activity_titlebar_segmented_categories).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView categories = locator.findViewById(R.id.locator_activity_list_categories);
        assertTrue(categories.getHeight() > 0);
        assertEquals(3, categories.getChildCount());

        locator.findViewById(R.id.fanzone_locator_activity_titlebar_segmented_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View row = search.getChildAt(0);
        // The row's real view and its adapter position are passed, the same way a tap on it would
        // arrive.
        search.performItemClick(row, search.getPositionForView(row), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Brooklyn Burger", text(locator.findViewById(R.id.menu_fragment), R.id.locator_menu_title));
    }

    @Test
    public void aTapOnEachSectionBoxPicksTheSectionOfItsOwnView() {
        WebLocatorActivity locator = openLocator();
        // The two arrays are indexed together: view i's segment button and that view's own section
        // box.
        int[] segments = {R.id.fanzone_locator_activity_titlebar_segmented_search, R.id.fanzone_locator_activity_titlebar_segmented_categories};
        int[] boxes = {R.id.locator_activity_input_search_section, R.id.locator_activity_input_categories_section};
        for (int i = 0; i < 2; i++) {
            locator.findViewById(segments[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View box = locator.findViewById(boxes[i]);
            int[] at = new int[2];
            // The box's window coordinates, so that the touch lands at its centre.
            box.getLocationInWindow(at);
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // A DOWN then an UP at the centre make a full tap through the window's touch
                // dispatch, not a direct click call.
                locator.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                        at[0] + box.getWidth() / 2f, at[1] + box.getHeight() / 2f, 0));
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The tap opens a section picker dialog; its positive button accepts the section it
            // offers.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // the section shows in the box tapped, and the other view's box is left as it was
            assertTrue(text(locator.getWindow().getDecorView(), boxes[i]).startsWith("Section "));
            // Checked only on the first pass, when the categories box has not yet been tapped.
            if (i == 0) assertEquals("", text(locator.getWindow().getDecorView(), boxes[1]));
        }
    }

    /** Opens the locator as the LOCATOR feature does, and waits for its search list. */
    private static WebLocatorActivity openLocator() {
        Intent opened = YCUrlResolver.get().resolveUrl("yc://feature/LOCATOR", RuntimeEnvironment.getApplication());
        WebLocatorActivity locator = Robolectric.buildActivity(WebLocatorActivity.class, opened).setup().get();
        // Waits until the list exists and has an adapter; the adapter is set only after the venue
        // data has loaded.
        waitFor(() -> locator.findViewById(R.id.locator_activity_list_search) != null
                && ((ListView) locator.findViewById(R.id.locator_activity_list_search)).getAdapter() != null);
        return locator;
    }

    /**
     * An amenity is listed by its name field; any other item, such as a category or a keyword, by
     * String.valueOf.
     */
    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            names.add(item instanceof Amenity ? ((Amenity) item).name : String.valueOf(item));
        }
        return names;
    }

    /** The title bar's icon button whose icon reads as the description. */
    private static View mapButton(View view, String description) {
        // The description goes through String.valueOf, so a view with none yields the text "null"
        // instead of throwing.
        if (description.contentEquals(String.valueOf(view.getContentDescription()))) {
            while (!(view instanceof IconButton)) view = (View) view.getParent();
            return view;
        }
        // Searches depth-first through the children in order and returns the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = mapButton(((ViewGroup) view).getChildAt(i), description);
                if (found != null) return found;
            }
        }
        // Returned when neither this view nor any of its descendants carries the description.
        return null;
    }

    /**
     * Reads the text of the TextView found by id under the given parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
