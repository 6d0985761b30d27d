/*
 * Looks up a resource id from its type and name with Resources.getIdentifier, and remembers every
 * answer in one static map. All four typed lookups share that map.
 */
package com.belravel.common.android.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks up the app's resources by name, for resources that only some builds of the app have
 * (a team's logo server, its own splash animations, ...). Each answer is kept, since the lookup
 * by name is slow. An id of 0 means the app has no such resource.
 */
public class ResourceCache {

    /**
     * Keyed by "type/name", so a string and a drawable with the same name get separate entries.
     * Entries are never removed, so they last as long as the process.
     */
    private static final Map<String, Integer> ids = new HashMap<String, Integer>();

    public static int retrieveStringResourceId(Context context, String name) {
        return retrieve(context, "string", name);
    }

    public static int retrieveDrawableResourceId(Context context, String name) {
        return retrieve(context, "drawable", name);
    }

    public static int retrieveLayoutResourceId(Context context, String name) {
        return retrieve(context, "layout", name);
    }

    public static int retrieveAnimationResourceId(Context context, String name) {
        return retrieve(context, "anim", name);
    }

    /**
     * Synchronized because all callers share the one HashMap, and a check followed by a put must
     * not interleave with another thread's put.
     */
    private static synchronized int retrieve(Context context, String type, String name) {
        String key = type + "/" + name;
        Integer id = ids.get(key);
        if (id == null) {
            // getIdentifier gives 0 when the resource is missing, and that 0 is stored as well, so
            // a missing name is looked up only once; e.g. "anim/intro" with no such animation
            // caches 0.
            id = context.getResources().getIdentifier(name, type, context.getPackageName());
            ids.put(key, id);
        }
        return id;
    }
}
