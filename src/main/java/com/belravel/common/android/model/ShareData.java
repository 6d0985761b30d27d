package com.belravel.common.android.model;

/**
 * Content that can be shared: its social texts and link, and the image that goes with it.
 */
public interface ShareData {

    /** The image shown with a shared link; null or "" when the content has none. */
    String getImageUrl();

    /** The texts and link to share. */
    SocialShareData getSocial();
}
