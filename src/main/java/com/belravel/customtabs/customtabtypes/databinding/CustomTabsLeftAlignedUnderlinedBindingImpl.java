/*
 * Fills the underlined tab binding: the text from the framework text1 id that TabLayout writes the
 * tab text into, the underline from the module's own indicatorcustom id.
 */
package com.belravel.customtabs.customtabtypes.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.belravel.customtabs.customtabtypes.R;

public class CustomTabsLeftAlignedUnderlinedBindingImpl extends CustomTabsLeftAlignedUnderlinedBinding {
    public CustomTabsLeftAlignedUnderlinedBindingImpl(DataBindingComponent bindingComponent,
            View root) {
        super(bindingComponent, root, root.findViewById(android.R.id.text1),
                root.findViewById(R.id.indicatorcustom));
    }
}
