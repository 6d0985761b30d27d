/*
 * A variant of the top categories picker that takes its list background from a colour integer in
 * its arguments instead of a card Style. newInstance fills the same argument keys the base class
 * reads in onCreate, so the selection and refresh behaviour is unchanged.
 */
package com.belravel.nba.mobile.home.recycler.fragment

import android.os.Bundle
import android.widget.ListView
import com.belravel.nba.mobile.home.data.TopCategoriesCardItem

/** The top categories picker of the F6B card, coloured with the colours it is given. */
class F6BTopCategoriesDialogFragment : TopCategoriesDialogFragment() {

    /**
     * Replaces the base styling and reads the colour that newInstance stored, so it does not need
     * a Style argument.
     */
    override fun styleList(list: ListView) {
        list.setBackgroundColor(requireArguments().getInt(KEY_BACKGROUND_COLOR))
    }

    companion object {
        private const val KEY_BACKGROUND_COLOR = "top_categories_background_color"

        @JvmStatic
        fun newInstance(
            currentRecommendations: ArrayList<TopCategoriesCardItem>,
            selectedRecommendations: ArrayList<TopCategoriesCardItem>,
            titlebarBorderColor: Int,
            titlebarBgColor: Int,
            backgroundColor: Int,
            titlebarTitleTextColor: Int,
            titlebarSubtitleTextColor: Int,
            iconColor: Int,
            iconBgColor: Int,
            unSelectedBgColor: Int,
            position: Int,
            imageMaskEnabled: Boolean,
            binding_internal_name: String
        ): F6BTopCategoriesDialogFragment {
            val fragment = F6BTopCategoriesDialogFragment()
            // KEY_ALL, KEY_SELECTED and KEY_POSITION must be present, because the base onCreate
            // calls requireArguments and casts them. Without them the fragment fails when it is
            // created.
            fragment.arguments = Bundle().apply {
                putSerializable(KEY_ALL, currentRecommendations)
                putSerializable(KEY_SELECTED, selectedRecommendations)
                putInt(KEY_POSITION, position)
                putInt(KEY_BACKGROUND_COLOR, backgroundColor)
                putString(KEY_INTERNAL_NAME, binding_internal_name)
            }
            return fragment
        }
    }
}
