/*
 * Static helpers that send three group requests (sync, invitation acceptance and invitation
 * listing) to a remote social service as raw Binder transactions. Each method builds a GroupApi
 * from the session or auth parameters, checks the service version, support and app id, then wraps
 * the caller's listener in a Binder callback object and writes it into the outgoing Parcel. When
 * featureId is 501 the arguments go in a Bundle under one transaction code; otherwise they are
 * written as flat strings under another. Every gate and failure is folded into an int request
 * result, where only 1 means the call went out: on 1 the method returns and leaves the outcome to
 * the Binder callback, and on anything else it reports failure to the listener directly.
 */
package dravonex.group;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.activity.result.ResultPair;

import app.keystore.KeystoreManager;
import app.service.bind.AgentSession;
import app.service.bind.AuthParams;
import com.sec.mhs.dravonex.R;
import sdk.exception.AuthSecurityException;
import logging.ErrorLogger;
import sdk.group.GroupApi;
import sdk.group.InvitationAcceptListener;
import sdk.group.InvitationListListener;
import sdk.group.SyncListener;
import social.api.SocialServiceHandle;
import social.api.SocialServiceProxy;

public abstract class GroupRequests {
    /**
     * Resolves to "DravoNex_GroupRequests".
     */
    public static final String TAG = "DravoNex_" + GroupRequests.class.getSimpleName();

    /**
     * Failure path for invitation acceptance: it re-posts the invitation notification for
     * familyId, shows a generic error toast through the application context, then calls
     * listener.onFailure(). requestGroupSync does not use it and reports failures through
     * onFailure() alone.
     */
    public static void reportError(Context context, String familyId, ResultListener listener) {
        NotificationHelper.reNotifyInvitation(context, familyId);
        TetheringUtils.showToast(context.getApplicationContext(), R.string.something_went_wrong);
        listener.onFailure();
    }

