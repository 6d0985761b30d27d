/*
 * Toggles radio playback on each click using RadioService's static active flag, not state of its
 * own, so every listener sees the same on or off.
 */
package com.belravel.common.android.radio;

import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Click listener of a radio button: starts the first stream of the radio data, or stops the
 * radio when it plays. The button runs {@link #RESOURCE_ID_RADIO_ANIMATION} while the radio is on.
 */
public class RadioButtonListener implements View.OnClickListener {

    public static int RESOURCE_ID_RADIO_ANIMATION;

    private final RadioData radioData;

    public RadioButtonListener(RadioData radioData) {
        this.radioData = radioData;
    }

    @Override
    public void onClick(View view) {
        if (RadioService.isActive()) {
            RadioService.stop(view.getContext());
            view.clearAnimation();
        } else if (radioData != null && radioData.size() > 0) {
            RadioService.play(view.getContext(), radioData.streams.get(0));
            // A zero id, the static field's default, plays the stream without animating.
            if (RESOURCE_ID_RADIO_ANIMATION != 0) {
                view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), RESOURCE_ID_RADIO_ANIMATION));
            }
        }
    }
}
