/*
 * Gives card_push_toggle_g53 an abstract ViewDataBinding type that keeps only the root view;
 * CardPushToggleG53BindingImpl is the concrete class callers actually get.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of card_push_toggle_g53: the layout's root; no code reads a view or sets a variable through it.
 */
public abstract class CardPushToggleG53Binding extends ViewDataBinding {
    protected CardPushToggleG53Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
