/*
 * Declares the image and unselected bar views of the rounded images tab layout and inflates it
 * through data binding, with the Impl subclass finding both by id.
 */
package com.belravel.customtabs.customtabtypes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belravel.customtabs.customtabtypes.R;

/**
 * Binding of custom_tabs_rounded_images_tab: the tab's image and its unselected bar.
 */
public abstract class CustomTabsRoundedImagesTabBinding extends ViewDataBinding {
    public final ImageView imageIcon;

    /**
     * Typed as a plain View, so any view type with this id in the layout fits.
     */
    public final View indicatorcustom;

    protected CustomTabsRoundedImagesTabBinding(DataBindingComponent bindingComponent, View root,
            ImageView imageIcon, View indicatorcustom) {
        super(bindingComponent, root);
        this.imageIcon = imageIcon;
        this.indicatorcustom = indicatorcustom;
    }

    public static CustomTabsRoundedImagesTabBinding inflate(LayoutInflater inflater) {
        // Unattached, so the caller places the root.
        return DataBindingUtil.inflate(inflater, R.layout.custom_tabs_rounded_images_tab, null,
                false);
    }
}
