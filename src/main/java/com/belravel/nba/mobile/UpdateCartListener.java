/*
 * Callbacks for adding a MemberEvent benefit to a cart or removing one.
 */
package com.belravel.nba.mobile;

import com.belravel.nba.mobile.accounts.data.MemberEvent;

public interface UpdateCartListener {
    void addBenefit(MemberEvent benefit);
    void removeBenefit(MemberEvent benefit);
}
