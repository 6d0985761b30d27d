/*
 * Fills the rounded images binding from the module's image_icon and indicatorcustom ids; this
 * binding holds no text view for TabLayout to fill.
 */
package com.belravel.customtabs.customtabtypes.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.belravel.customtabs.customtabtypes.R;

public class CustomTabsRoundedImagesTabBindingImpl extends CustomTabsRoundedImagesTabBinding {
    public CustomTabsRoundedImagesTabBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, root.findViewById(R.id.image_icon),
                root.findViewById(R.id.indicatorcustom));
    }
}
