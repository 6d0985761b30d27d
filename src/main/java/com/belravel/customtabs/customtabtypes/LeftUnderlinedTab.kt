/*
 * A tab style with scrolling start-aligned tabs, a drawable selected indicator and a separate card
 * that marks unselected tabs. The companion sets the layout-wide height and alignment, init
 * configures the parent's indicator, and bind recolours the text and shows or hides the card
 * whenever refresh runs.
 */
package com.belravel.customtabs.customtabtypes

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.belravel.common.android.ui.UiUtils
import com.belravel.customtabs.CustomTabLayout
import com.belravel.customtabs.customtabtypes.databinding.CustomTabsLeftAlignedUnderlinedBinding

class LeftUnderlinedTab(tab: TabLayout.Tab, parent: CustomTabLayout) : CustomTabBase<CustomTabsLeftAlignedUnderlinedBinding>(tab, parent, CustomTabsLeftAlignedUnderlinedBinding.inflate(LayoutInflater.from(parent.context))) {
    companion object {
        fun setTabLayoutStyle(layout: TabLayout) {
            layout.setTabHeight(52f)
            layout.setTabLeftAligned()
        }
    }

    init {
        // These indicator settings belong to the parent, so every tab built applies them again
        // with the same values.
        parent.setSelectedTabIndicator(R.drawable.custom_tabs_left_underlined_selector)
        parent.setSelectedTabIndicatorGravity(TabLayout.INDICATOR_GRAVITY_STRETCH)
        parent.setSelectedTabIndicatorHeight(UiUtils.dpToPixels(10))
        parent.setTabIndicatorFullWidth(false)
        parent.tabMode = TabLayout.MODE_SCROLLABLE
        // bind has already set this colour during the base init; this sets it again from the same
        // inputs.
        this.binding.text1.setTextColor(if (isSelected()) getSelectedTabTextColor() else getUnselectedTabTextColor())
    }

    override fun bind(tab: TabLayout.Tab, parent: TabLayout) {
        this.binding.text1.setTextColor(if (isSelected()) getSelectedTabTextColor() else getUnselectedTabTextColor())
        // The card is hidden on the selected tab, and on every tab when the unselected colour is
        // transparent. INVISIBLE keeps the card's space, so the tab's size stays the same either
        // way.
        if(this.isSelected() || getUnselectedIndicatorColor() == Color.TRANSPARENT) this.binding.indicatorcustom.visibility = View.INVISIBLE else {
            this.binding.indicatorcustom.setCardBackgroundColor(getUnselectedIndicatorColor())
            this.binding.indicatorcustom.visibility = View.VISIBLE
        }
    }
}
