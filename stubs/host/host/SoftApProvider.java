// Stand-in for the platform's softap settings provider (content://com.samsung.android.wifi.softap/softapInfo):
// name/value rows kept in memory, queried, inserted, updated and deleted by "name = ?".
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SoftApProvider extends ContentProvider {
    public static final String AUTHORITY = "com.samsung.android.wifi.softap";
    public final Map<String, String> rows = new LinkedHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"name", "value"});
        for (Map.Entry<String, String> row : rows.entrySet()) {
            if (selection == null || row.getKey().equals(args[0])) {
                cursor.addRow(new Object[] {row.getKey(), row.getValue()});
            }
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        rows.put(values.getAsString("name"), values.getAsString("value"));
        return Uri.withAppendedPath(uri, values.getAsString("name"));
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
        if (!rows.containsKey(args[0])) {
            return 0;
        }
        rows.put(args[0], values.getAsString("value"));
        return 1;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        return rows.remove(args[0]) == null ? 0 : 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
