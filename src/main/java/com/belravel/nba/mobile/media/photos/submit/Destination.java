/*
 * Reads one destination from its XML node, all at once in the constructor, into public fields that
 * the photo submit screens read afterwards; the type decides whether a photo goes out by mail or
 * by upload.
 */
package com.belravel.nba.mobile.media.photos.submit;

import com.belravel.common.android.xml.Node;

/**
 * Where fan photos go, read from a Destination element of the photo uploads feed:
 * <pre>
 * &lt;Destination Id="..." Type="UPLOAD" ShowInputFields="true" DisclaimerEnabled="false"&gt;
 *   &lt;Title&gt;...&lt;/Title&gt;   &lt;Description&gt;...&lt;/Description&gt;   &lt;Titlebar&gt;...&lt;/Titlebar&gt;
 *   &lt;Disclaimer&gt;shown to accept before sending, when enabled&lt;/Disclaimer&gt;
 *   &lt;EmailAddress&gt;...&lt;/EmailAddress&gt; &lt;EmailSubject&gt;...&lt;/EmailSubject&gt; &lt;EmailBody&gt;...&lt;/EmailBody&gt;
 * &lt;/Destination&gt;
 * </pre>
 * An EMAIL destination hands the photo to a mail app; any other type uploads it to the image
 * server under the destination's id.
 */
public class Destination {

    public enum Type { EMAIL, UPLOAD }

    public String id;
    public Type type;
    public String title;
    public String description;
    public String titlebar;
    public boolean showInputFields;
    public boolean disclaimer_enabled;
    public String disclaimer;
    public String email_address;
    public String email_subject;
    public String email_body;

    public Destination(Node node) {
        id = node.getAttributeWithName("Id");
        // Only a Type of EMAIL, in any letter case, gives EMAIL; any other value, and a missing
        // attribute, gives UPLOAD. For example, "email" gives EMAIL and "Photo" gives UPLOAD.
        type = "EMAIL".equalsIgnoreCase(node.getAttributeWithName("Type")) ? Type.EMAIL : Type.UPLOAD;
        showInputFields = node.getBooleanAttributeWithName("ShowInputFields");
        // The flag and the Disclaimer text are read separately, so a disclaimer text can be
        // present while the flag is off.
        disclaimer_enabled = node.getBooleanAttributeWithName("DisclaimerEnabled");
        title = node.getTextForChild("Title");
        description = node.getTextForChild("Description");
        titlebar = node.getTextForChild("Titlebar");
        disclaimer = node.getTextForChild("Disclaimer");
        email_address = node.getTextForChild("EmailAddress");
        email_subject = node.getTextForChild("EmailSubject");
        email_body = node.getTextForChild("EmailBody");
    }
}
