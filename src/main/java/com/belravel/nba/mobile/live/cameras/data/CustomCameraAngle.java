/*
 * Carries one camera angle's id, title and stream url, copied from a CameraAngle, inside a Parcel
 * so it can travel in an intent. writeToParcel writes the three strings in the order id, title,
 * url. The Parcel constructor, reached through CREATOR, reads them back in that same order, so
 * changing the order on only one side would swap fields on arrival.
 */
package com.belravel.nba.mobile.live.cameras.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A camera angle as the custom video player gets it (extra "List of video url and title"): its
 * id, title and stream url.
 */
public class CustomCameraAngle implements Parcelable {

    public final String id;
    public final String title;
    public final String url;

    public CustomCameraAngle(CameraAngle angle) {
        id = angle.id;
        title = angle.title;
        url = angle.url;
    }

    protected CustomCameraAngle(Parcel in) {
        id = in.readString();
        title = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        // No field is a file descriptor, so no content flags are reported.
        return 0;
    }

    public static final Creator<CustomCameraAngle> CREATOR = new Creator<CustomCameraAngle>() {
        @Override
        public CustomCameraAngle createFromParcel(Parcel in) {
            return new CustomCameraAngle(in);
        }

        @Override
        public CustomCameraAngle[] newArray(int size) {
            return new CustomCameraAngle[size];
        }
    };
}
