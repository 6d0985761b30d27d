/*
 * Concrete binding for the layout; adds nothing and hands the component and root view to its
 * parent.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class ActivityOnboardingBindingImpl extends ActivityOnboardingBinding {
    public ActivityOnboardingBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
