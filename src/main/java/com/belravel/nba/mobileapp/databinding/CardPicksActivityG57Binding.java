/*
 * Gives card_picks_activity_g57 an abstract ViewDataBinding type that keeps only the root view;
 * CardPicksActivityG57BindingImpl is the concrete class callers actually get.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of card_picks_activity_g57: the layout's root; no code reads a view or sets a variable through it.
 */
public abstract class CardPicksActivityG57Binding extends ViewDataBinding {
    protected CardPicksActivityG57Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
