/*
 * Fills the default tab binding from the inflated root by view id.
 */
package com.belravel.customtabs.customtabtypes.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.belravel.customtabs.customtabtypes.R;

public class CustomTabsDefaultTabBindingImpl extends CustomTabsDefaultTabBinding {
    public CustomTabsDefaultTabBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Uses android.R.id.text1 because that is the view TabLayout writes the tab text into in a
        // custom tab view.
        super(bindingComponent, root, root.findViewById(R.id.image_icon),
                root.findViewById(android.R.id.text1));
    }
}
