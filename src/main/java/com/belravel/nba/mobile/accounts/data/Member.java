/*
 * Plain data holder for a member record, with public fields for identity, contact details, an
 * enabled flag, and nested group and contact objects.
 */
package com.belravel.nba.mobile.accounts.data;

public class Member
{
	public String Id;
	public String YinzId;
	public String FirstName;
	public String LastName;
	public String FullName;
    public String Company;
	public String Email;
	public String VeritixAccountNumber;
    public boolean Enabled;
	public MemberGroup Group;
	public MemberContact Contact;
    public String CrmContactId;	
}
