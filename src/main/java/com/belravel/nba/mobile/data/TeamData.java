/*
 * Plain holder whose public fields are filled in by whoever builds it.
 */
package com.belravel.nba.mobile.data;

/**
 * A team as the team push settings know it: its id, push tag prefix, tricode and full name.
 */
public class TeamData {

    public String id;
    public String pushPrefix;
    public String triCode;
    public String fullName;
}
