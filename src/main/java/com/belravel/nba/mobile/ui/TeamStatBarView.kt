/*
 * Shows one labelled team statistic as a text title, value and standing above a bar split into a
 * filled part and an empty part. The constructors call init, which inflates the card layout and
 * looks up its child views. The setters then fill in text, colours and bar shares. populate must
 * run afterwards to attach the inflated row to this view. Until it runs, nothing the setters
 * change is visible.
 */
package com.belravel.nba.mobile.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.brooklynnets.android.R

class TeamStatBarView : LinearLayout {
    /**
     * Root of the inflated card; init builds it, but it only becomes a child of this view when
     * populate adds it.
     */
    private lateinit var teamStatRow: LinearLayout
    private lateinit var teamStatTitle: TextView
    private lateinit var teamStatValue: TextView
    private lateinit var teamStatStanding: TextView
    private lateinit var fillValueContainer: ViewGroup
    private lateinit var emptyValueContainer: ViewGroup

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        init()
    }

    public fun init() {
        val inflater: LayoutInflater =
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent, so the layout root's own layout params are not applied, and the
        // row stays detached until populate.
        teamStatRow =
                inflater.inflate(R.layout.card_team_stat_f4_layout, null) as LinearLayout
        teamStatTitle = teamStatRow.findViewById(com.belravel.nba.mobileapp.R.id.team_stat_title) as TextView
        teamStatValue = teamStatRow!!.findViewById(com.belravel.nba.mobileapp.R.id.team_stat_value) as TextView
        teamStatStanding = teamStatRow!!.findViewById(com.belravel.nba.mobileapp.R.id.team_stat_standing) as TextView
        // Both containers are cast to LinearLayout, so the layout must declare these ids as
        // LinearLayouts or the cast fails.
        fillValueContainer =
                teamStatRow!!.findViewById(com.belravel.nba.mobileapp.R.id.team_stat_fill_value_container) as LinearLayout
        emptyValueContainer =
                teamStatRow!!.findViewById(com.belravel.nba.mobileapp.R.id.team_stat_empty_value_container) as LinearLayout
    }

    fun setTeamStatTitle(text: String, color: Int) {
        teamStatTitle.setText(text)
        teamStatTitle.setTextColor(color)
    }

    fun setTeamStatValue(text: String, color: Int) {
        teamStatValue.setText(text)
        teamStatValue.setTextColor(color)
    }

    fun setTeamStatStandingValue(text: String, color: Int) {
        teamStatStanding.setText(text)
        teamStatStanding.setTextColor(color)
    }

    /**
     * Zero width lets the weight value/total decide the share. For example, fill 30/100 and empty
     * 70/100 give weights 0.3 and 0.7, a 3:7 split. A total of 0 gives an Infinity or NaN weight
     * rather than an exception.
     */
    fun setFillContainerWeight(value: Float, total: Float, color: Int) {
        fillValueContainer.setLayoutParams(
                LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        value / total
                )
        )
        fillValueContainer.setBackgroundColor(color)
    }

    fun setEmptyContainerWeight(value: Float, total: Float, color: Int) {
        emptyValueContainer.setLayoutParams(
                LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        value / total
                )
        )
        emptyValueContainer.setBackgroundColor(color)
    }

    /**
     * Adds the row as a child; a view can have only one parent, so a second call would make
     * addView throw.
     */
    public fun populate() {
        this.setLayoutParams(
                LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
        )
        this.setOrientation(VERTICAL)
        this.addView(teamStatRow)
        this.invalidate()
    }
}
