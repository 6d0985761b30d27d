package com.belravel.nba.mobile.accounts.data;

//wrapper object holding a single Member
public class MemberParent 
{
	/**
	 * The single member held by the wrapper.
	 */
	public Member Member;
}
