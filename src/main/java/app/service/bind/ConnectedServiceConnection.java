/*
 * Limits the base connection to known callers. The interface is handed out, and the connection
 * counts as connected or active, only for AuthParams present in the shared clients set. Membership
 * is decided by the set's equals and hashCode.
 */
package app.service.bind;

import android.os.IInterface;

import sdk.exception.AuthSecurityException;

public abstract class ConnectedServiceConnection extends BaseServiceConnection {
    public ConnectedServiceConnection(
            String packageName,
            String label,
            String version,
            String clientId,
            String action,
            StateListener listener) {
        super(packageName, label, version, clientId, action, listener);
    }

    @Override // app.service.bind.BaseServiceConnection
    public final IInterface getInterface(AuthParams params) throws AuthSecurityException {
        IInterface iInterface = this.service;
        // A null service and an unregistered caller raise the same message, so the exception does
        // not tell the two cases apart.
        if (iInterface == null || !this.clients.contains(params)) {
            throw new AuthSecurityException(this.label + " is not connected");
        }
        return iInterface;
    }

    @Override // app.service.bind.BaseServiceConnection
    public final boolean isConnected(AuthParams params) {
        return super.isConnected(params) && this.clients.contains(params);
    }

    @Override // app.service.bind.BaseServiceConnection
    public final boolean isActive(AuthParams params) {
        return super.isActive(params) && this.clients.contains(params);
    }
}
