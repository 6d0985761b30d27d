/*
 * Declares the abstract type callers hold for this layout; CardAutoRefreshToggleG59BindingImpl in
 * this package constructs it.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of card_auto_refresh_toggle_g59: the layout's root; no code reads a view or sets a variable through it.
 */
public abstract class CardAutoRefreshToggleG59Binding extends ViewDataBinding {
    /**
     * Passes both arguments unchanged to ViewDataBinding.
     */
    protected CardAutoRefreshToggleG59Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
