/*
 * Declares the abstract type callers hold for this layout; CardMediaB14BindingImpl in this package
 * constructs it.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of card_media_b14: the layout's root; no code reads a view or sets a variable through it.
 */
public abstract class CardMediaB14Binding extends ViewDataBinding {
    /**
     * Passes both arguments unchanged to ViewDataBinding.
     */
    protected CardMediaB14Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
