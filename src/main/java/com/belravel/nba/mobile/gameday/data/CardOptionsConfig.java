/*
 * Parses a config element into an ordered list of fan-type items, each keeping the Path, Title and
 * ImageUrl attributes of one Item child. Children with any other name are ignored.
 */
package com.belravel.nba.mobile.gameday.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The fan types of the gameday experience chooser, read from its config feed: one
 * {@code <Item Path="..." Title="..." ImageUrl="..."/>} each, in the feed's order. An item's path
 * is the cards list that the type opens.
 */
public class CardOptionsConfig {

    /**
     * Filled once by the constructor. getItems hands out this same list, so a change made by one
     * caller is seen by every later caller.
     */
    private final ArrayList<GamedayConfigItem> items = new ArrayList<GamedayConfigItem>();

    public CardOptionsConfig(Node node) {
        for (Node item : node.getChildrenWithName("Item")) {
            items.add(new GamedayConfigItem(item));
        }
    }

    public ArrayList<GamedayConfigItem> getItems() {
        return items;
    }

    /** One fan type: its title and image, and the path of its cards list. */
    public static class GamedayConfigItem {
        private final String path;
        private final String title;
        private final String imageUrl;

        /**
         * Package-private, so items are made only from within this package, here while the config
         * is read.
         */
        GamedayConfigItem(Node node) {
            path = node.getAttributeWithName("Path");
            title = node.getAttributeWithName("Title");
            imageUrl = node.getAttributeWithName("ImageUrl");
        }

        public String getPath() {
            return path;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
