/*
 * Passes the roster root to StatisticsSection.sections, which turns it into a list of stats tables
 * held in a final field.
 */
package com.belravel.nba.mobile.roster.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.data.StatisticsSection;

import java.util.ArrayList;

/** The roster as stats tables, one per Section element of the roster feed's root. */
public class CFLRosterData {

    public final ArrayList<StatisticsSection> sections;

    public CFLRosterData(Node node) {
        sections = StatisticsSection.sections(node);
    }
}
