/*
 * Styles a GradientDrawable in place and returns the same object, so a call can be chained or
 * assigned; sizes are given in dp and turned into pixels with UiUtils.dpToPixels.
 */
package com.belravel.common.android.ui

import android.graphics.drawable.GradientDrawable

/**
 * Makes this drawable a rectangle filled with [backgroundColor], with a [borderWidth] dp border of
 * [borderColor] and corners rounded by [cornerRadius] dp (square when not given); returns it.
 */
fun GradientDrawable.getStyledRectangleDrawable(backgroundColor: Int, borderColor: Int, borderWidth: Int, cornerRadius: Int = 0): GradientDrawable {
    shape = GradientDrawable.RECTANGLE
    setColor(backgroundColor)
    setStroke(UiUtils.dpToPixels(borderWidth), borderColor)
    // "this." is needed because the cornerRadius parameter hides the drawable's cornerRadius
    // property; the default of 0 gives square corners.
    this.cornerRadius = UiUtils.dpToPixels(cornerRadius).toFloat()
    return this
}

/**
 * Makes this drawable a circle filled with [backgroundColor], with a [borderWidth] dp border of
 * [borderColor]; returns it.
 */
fun GradientDrawable.getStyledCircleDrawable(backgroundColor: Int, borderColor: Int, borderWidth: Int): GradientDrawable {
    shape = GradientDrawable.OVAL
    setColor(backgroundColor)
    setStroke(UiUtils.dpToPixels(borderWidth), borderColor)
    return this
}
