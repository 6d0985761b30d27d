/*
 * Holds the sections read by StatisticsSection.sections, in feed order; the list is empty when the
 * root has none.
 */
package com.belravel.nba.mobile.statistics.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/** A team's stats tables, one per Section element of the feed's root. */
public class StatisticsData {

    public final ArrayList<StatisticsSection> sections;

    public StatisticsData(Node node) {
        sections = StatisticsSection.sections(node);
    }
}
