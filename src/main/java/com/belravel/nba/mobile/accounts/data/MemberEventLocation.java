/*
 * Serializable event location: an id, a name and postal address parts, all held as plain strings.
 */
package com.belravel.nba.mobile.accounts.data;

import java.io.Serializable;

public class MemberEventLocation implements Serializable
{
	public String Id;
	public String Name;
	public String Address;
	public String City;
	public String State;
	public String Zip;
}
