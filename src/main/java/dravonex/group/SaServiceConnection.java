/*
 * Handles the binding lifecycle for the session's remote service. On connect, it resolves the
 * binder to a SaService, stores it on the session, requests a token with the session's client id,
 * secret, package name and callback, and then calls onServiceReady. On disconnect, it removes the
 * account tied to that token and clears the stored service.
 */
package dravonex.group;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import sa.talvetix.SaService;
import sa.talvetix.SaServiceProxy;

public final class SaServiceConnection implements ServiceConnection {
    public final SaServiceSession owner;
    public SaServiceConnection(SaServiceSession saServiceSession) {
        owner = saServiceSession;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        SaService iInterface = null;
        if (iBinder == null) {
            iInterface = null;
        } else {
            // queryLocalInterface returns an object only when the binder lives in this process.
            // Otherwise a proxy wraps the remote binder.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.msc.sa.aidl.ISAService");
            if (queryLocalInterface != null) {
                if (queryLocalInterface instanceof SaService) {
                    iInterface = (SaService) queryLocalInterface;
                }
            }
            if (iInterface == null) {
                iInterface = new SaServiceProxy(iBinder);
            }
        }
        owner.saService = iInterface;
        // A null binder leaves the service null, so requestToken throws NullPointerException. That
        // is caught here, and onServiceReady is not called.
        try {
            owner.token = ((SaServiceProxy) iInterface).requestToken(owner.clientId, owner.clientSecret, owner.context.getPackageName(), owner.saCallback);
            owner.onServiceReady();
        } catch (RemoteException | NullPointerException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        // The check skips removal when no service was ever stored or it was already cleared.
        if (owner.saService != null) {
            try {
                ((SaServiceProxy) owner.saService).removeAccount(owner.token);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            owner.saService = null;
        }
    }
}
