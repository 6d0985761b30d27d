/*
 * Gives card_stats_e8 an abstract ViewDataBinding type that keeps only the root view;
 * CardStatsE8BindingImpl is the concrete class callers actually get.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of card_stats_e8: the layout's root; no code reads a view or sets a variable through it.
 */
public abstract class CardStatsE8Binding extends ViewDataBinding {
    protected CardStatsE8Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
