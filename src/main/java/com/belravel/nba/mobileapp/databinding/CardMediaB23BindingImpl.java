/*
 * Concrete CardMediaB23Binding that adds nothing; its public constructor passes both arguments
 * unchanged to the parent.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class CardMediaB23BindingImpl extends CardMediaB23Binding {
    public CardMediaB23BindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
