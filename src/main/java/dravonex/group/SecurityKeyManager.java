/*
 * Collects this device's Bluetooth address and BLE identity resolving key (IRK) and uses them to
 * build a keystore request. It fetches the key details and stores their expiry times and
 * certificates as text under "smart_tethering_AES_keys". Each failure path instead writes a reason
 * with a timestamp to "smart_tethering_AES_key_error", and a success appends a " | Success" marker
 * to the existing status there.
 */
package dravonex.group;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.support.v4.media.AppHelpers;

import app.keystore.KeyDetails;
import app.keystore.KeyDetailsClient;
import app.keystore.KeystoreManager;
import app.keystore.ScpmCertificateException;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import request.FontRequestBuilder;

public final class SecurityKeyManager {
    public long lastTimestamp;
    /**
     * The leading space separates the timestamp from the message it follows. hh is the 12-hour
     * clock and the pattern has no AM/PM marker.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat(" yyyy-MM-dd hh:mm:ss");

    public final void refreshAesKeys(Context context) {
        KeyDetails[] certificates;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        String btAddress = null;
        byte[] irk = null;

        if (bluetoothAdapter != null) {
            try {
                // Any failure reading the address leaves it null, which is later recorded as
                // "BT_ADDR:null".
                btAddress = BluetoothAdapter.getDefaultAdapter().getAddress();
            } catch (Exception exception) {}
        }

        BluetoothAdapter defAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defAdapter != null) {
            try {
                if (defAdapter.semIsBleEnabled()) {
                    irk = defAdapter.semGetLocalBleIrk();
                } else {
                    // irk stays null here, so the "IRK:null" branch below overwrites this error
                    // with its own.
                    AppPreferences.putString(context, "smart_tethering_AES_key_error", "BLE_NOT_ENABLED" + getTimestampSuffix());
                }
            } catch (Exception exp) {}
        }
        StringBuilder errorBuilder;

        // The address is checked before the IRK, so only the first missing value is recorded. Both
        // reasons get a timestamp appended after the branch.
        if (btAddress == null) errorBuilder = new StringBuilder("BT_ADDR:null");
        else if (irk == null) errorBuilder = new StringBuilder("IRK:null");
        else try {
            androidx.activity.result.ResultPair keyRequest = new androidx.activity.result.ResultPair(btAddress, irk);
            FontRequestBuilder fontRequestBuilder = new FontRequestBuilder(context, AppHelpers.getAppId());
            fontRequestBuilder.setRequest(keyRequest);

            KeystoreManager keystoreManager = fontRequestBuilder.build();

            if (keystoreManager == null) {
                AppPreferences.putString(context, "smart_tethering_AES_key_error", "ScpmCertificate:null" + getTimestampSuffix());
                return;
            } else {
                certificates = ((KeyDetailsClient)keystoreManager.keyDetailsClient).getKeyDetails();
                if (certificates != null) {
                    // Sorts the entries by ascending expireTime.
                    Arrays.sort(certificates, new TimestampComparator());

                    if (certificates.length <= 1 || certificates[0].expireTime <= certificates[1].expireTime) {
                        StringBuffer stringBuffer = new StringBuffer();

                        // Each entry becomes two lines: its expiry time, then its certificate as
                        // UTF-8 text. Example: "5000\n<cert>\n".
                        for (KeyDetails keyDetails : certificates) {
                            stringBuffer.append(Long.toString(keyDetails.expireTime) + "\n");
                            stringBuffer.append(new String(keyDetails.certificate, StandardCharsets.UTF_8).concat("\n"));
                        }
                        String encoded = stringBuffer.toString();

                        String errorString;
                        // An empty array produces an empty string, which is reported as
                        // "aes_array:null" instead of being stored.
                        if (encoded.isEmpty()) {
                            errorString = "aes_array:null" + getTimestampSuffix();
                        } else {
                            AppPreferences.putString(context, "smart_tethering_AES_keys", encoded);
                            String status = AppPreferences.getString(context, "smart_tethering_AES_key_error");
                            if (status == null) status = "";

                            // Keeps only the text before any earlier " | Success", so repeated
                            // successes replace the old marker instead of stacking. Example:
                            // "IRK:null t1 | Success t2" becomes "IRK:null t1 | Success t3".
                            int statusLen = status.contains(" | Success") ?
                                    status.indexOf(" | Success") : status.length();

                            errorString = new StringBuilder(status.substring(0, statusLen)).
                                    append(" | Success").append(getTimestampSuffix()).toString();
                        }

                        AppPreferences.putString(context, "smart_tethering_AES_key_error", errorString);
                    }
                    // Returning here skips the generic error write at the end of the method.
                    return;
                } else {
                    errorBuilder = new StringBuilder("keyDetails:null");
                }
            }
        } catch (ScpmCertificateException exp) {
            exp.printStackTrace();
            // The exception message is written and the method returns, so this path never reaches
            // the shared error write below.
            errorBuilder = new StringBuilder("SCPM EXCEPTION code:" + exp.resultCode + "(" + exp.resultMessage + ")" + getTimestampSuffix());
            AppPreferences.putString(context, "smart_tethering_AES_key_error", errorBuilder.toString());
            return;
        }

        errorBuilder.append(getTimestampSuffix());
        AppPreferences.putString(context, "smart_tethering_AES_key_error", errorBuilder.toString());
    }

    /**
     * Also records the current time in lastTimestamp on every call. The returned text starts with
     * a space.
     */
    public final String getTimestampSuffix() {
        this.lastTimestamp = System.currentTimeMillis();
        return timeFormat.format(new Date(lastTimestamp));
    }
}
