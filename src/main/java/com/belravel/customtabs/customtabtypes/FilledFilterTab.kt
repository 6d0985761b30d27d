/*
 * Binds the filled filter tab layout, swapping both its text colour and its background tint by
 * selection, and styles the layout for left-aligned tabs of a set height.
 */
package com.belravel.customtabs.customtabtypes

import android.content.res.ColorStateList
import android.view.LayoutInflater
import com.google.android.material.tabs.TabLayout
import com.belravel.customtabs.CustomTabLayout
import com.belravel.customtabs.customtabtypes.databinding.CustomTabsFilledFilterTabBinding

/**
 * Filter-style tab: the text sits on a rounded fill, in the indicator color when selected and in
 * the unselected indicator color otherwise, so no sliding indicator is drawn.
 */
class FilledFilterTab(tab: TabLayout.Tab, parent: CustomTabLayout) : CustomTabBase<CustomTabsFilledFilterTabBinding>(tab, parent, CustomTabsFilledFilterTabBinding.inflate(LayoutInflater.from(parent.context))) {
    companion object {
        fun setTabLayoutStyle(layout: TabLayout) {
            layout.setTabHeight(48f)
            layout.setTabLeftAligned()
        }
    }

    /**
     * Runs for every tab of this type that is built, so the call repeats with each one and has the
     * same effect each time.
     */
    init {
        // The fill shows the selection, so the layout's indicator is removed.
        parent.setSelectedTabIndicator(0)
    }

    override fun bind(tab: TabLayout.Tab, parent: TabLayout) {
        this.binding.text1.setTextColor(if (isSelected()) getSelectedTabTextColor() else getUnselectedTabTextColor())
        // ColorStateList.valueOf gives one colour for every view state, so the fill changes only
        // when bind runs again after a selection change.
        this.binding.text1.backgroundTintList = ColorStateList.valueOf(if (isSelected()) getIndicatorColor() else getUnselectedIndicatorColor())
    }
}
