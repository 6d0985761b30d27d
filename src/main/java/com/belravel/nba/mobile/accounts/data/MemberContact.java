/*
 * Plain string fields for one contact's id, name, phone, email, headshot URL and update time.
 */
package com.belravel.nba.mobile.accounts.data;

public class MemberContact
{
	public String Id;
	public String Name;
	public String Phone;
	public String Email;
	public String HeadshotUrl;
	public String LastUpdateTime;
}
