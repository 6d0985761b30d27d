/*
 * Declares the abstract type callers hold for this layout; BasicPlayerViewBindingImpl in this
 * package constructs it.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of basic_player_view: the layout's root; no code reads a view or sets a variable through it.
 */
public abstract class BasicPlayerViewBinding extends ViewDataBinding {
    /**
     * Passes both arguments unchanged to ViewDataBinding.
     */
    protected BasicPlayerViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
