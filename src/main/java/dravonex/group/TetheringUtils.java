/*
 * Static helpers for the group tethering service. They cover reading the signed-in account,
 * encrypting stored values with a key tied to that account, migrating those values when the
 * account changes, building service intents, checking auth and connectivity, and showing toasts
 * from any thread. encryptValue, decryptValue and resetPreference work together so that a stored
 * value can be decrypted with the old account name and re-encrypted with the current one.
 */
package dravonex.group;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.media.AppHelpers;
import android.text.TextUtils;

import app.service.bind.AgentSession;
import app.service.bind.AuthParams;

import com.samsung.android.wifi.SemWifiManager;
import com.sec.mhs.dravonex.WifiApGroupService;

import compat.ToastRunnable;

import java.util.Base64;

import javax.crypto.Cipher;

import auth.AuthResultHandler;
import sdk.exception.AuthNetworkException;
import sdk.exception.AuthSecurityException;
import sdk.exception.AuthStateException;
import sdk.group.GroupApi;

public abstract class TetheringUtils {
    public static final String TAG = "DravoNex_" + TetheringUtils.class.getSimpleName();

    /**
     * Polynomial hash h = 31*h + c, reduced modulo Long.MAX_VALUE - 1 at each step. Example: "ab"
     * gives 97, then 31*97+98 = 3105. Null or empty input gives -1.
     */
    public static Long hashToLong(String input) {
        if (TextUtils.isEmpty(input)) {
            return -1L;
        }
        long hash = 0L;
        for (int i = 0; i < input.length(); i++) {
            // 31*hash can overflow to a negative value. Java's % keeps the dividend's sign, so the
            // remainder stays within the modulus and may be negative, which is why the sign is
            // dropped at the end.
            hash = (31 * hash + input.charAt(i)) % 9223372036854775806L;
        }
        return hash < 0 ? -1 * hash : hash;
    }
    public static String getSamsungAccountName(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(
                "com.osp.app.signin");
        // Takes the first account of this type that AccountManager returns, or null when none is
        // signed in.
        if (accounts.length > 0) {
            return accounts[0].name;
        }
        return null;
    }

    public static boolean isMobileServiceEnabled(Context context) {
        try {
            // Reports whether the app is enabled. false means it is disabled or not installed.
            return context.getPackageManager().getApplicationInfo("com.samsung.android.mobileservice", 0).enabled;
        } catch (PackageManager.NameNotFoundException exp) {
            exp.printStackTrace();
        }
        return false;
    }

    public static String decryptValue(Context context, String value) {
        // The account name is part of the key, so a value stored under a different account, or
        // with no account signed in, may not decrypt.
        return AppHelpers.decrypt(context, value, getSamsungAccountName(context));
    }

    public static String encryptValue(Context context, String value) {
        String samsungAccountName = getSamsungAccountName(context);
        // The secure setting chooses the scheme, defaulting to 0 when unset: 0 uses AES/ECB with
        // Base64 output, 1 uses the AES-GCM helper, and any other value yields null.
        int mode = Settings.Secure.getInt(context.getContentResolver(), "wifiap_autohotspot_aes_encryption", 0);
        String encrypted = null;
        if (mode == 0) {
            try {
                if (samsungAccountName != null) {
                    // The cipher below is initialised from the static AppHelpers.aesKey, prepared
                    // here from the account name, so this call must come first.
                    AppHelpers.deriveAesKey(samsungAccountName);
                    Cipher instance = Cipher.getInstance("AES/ECB/PKCS5Padding");
                    instance.init(Cipher.ENCRYPT_MODE, AppHelpers.aesKey);
                    encrypted = Base64.getEncoder().encodeToString(instance.doFinal(value.getBytes("UTF-8")));
                }
                // With no signed-in account encrypted stays null, so null is returned without an
                // exception.
                return encrypted;
            } catch (Exception exp) {
                exp.printStackTrace();
                return null;
            }
        } else if (mode == 1) {
            return AppHelpers.aesGcm(Cipher.ENCRYPT_MODE, value, samsungAccountName);
        } else {
            return null;
        }
    }

