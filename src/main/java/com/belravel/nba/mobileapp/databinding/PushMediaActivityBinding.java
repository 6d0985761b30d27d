/*
 * Gives push_media_activity an abstract ViewDataBinding type that keeps only the root view;
 * PushMediaActivityBindingImpl is the concrete class callers actually get.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of push_media_activity: the layout's root; no code reads a view or sets a variable through it.
 */
public abstract class PushMediaActivityBinding extends ViewDataBinding {
    protected PushMediaActivityBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
