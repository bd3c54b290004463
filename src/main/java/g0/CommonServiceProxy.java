package g0;

import android.os.IBinder;

/**
 * Client side of the common service over its binder.
 */
public final class CommonServiceProxy implements ICommonService {
    public final IBinder remote;

    public CommonServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        // Returns the wrapped remote binder, not this proxy object.
        return this.remote;
    }
}
