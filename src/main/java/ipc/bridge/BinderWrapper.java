/*
 * Wraps a given IBinder as a ServiceInterface, and asBinder hands back that same IBinder.
 */
package ipc.bridge;

import android.os.IBinder;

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
