/*
 * Handles account sign-in and sign-out broadcasts. After a sign-in with an account present, it
 * issues tethering commands 1 and 3. After a sign-out with no account left, it blanks the stored
 * key preference and cancels all notifications posted by this app. It then resets family user
 * info, deletes each invited group's stored requester icon, clears the invitation list and its
 * flags, and broadcasts that the list changed.
 */
package com.sec.mhs.dravonex;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import dravonex.group.AppPreferences;
import dravonex.group.DebugLog;
import dravonex.group.FamilyGroupManager;
import dravonex.group.InvitationListManager;
import dravonex.group.SecurePreferences;
import dravonex.group.TetheringUtils;

public class WifiApGroupSamsungAccountBroadcastReceiver extends BroadcastReceiver {
    public Context context;

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        this.context = context;
        if (action == null) {
            DebugLog.logError("DravoNex_WifiApGroupSamsungAccountBroadcastReceiver", "actionName is null");
            return;
        }
        DebugLog.logInfoAlways("DravoNex_WifiApGroupSamsungAccountBroadcastReceiver", "Broadcast Received = " + action);
        // The action alone is not enough: the account check must agree, so a sign-in broadcast
        // without an account, or a sign-out while one remains, changes nothing.
        if (action.equals("com.samsung.account.SAMSUNGACCOUNT_SIGNIN_COMPLETED") && TetheringUtils.hasSamsungAccount(this.context)) {
            TetheringUtils.startTetheringCommand(1, this.context, null);
            TetheringUtils.startTetheringCommand(3, this.context, null);
        } else if (action.equals("com.samsung.account.SAMSUNGACCOUNT_SIGNOUT_COMPLETED") && !TetheringUtils.hasSamsungAccount(this.context)) {
            AppPreferences.putString(this.context, "smart_tethering_AES_keys", "");
            ((NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            FamilyGroupManager.resetUserInfo(this.context, false);
            Context appContext = this.context;
            // The list is read before it is overwritten below, because its group ids name the icon
            // keys that must be deleted.
            String invitationList = SecurePreferences.getValue(appContext, "my_invitation_list");
            boolean empty = TextUtils.isEmpty(invitationList);
            String tag = InvitationListManager.LOG_TAG;
            if (!empty) {
                // Entries are separated by '#', fields inside an entry by '*'; the first field is the group id.
                String[] invitations = invitationList.split("#");
                for (int i = 0; i < invitations.length; i++) {
                    // split takes a regular expression, so the asterisk is escaped; for example
                    // "g1*a#g2*b" yields entries "g1*a" and "g2*b" and deletes the icon keys
                    // ending in g1 and g2.
                    String[] fields = invitations[i].split("\\*");
                    DebugLog.logInfo(tag, "deleting requester image for group id = " + fields[0]);
                    SecurePreferences.deleteKey(appContext, "smart_tethering_Invitation_requester_icons_" + fields[0]);
                }
            }
            AppPreferences.putString(appContext, "my_invitation_list", "");
            // Both flags are stored as the string "0", not as integers.
            AppPreferences.putString(appContext, "is_my_invitation_list_valid", Integer.toString(0));
            AppPreferences.putString(appContext, "new_invitation_status", Integer.toString(0));
            // Sent only after every store is reset, so anything reacting to it reads the cleared
            // state.
            InvitationListManager.sendInvitationListChangedBroadcast(appContext);
            DebugLog.logInfo(tag, "My Invitation List DB is reset");
        }
    }
}
