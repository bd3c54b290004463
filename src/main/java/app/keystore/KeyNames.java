/*
 * Holds the bundle key strings for the two keystore providers and picks one set by variant.
 * Variant 1 gets the lower-case set, and any other value gets the upper-case set. The lower-case
 * keys are placed in slots that differ from their names, so callers choose a slot per variant. For
 * example, the MAC address key is read from btMacAddress for variant 0 but from deviceDetails for
 * variant 1.
 */
package app.keystore;

// Field names follow the variant-0 keys; variant 1 puts its own keys into the same slots.
public final class KeyNames implements KeyNameSet {
    public final String appId;
    public final String keyChainType;
    public final String deviceDetails;
    public final String revision;
    public final String result;
    public final String errorCode;
    public final String message;
    public final String bytes;
    public final String keyDetails;
    public final String hashAes128;
    public final String hashAes256;
    public final String expireTime;
    public final String btMacAddress;
    public final String irk;
    public final String iv;
    public final String algorithm;
    public final int variant;

    public KeyNames(int variant) {
        this.variant = variant;

        // Only 1 selects the lower-case set, so a variant of 5 gets upper-case keys yet keeps 5,
        // and callers testing variant == 0 would then take their variant-1 slots.
        if (variant != 1) {
            this.appId = "APP_ID";
            this.keyChainType = "KEY_CHAIN_TYPE";
            this.deviceDetails = "DEVICE_DETAILS";
            this.revision = "REVISION";
            this.result = "RESULT";
            this.errorCode = "ERROR_CODE";
            this.message = "MESSAGE";
            this.bytes = "BYTES";
            this.keyDetails = "KEY_DETAILS";
            this.hashAes128 = "HASH_AES128";
            this.hashAes256 = "HASH_AES256";
            this.expireTime = "EXPIRE_TIME";
            this.btMacAddress = "BT_MAC_ADDRESS";
            this.irk = "IRK";
            this.iv = "IV";
            this.algorithm = "ALGORITHM";
        } else {
            this.appId = "app_id";
            this.keyChainType = "key_chain_type";
            this.deviceDetails = "bt_mac_address";
            this.revision = "irk";
            this.result = "device_name";
            this.errorCode = "hash_aes128";
            this.message = "hash_aes256";
            this.bytes = "expire_time";
            this.keyDetails = "create_time";
            this.hashAes128 = "certificate";
            this.hashAes256 = "bytes";
            this.expireTime = "signature";
            this.btMacAddress = "key_details";
            this.irk = "result";
            this.iv = "rmsg";
            this.algorithm = "rcode";
        }
    }
}
