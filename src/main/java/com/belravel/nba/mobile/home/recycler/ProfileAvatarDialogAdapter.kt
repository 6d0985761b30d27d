/*
 * Lists the avatars the account manager holds as 72dp square pictures and tracks which one is
 * picked. The list is read once, when the adapter is built. Each bind loads the picture and frames
 * it only if its row is the picked one. The tap listener changes the picked index and rebinds just
 * the rows whose frame changes, so the frame always follows selectedIndex.
 */
package com.belravel.nba.mobile.home.recycler

import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.accounts.data.SSOConfigData
import com.belravel.nba.mobile.home.cards.Style
import com.squareup.picasso.Picasso

/**
 * The avatars of the SSO config, one picture each, to pick one as profile image: a tap selects
 * it (framed in the card's primary tint), a tap on the selected one unselects it.
 */
class ProfileAvatarDialogAdapter(private val style: Style) : RecyclerView.Adapter<ProfileAvatarDialogAdapter.AvatarHolder>() {

    /**
     * Filled from the account manager when the adapter is built; while its value is null the list
     * shows no rows.
     */
    private val items = MutableLiveData<List<SSOConfigData.Avatar>>(BelravelAccountManager.getAvatars())
    /**
     * -1 means nothing is picked; any other value is an adapter position, and onBindViewHolder
     * reads it to decide which row gets the frame.
     */
    private var selectedIndex = -1

    fun getItemsLiveData(): LiveData<List<SSOConfigData.Avatar>> = items

    /** The picked avatar's index, or -1 while none is picked. */
    fun getSelectedIndex(): Int = selectedIndex

    override fun getItemCount(): Int = items.value?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarHolder {
        val image = ImageView(parent.context)
        // Every avatar is the same 72dp square, and the 4dp padding leaves room around the picture
        // for the selection border drawn as the background.
        val size = UiUtils.dpToPixels(72)
        image.layoutParams = ViewGroup.MarginLayoutParams(size, size)
        val padding = UiUtils.dpToPixels(4)
        image.setPadding(padding, padding, padding, padding)
        return AvatarHolder(image)
    }

    override fun onBindViewHolder(holder: AvatarHolder, position: Int) {
        val image = holder.itemView as ImageView
        Picasso.get().load(items.value!![position].imageUrl).into(image)
        // The background is reset on every bind, so a recycled view that was framed before loses
        // the frame unless its new row is the picked one.
        image.background = if (position == selectedIndex) {
            val tint = style.getCardPrimaryTintColor(image.context)
            GradientDrawable().getStyledRectangleDrawable(backgroundColor = 0, borderColor = tint, borderWidth = 2)
        } else null
        image.setOnClickListener {
            val previous = selectedIndex
            // Reads adapterPosition, not position, because the listener runs after the bind and
            // the row may have moved since. For example, with row 2 picked, a tap on row 5 rebinds
            // rows 2 and 5. A second tap on row 5 sets -1 and rebinds only row 5.
            selectedIndex = if (holder.adapterPosition == selectedIndex) -1 else holder.adapterPosition
            // Only the rows whose frame changes are rebound, and -1 is skipped because it is not a
            // row.
            if (previous > -1) notifyItemChanged(previous)
            if (selectedIndex > -1) notifyItemChanged(selectedIndex)
        }
    }

    class AvatarHolder(itemView: ImageView) : RecyclerView.ViewHolder(itemView)
}
