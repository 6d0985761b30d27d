/*
 * Shows one amenity's detail: its title, a subtitle, a map button and one row per menu item.
 * setData may come before or after the view exists. Both setData and onViewCreated call show,
 * which returns early until there is both a view and an amenity, so whichever comes last fills the
 * screen. Taps on the map button are forwarded to the host activity.
 */
package com.belravel.nba.mobile.locator.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brooklynnets.android.R;
import com.belravel.nba.mobile.locator.WebLocatorActivity;
import com.belravel.nba.mobile.locator.data.Amenity;

/**
 * The locator's amenity detail, laid over its lists: where the amenity is, its menu, and (when
 * asked for) a button that shows it on the map.
 */
public class MenuFragment extends Fragment implements View.OnClickListener {

    private Amenity amenity;
    private String subtitle;
    private boolean showLocation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.locator_menu_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.locator_menu_button_map).setOnClickListener(this);
        show();
    }

    /**
     * Shows this amenity.
     *
     * @param subtitle     where it is, such as a section or a list of sections
     * @param showLocation offer the button that shows its location on the map
     */
    public void setData(Amenity amenity, String subtitle, boolean showLocation) {
        this.amenity = amenity;
        this.subtitle = subtitle;
        this.showLocation = showLocation;
        show();
    }

    private void show() {
        View view = getView();
        if (view == null || amenity == null) return;

        ((TextView) view.findViewById(R.id.locator_menu_title)).setText(amenity.name);
        ((TextView) view.findViewById(R.id.locator_menu_subtitle)).setText(subtitle);
        // The button is taken out of the layout, not just hidden, when the location is not to be
        // offered.
        view.findViewById(R.id.locator_menu_button_map).setVisibility(showLocation ? View.VISIBLE : View.GONE);

        LinearLayout items = (LinearLayout) view.findViewById(R.id.locator_menu_items);
        // Rows are rebuilt from scratch each time, so calling setData again never doubles the
        // menu.
        items.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        for (Amenity.MenuItem item : amenity.menu) {
            // Inflated against the container to get its layout params but not attached; addView
            // attaches it.
            View row = inflater.inflate(android.R.layout.simple_list_item_2, items, false);
            ((TextView) row.findViewById(android.R.id.text1)).setText(item.name);
            ((TextView) row.findViewById(android.R.id.text2)).setText(item.price);
            items.addView(row);
        }
    }

    @Override
    public void onClick(View v) {
        // Only a WebLocatorActivity host receives the tap; under any other activity the button
        // does nothing.
        if (v.getId() == R.id.locator_menu_button_map && getActivity() instanceof WebLocatorActivity) {
            ((WebLocatorActivity) getActivity()).viewMapFromMenu();
        }
    }
}
