/*
 * Gives layout_profile_landing_item an abstract ViewDataBinding type that keeps only the root
 * view; LayoutProfileLandingItemBindingImpl is the concrete class callers actually get.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout_profile_landing_item: the layout's root; no code reads a view or sets a variable through it.
 */
public abstract class LayoutProfileLandingItemBinding extends ViewDataBinding {
    protected LayoutProfileLandingItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
