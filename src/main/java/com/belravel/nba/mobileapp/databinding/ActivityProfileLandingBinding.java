/*
 * Declares the abstract type callers hold for this layout; ActivityProfileLandingBindingImpl in
 * this package constructs it.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of activity_profile_landing: the layout's root; no code reads a view or sets a variable through it.
 */
public abstract class ActivityProfileLandingBinding extends ViewDataBinding {
    /**
     * Passes both arguments unchanged to ViewDataBinding.
     */
    protected ActivityProfileLandingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
