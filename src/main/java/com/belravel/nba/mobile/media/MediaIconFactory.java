/*
 * Draws and keeps one 640 by 360 tile per media type, filled with the configured primary colour
 * and labelled in white with the type's readable name in upper case. getGenericBitmap draws a
 * type's tile on first request and returns the kept tile after that. init empties the cache so
 * tiles are drawn again in the current colour. Both methods share the class lock.
 */
package com.belravel.nba.mobile.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.config.BaseConfig;

import java.util.EnumMap;
import java.util.Locale;

/**
 * The generic pictures shown for a media item that has no thumbnail of its own: one 16:9 tile a
 * media type, in the team's primary colour with the type's name across it. Tiles are drawn once
 * and kept; init (run by the app's config at start) drops them, so a new primary colour shows.
 */
public class MediaIconFactory {

    private static final int WIDTH = 640;
    private static final int HEIGHT = 360;

    private static final EnumMap<MediaItem.Type, Bitmap> bitmaps = new EnumMap<MediaItem.Type, Bitmap>(MediaItem.Type.class);

    public static synchronized void init(Context context) {
        bitmaps.clear();
    }

    /** The generic tile for the type. */
    public static synchronized Bitmap getGenericBitmap(Context context, MediaItem.Type type) {
        Bitmap bitmap = bitmaps.get(type);
        if (bitmap == null) {
            bitmap = drawTile(MediaItem.Type.toReadableType(type).toUpperCase(Locale.US));
            // A null type's tile is drawn each time and never kept, since an EnumMap cannot hold a
            // null key.
            if (type != null) bitmaps.put(type, bitmap);
        }
        return bitmap;
    }

    private static Bitmap drawTile(String label) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(primaryColor());

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // A sixth of the height: 60 pixels on the 360-pixel tile.
        paint.setTextSize(HEIGHT / 6f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        // Centres the text vertically. Ascent is negative, so the baseline sits below the middle
        // by half the text's height: with an ascent of -56 and a descent of 15, it is 180 + 20.5 =
        // 200.5.
        float baseline = HEIGHT / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(label, WIDTH / 2f, baseline, paint);
        return bitmap;
    }

    /** The team's primary colour from the config, dark grey when it has none. */
    private static int primaryColor() {
        String hex = BaseConfig.getPrimaryColor();
        if (!TextUtils.isEmpty(hex)) {
            try {
                // A value without a leading # gets one, so 1C1C1C is parsed as #1C1C1C; a value
                // that parseColor rejects falls through to dark grey.
                return Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
            } catch (IllegalArgumentException ignored) {
                // falls back below
            }
        }
        return Color.DKGRAY;
    }
}
