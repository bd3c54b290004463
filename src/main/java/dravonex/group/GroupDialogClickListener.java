/*
 * Click handler for the group dialog buttons, built with an action code and a group id. The code
 * set at construction decides what a click does, and the button index passed to onClick is not
 * used.
 */
package dravonex.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.sec.mhs.dravonex.WifiApGroupDialogBoxActivity;
import com.sec.mhs.dravonex.WifiApGroupSemsActivityLauncher;

public final class GroupDialogClickListener implements DialogInterface.OnClickListener {
	public final int actionType;
	public final WifiApGroupDialogBoxActivity activity;
	public final String groupId;

	public GroupDialogClickListener(WifiApGroupDialogBoxActivity activity, String groupId, int action) {
		this.actionType = action;
		this.activity = activity;
		this.groupId = groupId;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String groupId = this.groupId;

		// Action 0 re-posts the invitation notification. Any other value starts the launcher
		// activity by its class-name action, passing launcher code 200 and the group id as extras.
		switch (this.actionType) {
		case 0: {
			Context context = activity.activity;
			NotificationHelper.reNotifyInvitation(context, groupId);
			return;
		}
		default:
		{
			Intent intent = new Intent(WifiApGroupSemsActivityLauncher.class.getName());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("launcher", 200);
			intent.putExtra("group_id", groupId);
			activity.activity.startActivity(intent);

		}
		}
	}
}
