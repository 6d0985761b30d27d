/*
 * Binds WebLocatorActivity's annotated view fields by looking up each id in a source view, by
 * default the window's decor view, and clears them again on unbind. Butter Knife's
 * findRequiredView and findRequiredViewAsType throw when a view is missing or has the wrong type,
 * naming the field in the message. The binding keeps a reference to its activity until unbind,
 * which nulls every bound field.
 */
package com.belravel.nba.mobile.locator;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brooklynnets.android.R;
import com.belravel.nba.mobile.locator.map.LocatorMapWebView;

public class WebLocatorActivity_ViewBinding implements Unbinder {
    private WebLocatorActivity target;

    public WebLocatorActivity_ViewBinding(WebLocatorActivity target) {
        // The one-argument form binds against the whole window, so the activity's content view
        // must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public WebLocatorActivity_ViewBinding(WebLocatorActivity target, View source) {
        this.target = target;

        target.viewMap = Utils.findRequiredView(source, R.id.locator_activity_view_map, "field 'viewMap'");
        target.viewCategories = Utils.findRequiredView(source, R.id.locator_activity_view_categories, "field 'viewCategories'");
        target.viewSearch = Utils.findRequiredView(source, R.id.locator_activity_view_search, "field 'viewSearch'");
        target.listCategories = Utils.findRequiredViewAsType(source, R.id.locator_activity_list_categories, "field 'listCategories'", ListView.class);
        target.buttonCategorySection = Utils.findRequiredViewAsType(source, R.id.locator_activity_input_categories_section, "field 'buttonCategorySection'", EditText.class);
        target.sectionOverlaySearch = Utils.findRequiredView(source, R.id.locator_activity_button_section_search, "field 'sectionOverlaySearch'");
        target.buttonSearchSection = Utils.findRequiredViewAsType(source, R.id.locator_activity_input_search_section, "field 'buttonSearchSection'", EditText.class);
        target.inputSearchQuery = Utils.findRequiredViewAsType(source, R.id.locator_activity_input_search_query, "field 'inputSearchQuery'", AutoCompleteTextView.class);
        target.map = Utils.findRequiredViewAsType(source, R.id.locator_activity_map, "field 'map'", LocatorMapWebView.class);
    }

    @Override
    public void unbind() {
        WebLocatorActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewMap = null;
        target.viewCategories = null;
        target.viewSearch = null;
        target.listCategories = null;
        target.buttonCategorySection = null;
        target.sectionOverlaySearch = null;
        target.buttonSearchSection = null;
        target.inputSearchQuery = null;
        target.map = null;
    }
}
