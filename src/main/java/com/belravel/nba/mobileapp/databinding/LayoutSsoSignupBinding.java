/*
 * Gives layout_sso_signup an abstract ViewDataBinding type that keeps only the root view;
 * LayoutSsoSignupBindingImpl is the concrete class callers actually get.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout_sso_signup: the layout's root; no code reads a view or sets a variable through it.
 */
public abstract class LayoutSsoSignupBinding extends ViewDataBinding {
    protected LayoutSsoSignupBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
