/*
 * Typed access to the onboarding page layout: the constructor stores six views as public final
 * fields, and two protected fields hold the page and style variables for a subclass to apply.
 * Callers get an instance from inflate, then call setPage and setStyle in either order; the
 * getters only return what was last set.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belravel.common.android.onboarding.modern.Page;
import com.belravel.common.android.onboarding.modern.Style;
import com.belravel.nba.mobileapp.R;

/**
 * Binding of fragment_onboarding_page: the gradient view, skip, the HTML text and three buttons;
 * the page title follows the variables page and style.
 */
public abstract class FragmentOnboardingPageBinding extends ViewDataBinding {
    public final View view;

    public final TextView skipButton;

    public final WebView contentViewHtml;

    public final TextView buttonOne;

    public final TextView buttonTwo;

    public final TextView buttonThree;

    /**
     * Null until setPage runs; the Impl checks for null before touching the title.
     */
    protected Page mPage;

    protected Style mStyle;

    protected FragmentOnboardingPageBinding(DataBindingComponent bindingComponent, View root,
            View view, TextView skipButton, WebView contentViewHtml, TextView buttonOne,
            TextView buttonTwo, TextView buttonThree) {
        super(bindingComponent, root);
        this.view = view;
        this.skipButton = skipButton;
        this.contentViewHtml = contentViewHtml;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.buttonThree = buttonThree;
    }

    public Page getPage() {
        return mPage;
    }

    public abstract void setPage(Page page);

    public Style getStyle() {
        return mStyle;
    }

    public abstract void setStyle(Style style);

    /**
     * DataBindingUtil returns the binding made for R.layout.fragment_onboarding_page; with
     * attachToRoot false, root only supplies layout params and the caller adds the view itself.
     */
    public static FragmentOnboardingPageBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_onboarding_page, root, attachToRoot);
    }
}
