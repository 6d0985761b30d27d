/*
 * Checks the ride-share spot detail screen. The screen takes its spot from the detail activity's
 * static location field, not from the intent. An intent extra tells it whether the user is inside
 * the venue's radius. Tests build a spot and its services by hand, set the static field, open the
 * screen, and check the arriving or departing label and the ride buttons, one per service that can
 * serve the ride. A tap opens the service's web page when its app is missing, and a pickup deep
 * link at the spot's coordinates when the app is installed. The static field is cleared after each
 * test so a spot never carries into the next one.
 */
package com.belravel.nba.mobile.uber;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.FeedServer;

/** The ride-share spot's detail, as the ride-share map opens it. */
@RunWith(RobolectricTestRunner.class)
public class UberLocationDetailActivityTest {
    private static FeedServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = FeedServer.startOnAppPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void clearLocation() {
        // The field is static and outlives every activity. Without this reset, a later test could
        // open with a spot left here.
        UberLocationDetailActivity.location = null;
    }

    @Test
    public void departingSpotOpensTheInstalledAppOrElseTheWebPage() {
        Context app = RuntimeEnvironment.getApplication();
        UberMapActivity.Location spot = spot(app, false);
        spot.services.add(service(app, "Lyft", "lyft-partner"));
        spot.services.add(service(app, "uber", "uber-client"));
        // What the map does for a spot the user is at (inside the venue's radius).
        UberLocationDetailActivity.location = spot;
        Intent intent = new Intent(app, UberLocationDetailActivity.class)
                .putExtra(UberLocationDetailActivity.EXTRA_INSIDE_RADIUS, true);
        // Registers Picasso's provider so Picasso has a context for loading the spot and logo
        // images when the screen loads.
        Robolectric.setupContentProvider(PicassoProvider.class);
        UberLocationDetailActivity detail = Robolectric.buildActivity(UberLocationDetailActivity.class, intent).setup().get();

        assertEquals("North Plaza", text(detail, R.id.location_detail_name));
        // With the radius extra set to true, the label reads "departing from" and the spot's venue
        // name.
        assertEquals("Departing from Barclays Center", text(detail, R.id.location_detail_arriving_departing));
        ViewGroup buttons = detail.findViewById(R.id.ride_there_button_container);
        // Two services give two buttons, in the order they were added to the spot.
        assertEquals(2, buttons.getChildCount());

        // No ride app on the device: the services' web pages.
        buttons.getChildAt(0).performClick();
        // The web URL is built from the service type and its client id. The second button, below,
        // uses the same scheme for its own service.
        assertEquals("https://lyft.com/ride?id=lyft&partner=lyft-partner", shadowOf(detail).getNextStartedActivity().getDataString());
        buttons.getChildAt(1).performClick();
        assertEquals("https://m.uber.com/sign-up?client_id=uber-client", shadowOf(detail).getNextStartedActivity().getDataString());

        // With the app installed, its deep link picks the user up at the spot.
        PackageInfo uberApp = new PackageInfo();
        uberApp.packageName = "com.ubercab";
        // Installing a package under this name in the shadow package manager is what makes the
        // next tap choose the deep link over the web page.
        shadowOf(app.getPackageManager()).installPackage(uberApp);
        buttons.getChildAt(1).performClick();
        // The pickup latitude and longitude come from the spot. The nickname is the spot's title
        // percent-encoded, so its space becomes %20, and the client id is the service's.
        assertEquals("uber://?action=setPickup&pickup[latitude]=40.6826&pickup[longitude]=-73.9754"
                        + "&pickup[nickname]=North%20Plaza&client_id=uber-client",
                shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void aSpotThatCannotServeTheRideOffersNoButtons() {
        Context app = RuntimeEnvironment.getApplication();
        UberMapActivity.Location spot = spot(app, true);
        spot.services.add(service(app, "uber", "uber-client"));
        UberLocationDetailActivity.location = spot;
        Robolectric.setupContentProvider(PicassoProvider.class);
        // A drop-off-only spot, for a user arriving there: fine.
        UberLocationDetailActivity arriving = Robolectric.buildActivity(UberLocationDetailActivity.class,
                new Intent(app, UberLocationDetailActivity.class)).setup().get();
        assertEquals("Arriving at Barclays Center", text(arriving, R.id.location_detail_arriving_departing));
        assertEquals(1, ((ViewGroup) arriving.findViewById(R.id.ride_there_button_container)).getChildCount());
        // For a user there to be picked up: no ride.
        UberLocationDetailActivity departing = Robolectric.buildActivity(UberLocationDetailActivity.class,
                new Intent(app, UberLocationDetailActivity.class).putExtra(UberLocationDetailActivity.EXTRA_INSIDE_RADIUS, true)).setup().get();
        assertEquals("Drop-off only", text(departing, R.id.location_detail_arriving_departing));
        assertEquals(0, ((ViewGroup) departing.findViewById(R.id.ride_there_button_container)).getChildCount());
    }

    /**
     * Gives every spot the same title, venue and coordinates, which the label and deep link checks
     * depend on. The caller adds the services.
     */
    private static UberMapActivity.Location spot(Context app, boolean dropOffOnly) {
        UberMapActivity.Location spot = new UberMapActivity.Location();
        spot.title = "North Plaza";
        spot.locationDescription = "Atlantic Ave & Flatbush Ave";
        spot.venueName = "Barclays Center";
        // Image URLs point at paths under the served base URL.
        spot.imageUrl = app.getString(R.string.base_url) + "/rides/north-plaza.png";
        spot.dropOffOnly = dropOffOnly;
        spot.latitude = 40.6826;
        spot.longitude = -73.9754;
        return spot;
    }

    /**
     * The type is used for both the logo's file name and the service kind. The client id ends up
     * in the web and deep link URLs.
     */
    private static UberMapActivity.Location.Service service(Context app, String type, String clientId) {
        UberMapActivity.Location.Service service = new UberMapActivity.Location.Service();
        service.type = type;
        service.logoURL = app.getString(R.string.base_url) + "/rides/" + type + ".png";
        service.clientID = clientId;
        return service;
    }

    private static String text(UberLocationDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
