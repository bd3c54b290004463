/*
 * Turns an ApiResult from a group request into a success flag for a ResultListener, after updating
 * local state by operation. Operation 0 is a group deletion: success resets the stored user info,
 * failure shows a toast. Any other operation takes the sync path: success updates the stored
 * family group info for familyId, failure logs the status code and message. In every case the
 * listener gets the flag only after that local step.
 */
package dravonex.group;

import android.content.Context;

import com.sec.mhs.dravonex.R;

import api.ApiResult;
import api.ResponseStatus;
import sdk.group.ResultCallback;

public final class GroupResultCallback implements ResultCallback
{
    public final ResultListener listener;
    /**
     * Selects the branch in handleResult: 0 for deletion, any other value for sync.
     */
    public final int operation;
    public final Context context;
    public final String familyId;

    public GroupResultCallback(Context context, String familyId, ResultListener l,
                               int op)
    {
        operation = op;
        this.context = context;
        listener = l;
        this.familyId = familyId;
    }

    @Override
    public final void onResult(Object result)
    {
        // Any result that is not an ApiResult makes this cast throw ClassCastException.
        ApiResult r = (ApiResult) result;
        handleResult(r);
    }

    @SuppressWarnings("rawtypes")
    public final void handleResult(ApiResult result)
    {
        boolean isSuccess = result.success;
        ResponseStatus status = result.status;
        switch (operation)
        {
            // Although written first, this case matches every operation except 0.
            default:
                if (isSuccess)
                {
                    FamilyGroupManager.updateFamilyGroupInfo(context, true,
                                                             familyId);
                } else
                {
                    // On the sync path the status is only read on failure.
                    int errorCode = status.code;
                    String errorMessage = status.message;

                    DebugLog.logError(GroupRequests.TAG,
                                      "requestSyncWithoutImage failed , error code = " + errorCode
                                              + ", error message = " + errorMessage);
                }
                listener.onResult(isSuccess);

                break;
            case 0:
                // On the deletion path the status code is read for the log whether or not the call
                // succeeded.
                int errorCode = status.code;

                String debugMessage = "requestGroupDelete(). onResult() : "
                        + isSuccess + ",fmily id " + familyId
                        + ", common code = " + errorCode;
                DebugLog.logInfoAlways(GroupRequests.TAG, debugMessage);
                if (isSuccess)
                {
                    FamilyGroupManager.resetUserInfo(context, true);

                } else
                {
                    TetheringUtils.showToastOnMain(context,
                                                   context.getString(R.string.something_went_wrong));
                    DebugLog.logError(GroupRequests.TAG,
                                      "requestGroupDeletion() family deleted failed");
                }
                listener.onResult(isSuccess);
                break;
        }
    }
}
