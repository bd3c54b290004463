// Stand-in for the device's keystore provider, in either of its two variants: scpm
// (content://com.samsung.android.scpm.keystore/, lowercase keys, int result) or scloud
// (content://com.samsung.android.scloud.keystore/, uppercase keys, boolean result). call("get_key_details")
// works out three keys from the request's BT address and IRK (a SHA-256 of address, IRK and index), each
// expiring one day after the one before, listed newest first; an unknown address or a refusal answers with
// the variant's result flag off and its error code and message. Only the scpm variant is known to the package
// manager, so the app picks scpm exactly when it is installed. Steps (played through Stands.step):
//   keystore scpm|scloud             the variant installed (default scpm)
//   keystore-device ADDRESS|any      the only BT address it holds keys for (default any)
//   keystore-refuse on|off           it refuses every request
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.shadows.ShadowContentResolver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class KeystoreProvider extends ContentProvider {
    public static final String SCPM = "com.samsung.android.scpm.keystore";
    public static final String SCLOUD = "com.samsung.android.scloud.keystore";
    public static final int UNKNOWN_DEVICE = 40400001;
    public static final int REFUSED = 40300001;
    static final long DAY = 86400000L;

    public final Host host;
    public boolean scpm;
    public String knownAddress;
    public boolean refusing;

    public KeystoreProvider(Host host) {
        this.host = host;
        use(true);
    }

    /** Installs the scpm or the scloud variant (and removes the other). */
    public void use(boolean scpm) {
        this.scpm = scpm;
        ProviderInfo info = new ProviderInfo();
        info.authority = SCPM;
        info.packageName = "com.samsung.android.scpm";
        info.name = KeystoreProvider.class.getName();
        if (scpm) {
            shadowOf(host.app.getPackageManager()).addOrUpdateProvider(info);
        } else {
            shadowOf(host.app.getPackageManager()).removeProvider(new ComponentName(info.packageName, info.name));
        }
        ShadowContentResolver.registerProviderInternal(scpm ? SCPM : SCLOUD, this);
        ShadowContentResolver.registerProviderInternal(scpm ? SCLOUD : SCPM, null);
    }

    public boolean step(String[] w) {
        switch (w[0]) {
            case "keystore":
                use(w[1].equals("scpm"));
                return true;
            case "keystore-device":
                knownAddress = w[1].equals("any") ? null : w[1];
                return true;
            case "keystore-refuse":
                refusing = w[1].equals("on");
                return true;
            default:
                return false;
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"get_key_details".equals(method)) {
            throw new IllegalArgumentException("unknown method " + method);
        }
        String address = extras.getString(scpm ? "bt_mac_address" : "BT_MAC_ADDRESS");
        byte[] irk = extras.getByteArray(scpm ? "irk" : "IRK");
        synchronized (host.serverCalls) {
            host.serverCalls.add("keystore " + (scpm ? "scpm" : "scloud") + " get_key_details " + arg
                    + " app=" + extras.getString(scpm ? "app_id" : "APP_ID") + " address=" + address);
        }
        if (refusing) {
            return error(REFUSED, "request refused");
        }
        if (address == null || irk == null || knownAddress != null && !knownAddress.equalsIgnoreCase(address)) {
            return error(UNKNOWN_DEVICE, "unknown device");
        }
        long firstExpiry = (System.currentTimeMillis() / DAY + 1) * DAY;
        Bundle[] details = new Bundle[3];
        for (int i = 0; i < details.length; i++) {
            byte[] hash = sha256(address + hexOf(irk) + i);
            String aes256 = hexOf(hash);
            Bundle detail = new Bundle();
            detail.putByteArray(scpm ? "hash_aes128" : "HASH_AES128", aes256.substring(0, 32).getBytes(StandardCharsets.UTF_8));
            detail.putByteArray(scpm ? "hash_aes256" : "HASH_AES256", aes256.getBytes(StandardCharsets.UTF_8));
            detail.putLong(scpm ? "expire_time" : "EXPIRE_TIME", firstExpiry + i * DAY);
            details[details.length - 1 - i] = detail;
        }
        Bundle result = new Bundle();
        if (scpm) {
            result.putInt("result", 1);
        } else {
            result.putBoolean("RESULT", true);
        }
        result.putParcelableArray(scpm ? "key_details" : "KEY_DETAILS", details);
        return result;
    }

    Bundle error(int code, String message) {
        Bundle result = new Bundle();
        if (scpm) {
            result.putInt("result", 0);
            result.putInt("rcode", code);
            result.putString("rmsg", message);
        } else {
            result.putBoolean("RESULT", false);
            result.putInt("ERROR_CODE", code);
            result.putString("MESSAGE", message);
        }
        return result;
    }

    static String hexOf(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
