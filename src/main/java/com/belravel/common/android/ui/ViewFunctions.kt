package com.belravel.common.android.ui

import android.view.View

// The view helpers of ViewExtensions.kt in the plain form, for the view given.

/** As [View.show], for the view given. */
fun show(view: View) = view.show()

/** As [View.hide], for the view given. */
fun hide(view: View) = view.hide()
