/*
 * Gives card_media_b4 an abstract ViewDataBinding type that keeps only the root view;
 * CardMediaB4BindingImpl is the concrete class callers actually get.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of card_media_b4: the layout's root; no code reads a view or sets a variable through it.
 */
public abstract class CardMediaB4Binding extends ViewDataBinding {
    protected CardMediaB4Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
