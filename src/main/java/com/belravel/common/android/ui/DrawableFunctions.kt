package com.belravel.common.android.ui

import android.graphics.drawable.GradientDrawable

// The drawable styling of DrawableExtensions.kt in the plain form, for the drawable given first.

/** As [GradientDrawable.getStyledRectangleDrawable], for the [drawable] given first. */
fun getStyledRectangleDrawable(drawable: GradientDrawable, backgroundColor: Int, borderColor: Int, borderWidth: Int, cornerRadius: Int = 0): GradientDrawable =
    drawable.getStyledRectangleDrawable(backgroundColor, borderColor, borderWidth, cornerRadius)

/** As [GradientDrawable.getStyledCircleDrawable], for the [drawable] given first. */
fun getStyledCircleDrawable(drawable: GradientDrawable, backgroundColor: Int, borderColor: Int, borderWidth: Int): GradientDrawable =
    drawable.getStyledCircleDrawable(backgroundColor, borderColor, borderWidth)
