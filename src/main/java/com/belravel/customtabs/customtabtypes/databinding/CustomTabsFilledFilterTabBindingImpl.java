/*
 * Fills the filled filter binding with the framework text1 view, the id TabLayout writes the tab
 * text into.
 */
package com.belravel.customtabs.customtabtypes.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class CustomTabsFilledFilterTabBindingImpl extends CustomTabsFilledFilterTabBinding {
    public CustomTabsFilledFilterTabBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, root.findViewById(android.R.id.text1));
    }
}
