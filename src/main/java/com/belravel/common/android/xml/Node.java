/*
 * Keeps an XML element as a mutable tree. NodeFactory fills the package-private attribute map
 * directly and links children with addChild, readers walk down with the lookup and typed getters,
 * and toNetworkString walks the same tree back out through write and escape. Every lookup scans
 * the children from the start, so the first match wins and nothing is indexed or cached.
 */
package com.belravel.common.android.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One XML element: its name, attributes, trimmed text and child elements in document order.
 * NodeFactory builds these from the app's feeds; requests are built by hand with addChild and sent
 * with toNetworkString.
 * <p>
 * Names match exactly, as in XML. A missing attribute or child text reads as "", a missing child
 * as null, and a missing or unparseable typed value as false or the given default.
 * Serializable so a node can travel in an Intent extra.
 */
public class Node implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    /** The element's own text, trimmed when parsed; "" when it has none. */
    public String text;
    /**
     * A LinkedHashMap, so the send order is the insertion order; putting a name twice replaces the
     * value but keeps its first position.
     */
    final Map<String, String> attributes = new LinkedHashMap<String, String>();
    /**
     * Kept in the order addChild was called; nothing in this class removes or reorders a child.
     */
    private final ArrayList<Node> children = new ArrayList<Node>();

    /** A blank node, used where a feed could not be had so readers get their defaults. */
    public Node() {
        // With no attributes and no children, every lookup on a blank node finds nothing, so
        // readers get null, "", false, an empty list or their default.
        this("", "");
    }

    public Node(String name) {
        this(name, "");
    }

    /** A null text is kept as "". */
    public Node(String name, String text) {
        this.name = name;
        this.text = text == null ? "" : text;
    }

    public void addChild(Node child) {
        children.add(child);
    }

    public boolean hasAttributeWithName(String attributeName) {
        return attributes.containsKey(attributeName);
    }

    /** The attribute's value, or "" when the element has no such attribute. */
    public String getAttributeWithName(String attributeName) {
        String value = attributes.get(attributeName);
        return value == null ? "" : value;
    }

    /** True only for "true" in any letter case. */
    public boolean getBooleanAttributeWithName(String attributeName) {
        // Trimmed first, so " TRUE " reads true, while "yes", "1" or a missing attribute read
        // false.
        return Boolean.parseBoolean(getAttributeWithName(attributeName).trim());
    }

    public int getIntAttributeWithName(String attributeName, int defaultValue) {
        return parseInt(getAttributeWithName(attributeName), defaultValue);
    }

    public boolean hasChildWithName(String childName) {
        return getChildWithName(childName) != null;
    }

    /** The first child with this name, or null. */
    public Node getChildWithName(String childName) {
        // Stops at the first match, so later children with the same name are reached only through
        // getChildrenWithName.
        for (Node child : children) {
            if (child.name.equals(childName)) {
                return child;
            }
        }
        return null;
    }

    /** Every child with this name, in document order, in a new list the caller may change. */
    public ArrayList<Node> getChildrenWithName(String childName) {
        ArrayList<Node> found = new ArrayList<Node>();
        for (Node child : children) {
            if (child.name.equals(childName)) {
                found.add(child);
            }
        }
        return found;
    }

    public int countChildrenWithName(String childName) {
        return getChildrenWithName(childName).size();
    }

    /** The text of the first child with this name, or "" when there is none. */
    public String getTextForChild(String childName) {
        Node child = getChildWithName(childName);
        // A present child with empty text also gives "", so this cannot tell it from a missing
        // child; hasChildWithName can.
        return child == null ? "" : child.text;
    }

    /** True only when the child's text is "true" in any letter case. */
    public boolean getBooleanChildWithName(String childName) {
        return Boolean.parseBoolean(getTextForChild(childName).trim());
    }

    public int getIntChildWithName(String childName, int defaultValue) {
        return parseInt(getTextForChild(childName), defaultValue);
    }

    public long getLongChildWithName(String childName, long defaultValue) {
        try {
            // Same rules as the int getters but over the long range, so "3000000000" parses here
            // instead of falling back.
            return Long.parseLong(getTextForChild(childName).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The element as XML, without a declaration (request builders prepend their own):
     * attributes in the order read or set, then the text, then the children. Special characters
     * are escaped, so NodeFactory.nodeFromBytes reads the result back into the same tree.
     */
    public String toNetworkString() {
        StringBuilder out = new StringBuilder();
        write(out);
        return out.toString();
    }

    /**
     * Recurses into each child, so the output nests as deep as the tree; an element with no text
     * and no children still gets an open and a close tag, e.g. <a></a>.
     */
    private void write(StringBuilder out) {
        out.append('<').append(name);
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            out.append(' ').append(attribute.getKey()).append("=\"");
            // Escaped in attribute mode, so a quote inside the value cannot end the attribute
            // before the closing quote added next.
            escape(out, attribute.getValue(), true);
            out.append('"');
        }
        out.append('>');
        escape(out, text, false);
        for (Node child : children) {
            child.write(out);
        }
        out.append("</").append(name).append('>');
    }

    /** Attribute values also keep quotes and whitespace characters, which a parser would fold. */
    private static void escape(StringBuilder out, String value, boolean attribute) {
        // Maps one character at a time: in an attribute value a<"b" becomes a&lt;&quot;b&quot;,
        // while in text it becomes a&lt;"b". A carriage return is escaped in both modes because
        // XML parsers turn line breaks into plain newlines and would drop it.
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '\r': out.append("&#13;"); break;
                case '"': out.append(attribute ? "&quot;" : "\""); break;
                case '\n': out.append(attribute ? "&#10;" : "\n"); break;
                case '\t': out.append(attribute ? "&#9;" : "\t"); break;
                default: out.append(c);
            }
        }
    }

    private static int parseInt(String value, int defaultValue) {
        try {
            // Trims before parsing; any NumberFormatException, from an empty string, a decimal
            // such as "4.2" or overflow such as "3000000000", gives defaultValue, while " 42 "
            // gives 42.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
