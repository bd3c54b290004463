/*
 * Client-side proxy that calls a remote social service through a stored IBinder; getSocialBundle
 * sends transaction 107 with the interface token and reads back an optional Bundle.
 */
package social.api;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class SocialServiceProxy implements SocialServiceHandle {
    public final IBinder remote;

    public SocialServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    public final Bundle getSocialBundle() throws RemoteException {
        Bundle bundle = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.samsung.android.sdk.mobileservice.social.IMobileServiceSocial");
            // Flags 0 makes this a two-way call that blocks until the remote side fills reply.
            this.remote.transact(107, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply before the payload is
            // read.
            reply.readException();
            // A zero flag means the remote sent no Bundle, so the method returns null.
            if (reply.readInt() != 0) {
                bundle = Bundle.CREATOR.createFromParcel(reply);
            }
            return bundle;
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
