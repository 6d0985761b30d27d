/*
 * Crops the largest centred square from the source and paints it through a bitmap shader as a
 * circle on a new transparent bitmap. It then recycles the inputs it no longer needs.
 */
package com.belravel.nba.mobile.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * A Picasso transformation that cuts the centre square of an image into a circle, for round
 * profile pictures. Outside the circle is transparent.
 */
public class ImageViewCircleTransformer implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // Example: a 300x200 source gives a size of 200, with x 50 and y 0.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap square = Bitmap.createBitmap(source, x, y, size, size);
        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        new Canvas(circle).drawCircle(radius, radius, radius, paint);

        // createBitmap may return the source itself when the square is the whole image, so this
        // check avoids recycling the same bitmap twice.
        if (square != source) square.recycle();
        source.recycle();
        return circle;
    }

    @Override
    public String key() {
        return "circle";
    }
}
