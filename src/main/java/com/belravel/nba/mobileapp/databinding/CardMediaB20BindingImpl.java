/*
 * Concrete CardMediaB20Binding that adds nothing; its public constructor passes both arguments
 * unchanged to the parent.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class CardMediaB20BindingImpl extends CardMediaB20Binding {
    public CardMediaB20BindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
