/*
 * Spins its image by loading the animation resource each time startAnimation is called; with the
 * resource id left at 0 the call does nothing, and stopAnimation clears whatever animation is
 * running.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * A loading spinner: its image turns with {@link #RESOURCE_ID_ANIMATION} from startAnimation
 * until stopAnimation.
 */
public class ProgressSpinner extends ImageView {

    /** The turning animation; set by the app's config. */
    public static int RESOURCE_ID_ANIMATION;

    /**
     * Only the constructor used for XML inflation exists, so the spinner is created from a layout.
     */
    public ProgressSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        if (RESOURCE_ID_ANIMATION != 0) startAnimation(AnimationUtils.loadAnimation(getContext(), RESOURCE_ID_ANIMATION));
    }

    public void stopAnimation() {
        clearAnimation();
    }
}
