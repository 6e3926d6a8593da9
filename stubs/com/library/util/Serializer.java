// Replacement for the outside utility library: turns a Serializable object into a string (Java serialization, Base64) and back into the same object with its type.
package com.library.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Serializer {

    /** The object as a string, or null when it is null or cannot be serialized. */
    public static String serialize(Object object) {
        if (object == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The object serialize gave the string for, or null for null, empty or unreadable strings. */
    public static Object deserialize(String string) {
        if (string == null || string.length() == 0) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(string, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** As deserialize, but null unless the object is of the given type. */
    public static Object deserialize(String string, Class<?> type) {
        Object object = deserialize(string);
        return type.isInstance(object) ? object : null;
    }
}
