/*
 * Handles group push broadcasts, mainly by showing notifications and issuing tethering command 1.
 * Each action is acted on only when its group id passes TetheringUtils.isAhspGroupId and the
 * isSaFamilySupported preference is false. The one exception is the profile-changed action, which
 * checks neither. An invite push posts an accept/decline notification and then stores the
 * invitation at the front of a saved list. A cancel push removes both the notification and the
 * stored invitation. Member, delete, delegate, sync and activation pushes refresh the group
 * through the tethering command, and some of them also post an activity notification. The context
 * field is reassigned on every broadcast.
 */
package com.sec.mhs.dravonex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import notify.compat.NotificationAction;
import notify.compat.NotificationBuilder;
import notify.compat.NotificationStyle;

import dravonex.group.AppPreferences;
import dravonex.group.DebugLog;
import dravonex.group.FamilyGroupManager;
import dravonex.group.InvitationListManager;
import dravonex.group.NotificationHelper;
import dravonex.group.SecurePreferences;
import dravonex.group.TetheringUtils;

public class WifiApGroupSharingBroadcastReceiver extends BroadcastReceiver {
    private String TAG = "DravoNex_WifiApGroupSharingBroadcastReceiver";
    /**
     * Set at the start of each onReceive and passed on to the helpers from there, so it only holds
     * the context of the latest broadcast.
     */
    public Context context;