    /**
     * Starts an asynchronous group sync and returns silently once the transaction is sent, because
     * the listener then belongs to the GroupResultCallback (mode 1) held by SyncListener. Every
     * earlier exit ends in one error log and listener.onFailure().
     */
    public static void requestGroupSync(Context context, AuthParams authParams, String familyId, ResultListener listener) {
        boolean requestSuccess;
        String failMessage = "";
        if (TetheringUtils.isMobileServiceEnabled(context)) {
            GroupApi groupApi = TetheringUtils.createAuthClient(authParams);
            if (groupApi == null) {
                failMessage = "Group API is null";
            } else {
                GroupResultCallback groupResultCallback = new GroupResultCallback(context, familyId, listener, 1);
                groupApi.debugLog("requestSyncWithoutImage ");
                int requestResult;
                // The request goes ahead only when the agent version is at least 1050000000 and
                // isSocialServiceSupported() returns false; any other case gives -7 without a
                // Binder call.
                if (!groupApi.isAgentVersionAtLeast(1050000000) || groupApi.isSocialServiceSupported()) {
                    requestResult = -7;
                } else if (groupApi.getAppId() == null) {
                    groupApi.debugLog("app id is null ");
                    requestResult = -1;
                } else {
                    SyncListener syncListener = new SyncListener(groupApi, groupResultCallback);
                    int featureId = groupApi.featureId;
                    try {
                        // Feature 501 sends its arguments as a Bundle
                        if (featureId == 501) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("featureId", featureId);
                            bundle.putString("appId", groupApi.getAppId());
                            SocialServiceProxy proxy = (SocialServiceProxy) groupApi.getSocialService();
                            // Parcels come from a shared pool; the finally block returns both even
                            // when transact or readException throws.
                            Parcel data = Parcel.obtain();
                            Parcel reply = Parcel.obtain();
                            try {
                                data.writeInterfaceToken("com.samsung.android.sdk.mobileservice.social.IMobileServiceSocial");
                                // The leading 1 tells the AIDL reader that a non-null Parcelable
                                // follows, then the Bundle writes itself; dropping it would
                                // misalign everything the service reads.
                                data.writeInt(1);
                                bundle.writeToParcel(data, 0);
                                data.writeStrongBinder(syncListener);
                                proxy.remote.transact(123, data, reply, 0);
                                // readException rethrows on this thread any exception the service
                                // recorded in the reply; the int after it is read and ignored.
                                reply.readException();
                                reply.readInt();
                            } finally {
                                reply.recycle();
                                data.recycle();
                            }
                        } else {
                            SocialServiceHandle handle = groupApi.getSocialService();
                            String appId = groupApi.getAppId();
                            SocialServiceProxy proxy = (SocialServiceProxy) handle;
                            Parcel data = Parcel.obtain();
                            Parcel reply = Parcel.obtain();
                            try {
                                data.writeInterfaceToken("com.samsung.android.sdk.mobileservice.social.IMobileServiceSocial");
                                // The non-501 layout is positional: the app id string, then the
                                // callback binder, with no feature id, sent under code 87.
                                data.writeString(appId);
                                data.writeStrongBinder(syncListener);
                                proxy.remote.transact(87, data, reply, 0);
                                reply.readException();
                                reply.readInt();
                            } finally {
                                reply.recycle();
                                data.recycle();
                            }
                        }
                        requestResult = 1;
                    } catch (RemoteException | NullPointerException e) {
                        ErrorLogger.logException(e);
                        requestResult = -1;
                    } catch (AuthSecurityException e) {
                        ErrorLogger.logException(e);
                        requestResult = -8;
                    }
                }
                // Only 1 counts as success; -1, -7 and -8 all reach the same failure log and
                // callback.
                requestSuccess = requestResult == 1;
                if (requestSuccess) {
                    return;
                } else {
                    failMessage = "requestSyncWithoutImage failed: requestResult != CommonConstants.REQUEST_SUCCESS";
                }
            }
        } else {
            failMessage = "requestGroupDetailsUpdation():SEMS package is disabled";
        }
        DebugLog.logError(TAG, failMessage);
        listener.onFailure();
    }


    /**
     * Asks the service to accept the invitation for familyId. A null GroupApi, a null familyId and
     * any result other than 1 all go through reportError, so the user sees the invitation
     * notification again along with a toast. On success the listener is left to the
     * KeystoreManager carried by InvitationAcceptListener.
     */
    public static void acceptGroupInvitation(Context context, AgentSession session, String familyId, ResultListener listener) {
        String failMessage = "";
        DebugLog.logInfoAlways(TAG, "GroupInvitationAccept() is called");
        GroupApi groupApi = TetheringUtils.createAuthClient(session);
        if (groupApi == null) {
            DebugLog.logError(TAG, "groupApi is null for GroupInvitationAccept");
            reportError(context, familyId, listener);
            return;
        }

        boolean requestSuccess;
        if (familyId != null) {
            // Built only after familyId is known to be non-null. It takes the listener, the
            // session and the accept notification action, and is passed to
            // InvitationAcceptListener with 0 as the third argument.
            KeystoreManager keystoreManager = new KeystoreManager(context, familyId, listener, session, NotificationAction.NOTIFICATION_INVITATION_ACCEPT_ACTION);
            groupApi.debugLog("requestGroupInvitationAcceptance ");
            int requestResult;
            // Unlike the sync request, this path checks no minimum service version, only
            // isSocialServiceSupported().
            if (groupApi.isSocialServiceSupported()) {
                requestResult = -7;
            } else if (groupApi.getAppId() == null) {
                groupApi.debugLog("app id is null ");
                requestResult = -1;
            } else {
                InvitationAcceptListener acceptListener = new InvitationAcceptListener(groupApi, keystoreManager, 0);
                int featureId = groupApi.featureId;
                try {
                    // Feature 501 sends its arguments as a Bundle
                    if (featureId == 501) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("featureId", featureId);
                        bundle.putString("appId", groupApi.getAppId());
                        // The Bundle form adds the invitation's group id under "groupId" and uses
                        // code 128. The flat form below writes the app id and then familyId, in
                        // that order, under code 35.
                        bundle.putString("groupId", familyId);
                        SocialServiceProxy proxy = (SocialServiceProxy) groupApi.getSocialService();
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.samsung.android.sdk.mobileservice.social.IMobileServiceSocial");
                            data.writeInt(1);
                            bundle.writeToParcel(data, 0);
                            data.writeStrongBinder(acceptListener);
                            proxy.remote.transact(128, data, reply, 0);
                            reply.readException();
                            reply.readInt();
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    } else {
                        SocialServiceHandle handle = groupApi.getSocialService();
                        String appId = groupApi.getAppId();
                        SocialServiceProxy proxy = (SocialServiceProxy) handle;
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.samsung.android.sdk.mobileservice.social.IMobileServiceSocial");
                            data.writeString(appId);
                            data.writeString(familyId);
                            data.writeStrongBinder(acceptListener);
                            proxy.remote.transact(35, data, reply, 0);
                            reply.readException();
                            reply.readInt();
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    }
                    requestResult = 1;
                } catch (RemoteException | NullPointerException e) {
                    ErrorLogger.logException(e);
                    requestResult = -1;
                } catch (AuthSecurityException e) {
                    ErrorLogger.logException(e);
                    requestResult = -8;
                }
            }
            requestSuccess = requestResult == 1;
            if (requestSuccess) {
                return;
            } else {
                failMessage = "requestGroupInvitationAcceptance() failed";
            }
        } else {
            failMessage = "requestGroupInvitationAcceptance() mReceivedFamilyId null";
        }
        DebugLog.logError(TAG, failMessage);
        reportError(context, familyId, listener);
    }

    /**
     * Same pattern as the sync request, but with a lower minimum service version. On success,
     * results go to ResultPair, which wraps the ServiceCallback.
     */
    public static void getMyInvitationList(Context context, AgentSession session, ServiceCallback listener) {
        // Unlike acceptance, a null GroupApi goes straight to listener.onFailure() with no
        // notification or toast; ServiceCallback's onFailure then stops the service.
        GroupApi groupApi = TetheringUtils.createAuthClient(session);
        if (groupApi == null) {
            DebugLog.logError(TAG, "getMyInvitationList() groupApi is null");
            listener.onFailure();
            return;
        }

        // Created before any checks, but it reaches the service only inside
        // InvitationListListener, when the transaction is attempted.
        ResultPair groupResultCallback = new ResultPair(context, listener);
        groupApi.debugLog("requestGroupWithInvitationList ");
        int requestResult;
        if (!groupApi.isAgentVersionAtLeast(1000000000) || groupApi.isSocialServiceSupported()) {
            requestResult = -7;
        } else if (groupApi.getAppId() == null) {
            groupApi.debugLog("app id is null ");
            requestResult = -1;
        } else {
            InvitationListListener invitationListListener = new InvitationListListener(groupApi, groupResultCallback);
            int featureId = groupApi.featureId;
            try {
                // Feature 501 sends its arguments as a Bundle
                if (featureId == 501) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("featureId", featureId);
                    bundle.putString("appId", groupApi.getAppId());
                    SocialServiceProxy proxy = (SocialServiceProxy) groupApi.getSocialService();
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.samsung.android.sdk.mobileservice.social.IMobileServiceSocial");
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                        data.writeStrongBinder(invitationListListener);
                        // The Bundle form carries only the feature id and app id, under code 131;
                        // the flat form below uses code 38.
                        proxy.remote.transact(131, data, reply, 0);
                        reply.readException();
                        reply.readInt();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } else {
                    SocialServiceHandle handle = groupApi.getSocialService();
                    String appId = groupApi.getAppId();
                    SocialServiceProxy proxy = (SocialServiceProxy) handle;
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.samsung.android.sdk.mobileservice.social.IMobileServiceSocial");
                        data.writeString(appId);
                        data.writeStrongBinder(invitationListListener);
                        proxy.remote.transact(38, data, reply, 0);
                        reply.readException();
                        reply.readInt();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }
                requestResult = 1;
            } catch (RemoteException | NullPointerException e) {
                ErrorLogger.logException(e);
                requestResult = -1;
            } catch (AuthSecurityException e) {
                ErrorLogger.logException(e);
                requestResult = -8;
            }
        }
        // Success means only that the request was delivered. The list arrives later through
        // InvitationListListener, so nothing is called here on success.
        boolean requestSuccess = requestResult == 1;
        if (!requestSuccess) {
            DebugLog.logError(TAG, "getMyInvitationList() Failed requestResult != CommonConstants.REQUEST_SUCCESS");
            listener.onFailure();
        }
    }

}
