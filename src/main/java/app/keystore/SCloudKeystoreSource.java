/*
 * Keystore source used when the other provider authority does not resolve. It pairs a fixed
 * content URI with variant-0 key names and a variant-0 parser, each created once per instance and
 * returned on every call.
 */
package app.keystore;

import android.net.Uri;

public final class SCloudKeystoreSource implements KeystoreSource {
    public static final Uri contentUri = Uri.parse("content://com.samsung.android.scloud.keystore/");
    public final KeyNames keyNames;
    public final KeystoreResultParser resultParser;

    public SCloudKeystoreSource() {
        this.keyNames = new KeyNames(0);
        this.resultParser = new KeystoreResultParser(0);
    }

    @Override
    public final KeyNames getKeyNames() {
        return this.keyNames;
    }

    @Override
    public final Uri getUri() {
        return contentUri;
    }

    @Override
    public final KeystoreResultParser getResultParser() {
        return this.resultParser;
    }
}
