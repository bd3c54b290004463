package androidx.activity.result;

import android.content.Context;
import android.os.Handler;

import app.font.CallbackRunnable;
import app.font.FontResult;
import app.request.GroupInfo;
import app.request.ResultBatch;
import dravonex.group.AppPreferences;
import dravonex.group.DebugLog;
import dravonex.group.InvitationListManager;
import dravonex.group.ResultListener;
import dravonex.group.SecurePreferences;
import dravonex.group.TetheringUtils;
import sdk.group.ResultCallback;

/**
 * A pair of values. As the invitation-list callback first is the context and second the
 * ResultListener; as the keystore request first is the BT address and second the IRK; as the font
 * reply first is the FontRequestBuilder and second the Handler it posts to.
 */
public final class ResultPair implements ResultCallback {
    /**
     * Both fields are untyped and each method casts them. A pair built for one use throws
     * ClassCastException in another use's method.
     */
    public final Object first;
    public final Object second;

    public ResultPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Stores the fetched invitations (AHSP groups only) with their requester icons, marks the list
     * valid, counts the ones not stored before as new and broadcasts the change; then tells the
     * listener whether the list came.
     */
    @Override
    public final void onResult(Object result) {
        Context context = (Context) this.first;
        ResultListener listener = (ResultListener) this.second;
        ResultBatch batch = (ResultBatch) result;
        // Only status 1 with a list counts. On failure the stored list and its valid flag are left
        // untouched.
        if (batch.status.code != 1 || batch.items == null) {
            DebugLog.logError(InvitationListManager.LOG_TAG, "getMyInvitationList failed, code = " + batch.status.code);
            listener.onResult(false);
            return;
        }
        String oldList = SecurePreferences.getValue(context, "my_invitation_list");
        // The list is rebuilt from scratch, so invitations missing from the reply drop out of the
        // stored list.
        String newList = "";
        int added = 0;
        for (Object item : batch.items) {
            GroupInfo info = (GroupInfo) item;
            // Groups that are not AHSP groups are neither stored, given an icon, nor counted.
            if (!TetheringUtils.isAhspGroupId(info.groupId)) {
                continue;
            }
            newList += InvitationListManager.buildInvitationEntry(context, info.groupId,
                    info.requestedTime, info.expiredTime, info.requesterName);
            InvitationListManager.saveRequesterIcon(context, info.requesterImageUrl, info.groupId);
            // An id found anywhere in the old stored text counts as already seen; only the others
            // raise the new count.
            if (!oldList.contains(info.groupId)) {
                added++;
            }
        }
        AppPreferences.putString(context, "my_invitation_list", newList);
        AppPreferences.putString(context, "is_my_invitation_list_valid", "1");
        InvitationListManager.updateNewInvitationCount(context, added);
        InvitationListManager.sendInvitationListChangedBroadcast(context);
        listener.onResult(true);
    }

    // Font reply: a retrieved typeface goes to the builder's callback on the handler.
    public final void onFontResult(Object result) {
        FontResult fontResult = (FontResult) result;
        // On failure the error is only logged and the builder's callback is never posted.
        if (fontResult.statusCode == 0) {
            ((Handler) this.second).post(new CallbackRunnable(this, this.first, fontResult.typeface, 0));
        } else {
            DebugLog.logError("DravoNex_FontRequest", "font request failed, code = " + fontResult.statusCode);
        }
    }
}
