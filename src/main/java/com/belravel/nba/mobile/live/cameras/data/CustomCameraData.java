package com.belravel.nba.mobile.live.cameras.data;

import java.util.ArrayList;

/** The camera angles handed, all together, to the custom video player, in their order. */
public class CustomCameraData extends ArrayList<CustomCameraAngle> {

    /** The angles of the cameras feed, in its order. */
    public CustomCameraData(CameraData data) {
        for (CameraAngle angle : data) {
            add(new CustomCameraAngle(angle));
        }
    }
}
