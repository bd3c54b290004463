/*
 * Keystore client for service type 4 with log tag "n"; all its state comes from the shared
 * KeystoreClient constructor.
 */
package app.keystore;

import android.content.Context;

import request.FontRequestBuilder;

public final class SetupKeyClient extends KeystoreClient {
    public SetupKeyClient(Context context, String ownerId, FontRequestBuilder holder, KeystoreSource keyProvider) {
        super(context, ownerId, 4, holder, "n", keyProvider);
        keyProvider.getKeyNames();
        keyProvider.getResultParser();
    }
}
