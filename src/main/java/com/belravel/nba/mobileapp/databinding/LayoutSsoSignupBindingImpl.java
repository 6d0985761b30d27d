/*
 * Concrete LayoutSsoSignupBinding that adds nothing; its public constructor passes both arguments
 * unchanged to the parent.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class LayoutSsoSignupBindingImpl extends LayoutSsoSignupBinding {
    public LayoutSsoSignupBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
