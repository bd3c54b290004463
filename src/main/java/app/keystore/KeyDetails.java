/*
 * Reads one key-details bundle into a byte array and an expiry time, choosing each bundle key by
 * the variant of the given KeyNames.
 */
package app.keystore;

import android.os.Bundle;

public final class KeyDetails {
    public final byte[] certificate;
    public final long expireTime;
    public KeyDetails(Bundle bundle, KeyNameSet keyNameSet) {
        KeyNames keyNames = (KeyNames) keyNameSet;
        // Variant 0 reads "HASH_AES128"; variant 1 reads "hash_aes128", which KeyNames keeps in
        // its errorCode slot.
        String key = keyNames.variant == 0 ? keyNames.hashAes128 : keyNames.errorCode;
        this.certificate = bundle.getByteArray(key);
        String key2 = keyNames.variant == 0 ? keyNames.hashAes256 : keyNames.message;
        bundle.getByteArray(key2);
        String key3 = keyNames.variant == 0 ? keyNames.expireTime : keyNames.bytes;
        // Bundle.getLong yields 0 when the key is absent.
        this.expireTime = bundle.getLong(key3);
    }
}
