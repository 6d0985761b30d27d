/*
 * Plain data holder for a member's group: id, name, icon, discount rate as text, perks, settings
 * and category.
 */
package com.belravel.nba.mobile.accounts.data;

import java.util.List;

public class MemberGroup
{
	public String Id;
	public String Name;
	public String IconUrl;
	public String DiscountRate;
	public List <MemberPerk> Perks;
    public List <MemberSetting> Settings;    
	public MembershipCategory MembershipCategory;
}
