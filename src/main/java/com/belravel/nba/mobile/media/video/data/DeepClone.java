/*
 * Makes a full copy of a serializable object by writing it to an in-memory byte array and reading
 * a new object back from those bytes. Every object reachable from it is copied the same way, so
 * the copy shares no mutable state with the original.
 */
package com.belravel.nba.mobile.media.video.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Copies an object and everything it holds, by serializing it and reading it back, so that later
 * changes to the original (or to the lists inside it) leave the copy as it was.
 */
public class DeepClone {

    /**
     * The cast is unchecked because readObject returns Object; it holds because the bytes were
     * just written from a T.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T deepClone(T object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // writeObject walks everything the object holds; a field whose value is not
            // serializable makes it throw NotSerializableException, an IOException, which ends up
            // as an IllegalStateException.
            out.writeObject(object);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return (T) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Only serializable objects are passed, and they are read back in the same process.
            throw new IllegalStateException(e);
        }
    }
}
