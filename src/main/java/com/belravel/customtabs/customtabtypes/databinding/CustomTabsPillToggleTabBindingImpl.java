/*
 * Fills the pill binding from the inflated root and rebinds the centre view whenever either
 * variable is set.
 */
package com.belravel.customtabs.customtabtypes.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.belravel.customtabs.customtabtypes.PillTab;
import com.belravel.customtabs.customtabtypes.R;
import com.google.android.material.tabs.TabLayout;

public class CustomTabsPillToggleTabBindingImpl extends CustomTabsPillToggleTabBinding {
    public CustomTabsPillToggleTabBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, root.findViewById(R.id.opening_pill),
                root.findViewById(R.id.center_pill), root.findViewById(R.id.closing_pill));
    }

    @Override
    public void setTab(TabLayout.Tab tab) {
        mTab = tab;
        // Each setter rebinds everything, so the order of setTab and setCustomTab does not matter:
        // after setTab alone only the text is shown, and once setCustomTab follows the colour is
        // set too.
        executeBindings();
    }

    @Override
    public void setCustomTab(PillTab customTab) {
        mCustomTab = customTab;
        executeBindings();
    }

    /**
     * The pill shows the tab's text, in the selected or unselected text colour of its layout.
     */
    private void executeBindings() {
        // Each part waits for its own variable, so a null one leaves the view's previous text or
        // colour in place.
        if (mTab != null) {
            centerPill.setText(mTab.getText());
        }
        if (mCustomTab != null) {
            centerPill.setTextColor(mCustomTab.isSelected() ? mCustomTab.getSelectedTabTextColor()
                    : mCustomTab.getUnselectedTabTextColor());
        }
    }
}
