/*
 * Concrete CardPushToggleG53Binding that adds nothing; its public constructor passes both
 * arguments unchanged to the parent.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class CardPushToggleG53BindingImpl extends CardPushToggleG53Binding {
    public CardPushToggleG53BindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
