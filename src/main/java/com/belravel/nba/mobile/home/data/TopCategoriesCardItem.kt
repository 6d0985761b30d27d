package com.belravel.nba.mobile.home.data

import java.io.Serializable

/** A category of content the user may pick as one of their top categories. */
class TopCategoriesCardItem(val id: String, val title: String) : Serializable
