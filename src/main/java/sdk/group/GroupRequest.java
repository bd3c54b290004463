/*
 * Receives a group request's outcome over Binder and turns it into an ApiResult for the caller's
 * callback. The constructor attaches this object under its descriptor. On each call onTransact
 * reads the request id, the GroupApi and the ResultCallback from the InvitationAcceptListener
 * subclass, so the object must be one. Each handled transaction checks the interface token, logs
 * through GroupApi under the request's name, and only then builds a result; a null callback still
 * gets the log and the reply.
 */
package sdk.group;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import api.ApiResult;
import api.ResponseStatus;
import errors.ErrorMapper;

/**
 * Binder callback of the invitation accept (request id 0), reject (1) and group delete (2)
 * requests; the subclass InvitationAcceptListener holds the request id, the GroupApi that logs
 * and the ResultCallback told the ApiResult.
 * Descriptor "com.samsung.android.sdk.mobileservice.social.group.IGroupRequestResultCallback";
 * every transaction starts with the interface token, and the reply gets no exception:
 * 1 onSuccess: nothing more; ApiResult(status 1, true).
 * 2 onFailure: long server code, String message; ApiResult(mapped code, false), told only below
 *   agent version 1050000000 (logged otherwise).
 * 3 onFailureWithBundle: int 1, Bundle {long error_code, String error_message, String
 *   error_string}; ApiResult(mapped code, false).
 */
public abstract class GroupRequest extends Binder implements IInterface {
    public GroupRequest() {
        // Attaching the interface lets queryLocalInterface on this binder return this object
        // itself for the same descriptor within the process.
        attachInterface(this, "com.samsung.android.sdk.mobileservice.social.group.IGroupRequestResultCallback");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // The subclass fields are read afresh on every transaction, so whatever they hold at call
        // time is what gets logged and notified.
        InvitationAcceptListener request = (InvitationAcceptListener) this;
        ResultCallback listener = request.listener;
        GroupApi service = request.groupApi;
        String requestName;
        // Any request id other than 0 and 1 is logged as a deletion, not only id 2.
        if (request.requestId == 0) {
            requestName = "requestGroupInvitationAcceptance";
        } else if (request.requestId == 1) {
            requestName = "requestGroupInvitationRejection";
        } else {
            requestName = "requestGroupDeletion";
        }
        ResponseStatus status;
        String message;
        long errorCode;
        switch (code) {
            case 1:
                // enforceInterface consumes the token the caller wrote and throws
                // SecurityException if it names another interface, so it has to run before the
                // payload is read.
                data.enforceInterface("com.samsung.android.sdk.mobileservice.social.group.IGroupRequestResultCallback");
                service.logInfo(requestName + " onSuccess ");
                if (listener != null) {
                    listener.onResult(new ApiResult(new ResponseStatus(1), true));
                }
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface("com.samsung.android.sdk.mobileservice.social.group.IGroupRequestResultCallback");
                errorCode = data.readLong();
                message = data.readString();
                service.logInfo(requestName + " onFailure : code=[" + errorCode + "], message=[" + message + "] ");
                // Worked case: an agent version of 1049999999 passes and the mapped code reaches
                // the listener; 1050000000 or above only logs.
                if (service.getVersionCode() < 1050000000L && listener != null) {
                    status = new ResponseStatus(ErrorMapper.mapErrorCode(errorCode), message, Long.toString(errorCode));
                    listener.onResult(new ApiResult(status, false));
                }
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface("com.samsung.android.sdk.mobileservice.social.group.IGroupRequestResultCallback");
                // A leading int of 0 means no Bundle follows; any other value means the Bundle is
                // unparcelled from the same Parcel.
                Bundle errorBundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                errorCode = errorBundle.getLong("error_code");
                message = errorBundle.getString("error_message");
                // error_string falls back to null when absent and becomes the fourth
                // ResponseStatus argument, which transaction 2 never supplies.
                String errorString = errorBundle.getString("error_string", null);
                service.logInfo(requestName + " onFailureWithBundle : code=[" + errorCode + "], message=[" + message + "] ");
                if (listener != null) {
                    status = new ResponseStatus(ErrorMapper.mapErrorCode(errorCode), message, Long.toString(errorCode), errorString);
                    listener.onResult(new ApiResult(status, false));
                }
                reply.writeNoException();
                return true;
            // INTERFACE_TRANSACTION answers with the bare descriptor string and no exception
            // header, which is what the framework's descriptor query reads.
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString("com.samsung.android.sdk.mobileservice.social.group.IGroupRequestResultCallback");
                return true;
            default:
                // Unknown codes go to Binder's own handling, which also covers the framework's
                // other reserved codes.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
