/*
 * Supplies a keystore provider's URI, bundle key names and reply parser.
 */
package app.keystore;

import android.net.Uri;

public interface KeystoreSource {
    KeyNames getKeyNames();

    Uri getUri();

    KeystoreResultParser getResultParser();
}
