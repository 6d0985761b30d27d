/*
 * Every overload ends in one of two core methods: formatTextView(TextView, String, boolean) or
 * formatImageView(ImageView, Bitmap, boolean). The id-based overloads only look the view up and
 * cast it. The id must name a view of the right type under the parent or activity. A missing id
 * gives null, and the setter then throws NullPointerException. The class holds no state, so one
 * instance can serve any number of screens.
 */
package com.belravel.common.android.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Fills views found by id, the screens' {@code format} helper. A view is found in a parent view
 * or in an activity's content; each call returns the view it filled so the caller can go on with it.
 * A null text is shown as empty.
 */
public class ViewFormatter {

    public TextView formatTextView(TextView view, String text) {
        // Plain text by default, so any markup in the string is shown literally.
        return formatTextView(view, text, false);
    }

    /** With html true the text is read as HTML (tags and entities), as feed stories are. */
    public TextView formatTextView(TextView view, String text, boolean html) {
        // Null becomes the empty string, so both setText and Html.fromHtml always receive a
        // string.
        if (text == null) text = "";
        // Html.fromHtml returns a Spanned, so tags become styling and entities such as &amp;
        // become characters.
        view.setText(html ? Html.fromHtml(text) : text);
        return view;
    }

    public TextView formatTextView(View parent, int id, String text) {
        return formatTextView((TextView) parent.findViewById(id), text, false);
    }

    public TextView formatTextView(View parent, int id, String text, boolean html) {
        return formatTextView((TextView) parent.findViewById(id), text, html);
    }

    public TextView formatTextView(Activity activity, int id, String text) {
        return formatTextView((TextView) activity.findViewById(id), text, false);
    }

    public TextView formatTextView(Activity activity, int id, String text, boolean html) {
        return formatTextView((TextView) activity.findViewById(id), text, html);
    }

    public ImageView formatImageView(ImageView view, Bitmap bitmap) {
        return formatImageView(view, bitmap, false);
    }

    /** With show true the view is also made visible, for images hidden until they arrive. */
    public ImageView formatImageView(ImageView view, Bitmap bitmap, boolean show) {
        // A null bitmap clears the image.
        view.setImageBitmap(bitmap);
        // show only ever makes the view visible. false leaves the visibility as it was and never
        // hides the view.
        if (show) view.setVisibility(View.VISIBLE);
        return view;
    }

    public ImageView formatImageView(View parent, int id, Bitmap bitmap) {
        return formatImageView((ImageView) parent.findViewById(id), bitmap, false);
    }

    public ImageView formatImageView(View parent, int id, Bitmap bitmap, boolean show) {
        return formatImageView((ImageView) parent.findViewById(id), bitmap, show);
    }

    /** Shows a drawable resource in the image view with this id. */
    public ImageView formatImageView(Activity activity, int id, int drawableResourceId) {
        ImageView view = (ImageView) activity.findViewById(id);
        // The resource overloads take no show flag and leave visibility unchanged.
        view.setImageResource(drawableResourceId);
        return view;
    }

    /** Shows a drawable resource in the image view with this id under the parent. */
    public ImageView formatImageView(View parent, int id, int drawableResourceId) {
        ImageView view = (ImageView) parent.findViewById(id);
        view.setImageResource(drawableResourceId);
        return view;
    }

    public View setViewVisibility(View view, int visibility) {
        // visibility is one of View.VISIBLE, View.INVISIBLE or View.GONE.
        view.setVisibility(visibility);
        return view;
    }

    public View setViewVisibility(View parent, int id, int visibility) {
        // Returns the found view so the caller can keep working with it.
        return setViewVisibility(parent.findViewById(id), visibility);
    }

    public View setViewVisibility(Activity activity, int id, int visibility) {
        return setViewVisibility(activity.findViewById(id), visibility);
    }
}
