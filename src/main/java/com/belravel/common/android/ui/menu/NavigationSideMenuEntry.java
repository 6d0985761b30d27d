package com.belravel.common.android.ui.menu;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * An entry of the side menu: a navigation menu entry that may belong to a group (GroupId
 * attribute, handed to the screen it opens) and may hold entries of its own (its Items/Item or
 * Item children), shown under it.
 */
public class NavigationSideMenuEntry extends NavigationMenuEntry {

    private static final long serialVersionUID = 1L;

    public final String group_id;
    public final ArrayList<NavigationSideMenuEntry> children = new ArrayList<NavigationSideMenuEntry>();

    public NavigationSideMenuEntry(Node item, String id) {
        super(item, id);
        group_id = item.getAttributeWithName("GroupId");
    }
}
