/*
 * Shows a leader-picking dialog over an otherwise empty activity when it is launched with type 1
 * and a group id that TetheringUtils.isAhspGroupId accepts; otherwise the activity finishes at
 * once. The dialog's buttons, cancellation and dismissal go to listener objects that receive this
 * activity, and all but the dismiss listener also get the group id.
 */
package com.sec.mhs.dravonex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import dravonex.group.DialogCancelListener;
import dravonex.group.DialogDismissListener;
import dravonex.group.GroupDialogClickListener;
import dravonex.group.DebugLog;
import dravonex.group.TetheringUtils;

public class WifiApGroupDialogBoxActivity extends Activity {
    public WifiApGroupDialogBoxActivity activity;

    public static final int defaultType;

    static {
        defaultType = 0;
    }

    public WifiApGroupDialogBoxActivity() {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dummy_layout);
        this.activity = this;
        Intent intent = getIntent();
        // A missing type extra reads as 0 and, like any value other than 1, falls through to
        // finish().
        if (intent.getIntExtra("type", 0) == 1) {
            String groupId = intent.getStringExtra("group_id");
            if (TetheringUtils.isAhspGroupId(groupId)) {
                DebugLog.logInfoAlways("DravoNex_WifiApGroupDialogBoxActivity", "showNeedToPickLeaderPopUp() : opening Dialog Box");
                // Dark UI mode picks the dark device theme, otherwise the light one.
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, ((this.activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)
                        ? AlertDialog.THEME_DEVICE_DEFAULT_DARK : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setTitle(this.activity.getResources().getString(R.string.notification_invitation_received_title));
                builder.setMessage(this.activity.getResources().getString(R.string.pick_a_leader_dialog_message));
                builder.setCancelable(true);
                // The trailing argument tells the two buttons apart: 0 for cancel, 1 for OK.
                builder.setNegativeButton(this.activity.getResources().getString(R.string.cancel_button), new GroupDialogClickListener(this, groupId, 0));
                builder.setPositiveButton(this.activity.getResources().getString(R.string.ok_button), new GroupDialogClickListener(this, groupId, 1));
                builder.setOnDismissListener(new DialogDismissListener(this));
                // Because the dialog is cancelable, a back press goes to this listener along with
                // the group id.
                builder.setOnCancelListener(new DialogCancelListener(this, groupId));
                builder.show();
                // Returning here leaves the activity open behind the dialog; nothing in this
                // method finishes it.
                return;
            }
        }
        finish();
    }
}
