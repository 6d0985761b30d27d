/*
 * Holds three club-site settings, turns them into a query-string fragment in toString, and carries
 * them through a Parcel as string, int flag, string. The Parcel constructor reads in exactly the
 * order writeToParcel writes, so the two must always change together.
 */
package com.dranotix.purchase.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Shows the event page as a team's club site: the team's artist id, a flag, and extra URL
 * parameters. {@link #toString()} gives the part added to the event URL.
 */
public class ClubSiteConfiguration implements Parcelable {

    private final String artistId;
    private final boolean clubSiteOnly;
    private final String params;

    /**
     * @param artistId     the team's artist id
     * @param clubSiteOnly when true, the page is asked to keep to the club site
     * @param params       extra URL parameters, each starting with "&amp;" (may be null)
     */
    public ClubSiteConfiguration(String artistId, boolean clubSiteOnly, String params) {
        this.artistId = artistId;
        this.clubSiteOnly = clubSiteOnly;
        this.params = params;
    }

    private ClubSiteConfiguration(Parcel in) {
        // The flag travels as an int; any nonzero value reads back as true.
        this(in.readString(), in.readInt() != 0, in.readString());
    }

    /**
     * @return URL parameters to append, e.g. "&amp;artistid=805&amp;f_nfltm=true"
     */
    @Override
    public String toString() {
        StringBuilder url = new StringBuilder();
        // With artistId "805", clubSiteOnly true and params null this builds
        // "&artistid=805&f_clubsite=true"; with a null or empty id, false and null it builds "".
        if (artistId != null && !artistId.isEmpty()) {
            url.append("&artistid=").append(artistId);
        }
        if (clubSiteOnly) {
            url.append("&f_clubsite=true");
        }
        // Appended exactly as given, with no encoding or separator added.
        if (params != null) {
            url.append(params);
        }
        return url.toString();
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(artistId);
        dest.writeInt(clubSiteOnly ? 1 : 0);
        dest.writeString(params);
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds instances from a
     * Parcel.
     */
    public static final Creator<ClubSiteConfiguration> CREATOR = new Creator<ClubSiteConfiguration>() {
        @Override
        public ClubSiteConfiguration createFromParcel(Parcel in) {
            return new ClubSiteConfiguration(in);
        }

        @Override
        public ClubSiteConfiguration[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new ClubSiteConfiguration[size];
        }
    };
}
