/*
 * Concrete binding for the layout; adds nothing and hands the component and root view to its
 * parent.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class CardAppVersionG54BindingImpl extends CardAppVersionG54Binding {
    public CardAppVersionG54BindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
