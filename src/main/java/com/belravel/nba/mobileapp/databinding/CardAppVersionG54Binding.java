/*
 * Declares the abstract type callers hold for this layout; CardAppVersionG54BindingImpl in this
 * package constructs it.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of card_app_version_g54: the layout's root; no code reads a view or sets a variable through it.
 */
public abstract class CardAppVersionG54Binding extends ViewDataBinding {
    /**
     * Passes both arguments unchanged to ViewDataBinding.
     */
    protected CardAppVersionG54Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
