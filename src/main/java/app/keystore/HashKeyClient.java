/*
 * Keystore client bound to service type 3 and log tag "h"; all of its state comes from the shared
 * KeystoreClient constructor.
 */
package app.keystore;

import android.content.Context;

import request.FontRequestBuilder;

public final class HashKeyClient extends KeystoreClient {
    public HashKeyClient(Context context, String ownerId, FontRequestBuilder holder, KeystoreSource keyProvider) {
        super(context, ownerId, 3, holder, "h", keyProvider);
        keyProvider.getKeyNames();
        keyProvider.getResultParser();
    }
}
