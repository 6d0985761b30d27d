/*
 * Builds a tab whose icon is a rounded image, sized by the image itself. The init block sets up
 * the parent layout's height and bottom indicator. Then bind fetches a bitmap for the tab's
 * position from the layout's icons provider through Glide. When that bitmap arrives, it enlarges
 * the tab and the layout to fit it. bind also shows a colored strip under each unselected tab.
 */
package com.belravel.customtabs.customtabtypes

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.tabs.TabLayout
import com.belravel.common.android.ui.UiUtils
import com.belravel.customtabs.CustomTabLayout
import com.belravel.customtabs.customtabtypes.databinding.CustomTabsRoundedImagesTabBinding

//Handle icons as rounded images
class RoundedImagesTab(tab: TabLayout.Tab, parent: CustomTabLayout):
    CustomTabBase<CustomTabsRoundedImagesTabBinding>(tab, parent, CustomTabsRoundedImagesTabBinding.inflate(
        LayoutInflater.from(parent.context))) {

    /**
     * Runs once per tab, so every tab re-applies the same settings to the shared parent layout.
     */
    init {
        //Always allow vertical space for this tabLayout type to display correctly
        parent.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        parent.setSelectedTabIndicator(AppCompatResources.getDrawable(parent.context,R.drawable.custom_tabs_rounded_images_selector))
        parent.setSelectedTabIndicatorGravity(TabLayout.INDICATOR_GRAVITY_BOTTOM)
        parent.setTabIndicatorFullWidth(true)
    }

    //Set xml variables for this TabLayout class and load the tab icon from the layout's icons provider
    override fun bind(tab: TabLayout.Tab, parent: TabLayout) {
        // A tab not yet added to a layout has position -1, so no image is requested for it; the
        // type check is needed to reach iconsProvider.
        if(tab.position > -1 && parent is CustomTabLayout){
            val provider = parent.iconsProvider
            if(provider != null) {
                val resourceUrl = provider.getTabIcon(parent.context,tab.position)
                if(resourceUrl != null) {
                    Glide.with(parent.context)
                        .asBitmap()
                        .load(resourceUrl)
                        .into(object :SimpleTarget<Bitmap>(){
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                binding.imageIcon.minimumWidth = resource.width
                                binding.imageIcon.minimumHeight = resource.height
                                binding.root.minimumWidth = resource.width
                                binding.root.minimumHeight = resource.height
                                //Grow the tab layout so the image fits with some padding
                                if(parent.layoutParams.height<(resource.height+UiUtils.dpToPixels(20))){
                                    // Assigning layoutParams again, rather than only changing its
                                    // height, makes the layout re-measure. Because init set the
                                    // height to WRAP_CONTENT (-2), the first image always passes
                                    // the check. At 3x density, a 100px image gives a height of
                                    // 160px.
                                    parent.layoutParams = parent.layoutParams.apply {
                                        height = resource.height+UiUtils.dpToPixels(20)
                                    }
                                }
                                // Re-applied after the resize so stretch-or-scroll is judged
                                // against the new tab sizes.
                                parent.setTabStretchOrScroll()
                            }
                        })
                }
            }
        }

        loadIcon(binding.imageIcon)
        // The strip uses the unselected color and is hidden on the selected tab, where the
        // indicator drawable set in init shows instead.
        binding.indicatorcustom.setBackgroundColor(getUnselectedIndicatorColor())
        if(!isSelected()) {
            binding.indicatorcustom.visibility = View.VISIBLE
        } else {
            binding.indicatorcustom.visibility = View.INVISIBLE
        }
    }

    companion object{
        fun setTabLayoutStyle(layout: CustomTabLayout) {
            layout.setTabStretchOrScroll()
        }
    }
}
