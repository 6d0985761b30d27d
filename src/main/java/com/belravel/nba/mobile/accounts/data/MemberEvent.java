/*
 * Serializable record for one event offered to a member, with public fields for display, status
 * flags, location and contact. SourceOrder and RankedOrder are the keys that MemberEvents sorts
 * on. The two setters only assign ShownInterest and isSelected.
 */
package com.belravel.nba.mobile.accounts.data;

import java.io.Serializable;

public class MemberEvent implements Serializable {

    public String Id;
    public String Name;
    public String ImageUrl;
    public String ThumbnailUrl;
    public String Description;
    public boolean Scheduled;
    public boolean Redeemed;
    public boolean Enabled;
    public boolean Requestable;
    public MemberEventLocation EventLocation;
    public MemberEventContact EventContact;
    public String LastUpdateTime;
    public boolean Unrestricted;
    public String FooterText;
    /**
     * Both start at -1, so an event whose order is never set sorts ahead of any event with an
     * order of 0 or more.
     */
    public int SourceOrder= -1, RankedOrder= -1;
    public String SourceId;
    public boolean ShownInterest;

    public boolean isSelected;


    public MemberEvent ()
    {
        super();
    }

    public void setShownInterest(boolean shownInterest)
    {
        ShownInterest = shownInterest;
    }

    public void setSelected(boolean selected)
    {
        isSelected = selected;
    }
}
