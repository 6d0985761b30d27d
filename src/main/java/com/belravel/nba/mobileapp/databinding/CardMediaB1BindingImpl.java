/*
 * Concrete CardMediaB1Binding that adds nothing; its public constructor passes both arguments
 * unchanged to the parent.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class CardMediaB1BindingImpl extends CardMediaB1Binding {
    public CardMediaB1BindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
