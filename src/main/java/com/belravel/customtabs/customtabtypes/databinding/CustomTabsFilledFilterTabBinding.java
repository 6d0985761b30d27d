/*
 * Declares the one text view of the filled filter tab layout and inflates that layout through data
 * binding, with the Impl subclass supplying the view.
 */
package com.belravel.customtabs.customtabtypes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belravel.customtabs.customtabtypes.R;

/**
 * Binding of custom_tabs_filled_filter_tab: the tab's text on its filled background.
 */
public abstract class CustomTabsFilledFilterTabBinding extends ViewDataBinding {
    public final TextView text1;

    protected CustomTabsFilledFilterTabBinding(DataBindingComponent bindingComponent, View root,
            TextView text1) {
        super(bindingComponent, root);
        this.text1 = text1;
    }

    public static CustomTabsFilledFilterTabBinding inflate(LayoutInflater inflater) {
        // No parent and no attachment, so the caller places the root view itself.
        return DataBindingUtil.inflate(inflater, R.layout.custom_tabs_filled_filter_tab, null, false);
    }
}
