/*
 * Keeps a static list of live screens, root first and top last, which the lifecycle callbacks fill
 * and empty once setRootActivity has registered them with the application. replaceTopActivity and
 * popActivity read the top of that list to finish a screen on the caller's behalf, and neither
 * ever finishes the root. Screens created before setRootActivity are never tracked, because the
 * callbacks are not yet registered. All state is static and shared by every caller, and it is not
 * locked, so calls are expected on the main thread where lifecycle callbacks also run.
 */
package com.belravel.common.android.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Keeps the app's screens as a stack, from the root (the home screen) up to the one on top, so
 * that a screen can be replaced by another or taken off without the caller holding it.
 * <p>
 * The stack is kept from the moment the home screen calls {@link #setRootActivity(Activity)}:
 * every screen created after that is pushed, and taken off when it is destroyed.
 */
public class NavigationManager {

    /**
     * Holds strong references to each tracked screen until its onActivityDestroyed runs; index 0
     * is the root once setRootActivity has run.
     */
    private static final ArrayList<Activity> stack = new ArrayList<Activity>();
    private static Activity root;
    /**
     * Set once the callbacks are registered, so that a second setRootActivity does not register
     * them again and have every creation reported twice.
     */
    private static boolean tracking;

    private static final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // The contains check keeps a screen from being listed twice, for example the root that
            // setRootActivity has already put at index 0.
            if (!stack.contains(activity)) stack.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            stack.remove(activity);
            // Once the root is destroyed, no screen counts as root, so replaceTopActivity and
            // popActivity may then finish the bottom screen as well.
            if (activity == root) root = null;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };

    /** Makes the activity the bottom of the stack; screens above it from then on are kept. */
    public static void setRootActivity(Activity activity) {
        if (!tracking) {
            activity.getApplication().registerActivityLifecycleCallbacks(callbacks);
            tracking = true;
        }
        root = activity;
        // Removing the activity before inserting it keeps it in the list only once and at index 0,
        // even when it was already tracked as an ordinary screen.
        stack.remove(activity);
        stack.add(0, activity);
    }

    /** Starts the intent in place of the screen on top, without a transition. */
    public static void replaceTopActivity(Context context, Intent intent) {
        replaceTopActivity(context, intent, false);
    }

    /**
     * Starts the intent in place of the screen on top (the root stays), which finishes; animated
     * says whether the switch shows the usual transition. A null intent changes nothing.
     */
    public static void replaceTopActivity(Context context, Intent intent, boolean animated) {
        if (intent == null) return;
        // The top is read before the new screen starts, so that it names the screen being replaced
        // rather than the new one.
        Activity top = getTopActivity(context);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start a screen from a context that is not an
        // Activity, such as the application.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Example: when nothing is tracked and the context is screen A, which is not the root,
        // getTopActivity returns A, so A is finished. When the top is the root, the new screen
        // simply opens above it.
        if (top != null && top != root) {
            stack.remove(top);
            top.finish();
        }
        // With no transition asked for, overridePendingTransition(0, 0) after the start and the
        // finish switches screens without animation; it only applies when the context is an
        // Activity.
        if (!animated && context instanceof Activity) ((Activity) context).overridePendingTransition(0, 0);
    }

    /** Finishes the screen on top of the stack, unless it is the root. */
    public static void popActivity() {
        if (stack.isEmpty()) return;
        Activity top = stack.get(stack.size() - 1);
        if (top == root) return;
        // The screen comes off the list now rather than at its destroy callback, so a following
        // call already sees the screen below it; the later remove in onActivityDestroyed then
        // finds nothing.
        stack.remove(top);
        top.finish();
    }

    /** Takes a screen that finishes itself off the stack now, so it is no longer the top. */
    public static void removeActivity(Activity activity) {
        stack.remove(activity);
    }

    /** The tracked screen on top, else the context itself when it is a screen. */
    private static Activity getTopActivity(Context context) {
        // With an empty list, for example before setRootActivity, the caller's own screen is taken
        // as the top.
        if (!stack.isEmpty()) return stack.get(stack.size() - 1);
        return context instanceof Activity ? (Activity) context : null;
    }
}
