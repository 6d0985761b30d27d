/*
 * Binds the plain tab layout to a TabLayout tab, colouring its text by selection and filling its
 * icon.
 */
package com.belravel.customtabs.customtabtypes

import android.view.LayoutInflater
import com.google.android.material.tabs.TabLayout
import com.belravel.customtabs.CustomTabLayout
import com.belravel.customtabs.customtabtypes.databinding.CustomTabsDefaultTabBinding

/**
 * Plain tab: the provider's icon beside the tab text, with the layout's own indicator.
 */
class DefaultTab(tab: TabLayout.Tab, parent: CustomTabLayout) : CustomTabBase<CustomTabsDefaultTabBinding>(tab, parent, CustomTabsDefaultTabBinding.inflate(LayoutInflater.from(parent.context))) {
    companion object {
        /**
         * Layout-wide styling for this tab type, called with the layout rather than per tab; here
         * it only sets the stretch-or-scroll mode.
         */
        fun setTabLayoutStyle(layout: CustomTabLayout) {
            layout.setTabStretchOrScroll()
        }
    }

    override fun bind(tab: TabLayout.Tab, parent: TabLayout) {
        // TabLayout fills text1 with the tab text; only its color follows the selection here.
        this.binding.text1.setTextColor(if (isSelected()) getSelectedTabTextColor() else getUnselectedTabTextColor())
        // The icon sits in the module's own image_icon view rather than one TabLayout fills
        // itself, so it is loaded here on every bind.
        loadIcon(this.binding.imageIcon)
    }
}
