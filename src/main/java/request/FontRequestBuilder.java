package request;

import android.content.Context;

import app.keystore.KeystoreManager;
import app.keystore.ScpmCertificateException;

/**
 * Keystore builder: (context, ownerId) with setRequest(pair) builds a KeystoreManager whose clients
 * share one holder carrying the pair. The (int) form is that holder, with the pair in value.
 * callback is the font callback a retrieved typeface is handed to.
 */
public final class FontRequestBuilder {
    public int kind;
    public Object value;
    public Object callback;
    public Context context;
    public String ownerId;
    public androidx.activity.result.ResultPair request;

    /**
     * Holder form: only kind is set here; value later takes the pair.
     */
    public FontRequestBuilder(int kind) {
        this.kind = kind;
    }

    public FontRequestBuilder(Context context, String ownerId) {
        this.context = context;
        this.ownerId = ownerId;
    }

    /**
     * Returns this for chaining; a null pair is stored as is.
     */
    public final FontRequestBuilder setRequest(androidx.activity.result.ResultPair request) {
        this.request = request;
        return this;
    }

    // Null without a context or an owner id; the provider's failures surface as
    // ScpmCertificateException from the clients it builds.
    public final KeystoreManager build() throws ScpmCertificateException {
        // An empty owner id counts as missing, like null.
        if (context == null || ownerId == null || ownerId.isEmpty()) {
            return null;
        }
        KeystoreManager keystoreManager = new KeystoreManager(context, ownerId);
        ((FontRequestBuilder) keystoreManager.holder).value = request;
        return keystoreManager;
    }
}
