package com.belravel.common.android.ui.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.util.ArrayList;

/**
 * The app's navigation menu, from the menu feed: a root whose Items child (or the root itself)
 * holds Item nodes, each read as a side menu entry with its own Item children under it. Entries not
 * for Android or not for this form factor are left out, and keepsakes too on devices short of
 * memory. Ids are the entries' places in the menu ("0", "1", ... depth first).
 * <p>
 * The feed comes from the copy the app last fetched from its server (stored under the
 * "Navigation Menu Prefs File" preferences), when the network menu is on, or else from the raw
 * resource shipped with the app.
 */
public class NavigationMenu {

    /** Whether the menu button uses the alternate (light or dark) menu icon. */
    public static boolean TOGGLE_MODIFIED;
    /** Raw XML resource with the menu shipped with the app. */
    public static int RESOURCE_ID_CONFIG_FILE;

    private static final String PREFS_FILE = "Navigation Menu Prefs File";
    private static final String PREFS_MENU_CONFIG = "Navigation Menu Prefs Menu Config";

    public final ArrayList<NavigationSideMenuEntry> entries = new ArrayList<NavigationSideMenuEntry>();

    private final boolean cardsEntries;
    private int nextId;

    /**
     * Reads the menu from its feed. With cardsEntries the entries are cards-style ones that carry
     * their own colours (menu feed version 1).
     */
    public NavigationMenu(Node root, boolean cardsEntries) {
        this.cardsEntries = cardsEntries;
        if (root != null) addEntries(items(root), entries);
    }

    /**
     * The menu from the stored network copy, or from the raw resource rawResourceId when there is
     * no usable copy (or no network menu).
     */
    public static NavigationMenu load(Context context, int rawResourceId, boolean cardsEntries) {
        Node root = null;
        if (YinzMenuActivity.NETWORK_MENU_CONFIG) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            String stored = prefs.getString(PREFS_MENU_CONFIG, null);
            if (!TextUtils.isEmpty(stored)) root = NodeFactory.nodeFromBytes(stored.getBytes());
        }
        if (root == null && rawResourceId != 0) {
            root = NodeFactory.nodeFromRawXmlResource(context, rawResourceId);
        }
        return new NavigationMenu(root, cardsEntries);
    }

    /** Every entry, each followed by its children, depth first. */
    public ArrayList<NavigationSideMenuEntry> allEntries() {
        ArrayList<NavigationSideMenuEntry> all = new ArrayList<NavigationSideMenuEntry>();
        collect(entries, all);
        return all;
    }

    private static void collect(ArrayList<NavigationSideMenuEntry> from, ArrayList<NavigationSideMenuEntry> into) {
        for (NavigationSideMenuEntry entry : from) {
            into.add(entry);
            collect(entry.children, into);
        }
    }

    private void addEntries(ArrayList<Node> items, ArrayList<NavigationSideMenuEntry> into) {
        for (Node item : items) {
            String id = String.valueOf(nextId);
            NavigationSideMenuEntry entry = cardsEntries
                    ? new NavigationSideMenuCardsEntry(item, id) : new NavigationSideMenuEntry(item, id);
            if (!entry.isAndroidEntry()) continue;
            if (BaseConfig.isTABLET ? !entry.isTabletEntry() : !entry.isMobileEntry()) continue;
            if (entry.type == NavigationMenuEntry.EntryType.KEEPSAKE && !BaseConfig.memoryRichDevice()) continue;
            nextId++;
            into.add(entry);
            addEntries(items(item), entry.children);
        }
    }

    private static ArrayList<Node> items(Node node) {
        return node.hasChildWithName("Items")
                ? node.getChildWithName("Items").getChildrenWithName("Item")
                : node.getChildrenWithName("Item");
    }
}
