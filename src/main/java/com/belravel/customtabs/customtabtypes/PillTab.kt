package com.belravel.customtabs.customtabtypes

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.animation.BounceInterpolator
import com.google.android.material.tabs.TabLayout
import com.belravel.customtabs.CustomTabLayout
import com.belravel.customtabs.customtabtypes.databinding.CustomTabsPillToggleTabBinding

/**
 * A tabLayout variation to display colored pills instead of the traditional text
 */
class PillTab(tab: TabLayout.Tab, parent: CustomTabLayout):
    CustomTabBase<CustomTabsPillToggleTabBinding>(tab, parent, CustomTabsPillToggleTabBinding.inflate(
        LayoutInflater.from(parent.context))) {

    init {
        //Do not display any selection tab indicator
        parent.setSelectedTabIndicator(0)

        //If this was the first tab, add a little animation to hint at a hidden pill
        if(parent.tabCount==0){
            // tabCount is still 0 while the first tab is being built, so this check runs the hint
            // once per layout, not once per tab.
            animateBounce()
        }
    }

    private fun animateBounce(){
        //Limit this animation to three times at the most
        val sp = parent.context.getSharedPreferences("pillTab", Context.MODE_PRIVATE)
        // The stored count is read before this run's increment, so the bounce plays for counts 0,
        // 1 and 2 only and is skipped from the fourth first tab onward.
        if(sp.getInt("pillTabAnimationCount",0)>2){
            return
        }

        //Hide part of the menu off screen and animate to show it for a second.
        val pxHiddenNumber = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,30f,
            parent.context.resources.displayMetrics)
        // Keyframes 0, -30dp, 0 slide the tab strip left and back, so it ends where it began; at
        // density 2.0 the shift is 60px.
        val animateHidden = ObjectAnimator.ofFloat(parent.getChildAt(0),"translationX",0f,-pxHiddenNumber,0f)
        animateHidden.duration = 1700
        animateHidden.interpolator = BounceInterpolator()
        animateHidden.startDelay = 1200
        animateHidden.start()

        //Save in Shared Preferences how many times this has been animated
        val sp1 = parent.context.getSharedPreferences("pillTab", Context.MODE_PRIVATE)
        // The count is bumped only when the animation actually starts; apply() writes
        // asynchronously, so a second first tab created right away may still read the old value.
        sp1.edit().putInt("pillTabAnimationCount",sp1.getInt("pillTabAnimationCount",0)+1).apply()
    }

    //Set xml variables for this TabLayout class and initialize the tab layout background pill colors
    override fun bind(tab: TabLayout.Tab, parent: TabLayout) {
        binding.tab = tab
        binding.customTab = this

        val background = binding.centerPill.background
        val backgroundDrawable = background as? LayerDrawable
        backgroundDrawable?.let {
            // The layers are tinted with MULTIPLY, so a transparent filter hides a layer and any
            // other color shades it; the selector alone follows the selection state.
            setColorFilterMultiply(backgroundDrawable.findDrawableByLayerId(R.id.background),Color.TRANSPARENT)
            setColorFilterMultiply(backgroundDrawable.findDrawableByLayerId(R.id.foreground),getUnselectedIndicatorColor())
            setColorFilterMultiply(backgroundDrawable.findDrawableByLayerId(R.id.selector),
                if(tab.isSelected) getIndicatorColor() else getUnselectedIndicatorColor())
        }
        binding.centerPill.invalidate()

        val openingPillDrawable = binding.openingPill.drawable as? LayerDrawable
        openingPillDrawable?.let {
            // Only the first tab shows the rounded opening cap in the foreground color; every
            // other tab fills that slot with the unselected background.
            colorizeRoundedDrawabled(openingPillDrawable,this,tab.position==0,tab.isSelected)
        }
        binding.openingPill.invalidate()

        val closingPillDrawable = binding.closingPill.drawable as? LayerDrawable
        closingPillDrawable?.let {
            // Compared against tabCount - 1, so only the current last tab gets the closing cap;
            // tabs bound before more are added keep their cap until bound again.
            colorizeRoundedDrawabled(closingPillDrawable,this,tab.position==parent.tabCount-1,tab.isSelected)
        }
        binding.closingPill.invalidate()
    }

    companion object{
        //Set tab height, stretch or scroll behavior, and required padding styles.
        fun setTabLayoutStyle(layout: CustomTabLayout){
            layout.setTabHeight(48F)
            layout.setTabStretchOrScroll()
            layout.getChildAt(0)?.setPadding(0,0,0,0)
        }

        /**
         * Colorize layered drawables by filtering individual layers
         **/
        private fun setColorFilterMultiply(drawable: Drawable, color: Int){
            drawable.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
        }

        //Colorize drawables. Calculate if they should be selected or not by their position.
        private fun colorizeRoundedDrawabled(drawable: LayerDrawable, tab: PillTab, firstTab: Boolean, isSelected: Boolean){
            // Background and foreground take opposite colors, so each edge pill draws exactly one
            // of the two layers.
            setColorFilterMultiply(drawable.findDrawableByLayerId(R.id.background),if(firstTab) Color.TRANSPARENT else tab.getUnselectedIndicatorColor())
            setColorFilterMultiply(drawable.findDrawableByLayerId(R.id.foreground),if(firstTab) tab.getUnselectedIndicatorColor() else Color.TRANSPARENT)
            setColorFilterMultiply(drawable.findDrawableByLayerId(R.id.selector),if(isSelected) tab.getIndicatorColor() else Color.TRANSPARENT)
        }
    }
}
