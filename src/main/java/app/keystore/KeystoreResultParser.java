/*
 * Interprets keystore provider reply bundles. isSuccess reads the result flag, and throwIfError
 * turns a null or failed reply into an ScpmCertificateException carrying the reply's code and
 * message.
 */
package app.keystore;

import android.os.Bundle;

public final class KeystoreResultParser implements ResultParser {
    public final KeyNames keyNames;
    public final int variant;

    public KeystoreResultParser(int variant) {
        this.variant = variant;
        // The key set follows the parser variant, with 1 giving variant-1 names and anything else
        // variant-0 names.
        if (variant != 1) {
            this.keyNames = new KeyNames(0);
        } else {
            this.keyNames = new KeyNames(1);
        }
    }

    public final boolean isSuccess(Bundle result) {
        int v = this.variant;
        KeyNames n = this.keyNames;
        // Variant 0 reads a boolean under "RESULT". Other variants read an int under "result",
        // held in the irk slot, and only 1 counts as success. A missing key therefore reads as
        // false.
        switch (v) {
            case 0: {
                String key = n.variant == 0 ? n.result : n.irk;
                return result.getBoolean(key);
            }
            default: {
                String key = n.variant == 0 ? n.result : n.irk;
                return result.getInt(key) == 1;
            }
        }
    }

    public final void throwIfError(Bundle result) throws ScpmCertificateException {
        int v = this.variant;
        KeyNames n = this.keyNames;
        switch (v) {
            case 0: {
                if (result == null) {
                    throw new ScpmCertificateException(90000000, "Result(bundle) is null.");
                }
                if (isSuccess(result)) {
                    return;
                }
                String codeKey = n.variant == 0 ? n.errorCode : n.algorithm;
                // A missing code falls back to 90000000, the same code used for a null bundle, and
                // a missing message becomes "no rmsg found.".
                int code = result.getInt(codeKey, 90000000);
                String msgKey = n.variant == 0 ? n.message : n.iv;
                String msg = result.getString(msgKey, "no rmsg found.");
                throw new ScpmCertificateException(code, msg);
            }
            default: {
                if (result == null) {
                    throw new ScpmCertificateException(90000000, "Result(bundle) is null.");
                }
                if (isSuccess(result)) {
                    return;
                }
                // For variant 1 the code key is "rcode", held in the algorithm slot, and the
                // message key is "rmsg", held in the iv slot.
                String codeKey = n.variant == 0 ? n.errorCode : n.algorithm;
                int code = result.getInt(codeKey, 90000000);
                String msgKey = n.variant == 0 ? n.message : n.iv;
                String msg = result.getString(msgKey, "no rmsg found.");
                throw new ScpmCertificateException(code, msg);
            }
        }
    }
}
