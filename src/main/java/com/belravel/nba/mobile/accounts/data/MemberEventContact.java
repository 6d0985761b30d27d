/*
 * Serializable contact details for an event, held as plain public strings so they can be
 * serialized along with MemberEvent.
 */
package com.belravel.nba.mobile.accounts.data;

import java.io.Serializable;

public class MemberEventContact implements Serializable
{
	public String Id;
	public String Name;
	public String Phone;
	public String Email;
	public String HeadshotUrl;
	public String LastUpdateTime;
}
