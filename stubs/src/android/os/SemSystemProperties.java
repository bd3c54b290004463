// Stand-in for the vendor framework's SemSystemProperties (a device part): system properties read from a map
// that a test or the start sets.
package android.os;

import java.util.HashMap;
import java.util.Map;

public final class SemSystemProperties {
    public static final Map<String, String> values = new HashMap<>();

    public static int getInt(String key, int def) {
        String value = values.get(key);
        if (value == null) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
