/*
 * Cancel handler for the group dialog. When the dialog is cancelled, it re-posts the invitation
 * notification for the stored group id through NotificationHelper, using the activity's context
 * field.
 */
package dravonex.group;

import android.content.DialogInterface;

import com.sec.mhs.dravonex.WifiApGroupDialogBoxActivity;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
	public final WifiApGroupDialogBoxActivity activity;
	public final String groupId;
	public DialogCancelListener(WifiApGroupDialogBoxActivity activity, String groupId) {
		this.activity = activity;
		this.groupId = groupId;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		NotificationHelper.reNotifyInvitation(activity.activity, groupId);
	}
}
