/*
 * Gives card_message_center_g56 an abstract ViewDataBinding type that keeps only the root view;
 * CardMessageCenterG56BindingImpl is the concrete class callers actually get.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of card_message_center_g56: the layout's root; no code reads a view or sets a variable through it.
 */
public abstract class CardMessageCenterG56Binding extends ViewDataBinding {
    protected CardMessageCenterG56Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
