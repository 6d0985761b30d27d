package com.belravel.nba.mobile.video.ima;

import com.belravel.common.android.ui.menu.YinzMenuActivity;

/**
 * The home screens' listener for the video preroll config, handed to YinzMenuActivity as its
 * prerollConfigListener. Prerolls are IMA ads, which this build does not serve, so the config
 * brings nothing to act on.
 */
public class ImaPrerollConfigListener implements YinzMenuActivity.PrerollConfigListener {
}