    public static GroupApi createAuthClient(AuthParams authParams) {
        try {
            // Returns null instead of throwing on any of the three auth exceptions.
            return new GroupApi(authParams);
        } catch (AuthSecurityException | AuthNetworkException | AuthStateException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static SemWifiManager getSemWifiManager(Context context) {
        // "sem_wifi" is looked up by name and cast directly to SemWifiManager.
        return (SemWifiManager) context.getSystemService("sem_wifi");
    }

    public static Intent createServiceIntent(int cmd, String groupId) {
        Intent intent = new Intent();
        intent.setClassName("com.sec.mhs.dravonex", WifiApGroupService.class.getName());
        intent.putExtra("cmd_arg", cmd);
        // cmd_arg is always set, but group_id only for ids starting with "AHSP". Example: "AHSP12"
        // is added, while "X1" or null is left out.
        if (groupId != null && groupId.startsWith("AHSP")) {
            intent.putExtra("group_id", groupId);
        }
        return intent;
    }

    /**
     * Runs when the signed-in account may have changed. If the stored guid no longer decrypts with
     * the current account, it either re-encrypts the stored values under the new account or, when
     * that is not possible, wipes them to defaults. The current account name is saved only when a
     * guid exists, and the collected log is always written.
     */
    public static void handleAccountIdChange(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("handleSamsungAccountIDChange\n");
        String guid = FamilyGroupManager.getGuid(context);
        if (!TextUtils.isEmpty(guid)) {
            // An empty decryption result is taken to mean the guid was encrypted under another
            // account.
            if (TextUtils.isEmpty(decryptValue(context, guid))) {
                String oldAccountName = SecurePreferences.getValue(context, "smart_tethering_sa_account_id");
                boolean canDecodeUsingOld = false;
                // Migration is possible only if an old name is known, differs from the current
                // one, and still decrypts the stored guid.
                if (!TextUtils.isEmpty(oldAccountName) && !oldAccountName.equals(getSamsungAccountName(context)) &&
                        !TextUtils.isEmpty(AppHelpers.decrypt(context, AppPreferences.getString(context, "smart_tethering_guid"), oldAccountName))) {
                    canDecodeUsingOld = true;
                }
                sb.append("Samsung Account name is changed,please reset all data,canDecodeUsingOld:");
                sb.append(canDecodeUsingOld);
                sb.append("\n");
                if (canDecodeUsingOld) {
                    sb.append("Samsung Account name is changed,old and new account name different\n");
                    // Each key is decrypted with the old name and re-encrypted under the current
                    // account. Empty values are skipped inside resetPreference.
                    resetPreference(context, "smart_tethering_guid", oldAccountName, sb);
                    resetPreference(context, "smart_tethering_user_name", oldAccountName, sb);
                    resetPreference(context, "smart_tethering_family_user_names", oldAccountName, sb);
                    resetPreference(context, "smart_tethering_family_guids", oldAccountName, sb);
                    resetPreference(context, "smart_tethering_familyid", oldAccountName, sb);
                    resetPreference(context, "smart_tethering_ownerid", oldAccountName, sb);
                } else {
                    sb.append("oldAccountName is null\n");
                    // Hash entries are reset to "-1", the same value hashToLong returns for empty
                    // input.
                    SecurePreferences.putValue(context, "hash_value_based_on_guid", "-1");
                    SecurePreferences.putValue(context, "smart_tethering_guid", "");
                    SecurePreferences.putValue(context, "smart_tethering_user_name", "");
                    SecurePreferences.putValue(context, "smart_tethering_user_url", "");
                    SecurePreferences.putValue(context, "smart_tethering_user_icon", "");
                    SecurePreferences.putValue(context, "hash_value_based_on_familyid", "-1");
                    SecurePreferences.putValue(context, "smart_tethering_family_count", "0");
                    SecurePreferences.putValue(context, "smart_tethering_family_user_names", "");
                    SecurePreferences.putValue(context, "smart_tethering_family_guids", "");
                    SecurePreferences.putValue(context, "smart_tethering_familyid", "");
                    SecurePreferences.putValue(context, "smart_tethering_ownerid", "");
                }
            }
            AppPreferences.putString(context, "smart_tethering_sa_account_id", getSamsungAccountName(context));
        }
        DebugLog.logInfoAlways(TAG, sb.toString());
    }

    public static String maskString(String str) {
        if (str == null || str.isEmpty()) {
            return null;
        }
        // Keeps the first half of the string, rounded down, and appends that many stars. Example:
        // "abcde" has half-length 2, giving "ab**". Null or empty input gives null.
        int length = str.length() / 2;
        StringBuilder sb = new StringBuilder(str.substring(0, length));
        for (int i = 0; i < length; i++) {
            sb.append("*");
        }
        return sb.toString();
    }

    public static boolean isAuthSuccessful(AgentSession agentSession) {
        AuthResultHandler authResultHandler;
        String authStatusString;
        if (agentSession == null) {
            authStatusString = "mSession is null";
        } else {
            try {
                // Constructing the handler can throw any of the three auth exceptions. That is
                // treated as "Auth api null" below.
                authResultHandler = new AuthResultHandler(agentSession);
            } catch (AuthSecurityException | AuthNetworkException | AuthStateException ex) {
                ex.printStackTrace();
                authResultHandler = null;
            }
            if (authResultHandler != null) {
                // With a live handler, the returned value is the success flag of its result. Both
                // failure paths log an error and return false.
                boolean result = authResultHandler.getResult().success;
                DebugLog.logInfo(TAG, "Auth result ,result.getResult():" + result);
                return result;
            }
            authStatusString = "Auth api null";
        }
        DebugLog.logError(TAG, authStatusString);
        return false;
    }

    public static boolean isAhspGroupId(String s) {
        // true only for strings starting with "AHSP".
        return s != null && !TextUtils.isEmpty(s) && s.startsWith("AHSP");
    }

    public static boolean isValidCommand(int n) {
        // Accepts exactly the commands 1 through 9.
        switch (n) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                return true;
        }
        return false;
    }


    public static boolean hasInternetConnection(Context context) {
        ConnectivityManager cnm  = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network means no internet, so the method returns false before capabilities are
        // read.
        Network activeNetwork = cnm.getActiveNetwork();
        if (activeNetwork == null) return false;
        NetworkCapabilities networkCapabilities = cnm.getNetworkCapabilities(activeNetwork);
        // Requires NET_CAPABILITY_VALIDATED, which the system sets only after confirming internet
        // access on that network, not merely a connection.
        boolean hasInternet = networkCapabilities != null
                && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        DebugLog.logInfoAlways(TAG, "check if device has Active Network Internet: " + hasInternet);
        return hasInternet;
    }

    public static boolean hasSamsungAccount(Context context) {
        return AccountManager.get(context).getAccountsByType("com.osp.app.signin").length > 0;
    }

    public static void resetPreference(Context context, String key, String oldAccountName, StringBuilder sb) {
        String value = AppPreferences.getString(context, key);
        if (!TextUtils.isEmpty(value)) {
            sb.append("Samsung Account name is changed,reset ".concat(key));
            sb.append("\n");
            // Re-encrypts with encryptValue, so the stored value follows the current account and
            // the current scheme setting.
            AppPreferences.putString(context, key, encryptValue(context, AppHelpers.decrypt(context, value, oldAccountName)));
        }
    }

    public static void showToast(Context activity, int message) {
        // message is a string resource id, resolved before posting.
        showToastOnMain(activity, activity.getResources().getString(message));
    }

    public static void showToastOnMain(Context context, String message) {
        if (context != null) {
            // Posting to the main looper lets callers on any thread show a toast. A null context
            // is ignored.
            new Handler(Looper.getMainLooper()).post(new ToastRunnable(context, message));
        }
    }

    public static void startTetheringCommand(int command, Context context, String noticeGroupId) {
        DebugLog.logInfoAlways(TAG, "Starting Smart Tethering APK CMD: " + command + ", mReceivedFamilyId = " + noticeGroupId);
        // The command and optional group id travel in the intent built by createServiceIntent.
        context.startService(createServiceIntent(command, noticeGroupId));
    }
}
