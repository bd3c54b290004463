package android.support.v4.media;

import android.content.ContentUris;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Trace;
import android.provider.Settings;
import android.util.Log;

import app.font.FontEntry;
import app.font.FontFamilyResult;
import compat.FontProviderRequest;
import dravonex.group.BitmapDownloadThread;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * App helpers (keys and encryption, package checks, image download, font provider query).
 */
public final class AppHelpers {
    // The AES key deriveAesKey derived last, from the account name.
    public static SecretKeySpec aesKey;
    // The bitmap BitmapDownloadThread decoded last.
    public static Bitmap downloadedBitmap;

    // Derives the AES key from the account name: the first 16 bytes of its SHA-256.
    public static void deriveAesKey(String accountName) {
        try {
            // A null name throws here and leaves aesKey null; both callers check the name for null
            // first.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(accountName.getBytes(StandardCharsets.UTF_8));
            // AES-128 from 16 of the 32 digest bytes. The same name always gives the same key, so
            // a value can only be read back under the account it was written with.
            aesKey = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (Exception exp) {
            exp.printStackTrace();
            aesKey = null;
        }
    }

    /**
     * Decrypts what TetheringUtils.encryptValue wrote, in the mode wifiap_autohotspot_aes_encryption
     * names, with the key of the given account. Null when it cannot be read with that key.
     */
    public static String decrypt(Context context, String value, String accountName) {
        // This runs before the null checks. An unset setting reads as 0.
        int mode = Settings.Secure.getInt(context.getContentResolver(), "wifiap_autohotspot_aes_encryption", 0);
        if (value == null || accountName == null) {
            return null;
        }
        if (mode == 0) {
            try {
                // Sets the static aesKey, which init reads on the next lines, so this call has to
                // come first.
                deriveAesKey(accountName);
                Cipher instance = Cipher.getInstance("AES/ECB/PKCS5Padding");
                instance.init(Cipher.DECRYPT_MODE, aesKey);
                // Bad Base64, a wrong key or bad padding all end in the catch and give null.
                return new String(instance.doFinal(Base64.getDecoder().decode(value)), "UTF-8");
            } catch (Exception exp) {
                return null;
            }
        } else if (mode == 1) {
            return aesGcm(Cipher.DECRYPT_MODE, value, accountName);
        }
        // Any mode other than 0 or 1 gives null.
        return null;
    }

    /**
     * Encryption mode 1: AES/GCM with a fresh 12-byte IV stored before the cipher text, Base64.
     * cipherMode 1 encrypts, 2 decrypts; null when the account is missing or the value does not
     * authenticate under its key.
     */
    public static String aesGcm(int cipherMode, String value, String accountName) {
        if (value == null || accountName == null) {
            return null;
        }
        try {
            deriveAesKey(accountName);
            Cipher instance = Cipher.getInstance("AES/GCM/NoPadding");
            if (cipherMode == Cipher.ENCRYPT_MODE) {
                // 12 bytes is the GCM nonce size. A fresh random IV per call means the same text
                // encrypts differently each time.
                byte[] iv = new byte[12];
                new SecureRandom().nextBytes(iv);
                // 128-bit tag. doFinal appends it, so the cipher text is 16 bytes longer than the
                // plain text.
                instance.init(Cipher.ENCRYPT_MODE, aesKey, new GCMParameterSpec(128, iv));
                byte[] encrypted = instance.doFinal(value.getBytes("UTF-8"));
                // For example, a 5-byte value gives 5 + 16 tag bytes, so out holds 12 + 21 = 33
                // bytes, or 44 Base64 characters.
                byte[] out = new byte[iv.length + encrypted.length];
                System.arraycopy(iv, 0, out, 0, iv.length);
                System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
                return Base64.getEncoder().encodeToString(out);
            }
            // Any cipherMode other than ENCRYPT_MODE decrypts.
            byte[] in = Base64.getDecoder().decode(value);
            // The first 12 bytes are the IV. Input shorter than that throws here and gives null.
            instance.init(Cipher.DECRYPT_MODE, aesKey, new GCMParameterSpec(128, in, 0, 12));
            // A wrong key or altered bytes fail the tag check in doFinal, which gives null rather
            // than wrong text.
            return new String(instance.doFinal(in, 12, in.length - 12), "UTF-8");
        } catch (Exception exp) {
            return null;
        }
    }

    // Downloads an image on its own thread and returns it as PNG bytes, or null.
    public static synchronized byte[] downloadImage(String url) {
        // Cleared first so a bitmap left by an earlier call is never returned. Being synchronized
        // keeps two calls from sharing the static.
        downloadedBitmap = null;
        BitmapDownloadThread thread = new BitmapDownloadThread(url);
        thread.start();
        try {
            // If interrupted, this goes on and reads whatever the thread has set so far, possibly
            // null.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = downloadedBitmap;
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    // Reads a typed parcelable: a non-zero int, then the object; null after a zero.
    public static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
        // Pairs with a writer that puts 0 for null and 1 before the object. The creator reads the
        // object's fields from the same parcel.
        if (parcel.readInt() != 0) {
            return creator.createFromParcel(parcel);
        }
        return null;
    }

    // Version code of the mobile service agent, -1 when it is not installed.
    public static long getAgentVersionCode(Context context) {
        try {
            // getLongVersionCode needs API 28 or later.
            return context.getPackageManager().getPackageInfo("com.samsung.android.mobileservice", 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException exp) {
            return -1L;
        }
    }

    // The app id (the manifest's com.samsung.android.mobileservice.AppId).
    public static String getAppId() {
        return "dravonex-family-hotspot";
    }

    // Queries the font provider the request names; each row becomes a FontEntry.
    public static FontFamilyResult getFontFamilyResult(Context context, FontProviderRequest request) throws PackageManager.NameNotFoundException {
        ProviderInfo info = context.getPackageManager().resolveContentProvider(request.authority, 0);
        if (info == null) {
            // The provider's authority did not resolve to any installed provider.
            throw new PackageManager.NameNotFoundException("No package found for authority: " + request.authority);
        }
        // The provider must belong to the expected package; another app declaring the same
        // authority is refused.
        if (!info.packageName.equals(request.providerPackage)) {
            throw new PackageManager.NameNotFoundException("Found content provider " + request.authority + ", but package was not " + request.providerPackage);
        }
        ArrayList<FontEntry> fonts = new ArrayList<>();
        Uri uri = new Uri.Builder().scheme("content").authority(info.authority).build();
        Uri fileBaseUri = new Uri.Builder().scheme("content").authority(info.authority).appendPath("file").build();
        String[] projection = {"_id", "file_id", "font_ttc_index", "font_variation_settings", "font_weight", "font_italic", "result_code"};
        // Rows are selected by the request's query string. A null cursor is skipped, and
        // try-with-resources closes the cursor otherwise.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, "query = ?", new String[]{request.query}, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                int resultCodeIndex = cursor.getColumnIndex("result_code");
                int idIndex = cursor.getColumnIndex("_id");
                int fileIdIndex = cursor.getColumnIndex("file_id");
                int ttcIndex = cursor.getColumnIndex("font_ttc_index");
                int weightIndex = cursor.getColumnIndex("font_weight");
                int italicIndex = cursor.getColumnIndex("font_italic");
                while (cursor.moveToNext()) {
                    // A missing column falls back to a default: result 0, collection index 0,
                    // weight 400, not italic.
                    int resultCode = resultCodeIndex != -1 ? cursor.getInt(resultCodeIndex) : 0;
                    int ttc = ttcIndex != -1 ? cursor.getInt(ttcIndex) : 0;
                    Uri fileUri;
                    // Without a file_id column, the row's _id is appended to the provider uri
                    // instead.
                    if (fileIdIndex == -1) {
                        fileUri = ContentUris.withAppendedId(uri, cursor.getLong(idIndex));
                    } else {
                        fileUri = ContentUris.withAppendedId(fileBaseUri, cursor.getLong(fileIdIndex));
                    }
                    int weight = weightIndex != -1 ? cursor.getInt(weightIndex) : 400;
                    boolean italic = italicIndex != -1 && cursor.getInt(italicIndex) == 1;
                    fonts.add(new FontEntry(fileUri, ttc, weight, italic, resultCode));
                }
            }
        }
        // Status is 0 even when no rows came; the array is then empty.
        return new FontFamilyResult(0, fonts.toArray(new FontEntry[0]));
    }

    // A meta-data value of the named package, as a string; null when absent.
    public static String getMetaDataValue(Context context, String packageName, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Any value type comes back in its string form; for example, an integer 5 gives "5".
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException exp) {
            Log.e("DravoNex_AppHelpers", "package not found: " + packageName);
        }
        return null;
    }

    public static void logScpm(String tag, String message) {
        // Every line carries the fixed SCPM tag, with the caller's tag in brackets before the
        // message.
        Log.i("[SCPM][K][0.9.1002]", "[" + tag + "] " + message);
    }

    // Whether the mobile service agent is enabled.
    public static boolean isAgentEnabled(Context context) {
        try {
            // Gives false both for a disabled agent and for one that is not installed.
            return context.getPackageManager().getApplicationInfo("com.samsung.android.mobileservice", 0).enabled;
        } catch (PackageManager.NameNotFoundException exp) {
            return false;
        }
    }

    // Whether the mobile service agent is installed.
    public static boolean isAgentInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.samsung.android.mobileservice", 0);
            return true;
        } catch (PackageManager.NameNotFoundException exp) {
            return false;
        }
    }

    public static boolean isTraceEnabled() {
        return Trace.isEnabled();
    }

    // Whether the sign-in app is installed.
    public static boolean isSignInInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.osp.app.signin", 0);
            return true;
        } catch (PackageManager.NameNotFoundException exp) {
            return false;
        }
    }
}
