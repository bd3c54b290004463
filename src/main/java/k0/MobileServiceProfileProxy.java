package k0;

import android.os.IBinder;

/**
 * Client side of the profile service over its binder.
 */
public final class MobileServiceProfileProxy implements IMobileServiceProfile {
    public final IBinder remote;

    public MobileServiceProfileProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        // Returns the wrapped remote binder, not this proxy object.
        return this.remote;
    }
}
