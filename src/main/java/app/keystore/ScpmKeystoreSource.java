/*
 * Keystore source chosen when its provider authority resolves. It pairs that provider's content
 * URI with variant-1 key names and a variant-1 parser, built once per instance and returned on
 * every call.
 */
package app.keystore;

import android.net.Uri;

public final class ScpmKeystoreSource implements KeystoreSource {
    public static final Uri contentUri = Uri.parse("content://com.samsung.android.scpm.keystore/");
    public final KeyNames keyNames;
    public final KeystoreResultParser resultParser;

    public ScpmKeystoreSource() {
        this.keyNames = new KeyNames(1);
        this.resultParser = new KeystoreResultParser(1);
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
