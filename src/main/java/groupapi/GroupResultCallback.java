/*
 * Takes the group creation outcome over binder and hands the listener one ApiResult per call. The
 * result is either a success or a failure whose status code is mapped from the server code, with
 * the raw code kept as text. Each branch checks the interface token, logs through the GroupApi,
 * tells the listener if there is one, then writes an empty reply with no exception.
 */
package groupapi;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import api.ApiResult;
import api.ResponseStatus;
import errors.ErrorMapper;
import sdk.group.GroupApi;
import sdk.group.ResultCallback;

/**
 * Binder callback of the group creation request (social 32/125); tells its listener (the
 * launcher's CreationListener) an ApiResult through ResultCallback.onResult.
 * Descriptor "com.samsung.android.sdk.mobileservice.social.group.IGroupCreationResultCallback";
 * every transaction starts with the interface token, and the reply gets no exception:
 * 1 onSuccess: nothing more; ApiResult(status 1, true).
 * 2 onFailure: long server code, String message; ApiResult(mapped code, false), told only below
 *   agent version 1050000000 (logged otherwise).
 * 3 onFailureWithBundle: int 1, Bundle {long error_code, String error_message, String
 *   error_string}; ApiResult(mapped code, false).
 */
public final class GroupResultCallback extends Binder implements IInterface {
    /**
     * Used for logging and for the agent version check in the onFailure branch.
     */
    public final GroupApi service;
    public final ResultCallback listener;

    public GroupResultCallback(GroupApi groupApi, ResultCallback listener) {
        this.service = groupApi;
        this.listener = listener;
        // Registering the descriptor lets queryLocalInterface on this binder return this object
        // when the caller is in the same process.
        attachInterface(this, "com.samsung.android.sdk.mobileservice.social.group.IGroupCreationResultCallback");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        ResultCallback listener = this.listener;
        GroupApi service = this.service;
        ResponseStatus status;
        String message;
        long errorCode;
        // Unknown codes fall through to Binder.onTransact, which handles the standard system
        // transactions.
        switch (code) {
            case 1:
                data.enforceInterface("com.samsung.android.sdk.mobileservice.social.group.IGroupCreationResultCallback");
                service.logInfo("requestGroupCreation onSuccess ");
                if (listener != null) {
                    listener.onResult(new ApiResult(new ResponseStatus(1), true));
                }
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface("com.samsung.android.sdk.mobileservice.social.group.IGroupCreationResultCallback");
                // The long is read before the string, in the order the sender writes them; reading
                // them the other way round would misparse the parcel.
                errorCode = data.readLong();
                message = data.readString();
                service.logInfo("requestGroupCreation onFailure : code=[" + errorCode + "], message=[" + message + "] ");
                // From agent version 1050000000 up, this branch only logs, and the listener hears
                // nothing from it.
                if (service.getVersionCode() < 1050000000L && listener != null) {
                    // For example, server code 4002 becomes status 123, carrying the message and
                    // "4002" as the code text.
                    status = new ResponseStatus(ErrorMapper.mapErrorCode(errorCode), message, Long.toString(errorCode));
                    listener.onResult(new ApiResult(status, false));
                }
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface("com.samsung.android.sdk.mobileservice.social.group.IGroupCreationResultCallback");
                // A nonzero leading int means a Bundle follows in the parcel.
                Bundle errorBundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                errorCode = errorBundle.getLong("error_code");
                message = errorBundle.getString("error_message");
                // error_string falls back to null when absent. Unlike onFailure, this branch tells
                // the listener at any agent version.
                String errorString = errorBundle.getString("error_string", null);
                service.logInfo("requestGroupCreation onFailureWithBundle : code=[" + errorCode + "], message=[" + message + "] ");
                if (listener != null) {
                    status = new ResponseStatus(ErrorMapper.mapErrorCode(errorCode), message, Long.toString(errorCode), errorString);
                    listener.onResult(new ApiResult(status, false));
                }
                reply.writeNoException();
                return true;
            // Answers a descriptor query with the interface name and does no token check.
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString("com.samsung.android.sdk.mobileservice.social.group.IGroupCreationResultCallback");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
