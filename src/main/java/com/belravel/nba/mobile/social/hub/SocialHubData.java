/*
 * Holds one parsed page of social hub posts with the hub and app ids it was fetched for. Parsing
 * happens in the constructor, so a bad body fails when the object is built.
 */
package com.belravel.nba.mobile.social.hub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the social hub's JSON feed: {@code {"posts": [{...}, ...]}}, for one hub of one
 * app. A body that is not a JSON object throws; a missing "posts" reads as no posts.
 */
public class SocialHubData {

    /** The hub the page belongs to ("0" for the app's main hub). */
    public final String hubId;
    public final String appId;
    public final JSONArray posts;

    public SocialHubData(String json, String hubId, String appId) throws JSONException {
        this.hubId = hubId;
        this.appId = appId;
        JSONArray list = new JSONObject(json).optJSONArray("posts");
        // optJSONArray also returns null when "posts" is not an array, so that case ends as an
        // empty array too.
        posts = list != null ? list : new JSONArray();
    }
}
