/*
 * Declares the abstract type callers hold for this layout; ActivityOnboardingBindingImpl in this
 * package constructs it.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of activity_onboarding: the layout's root; no code reads a view or sets a variable through it.
 */
public abstract class ActivityOnboardingBinding extends ViewDataBinding {
    /**
     * Passes both arguments unchanged to ViewDataBinding.
     */
    protected ActivityOnboardingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
