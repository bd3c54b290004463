/*
 * Receives the outcome of a remote group sync over Binder and reports it to a GroupResultCallback
 * as an ApiResult whose boolean is true on success and false on failure. onTransact hands every
 * call to dispatchTransaction. Code 1 is success with no payload, code 2 carries a long error code
 * and a message, and code 3 an error Bundle. Each case checks the interface token, logs through
 * the GroupApi and writes a no-exception reply even when the callback is null.
 */
package sdk.group;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import errors.ErrorMapper;
import api.ApiResult;
import api.ResponseStatus;
import api.ServiceApi;
import dravonex.group.GroupResultCallback;

public final class SyncListener extends Binder implements IInterface {
    public final GroupResultCallback callback;
    public final GroupApi service;

    public SyncListener(GroupApi groupApi, GroupResultCallback groupResultCallback) {
        this.service = groupApi;
        this.callback = groupResultCallback;
        // Ties this Binder to the sync-callback descriptor, so a local queryLocalInterface with
        // that descriptor returns this object.
        attachInterface(this, "com.samsung.android.sdk.mobileservice.social.group.IGroupSyncResultCallback");
    }

    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        GroupResultCallback callback = this.callback;
        ServiceApi service = this.service;
        ResponseStatus status;
        String message;
        long errorCode;
        switch (code) {
            case 1:
            	data.enforceInterface("com.samsung.android.sdk.mobileservice.social.group.IGroupSyncResultCallback");
                service.logInfo("requestSyncWithoutImage onSuccess ");
                if (callback != null) {
                	// Nothing beyond the token is read for success; status code 1 marks it.
                	status = new ResponseStatus(1);
                    callback.handleResult(new ApiResult(status, true));
                }
                reply.writeNoException();
                return true;
            case 2:
            	data.enforceInterface("com.samsung.android.sdk.mobileservice.social.group.IGroupSyncResultCallback");
                errorCode = data.readLong();
                message = data.readString();
                service.logInfo("requestSyncWithoutImage onFailure : code=[" + errorCode + "], message=[" + message + "] ");
                // Failures are delivered only while the service version code is below 1050000000;
                // from that value up they are just logged.
                if (service.getVersionCode() < 1050000000L && callback != null) {
                	// The mapped status code goes first and the raw code's decimal text third; for
                	// example, errorCode 12 passes "12".
                	status = new ResponseStatus(ErrorMapper.mapErrorCode(errorCode), message, Long.toString(errorCode));
                    callback.handleResult(new ApiResult(status, false));
                }
                reply.writeNoException();
                return true;
            case 3:
            	data.enforceInterface("com.samsung.android.sdk.mobileservice.social.group.IGroupSyncResultCallback");
                // The int flag tells whether a Bundle follows, and zero means none was written.
                Bundle errorBundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                errorCode = errorBundle.getLong("error_code");
                message = errorBundle.getString("error_message");
                String errorString = errorBundle.getString("error_string", null);
                service.logInfo("requestSyncWithoutImage onFailureWithBundle : code=[" + errorCode + "], message=[" + message + "] ");
                if (callback != null) {
                	// This path has no version gate, and it adds error_string, null when absent,
                	// as the fourth status argument.
                	status = new ResponseStatus(ErrorMapper.mapErrorCode(errorCode), message, Long.toString(errorCode), errorString);
                    callback.handleResult(new ApiResult(status, false));
                }
                reply.writeNoException();
                return true;
            // Returns the descriptor for interface queries without writing an exception header.
            case IBinder.INTERFACE_TRANSACTION /*1598968902*/:
                reply.writeString("com.samsung.android.sdk.mobileservice.social.group.IGroupSyncResultCallback");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    @Override
	public final IBinder asBinder() {
		return this;
	}
    
    @Override
	public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
		return dispatchTransaction(code, data, reply, flags);
	}
}
