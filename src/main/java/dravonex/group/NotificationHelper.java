/*
 * Static helpers that post, rebuild and cancel the app's group notifications, told apart by tag:
 * invitation, activity and summary. Invitation notifications are found by scanning the active
 * notifications for the invitation tag and reading the "group_id" and "group_requester_name"
 * extras. Rebuilding recovers the builder from the posted notification, recomputes the accept
 * target and message, and reposts under the same tag and id so the old one is replaced. Activity
 * notifications share a group key with one summary notification posted at id 0, which the cancel
 * methods clear when their counts leave only it.
 */
package dravonex.group;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.support.v4.media.AppHelpers;
import android.text.TextUtils;
import android.util.Log;

import com.sec.mhs.dravonex.R;
import com.sec.mhs.dravonex.WifiApGroupDialogBoxActivity;

import java.util.ArrayList;

import launch.GroupIntents;
import notify.compat.NotificationBuilder;
import notify.compat.NotificationStyle;
import params.ActivityParams;

public abstract class NotificationHelper
{
    public static final String TAG = "DravoNex_".concat(NotificationHelper.class.getSimpleName());

    /**
     * Rebuilds every active invitation notification, so the accept target and message, which
     * depend on stored group state, are computed again.
     */
    public static void reNotifyAllInvitations(Context context) {

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        StatusBarNotification[] n = manager.getActiveNotifications();

        for (int i = 0; i < n.length; i++) {

            String tag = n[i].getTag();
            // Only invitation-tagged notifications are touched; their extras hold the group id and
            // requester name stored when they were posted.
            if (tag.equals("LocalGroupNotificationManager.tag.INVITATION_NOTIFICATION")) {

                Bundle extras = n[i].getNotification().extras;

                String groupId = extras.getString("group_id");
                String requesterName = extras
                        .getString("group_requester_name");
                // The same id is passed on so the rebuilt notification replaces this one instead
                // of adding another.
                int notficationid = n[i].getId();

                Notification noti = n[i].getNotification();

                rebuildInvitationNotification(context, noti, notficationid, groupId,
                        requesterName);
            }
        }
    }

    public static void
    reNotifyInvitation(Context context, String groupId)
    {
        // Invalid group ids are logged and nothing is scanned or reposted.
        if (!TetheringUtils.isAhspGroupId(groupId))
        {
            DebugLog.logError(TAG,
                              "reNotifyTheGivenInvitationNotification() : groupId is not valid = "
                                      + groupId);

            return;
        }

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        StatusBarNotification[] n = manager.getActiveNotifications();

        for (int i = 0; i < n.length; i++)
        {
            String tag = n[i].getTag();
            if (tag.equals("LocalGroupNotificationManager.tag.INVITATION_NOTIFICATION"))
            {
                Bundle extras = n[i].getNotification().extras;

                // Notifications without extras are skipped rather than read.
                if (extras != null)
                {
                    String ntfGroupId = extras.getString("group_id");
                    if (ntfGroupId != null && ntfGroupId.equals(groupId))
                    {
                        String requesterName = extras
                                .getString("group_requester_name");
                        int notficationid = n[i].getId();

                        Notification noti = n[i].getNotification();

                        rebuildInvitationNotification(context, noti, notficationid, groupId,
                                                      requesterName);

                        // Only the first invitation with this group id is rebuilt.
                        break;
                    }
                }
            }
        }
    }

    public static void ensureChannel(Context context)
    {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Checked first so an existing channel is left as it is and only a missing one is created.
        boolean exist = manager
                .getNotificationChannel("AUTO_HOTSPOT_CHANNEL_ID") != null;

        if (!exist)
        {
            NotificationChannel channel;

            String channelName = "Family Group Invitation and Activity";

            channel = new NotificationChannel(
                                              "AUTO_HOTSPOT_CHANNEL_ID",
                                              channelName, NotificationManager.IMPORTANCE_HIGH);

            channel.setDescription("Auto Hotspot Family Group Notification");

            channel.enableVibration(true);

            manager.createNotificationChannel(channel);
        }
    }