    private void showInvitationNotification(String givenGroupId, Context context, String requesterName, Intent intent) {

        String LOG_TAG = InvitationListManager.LOG_TAG;


        // When the invitation screen is on, only the notification is skipped; the stored list
        // below is still updated.
        String value = AppPreferences.getString(context, "is_my_invitation_screen_on");
        // The preference counts as on when it is present, non-empty and does not parse to 0. For
        // example, "1" is on and "0" or "" is off. Unparseable text such as "x" stays on because
        // the exception leaves the flag true, and a missing value is off.
        boolean invitationScreenisOn = value != null;
        if (value != null) {
            try {
                if (value.isEmpty() || Integer.parseInt(value) == 0) {
                    invitationScreenisOn = false;
                }
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        // The "else" branch posts the notification; either way, execution continues to the list
        // update after it.
        if (invitationScreenisOn || !TetheringUtils.isAhspGroupId(givenGroupId)) {
            DebugLog.logInfo(NotificationHelper.TAG, "Can't show Invitaion Notification, either invitationScreenisOn or " +
                    "group id = " + givenGroupId + " is invalid");
        } else {


            // An empty or missing requester name becomes the name_unknown string in both the
            // notification text and its extras.
            if (requesterName == null || TextUtils.isEmpty(requesterName)) {
                requesterName = context.getResources().getString(R.string.name_unknown);
            }

            NotificationHelper.showSummaryNotification(context);
            String title = context.getResources().getString(R.string.notification_invitation_received_title);
            String message = NotificationHelper.buildInvitationMessage(context, requesterName);

            // The id also serves as the request code for all three PendingIntents, so the intents
            // of one notification do not collide with another's.
            int notificationId = 0;
            // Reuse the id of an invitation notification already shown for this group
            boolean found = false;

            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);

            StatusBarNotification[] statusBarNotifications = notificationManager.getActiveNotifications();
            for (int i = 0; i < statusBarNotifications.length; i++) {
                String notificationTag = statusBarNotifications[i]
                        .getTag();
                // The tag searched here is the same tag used in notify() below, so only invitation
                // notifications posted by this method are checked.
                if (notificationTag.equals("LocalGroupNotificationManager.tag.INVITATION_NOTIFICATION")) {
                    Bundle bundle = statusBarNotifications[i].getNotification().extras;
                    if (bundle != null) {
                        String groupIdFromNoti = bundle
                                .getString("group_id");
                        // The group_id extra read here is the one written into the notification's
                        // extras further down. Reusing the id makes notify() replace the earlier
                        // notification instead of adding a second one.
                        if (groupIdFromNoti != null && groupIdFromNoti.equals(givenGroupId)) {
                            notificationId = statusBarNotifications[i]
                                    .getId();
                            found = true;
                            break;
                        }
                    }
                }
            }

            if (!found) {
                // A new group gets an id from the current time. The int cast keeps only the low 32
                // bits, so the id may be negative.
                notificationId = (int) System.currentTimeMillis();
            }

            PendingIntent acceptIntent = NotificationHelper.buildAcceptIntent(notificationId,
                    context, givenGroupId);

            // Command 5 is wrapped for the decline button. FLAG_UPDATE_CURRENT replaces the extras
            // of any pending intent that already has the same request code.
            Intent declineService = TetheringUtils.createServiceIntent(5, givenGroupId);
            declineService.setAction("com.mhs.dravonex" +
                    ".WifiApGroupNotificationManager.ACTION_NOTI_INVITATION_DECLINE");
            PendingIntent declineIntent = PendingIntent.getService(context, notificationId, declineService,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            Intent listIntent = new Intent();
            listIntent.setAction("com.samsung.settings.WIFI_AP_INVITATION_LIST");
            // CLEAR_TOP with SINGLE_TOP brings an existing instance of the list screen forward
            // instead of stacking a new one.
            listIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, listIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            // The notification channel is made sure to exist before the notification is built.
            NotificationHelper.ensureChannel(context);
            Bundle notificationBundle = new Bundle();
            // These extras are stored on the notification itself. Later invitations look up
            // group_id there to find the notification to reuse.
            notificationBundle.putString("group_id", givenGroupId);
            notificationBundle.putString("group_requester_name", requesterName);

            NotificationBuilder notificationBuilder = new NotificationBuilder(
                    context);
            notificationBuilder.notification.tickerText = NotificationBuilder.limitLength(title);
            notificationBuilder.contentTitle = NotificationBuilder.limitLength(title);
            notificationBuilder.contentText = NotificationBuilder.limitLength(message);
            NotificationStyle notificationStyle = new NotificationStyle(0);
            notificationStyle.bigText = NotificationBuilder.limitLength(message);
            notificationBuilder.setStyle(notificationStyle);
            notificationBuilder.notification.icon = R.mipmap.ic_launcher_foreground;
            notificationBuilder.contentIntent = pendingIntent;
            notificationBuilder.addFlag(Notification.FLAG_AUTO_CANCEL);
            notificationBuilder.addFlag(Notification.FLAG_ONLY_ALERT_ONCE);
            notificationBuilder.groupKey = "AUTO_HOTSPOT_NOTIFICATION_GROUP_KEY";

            // The bundle is merged rather than assigned, so any extras the builder already holds
            // are kept.
            if (notificationBuilder.extras == null)
                notificationBuilder.extras = new Bundle(notificationBundle);
            else
                notificationBuilder.extras.putAll(notificationBundle);

            String declineTitle = context.getResources().getString(R.string.decline_noti_button);
            // Actions are added in order, so decline appears before accept.
            notificationBuilder.actions.add(new NotificationAction(declineTitle, declineIntent));

            String acceptTitle = context.getResources().getString(R.string.accept_noti_button);
            notificationBuilder.actions.add(new NotificationAction(acceptTitle, acceptIntent));

            notificationManager.notify(
                    "LocalGroupNotificationManager.tag.INVITATION_NOTIFICATION", notificationId, notificationBuilder.build());
        }

        // The stored entry is built from the intent's own extras, separately from the notification
        // data above.
        String groupId = intent.getStringExtra("group_id");
        long timeOfInvitation = 0;

        timeOfInvitation = intent.getLongExtra("group_requested_time", 0);
        // The expiry extra is in seconds and the request time in milliseconds. For example, a
        // request at 1,000,000 ms with 600 s gives 1,600,000. A missing extra counts as 0.
        long expiredTime = timeOfInvitation + (intent.getLongExtra("group_invitation_expired_time", 0) * 1000L);
        String listRequesterName = intent.getStringExtra("group_requester_name");
        String requesterIcon = intent.getStringExtra("group_requester_image_url");

        // If the saved list has not been loaded yet, command 7 is issued instead of storing this
        // single entry.
        boolean isInvitationListAvailable = InvitationListManager.isInvitationListValid(context);
        if (!isInvitationListAvailable) {
            DebugLog.logInfo(LOG_TAG, "Initial invitation list is not fetch , therfore using server call");
            TetheringUtils.startTetheringCommand(7, context, null);
        } else if (!TetheringUtils.isAhspGroupId(groupId)) {
            DebugLog.logError(LOG_TAG, "Trying to store Wrong invitation ==> groupId = " + groupId + " , Requester Name = " + listRequesterName + " , Expiry Time = " + expiredTime);
        } else {
            if (listRequesterName == null || TextUtils.isEmpty(listRequesterName)) {
                listRequesterName = context.getResources().getString(R.string.name_unknown);
            }

            String invitationList = SecurePreferences.getValue(context,
                    "my_invitation_list");
            // Removing any existing entry for this group and then prepending the new one keeps one
            // entry per group, newest first.
            String subString = InvitationListManager.removeIdFromList(invitationList, groupId);
            AppPreferences.putString(context, "my_invitation_list",
                    InvitationListManager.buildInvitationEntry(context, groupId,
                            timeOfInvitation, expiredTime, listRequesterName) + subString);
            InvitationListManager.saveRequesterIcon(context, requesterIcon, groupId);
            // After the write, the new-invitation count goes up by 1 and listeners are told the
            // list changed.
            InvitationListManager.updateNewInvitationCount(context, 1);
            InvitationListManager.sendInvitationListChangedBroadcast(context);
            // Only a masked form of the group id is logged.
            DebugLog.logInfo(LOG_TAG, "update = " + TetheringUtils.maskString(groupId));
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String actionName = intent.getAction();
        this.context = context;
        // A broadcast without an action is logged and dropped.
        if (actionName == null) {
            DebugLog.logError(TAG, "actionName is null");
            return;
        }
        String givenGroupId = intent.getStringExtra("group_id");
        // Validity is computed once, from group_id. Every group branch below checks it together
        // with the preference flag.
        boolean isGivenGroupIdIsValid = TetheringUtils.isAhspGroupId(givenGroupId);
        DebugLog.logInfoAlways(TAG, "Broadcast Received = " + actionName + " isGivenGroupIdIsValid = "
                + isGivenGroupIdIsValid);
        // When this flag is true, every branch except profile-changed does nothing.
        boolean paused = AppPreferences.isSaFamilySupported(context);
        if (actionName.equals("com.samsung.android.mobileservice.social.ACTION_GROUP_INVITE_PUSH")
                && isGivenGroupIdIsValid && !paused) {
            showInvitationNotification(intent.getStringExtra("group_id"), this.context,
                    intent.getStringExtra("group_requester_name"), intent);
        } else if (actionName.equals("com.samsung.android.mobileservice.social" +
                ".ACTION_GROUP_INVITATION_CANCELED_PUSH") &&
                isGivenGroupIdIsValid && !paused) {
            String groupId = intent.getStringExtra("group_id");
            // The visible notification is cancelled first, and then the stored invitation is
            // deleted.
            NotificationHelper.cancelInvitationByGroupId(this.context, groupId);
            InvitationListManager.deleteInvitation(this.context, groupId);
        } else if (actionName.equals("com.samsung.android.mobileservice.social.ACTION_GROUP_DELETE_PUSH") &&
                isGivenGroupIdIsValid && !paused) {
            // A deleted group is shown and refreshed with a null group id, because that group no
            // longer exists.
            NotificationHelper.showActivityNotification(context,
                    context.getResources().getString(R.string.notification_group_deleted_title),
                    context.getResources().getString(R.string.notification_group_deleted_message), null);
            TetheringUtils.startTetheringCommand(1, this.context, null);
        } else if (actionName.equals("com.samsung.android.mobileservice.social.ACTION_GROUP_MEMBER_DELETE_PUSH") &&
                isGivenGroupIdIsValid && !paused) {
            String groupId = intent.getStringExtra("group_id");
            // The refresh is issued before the notification is shown. A missing member name falls
            // back to name_unknown.
            TetheringUtils.startTetheringCommand(1, this.context, groupId);
            String removedMemberName = intent.getStringExtra("member_name");
            NotificationHelper.showActivityNotification(context,
                    context.getResources().getString(R.string.notification_member_left_title),
                    String.format(context.getResources().getString(R.string.notification_member_left_message),
                            removedMemberName == null ? context.getResources().getString(R.string.name_unknown) : removedMemberName),
                    groupId);
        } else if (actionName.equals("com.samsung.android.mobileservice" +
                ".social.ACTION_GROUP_FORCE_MEMBER_DELETE_PUSH") && isGivenGroupIdIsValid &&
                !paused) {
            String groupId = intent.getStringExtra("group_id");
            // The command gets the real group id, because groupId is only nulled later, for the
            // notification.
            TetheringUtils.startTetheringCommand(1, this.context, groupId);
            String removedMemberId = intent.getStringExtra("group_deleted_member_id");
            String message = String.format(context.getResources().getString(R.string.notification_member_removed_message),
                    intent.getStringExtra("member_name") == null ? context.getResources().getString(R.string.name_unknown) : intent.getStringExtra("member_name"));
            String samsungAccountName = TetheringUtils.decryptValue(context,
                    FamilyGroupManager.getGuid(context));
            // If the removed member id equals this device's decrypted guid, the message changes to
            // the removed-yourself text. The notification then carries no group id.
            if (samsungAccountName != null && !TextUtils.isEmpty(samsungAccountName) && samsungAccountName.equals(removedMemberId)) {
                message = context.getResources().getString(R.string.notification_you_have_been_removed);
                groupId = null;
            }
            NotificationHelper.showActivityNotification(context,
                    context.getResources().getString(R.string.notification_member_removed_title),
                    message, groupId);
        } else if (actionName.equals("com.samsung.android.mobileservice.social.ACTION_GROUP_ACCEPT_INVITE_PUSH")
                && isGivenGroupIdIsValid && !paused) {
            String groupId = intent.getStringExtra("group_id");
            TetheringUtils.startTetheringCommand(1, this.context, groupId);
            String acceptedMemberName = intent.getStringExtra("group_accepted_member_name");
            String message = String.format(context.getResources().getString(R.string.notification_member_joined_message),
                    acceptedMemberName == null ? context.getResources().getString(R.string.name_unknown) : acceptedMemberName);
            // The joined message uses the accepted member's name, or name_unknown if the extra is
            // missing.
            NotificationHelper.showActivityNotification(context,
                    context.getResources().getString(R.string.notification_member_joined_title),
                    message,
                    groupId);
        } else if (actionName.equals("com.samsung.android.mobileservice.social" +
                ".ACTION_GROUP_DELEGATE_AUTHORITY_PUSH") &&
                isGivenGroupIdIsValid && !paused) {
            String groupId = intent.getStringExtra("group_id");
            String delegatingMemberName = intent.getStringExtra("group_requester_name");
            // The "in charge" message names the requester from the intent, with name_unknown as
            // the fallback.
            String message = String.format(context.getResources().getString(R.string.notification_you_are_incharge_message),
                    delegatingMemberName == null ? context.getResources().getString(R.string.name_unknown) : delegatingMemberName);
            NotificationHelper.showActivityNotification(context,
                    context.getResources().getString(R.string.notification_you_are_incharge_title),
                    message,
                    groupId);
            TetheringUtils.startTetheringCommand(1, this.context, groupId);
        } else {
            // These three actions share the command path at the end. Unlike the branches above,
            // they post no notification.
            boolean isMyGroupAction = (actionName.equals("com.samsung.android.mobileservice.social" +
                    ".ACTION_GROUP_I_FORCE_MEMBER_DELETE_PUSH") ||
                    actionName.equals("com.samsung.android.mobileservice.social" +
                            ".ACTION_GROUP_I_MEMBER_DELETE_PUSH") ||
                    actionName.equals("com.samsung.android.mobileservice.social" +
                            ".ACTION_GROUP_I_DELEGATE_AUTHORITY_PUSH")) &&
                    isGivenGroupIdIsValid && !paused;
            Context commandContext;
            String groupId;
            if (isMyGroupAction) {
                commandContext = this.context;
                groupId = intent.getStringExtra("group_id");
            } else if ("com.samsung.android.mobileservice.profile.ACTION_PROFILE_CHANGED"
                    .equals(actionName) &&
                    TetheringUtils.hasSamsungAccount(this.context)) {
                TetheringUtils.handleAccountIdChange(this.context);
                FamilyGroupManager.updateUserProfile(this.context);
                return;
            } else if (("com.samsung.android.mobileservice.social" +
                    ".ACTION_GROUP_SYNC_BROADCAST")
                    .equals(actionName) &&
                    isGivenGroupIdIsValid && !paused) {
                commandContext = this.context;
                groupId = intent.getStringExtra("group_id");
            } else if (!"com.samsung.android.mobileservice.ACTION_ACTIVATED".equals(actionName) || paused) {
                return;
            } else {
                commandContext = this.context;
                groupId = null;
            }
            // Each case that did not return issues command 1 with the group id it picked, or null
            // for activation.
            TetheringUtils.startTetheringCommand(1, commandContext, groupId);
        }
    }
}
