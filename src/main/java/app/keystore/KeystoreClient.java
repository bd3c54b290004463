/*
 * Base for the keystore clients: keeps the application context, owner id, service type, log tag
 * and shared request holder, and caches the key names and result parser taken from the source.
 */
package app.keystore;

import android.content.Context;

import request.FontRequestBuilder;

public abstract class KeystoreClient {
    /**
     * Static, so provider calls from every client instance of every subclass share one monitor.
     */
    public static final Object lock = new Object();
    public final Context appContext;
    public final int serviceType;
    public final String ownerId;
    public final int state;
    public final FontRequestBuilder holder;
    public final KeystoreSource keyProvider;
    public final String tag;
    public final KeyNameSet keyNames;
    public final ResultParser resultParser;

    public KeystoreClient(Context context, String ownerId, int serviceType, FontRequestBuilder holder, String tag, KeystoreSource keyProvider) {
        this.serviceType = serviceType;
        this.appContext = context.getApplicationContext();
        this.ownerId = ownerId;
        this.state = 1;
        this.holder = holder;
        this.keyProvider = keyProvider;
        this.tag = tag;
        this.keyNames = keyProvider.getKeyNames();
        this.resultParser = keyProvider.getResultParser();
    }
}
