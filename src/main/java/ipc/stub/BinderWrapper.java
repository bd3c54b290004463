/*
 * Holds an IBinder and exposes it as the bridge ServiceInterface, where asBinder returns the
 * stored reference unchanged, including null.
 */
package ipc.stub;

import android.os.IBinder;

import ipc.bridge.ServiceInterface;

public final class BinderWrapper implements ServiceInterface {
    public final IBinder binder;

    public BinderWrapper(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}
