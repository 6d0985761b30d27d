/*
 * Each bus wraps one PublishSubject and remembers the last object posted to it; register puts that
 * object in front of the live events of the requested class, then buffers them and moves them to
 * the main-thread scheduler. Buses are created on first request and kept for the life of the
 * process: the default one in a static field, named ones in a map that is never emptied. post,
 * register and removeLastStickyEvent lock the same bus, so no post can fall between register's
 * sticky check and its subscription.
 */
package com.belravel.common.android.util;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * Event bus on RxJava. {@link #getInstance()} is the app-wide bus; {@link #getNamedInstance(String)}
 * gives one separate bus per name (for example "MODE_UPDATE_BUS").
 * <p>
 * The last event posted on a bus is sticky: a subscriber that registers later for its class gets
 * it first, until {@link #removeLastStickyEvent()} clears it. Events are delivered on the main
 * thread, whichever thread posted them, so handlers may touch views.
 */
public class RxBus {

    private static RxBus instance;

    /**
     * Keyed by the exact name string; the same name always gives back the same bus object.
     */
    private static final Map<String, RxBus> namedInstances = new HashMap<>();

    private final PublishSubject<Object> bus = PublishSubject.create();

    /**
     * Only the single most recent event of any class is kept, so post(A) followed by post(B)
     * leaves no sticky A for a later register(A.class).
     */
    private Object lastStickyEvent;

    public static synchronized RxBus getInstance() {
        if (instance == null) {
            instance = new RxBus();
        }
        return instance;
    }

    public static synchronized RxBus getNamedInstance(String name) {
        RxBus namedBus = namedInstances.get(name);
        if (namedBus == null) {
            namedBus = new RxBus();
            namedInstances.put(name, namedBus);
        }
        return namedBus;
    }

    /**
     * Delivers the event to every subscriber registered for its class, and keeps it as the
     * sticky event of this bus.
     */
    public synchronized void post(Object event) {
        lastStickyEvent = event;
        // Because post is synchronized, onNext is never called from two threads at once, which
        // RxJava requires of a Subject's callers.
        bus.onNext(event);
    }

    /**
     * Calls the action on the main thread for each event of the given class, starting with the
     * sticky event if it is one. Unsubscribe the returned subscription to stop.
     */
    public synchronized <T> Subscription register(Class<T> eventClass, Action1<T> action) {
        Observable<T> events = bus.ofType(eventClass);
        if (eventClass.isInstance(lastStickyEvent)) {
            // isInstance is false for null, so after removeLastStickyEvent, or before any post,
            // nothing is put in front.
            events = events.startWith(eventClass.cast(lastStickyEvent));
        }
        // Buffered: events posted faster than the main thread takes them wait for it.
        return events.onBackpressureBuffer().observeOn(AndroidSchedulers.mainThread()).subscribe(action);
    }

    /**
     * Forgets the sticky event, so later registrations do not receive it.
     */
    public synchronized void removeLastStickyEvent() {
        lastStickyEvent = null;
    }
}
