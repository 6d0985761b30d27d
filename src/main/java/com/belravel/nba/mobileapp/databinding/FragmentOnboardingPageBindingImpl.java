/*
 * Concrete onboarding page binding that finds the views from the root and pushes page and style
 * into them. Each setter stores its value and then re-applies both, so setting the style also
 * re-sets the title text and setting the page re-parses the colour; all of it runs synchronously
 * on the caller's thread.
 */
package com.belravel.nba.mobileapp.databinding;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.belravel.common.android.onboarding.modern.Page;
import com.belravel.common.android.onboarding.modern.Style;
import com.belravel.nba.mobileapp.R;

public class FragmentOnboardingPageBindingImpl extends FragmentOnboardingPageBinding {
    private final TextView title;

    public FragmentOnboardingPageBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, root.findViewById(R.id.view),
                root.findViewById(R.id.skip_button), root.findViewById(R.id.content_view_html),
                root.findViewById(R.id.button_one), root.findViewById(R.id.button_two),
                root.findViewById(R.id.button_three));
        // The title is found by tag rather than id, so the layout must tag it binding_1.
        title = root.findViewWithTag("binding_1");
    }

    @Override
    public void setPage(Page page) {
        mPage = page;
        executeBindings();
    }

    @Override
    public void setStyle(Style style) {
        mStyle = style;
        executeBindings();
    }

    /**
     * The title shows the page's title; it and skip take the style's text colour when it parses.
     */
    private void executeBindings() {
        if (mPage != null) {
            title.setText(mPage.getTitle());
        }
        if (mStyle != null) {
            try {
                // Color.parseColor accepts forms like "#FF8800"; other strings throw
                // IllegalArgumentException, which leaves both views' colours as they were.
                int color = Color.parseColor(mStyle.getTextColor());
                title.setTextColor(color);
                skipButton.setTextColor(color);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }
}
