/*
 * Concrete MediaCarouselCardBinding that adds nothing; its public constructor passes both
 * arguments unchanged to the parent.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class MediaCarouselCardBindingImpl extends MediaCarouselCardBinding {
    public MediaCarouselCardBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
