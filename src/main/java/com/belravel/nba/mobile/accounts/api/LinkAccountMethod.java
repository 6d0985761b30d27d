/*
 * Builds and sends a POST that asks the auth backend to link one external account. The constructor
 * turns the given credentials into an XML body once. buildRequest then posts that body to the link
 * path with the shared default headers, and the inherited execute runs it. The XML holds one
 * element under a LinkRequest root, and that element's tag and children depend on the account
 * type. A successful reply yields no parsed resource, so callers must judge the outcome from the
 * response held in the returned wrapper.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.util.config.Config;

public class LinkAccountMethod extends AbstractSSORestMethod<SSOResource> {

    // -------------------- Class Members --------------------

    private static final String PATH_LINK = "/link";

    // -------------------- Instance Members --------------------

    private String mBody;

    // -------------------- Constructor --------------------

    public LinkAccountMethod(AccountCredentials credentials) {
        // The body is built here, only once, so credentials changed after construction never reach
        // the request. Headers, including any ticket, are read later, when buildRequest runs.
        mRequestType = AccountRequestType.LINK_ACCOUNT;
        mBody = getLinkAccountRequestXml(credentials);
    }

    // -------------------- AbstractSSORestMethod<SSOResource> Methods --------------------

    @Override
    protected Request buildRequest() {
        // The link path is appended to the auth base URL, and then the shared default query
        // parameters are added to that URL.
        String url = ConnectionFactory.addQueryParameters(BelravelAccountManager.YC_AUTH_BASE_URL + PATH_LINK, ConnectionFactory.DEFAULT_PARAMETERS);
        return new Request(ConnectionFactory.RequestMethod.POST, url, getDefaultHeaders(), null, mBody);
    }

    /**
     * This call has nothing to parse on success, so the typed result stays null even for a 200
     * reply; the response itself is what callers inspect.
     */
    @Override
    protected SSOResource handleSuccessfulResponse(SSOResponse response) {
        DLog.v("SSO|RestMethod", "Successful response for " + PATH_LINK);
        return null;
    }
    

    // -------------------- Private Methods --------------------

    private String getLinkAccountRequestXml(AccountCredentials accountCredentials) // builds xml for Link Account request
    {
        // Every account element is attached under this root, which is serialized at the end with
        // an XML declaration in front.
        Node reqNode = new Node("LinkRequest");
        Node acctNode = null;
        Node value = null;
        Node appId = null;

        // This is logged before any child is added, so it shows only the empty root.
        DLog.v("SSO", " GetLinkAccountReqXml " + reqNode.toNetworkString());

        // Each case adds one child element to the root. The access-token and social-token cases
        // read credentials.token, and the rest read accountId and accountPass. Children are added
        // in a different order from case to case.
        switch (accountCredentials.accountType) {
            // The BelraVel case sends Passphrase, Identity and AppId; the account id is used as the
            // identity.
            case BELRAVEL:
                acctNode = new Node("BelraVel");
                value = new Node("Passphrase");
                Node identity = new Node("Identity");
                appId = new Node("AppId");

                appId.text = Config.APP_ID;
                value.text = accountCredentials.accountPass;
                identity.text = accountCredentials.accountId;

                DLog.v("YCAuth", "Attempting Link BelraVel Account with creds: " + "\n Email: " + identity.text);

                acctNode.addChild(value);
                acctNode.addChild(identity);
                acctNode.addChild(appId);
                reqNode.addChild(acctNode);
                break;
            case TICKETMASTER:
                acctNode = new Node("Ticketmaster");
                // For this case the password field fills Pin and the account id fills AccountId.
                value = new Node("Pin");
                // value2 is declared here, but Java scopes it to the whole switch block. Later
                // cases reuse the name by assigning it without declaring it again, so moving this
                // declaration would stop those cases from compiling.
                Node value2 = new Node("AccountId");
                appId = new Node("AppId");

                appId.text = Config.APP_ID;
                value.text = accountCredentials.accountPass;
                value2.text = accountCredentials.accountId;

                DLog.v("YCAuth", "Attempting Link TM Account with creds: " + "\n Account: " + value2.text);

                acctNode.addChild(value);
                acctNode.addChild(value2);
                acctNode.addChild(appId);
                reqNode.addChild(acctNode);
                break;
            case FACEBOOK:
                // Only an AccessToken taken from credentials.token is sent here; no AppId child is
                // added.
                acctNode = new Node("Facebook");
                value = new Node("AccessToken");
                value.text = accountCredentials.token;

                DLog.v("YCAuth|SSO", "Attempting Link FB Account with Access Token");

                acctNode.addChild(value);
                reqNode.addChild(acctNode);
                break;
            case JANRAIN:
                acctNode = new Node("Janrain");
                // value1 is declared here and reused, assigned anew, by later cases in the same
                // switch block.
                Node value1 = new Node("SocialToken");
                value1.text = accountCredentials.token;

                Node value3 = new Node("SocialProvider");
                // The provider is a fixed literal and is not taken from the credentials.
                value3.text = "facebook";

                Node value4 = new Node("AppId");
                value4.text = Config.APP_ID;

                DLog.v("YCAuth|SSO", "Attempting Link Janrain Account with Social Token for AppId: " + value4.text);

                // The provider is added first, then the token, then AppId.
                acctNode.addChild(value3);
                acctNode.addChild(value1);
                acctNode.addChild(value4);
                reqNode.addChild(acctNode);
                break;
            case VERITIX:
                acctNode = new Node("Veritix");
                value = new Node("Password");
                // email is declared here and reused, assigned anew, by later cases in the same
                // switch block.
                Node email = new Node("Email");
                appId = new Node("AppId");

                appId.text = Config.APP_ID;
                value.text = accountCredentials.accountPass;
                email.text = accountCredentials.accountId;

                DLog.v("YCAuth", "Attempting Link Veritix Account with creds: " + "\n Email: " + email.text);

                acctNode.addChild(value);
                acctNode.addChild(email);
                acctNode.addChild(appId);
                reqNode.addChild(acctNode);
                break;
            case AMEX:
                // There is no AppId child here. accountId goes into CustomerProxy and accountPass
                // into AccessToken, reusing the value1 and value2 names declared in earlier cases.
                acctNode = new Node("AmericanExpress");
                value1 = new Node("CustomerProxy");
                value2 = new Node("AccessToken");

                value1.text = accountCredentials.accountId;
                value2.text = accountCredentials.accountPass;

                DLog.v("YCAuth", "Attempting Link Amex Account with creds: " + "\n Proxy: " + value1.text);

                acctNode.addChild(value1);
                acctNode.addChild(value2);
                reqNode.addChild(acctNode);
                break;
            case TICKETMASTER_ARCHTICS:
                acctNode = new Node("TicketmasterArchtics");

                // AppId is attached before the token here, the reverse of the other case that
                // sends both a token and AppId.
                appId = new Node("AppId");
                appId.text = Config.APP_ID;

                acctNode.addChild(appId);

                value1 = new Node("AccessToken");
                // This reads credentials.token, not accountPass.
                value1.text = accountCredentials.token;
                acctNode.addChild(value1);


                DLog.v("YCAuth", "Attempting Link TM Arctics Account with Access Token");

                reqNode.addChild(acctNode);
                break;
            case VERITIX2:
                // This builds the same Password, Email and AppId children in the same order as the
                // earlier Password-first case; only the element tag differs.
                acctNode = new Node("Veritix2");
                value = new Node("Password");
                email = new Node("Email");

                appId = new Node("AppId");
                appId.text = Config.APP_ID;

                value.text = accountCredentials.accountPass;
                email.text = accountCredentials.accountId;

                DLog.v("YCAuth", "Attempting Link Veritix Account with creds: " + "\n Email: " + email.text);

                acctNode.addChild(value);
                acctNode.addChild(email);
                acctNode.addChild(appId);
                reqNode.addChild(acctNode);
                break;
            // Both labels share one body, so either type sends the same element tag and children.
            case ONESPORT:
            case CLEENG:
                acctNode = new Node("Cleeng"); // both onesport and cleeng use the same request
                email = new Node("Email");
                value2 = new Node("Password");
                appId = new Node("AppId");

                appId.text = Config.APP_ID;

                email.text = accountCredentials.accountId;
                value2.text = accountCredentials.accountPass;

                DLog.v("YCAuth", "Attempting Link OneSport or Cleeng Account with creds: " + "\n Email: " + email.text);

                // Email is added before Password here, unlike the Password-first cases.
                acctNode.addChild(email);
                acctNode.addChild(value2);
                acctNode.addChild(appId);
                reqNode.addChild(acctNode);
                break;
            case INVISION:
                // This builds the same Password, Email and AppId children as the earlier
                // Password-first cases, under its own tag.
                acctNode = new Node("Invision");
                value = new Node("Password");
                email = new Node("Email");
                appId = new Node("AppId");

                appId.text = Config.APP_ID;
                value.text = accountCredentials.accountPass;
                email.text = accountCredentials.accountId;

                DLog.v("YCAuth", "Attempting Link Veritix Account with creds: " + "\n Email: " + email.text);

                acctNode.addChild(value);
                acctNode.addChild(email);
                acctNode.addChild(appId);
                reqNode.addChild(acctNode);
                break;
            case FIVE_HUNDRED_FRIENDS:
                acctNode = new Node("FiveHundredFriends");
                email = new Node("Email");
                value = new Node("Password");
                appId = new Node("AppId");

                appId.text = Config.APP_ID;

                email.text = accountCredentials.accountId;
                value.text = accountCredentials.accountPass;

                DLog.v("YCAuth", "Attempting Link 500F Account with creds: " + "\n Email: " + email.text);

                // Email is added before Password, as in the shared two-label case above.
                acctNode.addChild(email);
                acctNode.addChild(value);
                acctNode.addChild(appId);
                reqNode.addChild(acctNode);
                break;
            // A type with no case adds no child, so the body is just the XML declaration and an
            // empty root element.
            default:
                break;
        }

        DLog.v("YCAuth|SSO", "Auth xml built for " + accountCredentials.accountType);
        // The XML declaration is prefixed to the serialized root to form the full POST body.
        return "<?xml version=\"1.0\"?>" + reqNode.toNetworkString();

    }
}
