/*
 * Extends the Material TabLayout so that each tab can carry a custom data-bound view built from a
 * CustomTabsIconProvider, which is either assigned directly or found as the ViewPager adapter.
 * newTab asks the provider for a tab type by position and keeps the resulting CustomTabBase in a
 * list, which removeTab and removeAllTabs keep in step. The color setters store their values in
 * public fields and then refresh every kept tab, and selecting or reselecting any tab refreshes
 * them all. setupWithViewPager must record the pager before delegating, so the provider can be
 * resolved when tabs are created.
 */
package com.belravel.customtabs

import android.content.Context
import android.graphics.PorterDuff
import android.os.Build
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.belravel.customtabs.customtabtypes.CustomTabBase
import com.belravel.customtabs.customtabtypes.R

class CustomTabLayout(c: Context, attr: AttributeSet): TabLayout(c, attr) {

    var iconsProvider: CustomTabsIconProvider? = null
        get() {
            // Once found, the provider is cached, so a later adapter change is not picked up.
            // While there is no pager or no matching adapter, every read returns null and tries
            // again.
            return field ?: kotlin.run {
                field = viewPager?.adapter as? CustomTabsIconProvider
                field
            }
        }

    var indicatorColor = 0
        private set

    var backgroundColor = 0
        private set

    var unselectedTextColor = ContextCompat.getColor(context, R.color.cards_secondary_text_color)

    var selectedTextColor = ContextCompat.getColor(context, R.color.cards_tint_primary_color)

    internal var layoutChangeListener: View.OnLayoutChangeListener? = null
        set(value) {
            // Unregisters the old listener before registering the new one, so at most one listener
            // from this property is attached; assigning null just removes the current one.
            if(field == value) return
            if(field != null) removeOnLayoutChangeListener(field)
            if(value != null) addOnLayoutChangeListener(value)
            field = value
        }

    private var viewPager: ViewPager? = null
    /**
     * Holds the custom tab objects created in newTab; each keeps the Tab it was made for, and
     * removeTab uses that Tab to find its entry.
     */
    private val tabs = ArrayList<CustomTabBase<out ViewDataBinding>>()

    init {

        //removes ripple bg on tab items
        setTabRippleColorResource(android.R.color.transparent)

        //removes elevation of tab bar on selection
        stateListAnimator = null

        /*
        * Refreshes every custom tab when a tab is selected or reselected.
        */
        addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab) { tabs?.forEach { it.refresh() } }

            override fun onTabUnselected(tab: TabLayout.Tab){}

            override fun onTabReselected(tab: TabLayout.Tab) = onTabSelected(tab)

        })

        setTabTextColors(unselectedTextColor, selectedTextColor)

    }

    public fun getUnselectedIndicatorColor():Int {
        // Falls back to 0 when no provider is available.
        return iconsProvider?.getUnselectedTabIndicatorColor(getContext()) ?: 0
    }

    public override fun setSelectedTabIndicatorColor(color: Int) {
        // Stored before the refresh, so any tab that reads indicatorColor while refreshing sees
        // the new value.
        indicatorColor = color
        // tabs is still null while the super constructor runs
        tabs?.forEach {
            it.refresh()
        }
        super.setSelectedTabIndicatorColor(color)
    }

    override fun setTabTextColors(normalColor: Int, selectedColor: Int) {
        super.setTabTextColors(normalColor, selectedColor)
        unselectedTextColor = normalColor
        selectedTextColor = selectedColor
        tabs?.forEach {
            it.refresh()
        }
    }

    override fun setBackgroundColor(color: Int) {

        //if custom background exists then apply tint
        if(background != null) {
            // Tinting keeps a custom background drawable's shape. setTint exists from API 21, and
            // older versions get a multiply color filter instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                background.setTint(color)
            } else {
                background.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
            }

        }
        //else set background color
        else {
            super.setBackgroundColor(color)
        }

        // Recorded in both branches, so backgroundColor holds the last requested color even when
        // only a tint was applied.
        backgroundColor = color
    }

    public override fun removeTab(tab: Tab) {

        super.removeTab(tab)

        //free memory held by view data bindings
        tabs?.firstOrNull { it.tab == tab }?.let {
            tabs.remove(it)
        }

        tab.icon?.run {

        }

    }

    override fun removeAllTabs() {
        super.removeAllTabs()
        tabs?.clear()
    }

    public override fun setupWithViewPager(viewPager: ViewPager?, autoRefresh: Boolean) {

        // Set before super, so iconsProvider can resolve from the adapter when super creates tabs
        // through newTab.
        this.viewPager = viewPager

        // The style comes from the type at position 0 and is applied here and after each addTab.
        // It is skipped while there is no provider or no type for position 0.
        iconsProvider?.getType(0)?.setStyle(this)

        super.setupWithViewPager(viewPager, autoRefresh)
    }

    override fun addTab(tab: Tab, position: Int, setSelected: Boolean) {
        super.addTab(tab, position, setSelected)
        iconsProvider?.getType(0)?.setStyle(this)
    }

    /*
    * Bind to adaptation of underlying TabLayout.newTab() method. Apply custom tab data binding functionality.
    */
    override fun newTab(): Tab {

        val tab = super.newTab()

        //create our custom tab data binding object.
        makeCustomTab(tab)?.run { tabs?.add(this) }

        return tab

    }

    internal fun makeCustomTab(tab: Tab): CustomTabBase<out ViewDataBinding>?{
        // Returns null, so no custom view is kept, when there is no provider or it has no type for
        // the tab's position at creation time.
        return iconsProvider?.getType(tab.position)?.getView(tab, this)
    }

}
