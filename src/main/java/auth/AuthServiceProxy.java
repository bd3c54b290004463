package auth;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the auth service. Each call writes the interface token and nothing else; the
 * reply holds no exception, then an int (0: null) and the parcelled result.
 * 13: sign-up intent (Intent), 18: account info (Bundle, GroupApi writes it itself),
 * 19: device auth info (Bundle; empty or null when the device is not authorized).
 */
public final class AuthServiceProxy implements IMobileServiceAuth {
    public final IBinder remote;

    public AuthServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    public final Bundle getDeviceAuthInfo() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The service checks this token before reading anything, so it must match its
            // descriptor exactly.
            data.writeInterfaceToken("com.samsung.android.sdk.mobileservice.auth.IMobileServiceAuth");
            // Flags 0 make this a blocking two-way call that waits for the reply.
            this.remote.transact(19, data, reply, 0);
            // Rethrows an exception the service wrote, before any value is read.
            reply.readException();
            // A zero int means no bundle follows and null is returned.
            return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final Intent getSignUpIntent() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.samsung.android.sdk.mobileservice.auth.IMobileServiceAuth");
            this.remote.transact(13, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0 ? Intent.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }
}
