/*
 * Concrete LayoutSsoPersonalizationSelectionBinding that adds nothing of its own; its public
 * constructor passes both arguments unchanged to the parent class.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class LayoutSsoPersonalizationSelectionBindingImpl extends LayoutSsoPersonalizationSelectionBinding {
    public LayoutSsoPersonalizationSelectionBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
