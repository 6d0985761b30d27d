/*
 * Gives media_carousel_card an abstract ViewDataBinding type that keeps only the root view;
 * MediaCarouselCardBindingImpl is the concrete class callers actually get.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of media_carousel_card: the layout's root; no code reads a view or sets a variable through it.
 */
public abstract class MediaCarouselCardBinding extends ViewDataBinding {
    protected MediaCarouselCardBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
