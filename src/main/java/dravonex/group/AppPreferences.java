/*
 * Reads and writes tethering preference values, choosing the storage by the
 * "smart_tethering_db_ver" secure setting. Version 0 reads typed values directly from
 * Settings.Secure, and version 1 goes through SecurePreferences' content-provider store. getString
 * returns every value as a string, so numeric settings come back as decimal text. It also reports
 * whether the family feature is supported, using a version check followed by a reflective call on
 * SemWifiManager.
 */
package dravonex.group;

import android.content.Context;
import android.os.SemSystemProperties;
import android.provider.Settings;
import android.util.Log;

import com.samsung.android.wifi.SemWifiManager;

import java.lang.reflect.InvocationTargetException;

public abstract class AppPreferences {
	private static final String TAG = "DravoNex_ACC.DravoNexDBHelper";

	public static String getString(Context context,String strKeyName) {
		int strType;
		String str = "";
		int dBVer = Settings.Secure.getInt(context.getContentResolver(),
				"smart_tethering_db_ver", 0);

		// Version 0 reads hash and last-token keys as longs with default -1, the family count as
		// an int and the token count as a long, both with default 0. Any other key is read as a
		// raw string, which is null when the setting is absent.
		if (dBVer == 0) {
			switch (strKeyName) {
			case "hash_value_based_on_familyid":
				strType = 0;
				break;
			case "smart_tethering_last_access_Token":
				strType = 1;
				break;
			case "hash_value_based_on_guid":
				strType = 3;
				break;
			case "smart_tethering_family_count":
				strType = 2;
				break;
			case "smart_tethering_access_Token_count":
				strType = 4;
				break;
			default:
				strType = -1;
				break;
			}

			switch (strType) {
			case 0:
			case 1:
			case 3:
				return "" + Settings.Secure.getLong(context.getContentResolver(),
						strKeyName, -1);
			case 2:
				return "" + Settings.Secure.getInt(context.getContentResolver(),
						"smart_tethering_family_count", 0);
			case 4:
				return "" + Settings.Secure.getLong(context.getContentResolver(),
						"smart_tethering_access_Token_count", 0);
			default:
				return Settings.Secure.getString(context.getContentResolver(), strKeyName);
			}
		}

		if (dBVer == 1) {
			switch (strKeyName) {
			case "hash_value_based_on_familyid":
				strType = 2;
				break;
			case "smart_tethering_last_access_Token":
				strType = 1;
				break;
			case "hash_value_based_on_guid":
				strType = 0;
				break;
			case "smart_tethering_family_count":
				strType = 3;
				break;
			case "smart_tethering_access_Token_count":
				strType = 4;
				break;
			default:
				strType = -1;
				break;
			}

			// Here the type numbers only choose the fallback for an empty result: an absent family
			// count, for example, gets type 3 and comes back as "0".
			str = SecurePreferences.getValue(context, strKeyName);
			if (str.isEmpty()) {
				// Hash and token values default to -1, counters and other keys to 0
				if (strType == 0 || strType == 1 || strType == 2) {
					str = "-1";
				} else {
					str = "0";
				}
			}
		}

		// Any version other than 0 or 1 reaches here with str still at its initial "", so the
		// result is an empty string.
		DebugLog.logInfo(TAG, "Getting Key:" + strKeyName);
		return str;
	}

	public static void putString(Context context,String strKey,String value) {
		if (strKey == null)
			return;

		int dBVer = Settings.Secure.getInt(context.getContentResolver(),
				"smart_tethering_db_ver", 0);
		if (dBVer == 0) {
			DebugLog.logInfoAlways(TAG, "Inserting Key:dBVer 0" + strKey);
		} else if (dBVer == 1) {
			SecurePreferences.putValue(context, strKey, value);
		}
		DebugLog.logInfo(TAG, "Inserting Key:" + strKey);
	}
	
	public static boolean isSaFamilySupported(Context context) {
		boolean ret = false;
		if (SemSystemProperties.getInt("ro.build.version.oneui", 0) < 70000) {
			return false;
		}
		try {
			SemWifiManager mSemWifiManager = TetheringUtils.getSemWifiManager(context);
			// Because the method is looked up by name, its absence ends in a caught exception and
			// ret stays false.
			ret = (Boolean) mSemWifiManager.getClass().getMethod("isSAFamilySupportedBasedOnCountry")
					.invoke(mSemWifiManager);
		} catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
			Log.i(TAG, "Exception printing" + e);
		}
		return ret;
		}
}
