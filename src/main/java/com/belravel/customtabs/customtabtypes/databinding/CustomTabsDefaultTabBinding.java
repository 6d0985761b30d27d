/*
 * Declares the views of the default tab layout and inflates it through data binding; the Impl
 * subclass finds the views by id and hands them to this constructor.
 */
package com.belravel.customtabs.customtabtypes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belravel.customtabs.customtabtypes.R;

/**
 * Binding of custom_tabs_default_tab: the tab's icon and its text.
 */
public abstract class CustomTabsDefaultTabBinding extends ViewDataBinding {
    public final ImageView imageIcon;

    public final TextView text1;

    protected CustomTabsDefaultTabBinding(DataBindingComponent bindingComponent, View root,
            ImageView imageIcon, TextView text1) {
        super(bindingComponent, root);
        this.imageIcon = imageIcon;
        this.text1 = text1;
    }

    public static CustomTabsDefaultTabBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the root has no parent layout params and
        // the tab code decides where it goes.
        return DataBindingUtil.inflate(inflater, R.layout.custom_tabs_default_tab, null, false);
    }
}
