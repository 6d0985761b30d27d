/*
 * Concrete CardMediaB24Binding that adds nothing; its public constructor passes both arguments
 * unchanged to the parent.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class CardMediaB24BindingImpl extends CardMediaB24Binding {
    public CardMediaB24BindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
