/*
 * Builds XML requests from the static switch, server URL, app id and game-day flags, and posts
 * each one on a new thread through post. post parses the answer and, for code checks, picks the
 * listener callback. init must run first, and isActive gates every request on the switch, the
 * stored context and a non-empty SERVER_URL. initUserHub only builds an Intent for the hub page
 * and never contacts the server.
 */
package com.belravel.nba.mobile.rewards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brooklynnets.android.R;
import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.network.ConnectionFactory.RequestMethod;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.util.URLResolver;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's own loyalty programme: user actions and entered codes are reported to the loyalty
 * server ({@link #SERVER_URL}), and the user hub is a web page ({@link #HUB_URL}). Config sets
 * both from its {@code YCLoyalty} node. Nothing is sent while {@link #YC_LOYALTY_ENABLED} is false
 * or before {@link #init(Context)}.
 * <p>
 * Requests are XML POSTs, each on a thread of its own:
 * <ul>
 * <li>{@code SERVER_URL/action}: {@code <LoyaltyActionRequest>} with AppId, Type, Title, Id,
 * Gameday, GameActive;</li>
 * <li>{@code SERVER_URL/code/validate}: {@code <LoyaltyCodeRequest>} with AppId, Code; the answer
 * holds UUID, Campaign and Group, or a UserMessage (Title, Content) on failure;</li>
 * <li>{@code SERVER_URL/code/submit}: {@code <LoyaltyCodeActionRequest>} with AppId, UUID,
 * Campaign, Group.</li>
 * </ul>
 */
public class LoyaltyManager {

    /**
     * Tag of the verbose log line that records each answer's status code.
     */
    private static final String TAG = "YCLoyalty";

    /**
     * Public and static so the app's config can set them at start-up; they are read at each
     * request, so a change takes effect on the next one.
     */
    public static boolean YC_LOYALTY_ENABLED = false;
    public static String HUB_URL = "";
    public static String SERVER_URL = "";

    /**
     * Appended to SERVER_URL; each path selects the kind of request.
     */
    private static final String PATH_ACTION = "/action";
    private static final String PATH_VALIDATE_CODE = "/code/validate";
    private static final String PATH_SUBMIT_CODE = "/code/submit";
    /**
     * Passed twice to the connection, once for each timeout argument: 30 seconds each.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    /**
     * Only the application context is stored, so this static field never keeps a screen alive; it
     * is null until init, which keeps isActive false.
     */
    private static Context context;
    /** The app's id (@string/app_id), sent with each request. */
    private static String appId = "";
    /**
     * Sent as "true" or "false" with each action; both stay false until set.
     */
    private static boolean gameday;
    private static boolean gameIsActive;

    /** The kinds of action the programme rewards. */
    public enum UserActionType {
        OPEN_APP,
        VIEW_BOX_SCORE,
        VIEW_ARTICLE,
        LISTEN_POD,
        SHARE_CONTENT,
        TWEET,
    }

    /** One user action, with the title and id of the content it was on when there is one. */
    public static class UserAction {
        public final UserActionType type;
        public final String title;
        public final String id;

        public UserAction(UserActionType type) {
            this(type, "", "");
        }

        public UserAction(UserActionType type, String title, String id) {
            this.type = type;
            // Nulls become empty strings, so each request child always has text.
            this.title = title == null ? "" : title;
            this.id = id == null ? "" : id;
        }
    }

    /** Told the server's answer to a code check, on a background thread. */
    public interface ValidateLoyaltyCodeListener {
        /** The answer, with UUID, Campaign and Group children. */
        void success(Node n);
        /** The answer, with a UserMessage child (Title, Content). */
        void failure(Node n);
    }

    public static void init(Context ctx) {
        // Must run before any request: isActive needs the context, and appId comes from the app's
        // resources.
        context = ctx.getApplicationContext();
        appId = context.getString(R.string.app_id);
    }

    /** Whether today is a game day; sent with each action. */
    public static void setGameday(boolean isGameday) {
        gameday = isGameday;
    }

    /** Whether the day's game is being played now; sent with each action. */
    public static void setGameIsActive(boolean active) {
        gameIsActive = active;
    }

    /** Reports the action to the loyalty server. The answer is only logged. */
    public static void reportAction(Context ctx, UserAction action) {
        if (!isActive()) {
            return;
        }
        Node request = new Node("LoyaltyActionRequest");
        request.addChild(new Node("AppId", appId));
        request.addChild(new Node("Type", action.type.name()));
        request.addChild(new Node("Title", action.title));
        request.addChild(new Node("Id", action.id));
        request.addChild(new Node("Gameday", String.valueOf(gameday)));
        request.addChild(new Node("GameActive", String.valueOf(gameIsActive)));
        // No listener, so post only logs the status code and drops the answer.
        post(PATH_ACTION, request, null);
    }

    /**
     * Checks an entered code with the loyalty server. The listener hears success for an HTTP 200
     * and failure otherwise, also when the programme is off.
     */
    public static void validateLoyaltyCode(Context ctx, String code, final ValidateLoyaltyCodeListener listener) {
        // When inactive, failure is called at once on the caller's thread with the generic
        // message; otherwise the listener is called later from post's background thread.
        if (!isActive()) {
            listener.failure(errorNode());
            return;
        }
        Node request = new Node("LoyaltyCodeRequest");
        request.addChild(new Node("AppId", appId));
        request.addChild(new Node("Code", code));
        post(PATH_VALIDATE_CODE, request, listener);
    }

    /** Submits the action of a validated code, as the validation answer named it. */
    public static void submitLoyaltyCodeAction(Context ctx, String uuid, String campaign, String group) {
        // Does nothing, silently, while the programme is off; the answer is only logged.
        if (!isActive()) {
            return;
        }
        Node request = new Node("LoyaltyCodeActionRequest");
        request.addChild(new Node("AppId", appId));
        request.addChild(new Node("UUID", uuid));
        request.addChild(new Node("Campaign", campaign));
        request.addChild(new Node("Group", group));
        post(PATH_SUBMIT_CODE, request, null);
    }

    /**
     * The intent of the user hub page, titled with title when it is not empty; nothing is
     * launched. With showLogin or showRegister the page is asked to open on its sign-in or
     * sign-up form ({@code login=true}, {@code register=true}). The page opens in the app's web
     * screen when the app has a link resolver and the context is a screen, else in the browser.
     */
    public static Intent initUserHub(Context ctx, boolean showLogin, boolean showRegister, String title) {
        // A null HUB_URL parses as an empty URI, so the query is still built; with both flags on,
        // the hub gets ?login=true&register=true.
        Uri.Builder hub = Uri.parse(HUB_URL == null ? "" : HUB_URL).buildUpon();
        if (showLogin) {
            hub.appendQueryParameter("login", "true");
        }
        if (showRegister) {
            hub.appendQueryParameter("register", "true");
        }
        String hubUrl = hub.build().toString();
        // The web feature link needs the app's resolver and a screen to resolve against; otherwise
        // the browser intent below is used.
        if (BaseApplication.urlResolver != null && ctx instanceof Activity) {
            Uri.Builder link = Uri.parse("yc://feature/WEB").buildUpon().appendQueryParameter("url", hubUrl);
            if (title != null && title.length() > 0) {
                link.appendQueryParameter("title", title);
            }
            // DO_NOT_LAUNCH makes the resolver only build the Intent; a null result falls through
            // to the browser intent.
            Intent intent = BaseApplication.urlResolver.intentForUrl(link.build().toString(), (Activity) ctx,
                    URLResolver.LaunchType.DO_NOT_LAUNCH);
            if (intent != null) {
                return intent;
            }
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(hubUrl));
    }

    private static boolean isActive() {
        // Checks all four conditions: the switch, init having run, and a non-null, non-empty
        // SERVER_URL.
        return YC_LOYALTY_ENABLED && context != null && SERVER_URL != null && SERVER_URL.length() > 0;
    }

    private static void post(final String path, final Node request, final ValidateLoyaltyCodeListener listener) {
        // Each request gets a new thread, so callers never block on the network and the listener
        // runs off the main thread.
        new Thread() {
            @Override
            public void run() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/xml");
                headers.put("Accept", "application/xml");
                // The app id is sent both as a header and in the body's AppId element.
                headers.put("X-BelraVel-AppID", appId);
                // The XML declaration is put in front of the request node's network string.
                byte[] body = ("<?xml version=\"1.0\"?>" + request.toNetworkString()).getBytes();
                Connection connection = ConnectionFactory.getConnection(SERVER_URL + path, RequestMethod.POST,
                        body, headers, null, false, false, false, TIMEOUT_MILLIS, TIMEOUT_MILLIS);
                DLog.v(TAG, path + " answered " + connection.code);

                // The body is parsed for any status code, since failure answers also carry a
                // UserMessage.
                Node response = connection.data != null ? NodeFactory.nodeFromBytes(connection.data) : null;
                if (listener == null) {
                    return;
                }
                // Success needs both a 200 and a parsed body. For example, a 400 whose body has a
                // UserMessage goes to failure with that body, and a 500 with no body gets
                // errorNode().
                if (connection.code == 200 && response != null) {
                    listener.success(response);
                } else if (response != null && response.hasChildWithName("UserMessage")) {
                    listener.failure(response);
                } else {
                    listener.failure(errorNode());
                }
            }
        }.start();
    }

    /** A failure answer with the generic message, for when the server gave none. */
    private static Node errorNode() {
        // Same shape as a server failure answer, so failure listeners read Title and Content the
        // same way.
        Node message = new Node("UserMessage");
        message.addChild(new Node("Title", "Error"));
        message.addChild(new Node("Content", "There was a problem with this request.  Please try again later."));
        Node response = new Node("LoyaltyCodeResponse");
        response.addChild(message);
        return response;
    }
}
