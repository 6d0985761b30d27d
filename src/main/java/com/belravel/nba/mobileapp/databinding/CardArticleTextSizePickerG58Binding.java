/*
 * Declares the abstract type callers hold for this layout; CardArticleTextSizePickerG58BindingImpl
 * in this package constructs it.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of card_article_text_size_picker_g58: the layout's root; no code reads a view or sets a variable through it.
 */
public abstract class CardArticleTextSizePickerG58Binding extends ViewDataBinding {
    /**
     * Passes both arguments unchanged to ViewDataBinding.
     */
    protected CardArticleTextSizePickerG58Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