    //contains content for getting pending intent on notification action button
    public static PendingIntent buildAcceptIntent(final int notificationId,
            final Context context, final String groupId)
    {
        // The accept target is a dialog only when the user is in a family group, is its owner and
        // the stored family count is above 1; example: count "3" opens the dialog, while "1", an
        // empty value or unparsable text leads to the service intent at the end.
        if(TextUtils.isEmpty(FamilyGroupManager.getFamilyId(context)) == false){
            final String myGuid = FamilyGroupManager.getGuid(context);
            String groupOwnerId = SecurePreferences.getValue(context, "smart_tethering_ownerid");
            // A missing owner id becomes empty, so the ownership check below fails for it.
            if (TextUtils.isEmpty(groupOwnerId)) {
                groupOwnerId = "";
            }

            final boolean isGroupOwner = !TextUtils.isEmpty(myGuid)
                    && !TextUtils.isEmpty(groupOwnerId) && groupOwnerId.length() > 0 && myGuid.length() > 0
                    && groupOwnerId.equals(myGuid);

            if (isGroupOwner == true) {
                final String familyCount = AppPreferences.getString(context,
                                                                 "smart_tethering_family_count");
                int count = 0;
                if(familyCount != null && !TextUtils.isEmpty(familyCount)){
                    try{
                        // A parse failure leaves count at 0, so the service intent is used.
                        count = Integer.parseInt(familyCount);
                    }catch(RuntimeException ex){
                        ex.printStackTrace();
                    }
                }

                if (count > 1) {
                    final Intent dialog = new Intent(WifiApGroupDialogBoxActivity.class.getName());
                    dialog.putExtra("type", 1)
                            .putExtra("group_id", groupId);
                    dialog.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The notification id is the request code, so each notification gets its own
                    // PendingIntent and FLAG_UPDATE_CURRENT refreshes the extras of an existing
                    // one.
                    return PendingIntent.getActivity(context, notificationId, dialog,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                }
            }
        }
        // Fallback for every case that did not return above; the service intent carries the group
        // id.
        final Intent service = TetheringUtils.createServiceIntent(4, groupId);
        service.setAction("com.mhs.dravonex.WifiApGroupNotificationManager.ACTION_NOTI_INVITATION_ACCEPT");
        return PendingIntent.getService(context, notificationId, service,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    }

    public static String
    buildInvitationMessage(final Context context, final String requesterName)
    {

        // The first line names the requester; the second depends on whether a family id is stored,
        // with the requester name formatted into the second line only when none is.
        String message = context.getResources().getString(
                                                          R.string.notification_invitation_received_message_common);

        message = String.format(message, requesterName);

        final boolean isInAhspGroup = !TextUtils.isEmpty(FamilyGroupManager
                .getFamilyId(context));

        if (isInAhspGroup == true) {
            message += "\n"
                    + context
                            .getResources()
                            .getString(
                                       R.string.notification_invitation_received_message_already_part_of_group);
        } else {
            message += "\n"
                    + String.format(context
                            .getResources()
                            .getString(
                                       R.string.notification_invitation_received_message_not_part_of_group),
                                    requesterName);
        }

        return message;
    }

    public static void
    rebuildInvitationNotification(Context context, Notification noti,
            int notficationid, String groupId, String inviterName)
    {

        // The recovered builder keeps the posted notification's other content; only text, big-text
        // style and actions are replaced below.
        Notification.Builder builder = Notification.Builder.recoverBuilder(context, noti);

        PendingIntent pendingAccept = buildAcceptIntent(
                notficationid, context, groupId);

        final Intent declineIntent = TetheringUtils.createServiceIntent(5, groupId);
        declineIntent.setAction("com.mhs.dravonex.WifiApGroupNotificationManager.ACTION_NOTI_INVITATION_DECLINE");
        // Uses the same request code as the accept intent; the different action keeps the two
        // service PendingIntents apart.
        PendingIntent pendingDecline = PendingIntent.getService(context, notficationid,
                declineIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Action declineAction = new Notification.Action(0,
                context.getResources().getString(R.string.decline_noti_button),
                pendingDecline);

        Notification.Action acceptAction = new Notification.Action(0,
                context.getResources().getString(R.string.accept_noti_button),
                pendingAccept);

        String message = buildInvitationMessage(context, inviterName);

        builder.setContentText(message);
        builder.setStyle(new Notification.BigTextStyle().bigText(message));
        // Replaces any earlier actions, decline first and accept second.
        builder.setActions(declineAction, acceptAction);

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // The same tag and id as before, so the posted invitation is updated in place.
        manager.notify("LocalGroupNotificationManager.tag.INVITATION_NOTIFICATION", notficationid,
                builder.build());

    }

    public static void showSummaryNotification(Context context) {
        ensureChannel(context);

        NotificationBuilder builder = new NotificationBuilder(context);

        // Posted under the shared group key as the group summary at fixed id 0, so repeated calls
        // keep a single summary.
        builder.notification.icon = R.mipmap.ic_launcher_foreground;

        builder.setStyle(new NotificationStyle(1));

        builder.groupKey = "AUTO_HOTSPOT_NOTIFICATION_GROUP_KEY";

        builder.groupSummary = true;

        builder.addFlag(Notification.FLAG_AUTO_CANCEL);

        NotificationManager notif = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notif.notify("LocalGroupNotificationManager.tag.SUMMARY_NOTIFICATION", 0,
                builder.build());

    }

    public static void
    showActivityNotification(Context context, String title, String text, String groupId)
    {
        // Both title and text are required; a null one posts nothing, not even the summary.
        if (title == null || text == null) {
            DebugLog.logError(TAG, "title or message is null");
            return;
        }

        showSummaryNotification(context);

        ensureChannel(context);

        NotificationBuilder mBuilder;

        // A new id from the current time on each call, so activity notifications pile up rather
        // than replace each other.
        int id = (int) System.currentTimeMillis();

        Log.i(TAG, "Show Notification : Title = " + title
                + ", Message = " + text + ", id = " + id);

        mBuilder = new NotificationBuilder(context);
        Notification notification = mBuilder.notification;
        notification.tickerText = NotificationBuilder.limitLength(title);
        mBuilder.contentTitle = NotificationBuilder.limitLength(title);
        mBuilder.contentText = NotificationBuilder.limitLength(text);
        notification.icon = R.mipmap.ic_launcher_foreground;
        mBuilder.addFlag(Notification.FLAG_AUTO_CANCEL);
        mBuilder.groupKey = "AUTO_HOTSPOT_NOTIFICATION_GROUP_KEY";
        // Only a valid group id gets a tap action; otherwise the notification opens nothing.
        if (TetheringUtils.isAhspGroupId(groupId)) {
            final ArrayList<Integer> requiredECD = new ArrayList<>();
            requiredECD.add(Integer.valueOf(107));
            ActivityParams params = new ActivityParams(AppHelpers.getAppId(), groupId);
            params.requiredEcd = requiredECD;
            params.requestType = 6;
            Intent intent = GroupIntents.createIntent(context, params.toBundle());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The per-notification id as request code keeps each notification's PendingIntent
            // separate.
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT
                            | PendingIntent.FLAG_IMMUTABLE);
            mBuilder.contentIntent = pendingIntent;
        }

        NotificationManager notif = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notif.notify("LocalGroupNotificationManager.tag.ACTIVITY_NOTIFICATION", id,
                mBuilder.build());

    }

    public static void
    cancelInvitationByGroupId(Context context, String groupId) {

        // Returns at once for a null group id.
        if (groupId == null) {
            return;
        }

        boolean found = false;

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        StatusBarNotification[] n = manager.getActiveNotifications();

        for (int i = 0; i < n.length; i++) {

            String tag = n[i].getTag();
            if (tag.equals("LocalGroupNotificationManager.tag.INVITATION_NOTIFICATION")) {
                Bundle extras = n[i].getNotification().extras;
                if (extras != null) {
                    String ntfGroupId = extras
                            .getString("group_id");
                    if (ntfGroupId != null && ntfGroupId.equals(groupId)) {
                        manager.cancel("LocalGroupNotificationManager.tag.INVITATION_NOTIFICATION",
                                n[i].getId());
                        found = true;
                        // Cancels only the first invitation with this group id.
                        break;
                    }

                }
            }
        }

        if (found) {
            // Two active notifications before cancelling means the invitation and presumably the
            // summary, so the summary is cleared. This counts the array taken before the cancel.
            if (n.length == 2) {
                NotificationManager notif = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);

                notif.cancel("LocalGroupNotificationManager.tag.SUMMARY_NOTIFICATION", 0);
            }
        }
    }


    /**
     * Cancels every active notification carrying the given tag, then clears the summary when it is
     * the only one left.
     */
    public static void cancelNotificationsByTag(Context context, String tag) {

        int countAll = 0;

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        StatusBarNotification[] n = manager.getActiveNotifications();

        for (int i = 0; i < n.length; i++) {

            String notifiTag = n[i].getTag();
            if (notifiTag.equals(tag)) {
                countAll++;
                manager.cancel(tag, n[i].getId());
            }
        }

        // The extra increment counts one notification that does not match. If all other active
        // notifications matched the tag, the summary that remains is cleared: 2 matches plus 1
        // equals a length of 3.
        countAll++;

        if (countAll == n.length) {
            NotificationManager notif = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            notif.cancel("LocalGroupNotificationManager.tag.SUMMARY_NOTIFICATION", 0);
        }

    }

}
