/*
 * Builds a tab whose custom view comes from a data-binding layout. Construction installs the
 * binding root as the tab's custom view, binds it once through the subclass's bind, sizes it, and
 * strips the app bar shadow, the ripple and the tab background. Subclasses read colours and
 * selection state from the owning CustomTabLayout through the getters here, and refresh runs bind
 * again when that state changes. The companion holds TabLayout extensions for height, ripple and
 * mode. It also holds a shared layout listener that picks fixed fill mode when the tabs fit the
 * strip width and scrollable start-aligned mode when they do not.
 */
package com.belravel.customtabs.customtabtypes

import android.app.Activity
import android.graphics.Color
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.ViewDataBinding
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.belravel.customtabs.CustomTabLayout
import com.belravel.customtabs.CustomTabsIconProvider

/**
 * Margins are given in dp and converted in init, and they only apply when the binding root already
 * has margin layout params.
 */
abstract class CustomTabBase<T : ViewDataBinding>(val tab: TabLayout.Tab, val parent: CustomTabLayout, val binding: T, marginTopDP: Float = 0f, marginBottomDP: Float = 0f) {
    companion object {
        fun TabLayout.setTabHeight(height: Float = ViewGroup.LayoutParams.WRAP_CONTENT.toFloat()) {
            // Height is taken in dp and converted to pixels. A negative height is a layout constant
            // such as the default WRAP_CONTENT (-2), which is kept as it is.
            val margin = if (height < 0) height.toInt() else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, context.resources.displayMetrics).toInt()
            layoutParams.height = margin
            // Assigning layoutParams back to itself calls setLayoutParams, which asks for a new
            // layout; writing the height field alone would not.
            layoutParams = layoutParams
        }

        /**
         * One stateless listener object is shared by every layout that uses it, so all of its
         * inputs come from the view passed in.
         */
        private val stretchLayoutChangeListener = object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                if (v !is CustomTabLayout) return
                // Before the layout has been measured, the display width stands in for the strip
                // width; this needs the view's context to be an Activity.
                val width = if (v.measuredWidth > 0) v.measuredWidth else (((v.context as Activity).windowManager.defaultDisplay.let { display ->
                    DisplayMetrics().let { metrics ->
                        display.getMetrics(metrics)
                        metrics.widthPixels
                    }
                }))

                // The first child of a TabLayout is its strip of tab views, and the loop below
                // casts every child of it to TabView.
                val tabLayout = v.getChildAt(0) as ViewGroup
                val customViews = sequence {
                    for (i in 0 until tabLayout.childCount) {
                        val tab = (tabLayout.getChildAt(i) as TabLayout.TabView).tab
                        tab?.customView?.let { customView ->
                            yield(customView)
                        }
                    }
                }

                // Each custom view is measured at its natural width, at the taller of its minimum
                // height and the strip height. While no tab has a custom view there is nothing to
                // decide.
                val largestWidth = customViews.maxOfOrNull { customView ->
                    customView.measure(View.MeasureSpec.makeMeasureSpec(customView.minimumWidth, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(if (customView.minimumHeight > tabLayout.measuredHeight) customView.minimumHeight else tabLayout.measuredHeight, View.MeasureSpec.EXACTLY))
                    customView.measuredWidth
                } ?: return

                // The needed width is the widest custom view times the number of tab views,
                // counting tabs without a custom view. For example, a widest view of 120 px across
                // 4 tabs needs 480 px: on a 400 px strip the tabs scroll start-aligned, and on a
                // 500 px strip they fill in fixed mode.
                if (largestWidth * tabLayout.childCount > width) (v as TabLayout).setTabLeftAligned() else (v as TabLayout).setTabStretch()
            }
        }

        fun CustomTabLayout.setTabStretchOrScroll() {
            // Hands the shared listener to the layout, and requestLayout asks for a pass so the
            // listener gets a chance to choose a mode.
            this.layoutChangeListener = stretchLayoutChangeListener
            this.requestLayout()
        }

        fun TabLayout.setTabStretch() {
            // Each property is written only when it differs, so this leaves the layout untouched
            // when it is already in this mode, even though it runs on every layout change.
            if (tabGravity != TabLayout.GRAVITY_FILL)
                tabGravity = TabLayout.GRAVITY_FILL
            if (tabMode != TabLayout.MODE_FIXED)
                tabMode = TabLayout.MODE_FIXED
        }

        fun TabLayout.setTabLeftAligned() {
            if (tabGravity != TabLayout.GRAVITY_START)
                tabGravity = TabLayout.GRAVITY_START
            if (tabMode != TabLayout.MODE_SCROLLABLE)
                tabMode = TabLayout.MODE_SCROLLABLE
        }

        fun TabLayout.disableRipple() {
            this.tabRippleColor = null
        }
    }

    init {
        // The custom view is set before refresh so that bind works on the attached view. Subclass
        // init blocks run after this one, so the first bind cannot use anything a subclass sets up
        // in its own init.
        tab.customView = binding.root
        refresh()

        // Fill the tab's height and apply the vertical margins
        binding.root.layoutParams?.let { lp ->
            val res = binding.root.context.resources
            // When the root has no layout params, the height and both margins are skipped.
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            if (lp is ViewGroup.MarginLayoutParams) {
                lp.topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginTopDP, res.displayMetrics).toInt()
                lp.bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginBottomDP, res.displayMetrics).toInt()
            }
        }

        // These calls act on the parent and the app bar, so they are repeated for every tab that
        // is built; each one writes the same value again.
        attemptToRemoveDropShadow()
        parent.disableRipple()
        tab.view.background = null
    }

    fun getBackgroundColor() = parent.backgroundColor

    fun getUnselectedTabTextColor() = parent.unselectedTextColor

    fun getSelectedTabTextColor() = parent.selectedTextColor

    /**
     * A tab counts as selected if it says so, if its position matches the layout's selection, or
     * if nothing is selected yet (-1) and it is the first tab. This means position 0 draws as
     * selected during setup.
     */
    fun isSelected() = tab.isSelected || parent.selectedTabPosition == tab.position || (parent.selectedTabPosition == -1 && tab.position == 0)

    fun getIndicatorColor() = if (isSelected()) parent.indicatorColor else Color.TRANSPARENT

    fun getUnselectedIndicatorColor() = parent.getUnselectedIndicatorColor()

    /**
     * Acts only when the tab layout sits directly in an AppBarLayout; clearing the state-list
     * animator stops elevation from being animated back.
     */
    private fun attemptToRemoveDropShadow() {
        (parent.parent as? AppBarLayout)?.apply {
            this.elevation = 0f
            this.stateListAnimator = null
        }
    }

    /**
     * Outside construction, the base class never calls this itself, so callers must refresh after
     * a selection or colour change.
     */
    fun refresh() {
        this.bind(tab, parent)
    }

    protected abstract fun bind(tab: TabLayout.Tab, parent: TabLayout)

    protected fun loadIcon(image: ImageView) {
        // Position is -1 while the tab is not in a layout, and then the icon is skipped. No icon
        // is loaded either when the layout has no icon provider or it returns null.
        if(tab.position > -1) {
            (parent as? CustomTabLayout)?.iconsProvider?.getTabIcon(parent.context, tab.position)?.let { Glide.with(parent.context).load(it).into(image) }
        }
    }
}
