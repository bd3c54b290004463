/*
 * Finishes the owning activity whenever its dialog is dismissed, for any reason, because onDismiss
 * calls finish with no check.
 */
package dravonex.group;

import android.content.DialogInterface;

import com.sec.mhs.dravonex.WifiApGroupDialogBoxActivity;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
	public final WifiApGroupDialogBoxActivity activity;

	public DialogDismissListener(WifiApGroupDialogBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.finish();
	}

}
