/*
 * Runs on its own thread to fetch the photo list over the network, then loops: each pass picks the
 * next URL in turn and posts it to a main-looper handler, because view changes must happen on the
 * main thread. All view work goes through that one handler: showing photos, fading the front frame
 * and hiding it. So updateBlur and showBlurredOnly may be called from any thread and take effect
 * in the order they were posted. A list of one photo is shown once and the thread ends; otherwise
 * it sleeps between photos and stops at the first interrupt.
 */
package com.belravel.nba.mobile.home;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.home.data.HeadlinePhotoData;

/**
 * Shows the background photos of the classic home headline, one after another: it reads the
 * photo list at {@link HomeActivity#HEADLINE_PHOTOS_CONFIG_URL} and puts each photo up for
 * {@link HomeActivity#HEADLINE_PHOTOS_ROTATION_INTERVAL} ms, sharp in the front frame and blurred
 * in the back frame, until it is interrupted (the screen pauses). The sharp photo fades while the
 * headline slides between its pages ({@link #updateBlur}) and is hidden while the headline's
 * content covers it ({@link #showBlurredOnly}). Without a photo list it shows nothing.
 */
public class HeadlinePhotoThread extends Thread {

    /** How much smaller the blurred copy is drawn before it is stretched back over the frame. */
    private static final int BLUR_FACTOR = 12;

    private final HomeActivity activity;
    private final RelativeLayout front;
    private final RelativeLayout back;
    private final ImageCache.ImageCacheListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * @param front    the frame of the sharp photo
     * @param back     the frame of the blurred photo, under the front one
     * @param listener told of each sharp photo, with its image view as the tag, to show it there
     */
    public HeadlinePhotoThread(HomeActivity activity, RelativeLayout front, RelativeLayout back,
            ImageCache.ImageCacheListener listener) {
        this.activity = activity;
        this.front = front;
        this.back = back;
        this.listener = listener;
        // A daemon thread does not keep the process's Java runtime from exiting while it sleeps.
        setDaemon(true);
    }

    @Override
    public void run() {
        String configUrl = HomeActivity.HEADLINE_PHOTOS_CONFIG_URL;
        // With no configured list nothing is ever shown, and the thread ends at once.
        if (TextUtils.isEmpty(configUrl)) return;
        HeadlinePhotoData data = loadPhotoData(configUrl);
        int index = 0;
        // An empty list, including one from a failed load, skips the loop entirely.
        while (!isInterrupted() && !data.urls.isEmpty()) {
            // The modulo wraps the index around the list: with three photos, passes 0, 1, 2, 3
            // show photos 0, 1, 2, 0.
            final String url = data.urls.get(index++ % data.urls.size());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showPhoto(url);
                }
            });
            // One photo needs no rotation, so the thread ends right after posting it.
            if (data.urls.size() == 1) return;
            try {
                Thread.sleep(HomeActivity.HEADLINE_PHOTOS_ROTATION_INTERVAL);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Fades the sharp photo as the headline moves between pages: fully shown while a page rests
     * in place, gone halfway between two.
     *
     * @param x the headline's horizontal scroll offset in pixels
     */
    public void updateBlur(final int x) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Before layout the frame reports a width of 0, so the screen width is used
                // instead, which keeps the division below from dividing by zero.
                int width = front.getWidth() > 0 ? front.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
                // Adding the width before the second modulo keeps negative offsets in range: with
                // a width of 1080, x = -270 gives 810, so fraction is 0.75.
                float fraction = (float) (((x % width) + width) % width) / width;
                // Alpha falls linearly with distance from the nearest resting page: fraction 0.25
                // or 0.75 gives alpha 0.5, and fraction 0.5 gives 0.
                front.setAlpha(1f - 2f * Math.min(fraction, 1f - fraction));
            }
        });
    }

    /** Hides the sharp photo, leaving the blurred one, while true. */
    public void showBlurredOnly(final boolean blurredOnly) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                front.setVisibility(blurredOnly ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    /** The photo list at the URL; an empty one when it cannot be had. */
    private static HeadlinePhotoData loadPhotoData(String url) {
        Connection connection = ConnectionFactory.getConnectionNoParameters(url);
        // A failed request gives no root, as does a null parse result; either way an empty Node is
        // parsed instead.
        Node root = connection.successfulResponse() ? NodeFactory.nodeFromBytes(connection.data) : null;
        return new HeadlinePhotoData(root != null ? root : new Node());
    }

    /** Puts the photo up in both frames once it is loaded; main thread. */
    private void showPhoto(String url) {
        final ImageView sharp = imageViewIn(front);
        final ImageView blurred = imageViewIn(back);
        ImageCache.ImageCacheListener shower = new ImageCache.ImageCacheListener() {
            @Override
            public void onImageRetreived(String url, Bitmap image, Object tag) {
                // A failed load leaves both frames as they were.
                if (image == null) return;
                // The sharp view goes to the screen's listener as the tag, so the screen decides
                // how the sharp photo is shown.
                listener.onImageRetreived(url, image, sharp);
                // Shrinking by BLUR_FACTOR and stretching back with filtering blurs the photo: a
                // 1200 by 800 photo is kept at 100 by 66. Math.max keeps each side at least 1
                // pixel, since a zero size is rejected.
                blurred.setImageBitmap(Bitmap.createScaledBitmap(image,
                        Math.max(1, image.getWidth() / BLUR_FACTOR), Math.max(1, image.getHeight() / BLUR_FACTOR), true));
                blurred.setVisibility(View.VISIBLE);
            }
        };
        if (ImageCache.containsImageForUrl(url)) {
            // A cached photo is shown at once, within this main-thread call.
            shower.onImageRetreived(url, ImageCache.cachedImageForUrl(url), sharp);
        } else {
            // Otherwise the cache loads the photo and calls back through the main-looper handler.
            ImageCache.retreiveImage(handler, url, shower, sharp);
        }
    }

    /** The frame's photo view, added filling the frame the first time. */
    private ImageView imageViewIn(RelativeLayout frame) {
        // The photo view is always child 0, so later calls reuse it instead of stacking new views.
        if (frame.getChildCount() > 0 && frame.getChildAt(0) instanceof ImageView) {
            return (ImageView) frame.getChildAt(0);
        }
        ImageView view = new ImageView(activity);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Starts hidden so an empty view shows nothing until its first photo arrives.
        view.setVisibility(View.INVISIBLE);
        frame.addView(view, 0, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return view;
    }
}
