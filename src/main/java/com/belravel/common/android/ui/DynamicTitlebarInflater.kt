/*
 * Builds a title bar view from DynamicTitleBarData for one activity. constructTitlebar inflates a
 * fixed layout, fills an optional radio slot, then sets up the left, right and middle image slots
 * from the data's view types and URLs. Images load through Picasso, and taps go to the
 * application's URL resolver with PUSH_TOP. The middle slot takes one of four forms in a fixed
 * order of priority, and the plain text title appears only when none of the image forms apply. Any
 * exception during construction is logged and yields null, so callers must handle a missing title
 * bar.
 */
package com.belravel.common.android.ui

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.squareup.picasso.Picasso
import com.belravel.common.android.R
import com.belravel.common.android.application.BaseApplication
import com.belravel.common.android.mode.ModeManager
import com.belravel.common.android.model.DynamicTitleBarData
import com.belravel.common.android.ui.menu.YinzMenuActivity
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.config.BaseConfig
import com.belravel.common.integration.util.URLResolver

/**
 * Class to assist in creation of dynamic titlebar
 */
class DynamicTitlebarInflater(val activity: Activity, val data: DynamicTitleBarData) {
    /**
     * Obtained from the activity, so the inflater is bound to the activity context and the
     * inflated bar uses the activity's theme.
     */
    private val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Called to create the titlebar view
     * @param parent layout the titlebar will go in
     * @param titleText title of the titlebar
     * @param textColor color to show textual elements of titlebar as
     * @param backgroundColor color to show titlebar as
     * @param titlebarDefaultLogoResourceId resource id ofr default titlebar image
     * @param radioView optional radio button to put into titlebar
     * @param hasRadioStream signifies if we have radio option available
     * @return View containing the titlebar
     */
    fun constructTitlebar(parent: ViewGroup, titleText: String, textColor: Int, backgroundColor: Int, titlebarDefaultLogoResourceId: Int, radioView: View?, hasRadioStream: Boolean): View? {
        // Covers the whole build, so an exception at any step is logged in the catch and turns
        // into a null return instead of propagating. Examples are Color.parseColor rejecting the
        // arrow color string or a null arrow drawable.
        return try {
            // attachToRoot is false, so parent only supplies layout params and the caller must add
            // the returned view itself.
            val titlebar = inflater.inflate(R.layout.dynamic_titlebar_layout, parent, false)
            val title = titlebar.findViewById<AppCompatTextView>(R.id.title_view)
            val left_view = titlebar.findViewById<ImageView>(R.id.title_bar_left_image)
            val center_view = titlebar.findViewById<ImageView>(R.id.title_bar_middle_image)
            val right_view = titlebar.findViewById<ImageView>(R.id.title_bar_right_image)
            val radioButtonContainer = titlebar.findViewById<ViewGroup>(R.id.radio_button)

            // The radio view is added whenever one is given, but its container is shown only when
            // hasRadioStream is true; with no stream the view sits in a container this method
            // never shows.
            if (radioView != null) {
                Log.d("DynamicTitlebar", "constructTitlebar() called with enable radio " )
                if(hasRadioStream) {
                    radioButtonContainer.show()
                }
                radioButtonContainer.addView(radioView)
            }

            titlebar.setBackgroundColor(backgroundColor)
            // The left and right slots are handled independently of each other and of the middle
            // slot. A GENERIC slot is shown even when its image URL is blank, and it gets a click
            // handler only when a click URL is present.
            if (data.leftViewType == DynamicTitleBarData.Type.GENERIC) {
                if (!data.leftImageUrl.isBlank()) {
                    Picasso.get().load(data.leftImageUrl).into(left_view)
                }
                left_view.show()
                if (!data.leftImageClickUrl.isBlank()) {
                    left_view.setOnClickListener { BaseApplication.urlResolver.intentForUrl(data.leftImageClickUrl, activity, URLResolver.LaunchType.PUSH_TOP) }
                }
            }
            if (data.rightViewType == DynamicTitleBarData.Type.GENERIC) {
                if (!data.rightImageUrl.isBlank()) {
                    Picasso.get().load(data.rightImageUrl).into(right_view)
                }
                right_view.show()
                if (!data.rightImageClickUrl.isBlank()) {
                    right_view.setOnClickListener { BaseApplication.urlResolver.intentForUrl(data.rightImageClickUrl, activity, URLResolver.LaunchType.PUSH_TOP) }
                }
            }

            // Middle slot priority is WORDMARK, then GENERIC, then the mode switcher, then plain
            // text. For example, a GENERIC middle type in a YinzMenuActivity with a mode switcher
            // still shows the remote image and no arrow.
            if (data.middleViewType == DynamicTitleBarData.Type.WORDMARK) {
                // Picasso loads the drawable resource id passed in by the caller, not a URL from
                // the data.
                Picasso.get().load(titlebarDefaultLogoResourceId).into(center_view)
                center_view.show()
                if (!data.middleImageClickUrl.isBlank()) {
                    center_view.setOnClickListener { BaseApplication.urlResolver.intentForUrl(data.middleImageClickUrl, activity, URLResolver.LaunchType.PUSH_TOP) }
                }
            } else if (data.middleViewType == DynamicTitleBarData.Type.GENERIC) {
                if (!data.middleImageUrl.isBlank()) {
                    Picasso.get().load(data.middleImageUrl).into(center_view)
                }
                center_view.show()
                if (!data.middleImageClickUrl.isBlank()) {
                    center_view.setOnClickListener { BaseApplication.urlResolver.intentForUrl(data.middleImageClickUrl, activity, URLResolver.LaunchType.PUSH_TOP) }
                }
            } else if (activity is YinzMenuActivity && activity.hasModeSwitcher()) {
                // menu activity with a mode switcher: show the current mode's logo followed by an arrow down image
                if (titlebar is ViewGroup) {
                    // A blank mode logo URL skips the load, but the center image is still shown
                    // with whatever the layout gives it.
                    if(!TextUtils.isEmpty(ModeManager.getCurrentMode().titlebarLogoUrl)) {
                        Picasso.get().load(ModeManager.getCurrentMode().titlebarLogoUrl).into(center_view)
                    }
                    center_view.show()
                    center_view.contentDescription = activity.getString(R.string.accessibility_app_mode_button)
                    // Top and bottom constrain to the parent (id 0), which centers the arrow
                    // vertically, and startToEnd places it right after the center logo.
                    val params = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
                    params.topToTop =0
                    params.bottomToBottom =0
                    params.startToEnd = center_view.id

                    var iv = ImageView(activity as Context)
                    val icon : Drawable? = ContextCompat.getDrawable(activity, YinzMenuActivity.RESOURCE_ID_ARROW_DOWN)
                    iv.setImageDrawable(icon)
                    // mutate() gives this drawable its own state, so the tint does not spread to
                    // other users of the same resource; it tints the same object already set on
                    // the ImageView.
                    DrawableCompat.setTint(icon!!.mutate(), Color.parseColor(BaseConfig.getArrowColor()))
                    titlebar.addView(iv,params)

                }
            }
            else {
                // Reached only when no image form applies to the middle slot.
                title.text = titleText
                title.show()
                title.setTextColor(textColor)
            }
            titlebar
        } catch (e: Exception) {
            DLog.e("Error Inflating dynamic titlebar based of Style node", e)
            null
        }
    }
}
