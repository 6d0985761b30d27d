/*
 * Declares the three views of the pill toggle layout plus two binding variables, the TabLayout tab
 * and the PillTab, whose setters are left to the Impl so that setting either one refreshes the
 * pill.
 */
package com.belravel.customtabs.customtabtypes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belravel.customtabs.customtabtypes.PillTab;
import com.belravel.customtabs.customtabtypes.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding of custom_tabs_pill_toggle_tab: the two end caps and the centre of the pill, whose text
 * comes from the variables tab and customTab.
 */
public abstract class CustomTabsPillToggleTabBinding extends ViewDataBinding {
    public final ImageView openingPill;

    public final TextView centerPill;

    public final ImageView closingPill;

    /**
     * Null until setTab runs; the getter gives back whatever was last set.
     */
    protected TabLayout.Tab mTab;

    protected PillTab mCustomTab;

    protected CustomTabsPillToggleTabBinding(DataBindingComponent bindingComponent, View root,
            ImageView openingPill, TextView centerPill, ImageView closingPill) {
        super(bindingComponent, root);
        this.openingPill = openingPill;
        this.centerPill = centerPill;
        this.closingPill = closingPill;
    }

    public TabLayout.Tab getTab() {
        return mTab;
    }

    /**
     * Abstract so the Impl can refresh the centre text and colour whenever a variable changes.
     */
    public abstract void setTab(TabLayout.Tab tab);

    public PillTab getCustomTab() {
        return mCustomTab;
    }

    public abstract void setCustomTab(PillTab customTab);

    public static CustomTabsPillToggleTabBinding inflate(LayoutInflater inflater) {
        // Inflated unattached, with both variables still null until the caller sets them.
        return DataBindingUtil.inflate(inflater, R.layout.custom_tabs_pill_toggle_tab, null, false);
    }
}
