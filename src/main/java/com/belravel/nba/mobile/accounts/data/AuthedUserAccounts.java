/*
 * Reads the signed-in user from a sign-on reply node into final fields, all of which are fixed in
 * the constructor. A null node is accepted and gives an object with no ticket, no name and no
 * linked accounts.
 */
package com.belravel.nba.mobile.accounts.data;

import android.text.TextUtils;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;

import java.util.HashSet;
import java.util.Set;

/**
 * A signed-in user as the sign-on server reports them after a sign-in or registration:
 * <pre>
 * &lt;Ticket&gt;&lt;Value&gt;access ticket&lt;/Value&gt;&lt;DisplayName&gt;...&lt;/DisplayName&gt;
 *   &lt;LinkedAccounts&gt;&lt;Account&gt;FACEBOOK&lt;/Account&gt;...&lt;/LinkedAccounts&gt;&lt;/Ticket&gt;
 * </pre>
 */
public class AuthedUserAccounts implements SSOResource {

    /** The access ticket, or null when the reply held none. */
    public final String ticket;
    /** The name to greet the user by, or null. */
    public final String displayName;
    /** The names of the account types linked to the user (AuthenticationType names). */
    public final Set<String> linkedAccounts = new HashSet<>();

    public AuthedUserAccounts(Node node) {
        String value = node == null ? null : node.getTextForChild("Value");
        // An empty Value is stored as null, so callers need to test the ticket only for null.
        ticket = TextUtils.isEmpty(value) ? null : value;
        String name = node == null ? null : node.getTextForChild("DisplayName");
        displayName = TextUtils.isEmpty(name) ? null : name;
        Node accounts = node == null ? null : node.getChildWithName("LinkedAccounts");
        if (accounts != null) {
            for (Node account : accounts.getChildrenWithName("Account")) {
                if (!TextUtils.isEmpty(account.text)) {
                    // Names are trimmed and upper-cased so they compare with enum names: "
                    // facebook " becomes "FACEBOOK". An account listed twice is kept once by the
                    // set.
                    linkedAccounts.add(account.text.trim().toUpperCase());
                }
            }
        }
    }
}
