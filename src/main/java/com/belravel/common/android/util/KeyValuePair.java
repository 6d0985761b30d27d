/*
 * Holds a display label with any value, fixed at construction; toString returns the label, so list
 * adapters show it directly.
 */
package com.belravel.common.android.util;

/**
 * A display key with a value, e.g. one spinner item (its label is the key) or one profile field.
 */
public class KeyValuePair<T> {

    private final String key;
    private final T value;

    public KeyValuePair(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }

    /** The key, which is what list adapters show for the item. */
    @Override
    public String toString() {
        return key;
    }
}
