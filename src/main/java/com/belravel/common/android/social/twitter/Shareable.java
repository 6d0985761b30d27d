package com.belravel.common.android.social.twitter;

/**
 * Something that can share its content: a screen with share buttons, or a share launcher working
 * for one. Each method opens one share target for the content the implementer currently holds.
 */
public interface Shareable {

    /** Shares the content's link through Facebook. */
    void shareOnFacebook();

    /** Opens an email with the content's text and link. */
    void shareInEmail();

    /** Opens a text message with the content's text and link. */
    void shareInTextMessage();

    /** Opens the system's share sheet with the content's text and link. */
    void systemShare();
}
