/*
 * Key/value store over the softap content provider, where each row has a "name" and a "value"
 * column and lookups match on name. getValue returns the first matching row's value, or "" when
 * the row, the column or the value is missing. putValue queries first and then updates the
 * matching rows or inserts a new one, and deleteKey removes the matching rows.
 */
package dravonex.group;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public abstract class SecurePreferences {
	public static final Uri softApInfoUri = Uri.parse("content://com.samsung.android.wifi.softap/softapInfo");
	private static final String TAG = "DravoNex_ACC.SemWifiApContentProviderHelper";
	
	public static String getValue(Context context,String key) {
		String value = "";
		// Build the query Uri
		Uri uri = softApInfoUri;

		String where = "name = ?";
		String whereArgs[] = { key };

		// Query the softAp database
		Cursor cursor = context.getContentResolver().query(uri, null, where,
				whereArgs, null);

		try {
			// If there was a result, return the value.
			if (cursor != null && cursor.moveToFirst()) {
				int value_index = cursor.getColumnIndex("value");
				// getColumnIndex gives -1 when the provider has no "value" column, and value then
				// stays "".
				if (value_index >= 0) {
					value = cursor.getString(value_index);
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		if (value == null) {
			return "";
		}

		return value;
	}

	public static void putValue(Context context,String key, String value) {
		ContentValues record = new ContentValues();
		String insertValue = value;
		// A null value is stored as "", which getValue reads back the same way as an absent key.
		if (value == null) {
			insertValue = "";
		}
		record.put("name", key);
		record.put("value", insertValue);

		Uri uri = softApInfoUri;

		String where = "name = ?";
		String whereArgs[] = { key };

		boolean ret = false;
		Cursor cursor = context.getContentResolver().query(uri, null, where,
				whereArgs, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				ret = true;
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		// A row found by the query is updated in place rather than inserted again; updated holds
		// the count of rows changed.
		if (ret) {
			String[] whereArgs_update = { key };
			int updated = context.getContentResolver().update(uri, record,
					where, whereArgs_update);
			DebugLog.logInfo(TAG, "key is already present:" + key
					+ ",ret:" + updated);

		} else {
			context.getContentResolver().insert(uri, record);
			DebugLog.logInfo(TAG, "Inserting Key:" + key);

		}
	}
	
	public static void deleteKey(Context context,String key) {
		int ret;
		ret = context.getContentResolver().delete(softApInfoUri,
				"name = ?", new String[] { key });
		// When no rows are deleted, as for a key that was never stored, the outcome is only
		// logged.
		if (ret > 0) {
			DebugLog.logInfo(TAG, " Delete Key = " + key + " is Successfull");
		} else {
			DebugLog.logInfo(TAG, " Delete Key = " + key
					+ " is Failed (May be not exits)");
		}
	}
}
