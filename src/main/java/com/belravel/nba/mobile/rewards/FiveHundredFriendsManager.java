/*
 * Sends enroll and record requests to a rewards server as XML POSTs, each on its own background
 * thread, and reports results to an AccountRequestListener. All state is static: init must supply
 * the Context before requests, and the ENABLED flag gates the request paths. A check-in is tracked
 * by startCheckinSequence, which stores subchannel values, and recordCheckin, which copies them
 * into a RECORD request. Its callbacks show a popup, add an inbox message on a successful
 * response, and end the sequence whichever way the request goes. requestSync does the blocking
 * work: it builds the body, sends it, parses the reply into a Node and picks a listener callback
 * by HTTP status.
 */
package com.belravel.nba.mobile.rewards;

import static com.belravel.nba.mobile.accounts.api.AccountRequestType.REGISTER;

import android.content.Context;
import android.content.SharedPreferences;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.network.ConnectionFactory.RequestMethod;
import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.BelravelAccountManager.AccountRequestListener;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.gimbal.Message;
import com.belravel.nba.mobile.gimbal.MessageCenterActivity;
import com.belravel.nba.mobile.util.config.Config;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FiveHundredFriendsManager {

    /**
     * Defaults to false, so every request entry point returns without sending anything until this
     * is set true.
     */
    public static boolean ENABLED = false;

    /**
     * Each value selects both the request path and the XML body built in requestSync.
     */
    public enum FFRequestType {
        ENROLL,
        RECORD,
    }

    public enum FFEventType {
        CHECKIN,
    }

    public static final String TAG = "FiveHundredFriends";
    public static final String PREFERENCES_FILE_NAME   	= "YC Mobile FF Preferences File Name";
    public static final String PATH_ENROLL				= "/enroll";
    public static final String PATH_RECORD				= "/record";
    /**
     * Request URLs are SERVER_URL plus PATH_ENROLL or PATH_RECORD; with the default empty string
     * the URL is just the path, e.g. "/record".
     */
    public static String SERVER_URL = "";
    public static String HUB_URL = "";

    public static final String PREFERENCE_ACCESS_TOKEN	= "Belravel ff manager pref ticket";
    /**
     * The KEY_ constants serve both as map keys in RECORD data and as element names in the request
     * XML.
     */
    public static final String KEY_EVENT_TYPE = "Type";
    public static final String KEY_CHANNEL = "Channel";
    public static final String KEY_SUBCHANNEL = "SubChannel";
    public static final String KEY_SUBCHANNEL_DETAIL = "SubChannelDetail";

    /**
     * Set by init and used by the request and inbox calls; it stays null until init runs.
     */
    private static Context context;

    private static SharedPreferences preferences;

    /**
     * Shared check-in state: written by startCheckinSequence and cleared by endCheckinSequence,
     * which the recordCheckin callbacks call from the request thread.
     */
    private static boolean checking_in;
    private static String subchannel = "", subchannel_detail = "";

    public static void init(Context _context) {
        context = _context;
    }

    /**
     * Sets the auth type before the ENROLL request is queued. The call returns at once, and the
     * listener is called later from a background thread, with onSuccess(REGISTER, null) on HTTP
     * 200.
     */
    public static void enrollUser(AccountRequestListener listener, RegistrationData data)
    {
        if(!ENABLED) return;
        BelravelAccountManager.setAuthType(context, AuthenticationType.FIVE_HUNDRED_FRIENDS);
        request(context, FFRequestType.ENROLL, listener, data);
    }

    /**
     * data must hold Type, SubChannel and SubChannelDetail keys, which the XML builder reads; Type
     * must be non-null because it is lower-cased. Any Channel value is ignored, since the builder
     * fixes it.
     */
    public static void recordAction(AccountRequestListener listener, HashMap<String,String> data)
    {
        if(!ENABLED) return;
        request(context, FFRequestType.RECORD, listener, data);
    }

    /**
     * Only records state; nothing is sent until recordCheckin runs, which reads the subchannel
     * values stored here.
     */
    public static void startCheckinSequence(String _subchannel, String _subchannel_detail)
    {
        subchannel = _subchannel;
        subchannel_detail = _subchannel_detail;
        DLog.v("YCAuth|Loyalty|Gimbal", "CHECKIN SEQUENCE STARTED");
        checking_in = true;
    }

    /**
     * Returns to the initial state: not pending, with empty subchannel strings.
     */
    public static void endCheckinSequence()
    {
        DLog.v("YCAuth|Loyalty|Gimbal", "CHECKIN SEQUENCE ENDED");
        checking_in = false;
        subchannel = "";
        subchannel_detail = "";
    }

    /**
     * Reports the flag set by startCheckinSequence and cleared by endCheckinSequence, logging it
     * on every query.
     */
    public static boolean checkinPending()
    {
        DLog.v("YCAuth|Loyalty|Gimbal", "Checkin is pending: " + checking_in);
        return checking_in;
    }

    public static String getCheckinSubchannel()
    {
        return subchannel;
    }
    public static String getCheckinSubchannelDetail()
    {
        return subchannel_detail;
    }

    /**
     * The map is filled from the current subchannel fields before the ENABLED check. When
     * disabled, the method returns with no spinner shown and the check-in still pending.
     */
    public static void recordCheckin(final YinzMenuActivity menuActivity)
    {
        HashMap<String,String> data = new HashMap<>();
        data.put(KEY_EVENT_TYPE, "checkin");
        data.put(KEY_CHANNEL, "Android");
        data.put(KEY_SUBCHANNEL, subchannel);
        data.put(KEY_SUBCHANNEL_DETAIL, subchannel_detail);

        if(!ENABLED) return;

        // Each callback hides the spinner first; both callbacks run on the thread that made the
        // request, not the caller's thread.
        menuActivity.postShowSpinner();

        recordAction(new AccountRequestListener()
        {
            @Override
            public void onSuccess(AccountRequestType requestType, Object responseType)
            {
                menuActivity.postHideSpinner();
                // On a 200 RECORD response this is the UserMessage child node; when it is null the
                // sequence ends with no popup or inbox entry.
                Node response = (Node)responseType;
                if (response == null) {
                    endCheckinSequence();
                    return;
                }

                // The popup's OK action does nothing beyond dismissing it.
                Popup.actionPopup(menuActivity, menuActivity.mainHandler,
                        response.getTextForChild("Title"),
                        response.getTextForChild("Content"),
                        new Runnable() { public void run() { } },
                        "OK");

                DLog.v("SSO|FiveHundredFriends", "Sucessfully recorded action and adding message to inbox: " + response.getTextForChild("Content"));
                // The same Title and Content shown in the popup are stored as an inbox Message,
                // with an empty third field.
                MessageCenterActivity.addToMessageInbox(context, new Message(response.getTextForChild("Title"), response.getTextForChild("Content"), ""));
                endCheckinSequence();
            }

            @Override
            public void onFailure(AccountRequestType requestType, int code, SSOErrorResponse error)
            {
                // error comes from requestSync, built either from the response node or from a
                // fixed "Error" title and message when there was no body.
                menuActivity.postHideSpinner();

                Popup.actionPopup(menuActivity, menuActivity.mainHandler,
                        error.errorTitle,
                        error.errorMessage,
                        new Runnable() { public void run() { } },
                        "OK");

                endCheckinSequence();
            }
        }, data);
    }

    private static void request(final Context context, final FFRequestType requestType, final AccountRequestListener listener) {
        request(context, requestType, listener, null);
    }

    /**
     * Each call starts a new thread, so the caller never blocks and requests may finish in any
     * order. requestSync's boolean result is dropped; outcomes reach the caller only through the
     * listener.
     */
    private static void request(final Context context, final FFRequestType requestType, final AccountRequestListener listener, final Object requestObject) {

        if(!ENABLED)
            return;

        Thread t = new Thread() {
            @Override
            public void run() {
                requestSync(context, requestType, listener, requestObject);
            }
        };

        t.start();
    }

    /**
     * Blocking request. It builds the body and path from requestType, POSTs with 30-second
     * timeouts, and parses the reply. It then makes one listener call by status: success on 200,
     * failure on 401, 403 or any other code. Returns true only for 200.
     */
    private static boolean requestSync(final Context context, FFRequestType requestType, AccountRequestListener listener, Object requestObject)
    {
        if(!ENABLED)
            return false;

        RequestMethod method = RequestMethod.POST;
        // The app id travels in its own auth header map, passed separately from the default
        // headers.
        Map<String, String> authHeaders = new HashMap<>();
        authHeaders.put("application", Config.APP_ID);
        String requestXml = "", requestPath = "";

        switch (requestType) {
            case ENROLL:
                RegistrationData regdata = (RegistrationData)requestObject;
                requestXml = getRequestXml(FFRequestType.ENROLL, regdata);
                requestPath = PATH_ENROLL;
                break;
            case RECORD:
                HashMap<String,String> data = (HashMap<String,String>)requestObject;
                requestXml = getRequestXml(FFRequestType.RECORD, data);
                requestPath = PATH_RECORD;
                break;
            default:
                break;
        }

        String url_string = SERVER_URL + requestPath;
        DLog.v(TAG, "Attempting 500Friends request at url: " + url_string + " method: " + method.toString());

        // Send the request to the 500Friends server
        Connection connection = ConnectionFactory.getConnection(url_string,
                (method),
                ((method == RequestMethod.GET) ? null : requestXml.getBytes()),
                FiveHundredFriendsManager.getDefaultHeaders(),
                authHeaders,
                false,
                false,
                true,
                30000, 30000);

        // Both code and data are read from the Connection whatever the outcome; a null body is
        // handled just below.
        DLog.v(TAG, "500Friends request response code: " + connection.code);

        // Parse the response body, or fall back to an empty node
        Node nodeResponse = null;
        if (connection.data != null)
            nodeResponse = NodeFactory.nodeFromBytes(connection.data);
        else {
            DLog.v("YCAuth", "Connection data is null");
            // The empty Node keeps nodeResponse non-null, so the logging and the SSOErrorResponse
            // built below still work when no body came back.
            nodeResponse = new Node();
        }

        DLog.v(TAG, "SERVER RESPONSE for type [" + requestType.name() + "]: " + nodeResponse.toNetworkString());

        // On success notify the listener with the result
        if (connection.code == 200)
        {
            switch(requestType) {
                case ENROLL:
                    DLog.v("YCAuth", "Successfully registered with 500Friends, return to caller");
                    // Enroll success passes REGISTER and no payload, so callers get nothing from
                    // the response body.
                    listener.onSuccess(REGISTER, null);
                    break;
                case RECORD:
                    Node userMessage = nodeResponse.getChildWithName("UserMessage");
                    DLog.v("YCAuth", "Successfully recorded event to 500Friends, returning to caller");
                    // Record success passes a null request type plus the UserMessage child, which
                    // recordCheckin casts back to Node.
                    listener.onSuccess(null, userMessage);
                    break;
                default:
                    break;
            }

            return true;
        }
        else if(connection.code == 401)
        {
            // A single default case covers every request type. With a body, the error is built
            // from the parsed node; without one, a fixed "Error" title and retry message are used.
            // The listener receives a null request type here, unlike the branches below.
            switch(requestType) {
                default:
                    nodeResponse.getChildWithName("UserMessage");
                    DLog.v("YCAuth", "Received 401 from server, default block");

                    if(connection.data != null) {
                        nodeResponse.getChildWithName("UserMessage");
                        listener.onFailure(null, connection.code, new SSOErrorResponse(nodeResponse, 401));
                    }
                    else {
                        DLog.v("YCAuth", "Connection data null in /link 403 block, returning generic hardcoded message");
                        listener.onFailure(null, connection.code, new SSOErrorResponse(nodeResponse, 401, "Error", "There was a problem with this request.  Please try again later."));
                    }
            }
            return false;
        }
        else if (connection.code == 403)
        {
            switch(requestType) {
                default:
                    DLog.v("YCAuth", "Received 403 from server, default block");

                    if(connection.data != null) {
                        nodeResponse.getChildWithName("UserMessage");
                        listener.onFailure(fromFFRequestType(requestType), connection.code, new SSOErrorResponse(nodeResponse, 403));
                    }
                    else {
                        DLog.v("YCAuth", "Connection data null in /link 403 block, returning generic hardcoded message");
                        listener.onFailure(fromFFRequestType(requestType), connection.code, new SSOErrorResponse(nodeResponse, 401, "Error", "There was a problem with this request.  Please try again later."));
                    }
            }
            return false;
        }
        else
        {
            // Any other status, e.g. 500, uses connection.code in both the listener call and the
            // SSOErrorResponse.
            DLog.v("YCAuth", "Failed to retrieve YC Ticket in request(), returning to caller");

            if(connection.data != null) {
                nodeResponse.getChildWithName("UserMessage");
                listener.onFailure(fromFFRequestType(requestType), connection.code, new SSOErrorResponse(nodeResponse, connection.code));
            } else {
                DLog.v("YCAuth", "COnnection data null, returning generic hardcoded message");
                listener.onFailure(fromFFRequestType(requestType), connection.code, new SSOErrorResponse(nodeResponse, connection.code, "Error", "There was a problem with this request.  Please try again later."));
            }

            return false;
        }
    }

    private static Object handleResponse(Context context, Node postResponseData, FFRequestType requestType) {

        DLog.v("YCAuth|Five", "Handling Response: " + postResponseData.toNetworkString());

        switch (requestType) {
            case ENROLL:
                break;
            case RECORD:
                break;
            default:
                break;
        }
        return null;
    }


    /**
     * Every FFRequestType maps to REGISTER, RECORD included, through the default case.
     */
    public static AccountRequestType fromFFRequestType(FFRequestType ffRequestType)
    {
        switch(ffRequestType) {
            case ENROLL:
                return REGISTER;
            default:
                return REGISTER;
        }
    }


    /**
     * Builds new XML content headers for each request. The ticket header is added only when the
     * account manager reports an authenticated user, and it uses that manager's cached ticket.
     */
    private static Map<String,String> getDefaultHeaders() {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/xml");
        headerMap.put("Accept", "application/xml");
        headerMap.put("Connection", "close");

        if (BelravelAccountManager.isUserAuthenticated())
        {
            DLog.v(TAG, "Adding loyalty ticket header");
            headerMap.put("X-BelraVel-Ticket", BelravelAccountManager.getCachedAccessTicket());
        }

        return headerMap;
    }

    /**
     * Returns an XML declaration followed by the serialized node; an unmatched type yields an
     * empty string.
     */
    private static String getRequestXml(FFRequestType requestType, Object data)
    {
        switch(requestType)
        {
            case ENROLL:
                // The root holds AppId, Email and Password children in that order, taken from
                // Config.APP_ID and the RegistrationData.
                RegistrationData registrationData = (RegistrationData) data;

                Node appIdNode = new Node("FiveHundredFriendsEnrollRequest");

                Node child_id_node = new Node("AppId", Config.APP_ID);
                Node child_email_node = new Node("Email", registrationData.getEmail());
                Node child_pass_node = new Node("Password", registrationData.getPassword());

                appIdNode.addChild(child_id_node);
                appIdNode.addChild(child_email_node);
                appIdNode.addChild(child_pass_node);

                DLog.v(TAG, "Auth xml generated for enroll request");
                return "<?xml version=\"1.0\"?>" + appIdNode.toNetworkString();
            case RECORD:
                HashMap<String,String> facts = (HashMap<String,String>)data;

                Node mainNode = new Node("FiveHundredFriendsRecordRequest");

                // Lower-casing with Locale.US keeps the value independent of the device locale,
                // e.g. "CHECKIN" becomes "checkin". Channel is always "Android", whatever the map
                // holds.
                Node ecNode = new Node(KEY_EVENT_TYPE, facts.get(KEY_EVENT_TYPE).toLowerCase(Locale.US));
                Node cNode = new Node(KEY_CHANNEL, "Android");
                Node scNode = new Node(KEY_SUBCHANNEL, facts.get(KEY_SUBCHANNEL));
                Node scdNode = new Node(KEY_SUBCHANNEL_DETAIL, facts.get(KEY_SUBCHANNEL_DETAIL));

                mainNode.addChild(ecNode);
                mainNode.addChild(cNode);
                mainNode.addChild(scNode);
                mainNode.addChild(scdNode);

                String string = mainNode.toNetworkString();

                DLog.v(TAG, "Action report body xml generated [length = " + string.length() + "] : " + string);
                return "<?xml version=\"1.0\"?>" + string;
            default:
                return "";
        }
    }

    private static SharedPreferences getSharedPreferences(Context context)
    {
        if(preferences == null)
            preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        return preferences;
    }

}
