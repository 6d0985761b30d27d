/*
 * Gives card_media_b19 an abstract ViewDataBinding type that keeps only the root view;
 * CardMediaB19BindingImpl is the concrete class callers actually get.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of card_media_b19: the layout's root; no code reads a view or sets a variable through it.
 */
public abstract class CardMediaB19Binding extends ViewDataBinding {
    protected CardMediaB19Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
