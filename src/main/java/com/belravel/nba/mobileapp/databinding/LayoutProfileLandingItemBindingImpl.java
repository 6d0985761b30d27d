/*
 * Concrete LayoutProfileLandingItemBinding that adds nothing of its own; its public constructor
 * passes both arguments unchanged to the parent.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class LayoutProfileLandingItemBindingImpl extends LayoutProfileLandingItemBinding {
    public LayoutProfileLandingItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
