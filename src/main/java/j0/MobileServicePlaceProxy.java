package j0;

import android.os.IBinder;

/**
 * Client side of the place service over its binder.
 */
public final class MobileServicePlaceProxy implements IMobileServicePlace {
    public final IBinder remote;

    public MobileServicePlaceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        // Returns the wrapped remote binder, not this proxy object.
        return this.remote;
    }
}
