/*
 * Shows every category of a card in a multiple-choice list, with the picked ones checked. onCreate
 * reads the candidates, the picks and the card position from the arguments. onCreateDialog builds
 * the list from them. Done replaces selected with the checked items and posts a refresh event for
 * the card's position on the RxBus. Cancel changes nothing.
 */
package com.belravel.nba.mobile.home.recycler.fragment

import android.app.Dialog
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.belravel.common.android.bus.events.CardRefreshEvent
import com.belravel.common.android.util.RxBus
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.data.TopCategoriesCardItem
import com.brooklynnets.android.R

/**
 * Lets the user pick their top categories: every category of the card, the picked ones checked.
 * Done keeps the picks in [selected] and tells the list that the card at its position changed.
 */
open class TopCategoriesDialogFragment : DialogFragment() {

    /**
     * Every category offered. List row i stands for all[i], and the checks are matched back to
     * items by that index.
     */
    protected lateinit var all: ArrayList<TopCategoriesCardItem>
    /**
     * The picked categories. Outside code can read it, but only this class and subclasses can set
     * it, and Done replaces it.
     */
    lateinit var selected: ArrayList<TopCategoriesCardItem>
        protected set
    /**
     * The card's adapter position. It is sent with the refresh event and is 0 if the argument is
     * missing.
     */
    protected var position = 0

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        all = requireArguments().getSerializable(KEY_ALL) as ArrayList<TopCategoriesCardItem>
        // Copied into a new ArrayList, so later changes to selected do not touch the argument
        // list.
        selected = ArrayList(requireArguments().getSerializable(KEY_SELECTED) as ArrayList<TopCategoriesCardItem>)
        position = requireArguments().getInt(KEY_POSITION)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val list = ListView(requireContext())
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_multiple_choice, all.map { it.title })
        val selectedIds = selected.map { it.id }
        // Matches by id, not by equality. For example, if the picked ids are 3 and 7, the rows
        // whose items have id 3 or 7 start checked.
        all.forEachIndexed { index, item -> list.setItemChecked(index, item.id in selectedIds) }
        styleList(list)
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.edit_top_categories)
            .setView(list)
            .setPositiveButton(R.string.done) { _, _ ->
                selected = ArrayList(all.filterIndexed { index, _ -> list.isItemChecked(index) })
                // Posted after selected is updated, so any code that reacts to the refresh reads
                // the new picks.
                RxBus.getInstance().post(CardRefreshEvent(position))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    /** Colours the list in the card's look. */
    protected open fun styleList(list: ListView) {
        (requireArguments().getSerializable(KEY_STYLE) as? Style)?.let {
            list.setBackgroundColor(it.getCardBGColor(requireContext()))
        }
    }

    companion object {
        const val KEY_ALL = "top_categories_all"
        const val KEY_SELECTED = "top_categories_selected"
        const val KEY_POSITION = "top_categories_position"
        /**
         * Only the base newInstance stores this key. The F6B variant stores a colour instead.
         */
        const val KEY_STYLE = "top_categories_style"
        const val KEY_INTERNAL_NAME = "top_categories_internal_name"

        @JvmStatic
        fun newInstance(
            currentRecommendations: ArrayList<TopCategoriesCardItem>,
            selectedRecommendations: ArrayList<TopCategoriesCardItem>,
            position: Int,
            style: Style,
            binding_internal_name: String
        ): TopCategoriesDialogFragment {
            val fragment = TopCategoriesDialogFragment()
            fragment.arguments = Bundle().apply {
                putSerializable(KEY_ALL, currentRecommendations)
                putSerializable(KEY_SELECTED, selectedRecommendations)
                putInt(KEY_POSITION, position)
                putSerializable(KEY_STYLE, style)
                putString(KEY_INTERNAL_NAME, binding_internal_name)
            }
            return fragment
        }
    }
}
