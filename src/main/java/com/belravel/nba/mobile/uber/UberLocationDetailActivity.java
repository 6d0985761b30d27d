/*
 * Shows one ride-share pickup or drop-off location, read from the static location field, and a
 * button for each ride service it offers. A boolean intent extra decides the direction: inside the
 * radius the user is departing and the location is the pickup point, and outside it they are
 * arriving and it is the destination. When the location only allows the other direction, the
 * buttons are hidden and a notice replaces the arriving/departing line. Each button opens the
 * service's app with a deep link built from the location's coordinates, or a web page when that
 * app is not installed.
 */
package com.belravel.nba.mobile.uber;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.menu.YinzMenuActivity;

import java.util.ArrayList;

public class UberLocationDetailActivity extends YinzMenuActivity {

    /**
     * Intent extra key for a boolean; a missing extra counts as outside the radius.
     */
    public static final String EXTRA_INSIDE_RADIUS = "Uber Location Detail Activity Extra Inside Radius";
    /**
     * Static, so it must hold the location before onCreate runs; it is read both there and later
     * in each button's click handler.
     */
    public static UberMapActivity.Location  location;
    private boolean insideRadius;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setTitle("Detail");

        this.insideRadius  = this.getIntent().getBooleanExtra(EXTRA_INSIDE_RADIUS, false);

        setContentView(R.layout.uber_location_detail_activity);

        ViewGroup button_container = findViewById(R.id.ride_there_button_container);

        // With no location the layout is shown unfilled and no buttons are added.
        if(location == null){
            return;
        }

        TextView name_textview = findViewById(R.id.location_detail_name);
        format.formatTextView(name_textview, location.title);

        TextView location_textview = findViewById(R.id.location_detail_location);
        format.formatTextView(location_textview, location.locationDescription);

        TextView arrive_depart_textview = findViewById(R.id.location_detail_arriving_departing);
        // Inside the radius the user leaves from this venue, otherwise they are heading to it.
        format.formatTextView(arrive_depart_textview, (insideRadius ? "Departing from " : "Arriving at " ) + location.venueName);

        ImageView location_imageview = findViewById(R.id.location_detail_image);
        // Picasso loads the image asynchronously into the view.
        Picasso.get().load(location.imageUrl).into(location_imageview);

        // Inside the radius this location would be the pickup, which a drop-off-only location
        // can't be, so the ride buttons are hidden and the line reads Drop-off only instead.
        if(location.dropOffOnly && insideRadius){
            findViewById(R.id.ride_there_button_container).setVisibility(View.GONE);
            TextView pick_up_only_textview = findViewById(R.id.location_detail_arriving_departing);
            format.formatTextView(pick_up_only_textview, "Drop-off only");
            return;
        }

        // The mirror case: outside the radius the location is the destination, which a
        // pick-up-only location can't be.
        if(location.pickUpOnly && ! insideRadius){
            findViewById(R.id.ride_there_button_container).setVisibility(View.GONE);
            TextView pick_up_only_textview = findViewById(R.id.location_detail_arriving_departing);
            format.formatTextView(pick_up_only_textview, "Pick-up only");
            return;
        }

        setUpRideServicesButton(button_container, location.services);
    }

    /**
     * Adds one button per service in list order; an empty list adds none, and the list must not be
     * null. Each button is inflated without attaching, so its layout params come from the
     * container, and is added at the end of its loop pass.
     */
    private void setUpRideServicesButton(ViewGroup button_container, ArrayList<UberMapActivity.Location.Service> services) {

        for (final UberMapActivity.Location.Service s : services) {
            LinearLayout button = (LinearLayout)inflate.inflate(R.layout.ride_share_button, button_container, false);
            ImageView imageView = button.findViewById(R.id.ride_share_image);
            Picasso.get().load(s.logoURL).into(imageView);

            // Onclick listener: open Lyft or Uber with the location as pickup (inside the radius) or destination,
            // falling back to the web page when the app isn't installed
            button.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // Only a type equal to lyft, in any case, takes the Lyft branch; every other
                    // value is handled as Uber.
                    switch (s.type.toLowerCase()) {
                        case "lyft":
                            String lyft_url;
                            // Inside the radius the coordinates are sent as the pickup point,
                            // otherwise as the destination.
                            if(insideRadius){
                                lyft_url =  "lyft://ridetype?id=lyft"+
                                        "&pickup" + "[latitude]=" + location.latitude +
                                        "&pickup" + "[longitude]=" + location.longitude +
                                        "&partner=" + s.clientID;
                            }
                            else{
                                lyft_url =  "lyft://ridetype?id=lyft"+
                                        "&destination[latitude]=" + location.latitude +
                                        "&destination[longitude]=" + location.longitude +
                                        "&partner=" + s.clientID;
                            }
                            Intent lyft_intent = null;
                            try {
                                // getPackageInfo throws NameNotFoundException when the Lyft app is
                                // absent, which selects the web URL; its return value is not
                                // needed.
                                UberLocationDetailActivity.this.getPackageManager().getPackageInfo("me.lyft.android", PackageManager.GET_ACTIVITIES);
                                lyft_intent = new Intent(Intent.ACTION_VIEW);
                                lyft_intent.setData(Uri.parse(lyft_url));
                            } catch (PackageManager.NameNotFoundException e) {
                                // The web fallback carries only the partner id, not the
                                // coordinates.
                                String lyft_web_url = "https://lyft.com/ride?id=lyft&partner=" + s.clientID;
                                lyft_intent = new Intent(Intent.ACTION_VIEW);
                                lyft_intent.setData(Uri.parse(lyft_web_url));
                            }
                            startActivity(lyft_intent);
                            break;
                        default:
                            String uber_url;
                            if(insideRadius){
                                // Inside the radius the location is the pickup; Uri.encode escapes
                                // the title so spaces or an & don't break the query, e.g. Gate A &
                                // B becomes Gate%20A%20%26%20B.
                                uber_url = "uber://" +
                                        "?action=setPickup" +
                                        "&pickup" + "[latitude]=" + location.latitude +
                                        "&pickup" + "[longitude]=" + location.longitude +
                                        "&pickup" + "[nickname]=" + Uri.encode(location.title) +
                                        "&client_id=" + s.clientID;
                            }
                            else{
                                // Outside the radius the pickup is the user's current location and
                                // this location becomes the drop-off.
                                uber_url = "uber://" +
                                        "?action=setPickup" +
                                        "&pickup=my_location" +
                                        "&dropoff" + "[latitude]=" + location.latitude +
                                        "&dropoff" + "[longitude]=" + location.longitude +
                                        "&dropoff" + "[nickname]=" + Uri.encode(location.title) +
                                        "&client_id=" + s.clientID;
                            }
                            Intent uberIntent;
                            try {
                                // Same installed-app check as for Lyft, here for the Uber package.
                                UberLocationDetailActivity.this.getPackageManager().getPackageInfo("com.ubercab", PackageManager.GET_ACTIVITIES);
                                uberIntent = new Intent(Intent.ACTION_VIEW);
                                uberIntent.setData(Uri.parse(uber_url));
                            } catch (PackageManager.NameNotFoundException e) {
                                // The fallback opens a sign-up page carrying only the client id.
                                String uber_web_url = "https://m.uber.com/sign-up?client_id=" + s.clientID;
                                uberIntent = new Intent(Intent.ACTION_VIEW);
                                uberIntent.setData(Uri.parse(uber_web_url));
                            }
                            startActivity(uberIntent);
                            break;
                    }
                }
            });

            button_container.addView(button);
        }
    }
}
