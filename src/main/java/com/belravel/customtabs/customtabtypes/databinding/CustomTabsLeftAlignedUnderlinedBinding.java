/*
 * Declares the text and underline views of the left-aligned underlined tab layout and inflates it
 * through data binding; the Impl subclass finds both by id.
 */
package com.belravel.customtabs.customtabtypes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belravel.customtabs.customtabtypes.R;

/**
 * Binding of custom_tabs_left_aligned_underlined: the tab's text and its unselected underline.
 */
public abstract class CustomTabsLeftAlignedUnderlinedBinding extends ViewDataBinding {
    public final TextView text1;

    /**
     * Typed as a CardView, so the layout's view with this id must be one, or the Impl's lookup
     * fails with a ClassCastException.
     */
    public final CardView indicatorcustom;

    protected CustomTabsLeftAlignedUnderlinedBinding(DataBindingComponent bindingComponent,
            View root, TextView text1, CardView indicatorcustom) {
        super(bindingComponent, root);
        this.text1 = text1;
        this.indicatorcustom = indicatorcustom;
    }

    public static CustomTabsLeftAlignedUnderlinedBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.custom_tabs_left_aligned_underlined, null,
                false);
    }
}
