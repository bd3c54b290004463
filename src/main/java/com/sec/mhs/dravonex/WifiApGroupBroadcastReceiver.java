/*
 * Cancels either the app's invitation notifications or its group activity notifications, chosen by
 * the broadcast action, through NotificationHelper's tag-based cancel; any other action is
 * ignored.
 */
package com.sec.mhs.dravonex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dravonex.group.AppPreferences;
import dravonex.group.DebugLog;
import dravonex.group.NotificationHelper;

public class WifiApGroupBroadcastReceiver extends BroadcastReceiver {
    public Context context;

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        this.context = context;
        if (action == null) {
            DebugLog.logError("DravoNex_WifiApGroupBroadcastReceiver", "actionName is null");
            return;
        }
        // When AppPreferences.isSaFamilySupported reports true the receiver does nothing, even for
        // the two clear actions.
        if (AppPreferences.isSaFamilySupported(context)) {
            return;
        }
        if (action.equals("com.mhs.dravonex.WifiApGroupBroadcastReceiver.ACTION_CLEAR_ALL_INVITATION_NOTIFICATION")) {
            NotificationHelper.cancelNotificationsByTag(this.context, "LocalGroupNotificationManager.tag.INVITATION_NOTIFICATION");
        } else if (action.equals("com.mhs.dravonex.WifiApGroupBroadcastReceiver.ACTION_CLEAR_ALL_GROUP_ACTIVITY_NOTIFICATION")) {
            NotificationHelper.cancelNotificationsByTag(this.context, "LocalGroupNotificationManager.tag.ACTIVITY_NOTIFICATION");
        }
    }
}
