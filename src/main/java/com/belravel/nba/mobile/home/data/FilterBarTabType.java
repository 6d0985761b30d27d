/*
 * HomeData chooses TEXT or ICON from the Tabs element's Type attribute.
 */
package com.belravel.nba.mobile.home.data;

/** How the home list's tab buttons look: an icon over a label, or the label alone (TEXT). */
public enum FilterBarTabType {
    ICON, TEXT
}
