/*
 * Concrete CardPicksActivityG57Binding that adds nothing of its own; its public constructor passes
 * both arguments unchanged to the parent.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class CardPicksActivityG57BindingImpl extends CardPicksActivityG57Binding {
    public CardPicksActivityG57BindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
