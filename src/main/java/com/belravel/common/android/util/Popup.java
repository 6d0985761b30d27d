/*
 * Builds AlertDialogs on the calling thread and routes the show call to a looper through the
 * private show(Handler, Builder). Every action and forced variant funnels into the private show
 * with eleven arguments, which places up to three label and Runnable pairs as positive, neutral
 * and negative buttons and sets whether back can close the dialog. Every entry point returns
 * quietly on a null context. A popup asked for on the main thread without a handler shows at once;
 * from another thread it is posted and appears later.
 */
package com.belravel.common.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.belravel.common.android.social.twitter.Shareable;

/**
 * Message boxes. Each may be asked for from any thread: it is shown on the given handler's
 * thread, or on the main thread.
 * <p>
 * Action popups run the Runnable of the button pressed. Their first button is the positive one;
 * the last of two, or the third of three, is the negative one, and the second of three is the
 * neutral one. A button whose label is null is left out. The back key closes an action popup
 * without running anything, but not a forced popup, which waits for a button.
 */
public class Popup {

    private static final String OK = "OK";

    /** A message with an OK button that only closes it. */
    public static void popup(Context context, String title, String message) {
        popup(context, null, title, message);
    }

    /** A message whose OK button tells the listener (null: only closes it). */
    public static void popup(Context context, DialogInterface.OnClickListener listener, String title, String message) {
        // A null context drops the popup without an exception or a log line.
        if (context == null) return;
        final AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(OK, listener);
        show(null, builder);
    }

    /** The message for a request the server did not take. */
    public static void serverError(Context context) {
        // Goes through the plain popup, so it shows on the main thread.
        popup(context, "Server Error", "There was a problem communicating with the server.  Please try again later.");
    }

    public static void actionPopup(Context context, String title, String message,
            Runnable action, String label) {
        // One positive button; the back key may close it without running the action.
        show(context, null, title, message, true, action, label, null, null, null, null);
    }

    public static void actionPopup(Context context, String title, String message,
            Runnable action, String label, Runnable secondAction, String secondLabel) {
        show(context, null, title, message, true, action, label, secondAction, secondLabel, null, null);
    }

    public static void actionPopup(Context context, String title, String message,
            Runnable action, String label, Runnable secondAction, String secondLabel,
            Runnable thirdAction, String thirdLabel) {
        show(context, null, title, message, true, action, label, secondAction, secondLabel, thirdAction, thirdLabel);
    }

    public static void actionPopup(Context context, Handler handler, String title, String message,
            Runnable action, String label) {
        show(context, handler, title, message, true, action, label, null, null, null, null);
    }

    public static void actionPopup(Context context, Handler handler, String title, String message,
            Runnable action, String label, Runnable secondAction, String secondLabel) {
        show(context, handler, title, message, true, action, label, secondAction, secondLabel, null, null);
    }

    /** As the action popup with three buttons, but only a button closes it. */
    public static void forcedPopup(Context context, String title, String message,
            Runnable action, String label, Runnable secondAction, String secondLabel,
            Runnable thirdAction, String thirdLabel) {
        // cancelable false makes the back key and taps outside do nothing, so only a button closes
        // it.
        show(context, null, title, message, false, action, label, secondAction, secondLabel, thirdAction, thirdLabel);
    }

    private static void show(Context context, Handler handler, String title, String message, boolean cancelable,
            Runnable action, String label, Runnable secondAction, String secondLabel,
            Runnable thirdAction, String thirdLabel) {
        if (context == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable);
        // A null label leaves out the positive button even when an action is given; a label with a
        // null action gives a button that only closes the dialog.
        if (label != null) builder.setPositiveButton(label, runs(action));
        // Whether a third label exists decides the second button's place: (Retry, Cancel) shows
        // Cancel as negative, while (Save, Discard, Cancel) puts Discard as neutral and Cancel as
        // negative; with a third label and a null second label there is no neutral button.
        if (thirdLabel != null) {
            if (secondLabel != null) builder.setNeutralButton(secondLabel, runs(secondAction));
            builder.setNegativeButton(thirdLabel, runs(thirdAction));
        } else if (secondLabel != null) {
            builder.setNegativeButton(secondLabel, runs(secondAction));
        }
        // With the handler given, else the main thread, as the private show below decides.
        show(handler, builder);
    }

    /** The share targets of a Shareable as a list; choosing one opens it. */
    public static void sharePopup(Context context, final Shareable shareable) {
        if (context == null) return;
        // The order of this array must match the which indexes checked below; adding or reordering
        // a target means changing both.
        String[] targets = {"Facebook", "Email", "Text Message", "More"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("Share")
                .setItems(targets, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 3, and any index past it, goes to the system share.
                        if (which == 0) shareable.shareOnFacebook();
                        else if (which == 1) shareable.shareInEmail();
                        else if (which == 2) shareable.shareInTextMessage();
                        else shareable.systemShare();
                    }
                });
        show(null, builder);
    }

    /**
     * A null Runnable gives a listener that does nothing, so the button only closes the dialog.
     */
    private static DialogInterface.OnClickListener runs(final Runnable action) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (action != null) action.run();
            }
        };
    }

    /**
     * Decides only where builder.show runs; the builder was already filled on the calling thread.
     */
    private static void show(Handler handler, final AlertDialog.Builder builder) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                builder.show();
            }
        };
        // A given handler is always used, even on the main thread, so the dialog then appears
        // after the current message finishes.
        if (handler != null) {
            handler.post(show);
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
