/*
 * Static helpers that turn small integer codes into display labels, put three long-keyed entries
 * into a map in one call, and require a value to be null. Each label method throws for any code
 * outside its known range.
 */
package app.compat;

import java.util.HashMap;

public abstract class LabelUtils {
    public static String accessModeLabel(int accessMode) {
        if (accessMode == 1) {
            return "";
        }
        if (accessMode == 2) {
            return "R/O";
        }
        if (accessMode != 3) {
            // Any code other than 1, 2 or 3 raises a NullPointerException here. Code 1 gives an
            // empty label.
            throw null;
        }
        return "R/W";
    }

    public static String categoryLabel(int category) {
        if (category == 1) {
            return "none";
        }
        if (category == 2) {
            return "user";
        }
        if (category == 3) {
            return "device";
        }
        if (category != 4) {
            throw null;
        }
        return "util";
    }

    /**
     * Keys are boxed to Long, so lookups must also use Long keys. A repeated key keeps the later
     * value, e.g. key1 equal to key3 leaves value3.
     */
    public static void putAllEntries(long key1, HashMap map, Integer value1, long key2, Integer value2, long key3, Integer value3) {
        map.put(Long.valueOf(key1), value1);
        map.put(Long.valueOf(key2), value2);
        map.put(Long.valueOf(key3), value3);
    }

    public static void requireNull(Object value) {
        if (value != null) {
            // Any non-null value fails with ClassCastException.
            throw new ClassCastException();
        }
    }
}
