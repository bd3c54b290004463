/*
 * Client-side proxy for the account service. Each method writes the interface token and its
 * arguments into pooled Parcels, makes a synchronous transaction with a fixed code (1 requests a
 * token, 2 removes an account, 3 sends a bundle), rethrows any remote exception found in the
 * reply, then decodes the result. Both parcels are recycled in finally blocks, so they return to
 * the pool even when transact or readException throws.
 */
package sa.talvetix;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import dravonex.group.SaServiceCallback;

public final class SaServiceProxy implements SaService {
    public final IBinder binder;

    public SaServiceProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    public final String requestToken(String packageName, String clientId, String appId, SaServiceCallback saCallback) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            parcel.writeInterfaceToken("com.msc.sa.aidl.ISAService");
            parcel.writeString(packageName);
            parcel.writeString(clientId);
            parcel.writeString(appId);
            // The callback is written as a strong binder so the service can call back into it
            // across processes.
            parcel.writeStrongInterface(saCallback);
            this.binder.transact(1, parcel, reply, 0);
            // readException must come before reading the result, because the reply starts with the
            // exception header.
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    public final boolean removeAccount(String token) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            parcel.writeInterfaceToken("com.msc.sa.aidl.ISAService");
            parcel.writeString(token);
            this.binder.transact(2, parcel, reply, 0);
            reply.readException();
            // The boolean result arrives as an int, and any nonzero value means true.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    public final boolean sendBundle(String token, Bundle bundle) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            parcel.writeInterfaceToken("com.msc.sa.aidl.ISAService");
            parcel.writeInt(1);
            parcel.writeString(token);
            // The 1 before the bundle marks a present typed parcelable. The bundle must therefore
            // be non-null, or writeToParcel throws.
            parcel.writeInt(1);
            bundle.writeToParcel(parcel, 0);
            this.binder.transact(3, parcel, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            parcel.recycle();
        }
    }
}
