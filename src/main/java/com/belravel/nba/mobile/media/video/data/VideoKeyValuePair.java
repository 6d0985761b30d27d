/*
 * Pairs a name with a value of any type, with only getters, so a pair cannot be changed after it
 * is built.
 */
package com.belravel.nba.mobile.media.video.data;

/**
 * A named value kept in the profile as JSON by Gson (its fields are the JSON's "key" and
 * "value"), e.g. one saved filter preset: its name and the filter values.
 */
public class VideoKeyValuePair<T> {

    /**
     * Gson reads and writes these fields by name, so renaming them changes the JSON, and pairs
     * already stored would not read back.
     */
    private String key;
    private T value;

    public VideoKeyValuePair(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }
}
