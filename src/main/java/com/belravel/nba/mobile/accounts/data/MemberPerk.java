/*
 * Plain data holder for one perk: id, name, description and icon URL.
 */
package com.belravel.nba.mobile.accounts.data;

public class MemberPerk
{
	public String Id;
	public String Name;
	public String Description;
	public String IconUrl;    
}
