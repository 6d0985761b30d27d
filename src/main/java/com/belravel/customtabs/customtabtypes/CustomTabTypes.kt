/*
 * Lists the tab styles and maps each one to the tab class that builds a single tab's view and to
 * that class's layout-wide styling. getView creates the view for one tab and setStyle configures
 * the whole layout; both use an exhaustive when over the constants.
 */
package com.belravel.customtabs.customtabtypes

import androidx.databinding.ViewDataBinding
import com.google.android.material.tabs.TabLayout
import com.belravel.customtabs.CustomTabLayout

enum class CustomTabTypes {
    FILLED_FILTER,
    LEFT_UNDERLINED,
    PILL,
    ROUNDED_IMAGES,
    DEFAULT_TAB,
    ;

    internal fun getView(tab: TabLayout.Tab, parent: CustomTabLayout): CustomTabBase<out ViewDataBinding> = when (this) {
        FILLED_FILTER -> FilledFilterTab(tab, parent)
        LEFT_UNDERLINED -> LeftUnderlinedTab(tab, parent)
        PILL -> PillTab(tab, parent)
        ROUNDED_IMAGES -> RoundedImagesTab(tab, parent)
        DEFAULT_TAB -> DefaultTab(tab, parent)
    }

    internal fun setStyle(parent: CustomTabLayout) {
        when (this) {
            FILLED_FILTER -> FilledFilterTab.setTabLayoutStyle((parent as TabLayout))
            LEFT_UNDERLINED -> LeftUnderlinedTab.setTabLayoutStyle((parent as TabLayout))
            PILL -> PillTab.setTabLayoutStyle(parent)
            ROUNDED_IMAGES -> RoundedImagesTab.setTabLayoutStyle(parent)
            DEFAULT_TAB -> DefaultTab.setTabLayoutStyle(parent)
        }
    }
}
