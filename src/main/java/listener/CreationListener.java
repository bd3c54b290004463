package listener;

import android.content.Context;

import api.ApiResult;
import app.service.bind.AgentSession;
import com.sec.mhs.dravonex.R;
import dravonex.group.DebugLog;
import dravonex.group.GroupRequests;
import dravonex.group.ResultListener;
import dravonex.group.TetheringUtils;
import sdk.group.ResultCallback;

/**
 * Receives the group creation result: on success the new group is synced, and the sync result
 * finishes the launcher through the listener; on failure a toast, and the listener fails.
 */
public final class CreationListener implements ResultCallback {
    public final Context context;
    public final AgentSession session;
    public final ResultListener listener;

    public CreationListener(Context context, AgentSession session, ResultListener listener) {
        this.context = context;
        this.session = session;
        this.listener = listener;
    }

    @Override
    public final void onResult(Object result) {
        // The cast assumes every result handed here is an ApiResult.
        ApiResult r = (ApiResult) result;
        if (r.success) {
            DebugLog.logInfoAlways(GroupRequests.TAG, "requestGroupCreation() onResult : success, syncing the new group");
            // On success the listener is left to the sync, which reports the outcome through it.
            GroupRequests.requestGroupSync(context, session, null, listener);
        } else {
            DebugLog.logError(GroupRequests.TAG, "requestGroupCreation() failed , error code = " + r.status.code
                    + ", error message = " + r.status.message);
            // Goes through the main thread, since this runs inside a binder transaction.
            TetheringUtils.showToastOnMain(context, context.getString(R.string.something_went_wrong));
            // The listener fails only after the toast has been queued.
            listener.onFailure();
        }
    }
}
