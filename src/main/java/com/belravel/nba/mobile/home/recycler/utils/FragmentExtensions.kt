package com.belravel.nba.mobile.home.recycler.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** The activity the fragment is in, or null while it is in none (as YinzSupportFragment's). */
internal val Fragment.lifecycleActivity: FragmentActivity?
    get() = activity
