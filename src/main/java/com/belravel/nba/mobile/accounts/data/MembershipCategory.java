/*
 * Plain data holder for a membership category's id and name.
 */
package com.belravel.nba.mobile.accounts.data;

public class MembershipCategory
{
	public String id;
	public String name;
}
