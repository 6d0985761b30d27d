/*
 * Concrete CardMediaB19Binding that adds nothing; its public constructor passes both arguments
 * unchanged to the parent.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class CardMediaB19BindingImpl extends CardMediaB19Binding {
    public CardMediaB19BindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
