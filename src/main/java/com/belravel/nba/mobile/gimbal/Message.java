/*
 * Holds one inbox message as three final strings, fixed at construction, which
 * MessageCenterActivity stores under the keys title, content and url.
 */
package com.belravel.nba.mobile.gimbal;

/** One message of the in-app inbox: a title, its text and the link it opens ("" for none). */
public class Message {

    public final String title;
    public final String content;
    public final String url;

    public Message(String title, String content, String url) {
        this.title = title;
        this.content = content;
        this.url = url;
    }
}
