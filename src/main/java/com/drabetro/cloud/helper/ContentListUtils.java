/*
 * Makes a deep copy by writing a list to a byte array with Java serialization and reading it back,
 * with encode and decode used as a pair. Every item, including its nested videos and enclosing
 * entity, must be Serializable.
 */
package com.drabetro.cloud.helper;

import com.drabetro.cloud.entities.TvLivesDetailEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies a broadcast programme list through its serialized form, so the copy handed to an adapter
 * can be marked (selected item) without touching the list it came from.
 */
public class ContentListUtils {

    public static byte[] encode(List<TvLivesDetailEntity.ContentItem> items) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // Copying into a new ArrayList turns a null argument into an empty list. It also makes
            // the written object an ArrayList whatever List type came in, which decode then casts
            // back.
            out.writeObject(new ArrayList<TvLivesDetailEntity.ContentItem>(
                    items == null ? new ArrayList<TvLivesDetailEntity.ContentItem>() : items));
            out.close();
        } catch (IOException e) {
            // IOException is rethrown unchecked, so callers get an IllegalStateException instead
            // of an array.
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    @SuppressWarnings("unchecked")
    public static List<TvLivesDetailEntity.ContentItem> decode(byte[] data) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            // The cast is unchecked. Bytes that encode did not produce either fail here or surface
            // from readObject as an IllegalStateException.
            List<TvLivesDetailEntity.ContentItem> items = (List<TvLivesDetailEntity.ContentItem>) in.readObject();
            in.close();
            return items;
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
