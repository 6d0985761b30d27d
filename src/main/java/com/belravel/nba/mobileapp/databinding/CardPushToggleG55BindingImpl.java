/*
 * Concrete CardPushToggleG55Binding that adds nothing; its public constructor passes both
 * arguments unchanged to the parent.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class CardPushToggleG55BindingImpl extends CardPushToggleG55Binding {
    public CardPushToggleG55BindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
