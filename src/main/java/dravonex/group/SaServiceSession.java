package dravonex.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.AppHelpers;

import sa.talvetix.SaService;
import sa.talvetix.SaServiceProxy;

/**
 * The account-service token session: binds the account service, registers SaServiceCallback
 * (SaServiceConnection) and asks for an access token with the user id; SaCallbackStub takes the
 * answer, tells the ServiceCallback, removes the registration and unbinds.
 */
public final class SaServiceSession {
    public final Context context;
    public final String clientId;
    public final String clientSecret;
    public final SaServiceConnection connection;
    public final SaServiceCallback saCallback;
    public ServiceCallback callback;
    public SaService saService;
    public String token;

    public SaServiceSession(Context context) {
        this.context = context;
        // The app registers with its app id; it keeps no client secret.
        this.clientId = AppHelpers.getAppId();
        this.clientSecret = "";
        // Both helpers hold this session so they can report back into it.
        this.connection = new SaServiceConnection(this);
        this.saCallback = new SaServiceCallback(this);
    }

    public final void fetch(ServiceCallback callback) {
        // Kept so SaCallbackStub can report to it once the token answer arrives.
        this.callback = callback;
        Intent intent = new Intent("com.msc.action.samsungaccount.REQUEST_SERVICE");
        // The package makes the intent explicit, which bindService requires, and ties the bind to
        // the account app.
        intent.setPackage("com.osp.app.signin");
        // A refused bind is only logged; nothing here then reaches the callback.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            DebugLog.logError("DravoNex_ACC.MHSAccountManager", "account service bind failed");
        }
    }

    /**
     * Called once the callback is registered: requests the access token together with the user id
     * and server urls that SaCallbackStub reads.
     */
    public final void onServiceReady() throws RemoteException {
        Bundle bundle = new Bundle();
        bundle.putStringArray("additional", new String[]{"user_id", "api_server_url", "auth_server_url"});
        ((SaServiceProxy) saService).sendBundle(token, bundle);
    }
}
