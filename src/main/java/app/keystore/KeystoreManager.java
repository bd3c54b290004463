/*
 * Serves two unrelated roles through the same four Object fields. The first constructor picks a
 * keystore source by checking whether a provider authority resolves. It then builds the
 * key-details, hash and setup clients around one shared request holder. The invitation constructor
 * instead stores a group id, result listener, auth service and notification action. onResult casts
 * those back, so it relies on an object built that way. showGroupError turns a failed group status
 * code into notification and invitation cleanup plus one toast.
 */
package app.keystore;

import android.content.Context;

import api.ApiResult;
import app.service.bind.AuthParams;
import app.service.bind.AuthService;
import com.sec.mhs.dravonex.R;
import request.FontRequestBuilder;
import sdk.group.ResultCallback;
import dravonex.group.DebugLog;
import dravonex.group.GroupRequests;
import dravonex.group.InvitationListManager;
import dravonex.group.NotificationAction;
import dravonex.group.NotificationHelper;
import dravonex.group.ResultListener;
import dravonex.group.TetheringUtils;

public final class KeystoreManager implements ResultCallback {
    public final Object holder;

    public final Object keyDetailsClient;
    public final Object hashClient;

    public final Object setupClient;
    public final Context context;

    public KeystoreManager(Context context, String ownerId) {
        // One holder instance goes to all three clients, so they all read the same holder value.
        this.holder = new FontRequestBuilder(12);
        this.context = context;
        KeystoreSource keyProvider;
        // resolveContentProvider returns null when no provider has that authority, which falls
        // back to SCloudKeystoreSource and its variant-0 key names.
        if (context.getPackageManager().resolveContentProvider("com.samsung.android.scpm.keystore", 0) != null) {
            keyProvider = new ScpmKeystoreSource();
        } else {
            keyProvider = new SCloudKeystoreSource();
        }
        this.keyDetailsClient = new KeyDetailsClient(context, ownerId, (FontRequestBuilder) this.holder, keyProvider);
        this.hashClient = new HashKeyClient(context, ownerId, (FontRequestBuilder) this.holder, keyProvider);
        this.setupClient = new SetupKeyClient(context, ownerId, (FontRequestBuilder) this.holder, keyProvider);
    }

    // Invitation callback form: the fields hold the group id, result listener, auth params and action.
    public KeystoreManager(Context context, String groupId, ResultListener resultListener, AuthService authService, NotificationAction notificationAction) {
        this.context = context;
        // In this form the field names do not match their contents; onResult casts each field
        // back to the type stored here.
        this.hashClient = groupId;
        this.keyDetailsClient = resultListener;
        this.setupClient = authService;
        this.holder = notificationAction;
    }

    /**
     * Per the log lines, 115 is an already accepted invitation, 124 a changed group status and 123
     * an expired or cancelled invitation. These three cancel the notification and delete the
     * stored invitation. Codes 3, 103 and any others re-notify the invitation and leave it stored.
     * Every path shows exactly one toast on the application context.
     */
    public static void showGroupError(Context context, String groupId, int statusCode, String caller) {
        Context appContext;
        int messageRes;
        if (statusCode == 115) {
            DebugLog.logInfo(GroupRequests.TAG, caller + " GROUP_INVITATION_ALREADY_ACCEPTED for id = " + groupId);
            NotificationHelper.cancelInvitationByGroupId(context, groupId);
            InvitationListManager.deleteInvitation(context, groupId);
            appContext = context.getApplicationContext();
            messageRes = R.string.user_accept_or_decline_already_joined_group;
        } else if (statusCode == 124) {
            DebugLog.logInfo(GroupRequests.TAG, caller + " GROUP_STATUS_IS_CHANGED for id = " + groupId);
            NotificationHelper.cancelInvitationByGroupId(context, groupId);
            InvitationListManager.deleteInvitation(context, groupId);
            appContext = context.getApplicationContext();
            messageRes = R.string.notification_group_deleted_title;
        } else if (statusCode == 123) {
            DebugLog.logInfo(GroupRequests.TAG, caller + " invitation expired or cancelled for id = " + groupId + " code  = " + statusCode);
            NotificationHelper.cancelInvitationByGroupId(context, groupId);
            InvitationListManager.deleteInvitation(context, groupId);
            appContext = context.getApplicationContext();
            messageRes = R.string.invitation_request_cancel_or_expired;
        } else if (statusCode == 3 || statusCode == 103) {
            DebugLog.logInfo(GroupRequests.TAG, caller.concat(" internet not available"));
            NotificationHelper.reNotifyInvitation(context, groupId);
            appContext = context.getApplicationContext();
            messageRes = R.string.network_error;
        } else {
            NotificationHelper.reNotifyInvitation(context, groupId);
            DebugLog.logInfo(GroupRequests.TAG, caller + " Something went wrong (CommonStatuscode = " + statusCode + ") id  = " + groupId);
            appContext = context.getApplicationContext();
            messageRes = R.string.something_went_wrong;
        }
        TetheringUtils.showToast(appContext, messageRes);
    }

    @Override
    public final void onResult(Object response) {
        ApiResult apiResult = (ApiResult) response;
        String tag;
        // Ordinal 0 handles an acceptance reply and 1 a rejection reply; any other action is only
        // logged, and the listener is not called.
        switch (((NotificationAction) this.holder).ordinal()) {
            case 0: {
                tag = GroupRequests.TAG;
                DebugLog.logInfoAlways(tag, "requestGroupInvitationAcceptance(). onResult() : " + apiResult.success);
                int code = apiResult.status.code;
                // On accepted success the listener is not called here but handed to
                // requestGroupSync; on failure it gets false right after the error toast.
                if (apiResult.success) {
                    String groupId = (String) this.hashClient;
                    DebugLog.logInfo(tag, "requestGroupInvitationAcceptance() is Success for id = " + groupId);
                    NotificationHelper.cancelInvitationByGroupId(this.context, groupId);
                    NotificationHelper.cancelNotificationsByTag(this.context, "LocalGroupNotificationManager.tag.ACTIVITY_NOTIFICATION");
                    InvitationListManager.deleteInvitation(this.context, groupId);
                    TetheringUtils.showToast(this.context.getApplicationContext(), R.string.user_joined_group);
                    GroupRequests.requestGroupSync(this.context, (AuthParams) this.setupClient, groupId, (ResultListener) this.keyDetailsClient);
                } else {
                    Context context = this.context;
                    Object groupId = this.hashClient;
                    showGroupError(context, (String) groupId, code, "requestGroupInvitationAccept()");
                    ((ResultListener) this.keyDetailsClient).onResult(false);
                }
                break;
            }
            case 1: {
                tag = GroupRequests.TAG;
                DebugLog.logInfoAlways(tag, "requestGroupInvitationRejection(). onResult() : " + apiResult.success);
                int code = apiResult.status.code;
                // Cleanup runs only on success, but the listener receives the success flag in both
                // cases.
                if (apiResult.success) {
                    String groupId = (String) this.hashClient;
                    DebugLog.logInfo(tag, "requestGroupInvitationRejection() success for id = " + groupId);
                    NotificationHelper.cancelInvitationByGroupId(this.context, groupId);
                    InvitationListManager.deleteInvitation(this.context, groupId);
                } else {
                    Context context = this.context;
                    Object groupId = this.hashClient;
                    showGroupError(context, (String) groupId, code, "requestGroupInvitationDecline()");
                }
                ((ResultListener) this.keyDetailsClient).onResult(apiResult.success);
                break;
            }
            default:
                DebugLog.logError(GroupRequests.TAG, "unknown action type error");
                break;
        }
    }
}
