/*
 * One named setting, with both its name and its value held as plain strings.
 */
package com.belravel.nba.mobile.accounts.data;

public class MemberSetting
{
	public String Name;
	public String Value;
}
