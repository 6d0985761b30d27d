/*
 * Gives layout_sso_personalization_cell an abstract ViewDataBinding type that keeps only the root
 * view; LayoutSsoPersonalizationCellBindingImpl is the concrete class callers actually get here.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout_sso_personalization_cell: the layout's root; no code reads a view or sets a variable through it.
 */
public abstract class LayoutSsoPersonalizationCellBinding extends ViewDataBinding {
    protected LayoutSsoPersonalizationCellBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
