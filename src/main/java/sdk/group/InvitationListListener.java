/*
 * Receives the result of a remote request for groups with invitations over Binder and passes it to
 * a ResultCallback. Binder calls onTransact, which forwards every call to dispatchTransaction.
 * There, code 1 carries a list of group Bundles, code 2 a long error code and message, and code 3
 * an error Bundle. Each of these checks the interface token first, logs through the GroupApi,
 * builds a ResultBatch and writes a no-exception reply. A null callback still gets the logging and
 * the reply, but no result is delivered.
 */
package sdk.group;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import errors.ErrorMapper;
import app.request.GroupInfo;
import app.request.ResultBatch;
import api.ResponseStatus;
import api.ServiceApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class InvitationListListener extends Binder implements IInterface {
    public final ResultCallback callback;
    public final GroupApi service;

    public InvitationListListener(GroupApi groupApi, androidx.activity.result.ResultPair resultCallback) {
        this.service = groupApi;
        this.callback = resultCallback;
        // Registers this object under the descriptor, so a same-process queryLocalInterface with
        // that descriptor returns this instance instead of a proxy.
        attachInterface(this, "com.samsung.android.sdk.mobileservice.social.group.IGroupListWithInvitationResultCallback");
    }

    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        ResultCallback callback = this.callback;
        ServiceApi service = this.service;
        ResponseStatus status;
        String message;
        long errorCode;
        
        switch (code) {
            case 1:
            	// enforceInterface throws SecurityException when the caller's token differs from
            	// this descriptor, so nothing is read from a mismatched call.
            	data.enforceInterface("com.samsung.android.sdk.mobileservice.social.group.IGroupListWithInvitationResultCallback");
            	List bundles = data.createTypedArrayList(Bundle.CREATOR);
                service.logInfo("requestGroupWithInvitationList onSuccess ");
                if (callback != null) {
                    // Each Bundle becomes one GroupInfo built from group_id, requesterName,
                    // requesterImageUrl, requestedTime and expired_time. An absent string becomes
                    // null and an absent time becomes 0, so a bundle with group_id "g1" and no
                    // expired_time yields a GroupInfo with id "g1" and expiredTime 0.
                    ArrayList groups = new ArrayList();
                    Iterator<Bundle> iterator = bundles.iterator();
                    while (iterator.hasNext()) {
                        Bundle groupBundle = iterator.next();
                        String groupId = groupBundle.getString("group_id", null);
                        service.debugLog("- groupId=[" + groupId + "], groupName=[" + groupBundle.getString("group_name", null) + "] ");
                        groupBundle.getString("group_cover_thumbnail_url", null);
                        String coverUri = groupBundle.getString("group_cover_thumbnail_uri", null);
                        String coverContentUri = groupBundle.getString("group_cover_thumbnail_content_uri", null);
                        groupBundle.getString("invitation_message", null);
                        groupBundle.getString("requesterId", null);
                        String requesterName = groupBundle.getString("requesterName", null);
                        String requesterImageUrl = groupBundle.getString("requesterImageUrl", null);
                        String requesterImageFileUri = groupBundle.getString("requesterImageFileUri", null);
                        String requesterImageContentUri = groupBundle.getString("requesterImageContentUri", null);
                        long requestedTime = groupBundle.getLong("requestedTime", 0L);
                        long expiredTime = groupBundle.getLong("expired_time", 0L);
                        service.debugLog("- expiredTime=[" + expiredTime + "]");
                        Uri parsedCoverUri = coverUri != null ? Uri.parse(coverUri) : null;
                        Uri parsedCoverContentUri = coverContentUri != null ? Uri.parse(coverContentUri) : null;
                        Uri parsedRequesterFileUri = requesterImageFileUri != null ? Uri.parse(requesterImageFileUri) : null;
                        Uri parsedRequesterContentUri = requesterImageContentUri != null ? Uri.parse(requesterImageContentUri) : null;
                        groups.add(new GroupInfo(groupId, requesterName, requesterImageUrl, requestedTime, expiredTime));
                    }
                    // Success always uses status code 1, and groups keeps the order in which the
                    // Bundles arrived.
                    callback.onResult(new ResultBatch(new ResponseStatus(1), groups));
                }
                // Written on each handled path of codes 1 to 3, whether or not a callback exists,
                // so the caller's readException finds no error.
                reply.writeNoException();
                return true;
            case 2:
            	data.enforceInterface("com.samsung.android.sdk.mobileservice.social.group.IGroupListWithInvitationResultCallback");
                errorCode = data.readLong();
                message = data.readString();
                service.logInfo("requestGroupWithInvitationList onFailure : code=[" + errorCode + "], message=[" + message + "] ");
                // The failure reaches the callback only when the service version code is below
                // 1050000000; at or above that value it is only logged.
                if (service.getVersionCode() < 1050000000L && callback != null) {
                	// ErrorMapper turns the raw long into the status code, while its decimal text
                	// is kept as well; an errorCode of 4001 passes "4001" as the third argument.
                	status = new ResponseStatus(ErrorMapper.mapErrorCode(errorCode), message, Long.toString(errorCode));
                    callback.onResult(new ResultBatch(status, null));
                }
                reply.writeNoException();
                return true;
            case 3:
            	data.enforceInterface("com.samsung.android.sdk.mobileservice.social.group.IGroupListWithInvitationResultCallback");
                // A nonzero int flag comes before a parcelled Bundle, and a zero flag means none
                // was sent.
                Bundle errorBundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                errorCode = errorBundle.getLong("error_code");
                message = errorBundle.getString("error_message");
                String errorString = errorBundle.getString("error_string", null);
                service.logInfo("requestGroupWithInvitationList onFailureWithBundle : code=[" + errorCode + "], message=[" + message + "] ");
                if (callback != null) {
                	// Unlike code 2, this path has no version check, and error_string is passed as
                	// a fourth argument, which is null when the key is absent.
                	status = new ResponseStatus(ErrorMapper.mapErrorCode(errorCode), message, Long.toString(errorCode), errorString);
                    callback.onResult(new ResultBatch(status, null));
                }
                reply.writeNoException();
                return true;
            // Answers the descriptor query directly, and no no-exception header is written for it.
            case IBinder.INTERFACE_TRANSACTION /*1598968902*/:
                reply.writeString("com.samsung.android.sdk.mobileservice.social.group.IGroupListWithInvitationResultCallback");
                return true;
            default:
                // Any other code falls through to Binder's own transaction handling.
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
