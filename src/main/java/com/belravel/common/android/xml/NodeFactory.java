/*
 * Builds a Node tree from XML in one pass of the platform pull parser. Each start tag makes a Node
 * and pushes it with its own text buffer, text is appended to the innermost open element's buffer,
 * and each end tag pops both and stores the trimmed text. Any parse or read error is logged and
 * turns into a null result rather than an exception.
 */
package com.belravel.common.android.xml;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;

/**
 * Parses XML into a tree of Nodes and returns the root element's Node.
 */
public final class NodeFactory {

    private static final String TAG = "NodeFactory";

    /** Set from the config's Print node; when true every feed parsed from bytes is logged. */
    public static boolean PRINT_XML = false;

    private NodeFactory() {
    }

    /**
     * Parses a feed's raw bytes, with or without an XML declaration (the declaration or a byte
     * order mark picks the encoding, UTF-8 otherwise). Returns null when the bytes are not
     * well-formed XML.
     */
    public static Node nodeFromBytes(byte[] data) {
        if (PRINT_XML) {
            Log.v(TAG, new String(data));
        }
        return parse(new ByteArrayInputStream(data));
    }

    /**
     * Parses the res/raw resource with this id. A missing resource throws
     * Resources.NotFoundException; malformed XML gives null.
     */
    public static Node nodeFromRawXmlResource(Context context, int resourceId) {
        InputStream in = context.getResources().openRawResource(resourceId);
        try {
            return parse(in);
        } finally {
            // A failed close is ignored because by then the tree is built or parse has already
            // returned null.
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static Node parse(InputStream in) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            Node root = null;
            // open and texts move in step, the top of each belonging to the innermost open
            // element, so text split around a child joins up, e.g. <a>x<b/>y</a> gives a the text
            // "xy".
            ArrayDeque<Node> open = new ArrayDeque<Node>();
            ArrayDeque<StringBuilder> texts = new ArrayDeque<StringBuilder>();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    Node node = new Node(parser.getName());
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        node.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    // The first start tag becomes the root; every later one becomes a child of the
                    // element still open above it.
                    if (open.isEmpty()) {
                        root = node;
                    } else {
                        open.peek().addChild(node);
                    }
                    open.push(node);
                    texts.push(new StringBuilder());
                } else if (event == XmlPullParser.TEXT && !texts.isEmpty()) {
                    // next() hands over CDATA sections and resolved entities as text too.
                    texts.peek().append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    // Popping both stacks together keeps each buffer paired with its element; text
                    // outside the root has no buffer and is dropped by the isEmpty check on the
                    // text branch.
                    open.pop().text = texts.pop().toString().trim();
                }
            }
            return root;
        } catch (XmlPullParserException | IOException e) {
            Log.w(TAG, "Unable to parse XML", e);
            return null;
        }
    }
}
